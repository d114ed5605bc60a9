/*
 * Adds revolute values to the base joint description: upper and lower angle limits and a maximum
 * motor torque, all 0 by default; the copy constructor chains to super(m) and then copies these
 * three.
 */
package com.obsabex.alphagame.model;

public class MappableJointRevolute extends MappableJoint {
    
    private float mUpperAngle;
    private float mLowerAngle;
    private float mMaxMotorTorque;

    /**
     * No explicit super call, so Java runs the no-argument MappableJoint constructor first and the
     * base defaults apply.
     */
    public MappableJointRevolute() {
    	mUpperAngle = 0f;
    	mLowerAngle = 0f;
    	mMaxMotorTorque = 0f;
    }
    
    public MappableJointRevolute(final MappableJointRevolute m) {
    	super(m);
    	
    	mUpperAngle = m.mUpperAngle;
    	mLowerAngle = m.mLowerAngle;
    	mMaxMotorTorque = m.mMaxMotorTorque;
    }
    
    public float getUpperAngle() {
        return mUpperAngle;
    }

    public void setUpperAngle(float upperAngle) {
        mUpperAngle = upperAngle;
    }
    
    public float getLowerAngle() {
        return mLowerAngle;
    }

    public void setLowerAngle(float lowerAngle) {
        mLowerAngle = lowerAngle;
    }

    public float getMaxMotorTorque() {
        return mMaxMotorTorque;
    }

    public void setMaxMotorTorque(float maxMotorTorque) {
        mMaxMotorTorque = maxMotorTorque;
    }
}
