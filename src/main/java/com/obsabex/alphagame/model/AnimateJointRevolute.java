package com.obsabex.alphagame.model;

/**
 * Animation settings for a revolute joint, with the same fields as the prismatic variant.
 */
public class AnimateJointRevolute extends AnimateJoint
{
	// Delay before the revolute joint begins motion
	private float mDelayStartTime;
	
	// The step for the motor to start rotating the revolute joint
	private float mMotorDurationForward;
	
	// The step for the motor to stop rotating the revolute joint
	private float mMotorDurationReverse;

	// The speed of the reverse motor
	private float mMotorSpeedReverse;
	
	/**
	 * All timings and the reverse speed start at zero. Repeat is false through the base
	 * constructor.
	 */
	public AnimateJointRevolute()
	{
		mDelayStartTime = 0.0f;
		mMotorDurationForward = 0.0f;
		mMotorDurationReverse = 0.0f;
		mMotorSpeedReverse = 0.0f;
	}
	
	/**
	 * Argument order is repeat, delay, forward duration, reverse duration, reverse speed. The four
	 * floats share one type, so swapping two of them compiles without error.
	 */
	public AnimateJointRevolute(final boolean repeat,
								final float delayStartTime, 
								final float motorDurationForward, 
								final float motorDurationReverse, 
								final float motorSpeedReverse)
	{
		super(repeat);
		mDelayStartTime = delayStartTime;
		mMotorDurationForward = motorDurationForward;
		mMotorDurationReverse = motorDurationReverse;
		mMotorSpeedReverse = motorSpeedReverse;
	}
	
	public float getDelayStartTime()
	{
		return mDelayStartTime;
	}
	
	public void setDelayStartTime(final float delayStartTime)
	{
		mDelayStartTime = delayStartTime;
	}
	
	public float getMotorDurationForward()
	{
		return mMotorDurationForward;
	}
	
	public void setMotorDurationForward(final float motorDurationForward)
	{
		mMotorDurationForward = motorDurationForward;
	}
	
	public float getMotorDurationReverse()
	{
		return mMotorDurationReverse;
	}
	
	public void setMotorDurationReverse(final float motorDurationReverse)
	{
		mMotorDurationReverse = motorDurationReverse;
	}
	
	public float getMotorSpeedReverse()
	{
		return mMotorSpeedReverse;
	}
	
	public void setMotorSpeedReverse(final float motorSpeedReverse)
	{
		mMotorSpeedReverse = motorSpeedReverse;
	}
}
