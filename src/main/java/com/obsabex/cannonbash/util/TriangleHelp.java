/*
 * Computes the direction in degrees, from atan2 and so in the range -180 to 180, and the distance
 * from a touch point to a target, storing both for the getters.
 */
package com.obsabex.cannonbash.util;

public class TriangleHelp
{
	private float mAngle = 0;
	private float mLength = 0;
	
	public float getAngle()
	{
		return mAngle;
	}
	
	public float getLength()
	{
		return mLength;
	}
	
	public void computeRotation(float touchX, float touchY, float targetX, float targetY)
	{
		float xDiff = targetX - touchX;
		float yDiff = targetY - touchY;
		
		mAngle = (float)Math.toDegrees(Math.atan2(yDiff, xDiff));
		
		mLength = (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
	}
	
	public void render()
	{
		
	}
}
