/*
 * Holds a single repeat flag, false by default, that the prismatic and revolute joint animations
 * inherit.
 */
package com.obsabex.alphagame.model;

public class AnimateJoint
{
	private boolean mRepeat;
	
	public AnimateJoint()
	{
		mRepeat = false;
	}
	
	public AnimateJoint(final boolean repeat)
	{
		mRepeat = repeat;
	}
	
	public boolean getRepeat()
	{
		return mRepeat;
	}
	
	public void setRepeat(final boolean repeat)
	{
		mRepeat = repeat;
	}
}
