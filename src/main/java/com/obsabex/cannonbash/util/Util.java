/*
 * Declares no members, and its private constructor blocks instantiation.
 */
package com.obsabex.cannonbash.util;

public class Util
{
	private Util()
	{
		
	}
}
