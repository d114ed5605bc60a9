/*
 * Offers static debug, verbose and error logging calls through a class that cannot be
 * instantiated.
 */
package com.obsabex.cannonbash.util;

public class Log
{
	private Log()
	{
		
	}
	
	public static final void d(String message)
	{
		
	}
	
	public static final void v(String message)
	{
		
	}
	
	public static final void e(String message)
	{
		
	}
	
	public static final void e(String message, Exception e)
	{
		
	}
}
