/*
 * Extends the joint description with prismatic values: a maximum motor force, lower and upper
 * translation limits, and the two components of the axis of motion. The default constructor starts
 * all five at 0, so the axis is (0, 0) until both components are set. The copy constructor chains
 * to super(m), which brings along the base fields and the shared animation object, then copies the
 * five values. toString replaces the base version and prints no field values at all.
 */
package com.obsabex.alphagame.model;

public class MappableJointPrismatic extends MappableJoint {
    
    /**
     * The maximum motor force.
     */
    private float mMaxMotorForce;
    
    /**
     * The upper displacement limit.
     */
    private float mUpperTranslation;
    
    /**
     * The lower displacement limit.
     */
    private float mLowerTranslation;
    
    /**
     * The x component of the axis of motion.
     */
    private float mAxisX;
    
    /**
     * The y component of the axis of motion.
     */
    private float mAxisY;
    
    /**
     * The base constructor runs first, so name, type and body names start null.
     */
    public MappableJointPrismatic() {
    	super();
    	
    	mMaxMotorForce = 0f;
    	mUpperTranslation = 0f;
    	mLowerTranslation = 0f;
    	mAxisX = 0f;
    	mAxisY = 0f;
    }
    
    public MappableJointPrismatic(final MappableJointPrismatic m) {
    	// super(m) copies the base fields before the prismatic ones are set.
    	super(m);
    	
    	mMaxMotorForce = m.mMaxMotorForce;
    	mUpperTranslation = m.mUpperTranslation;
    	mLowerTranslation = m.mLowerTranslation;
    	mAxisX = m.mAxisX;
    	mAxisY = m.mAxisY;
    }

    public float getMaxMotorForce() {
    	return mMaxMotorForce;
    }
    
    public void setMaxMotorForce(float maxMotorForce) {
    	mMaxMotorForce = maxMotorForce;
    }
    
    public float getUpperTranslation() {
    	return mUpperTranslation;
    }
    
    public void setUpperTranslation(float upperTranslation) {
    	mUpperTranslation = upperTranslation;
    }
    
    public float getLowerTranslation() {
    	return mLowerTranslation;
    }
    
    public void setLowerTranslation(float lowerTranslation) {
    	mLowerTranslation = lowerTranslation;
    }
    
    public float getAxisX() {
    	return mAxisX;
    }
    
    public void setAxisX(float axisX) {
    	mAxisX = axisX;
    }
    
    public float getAxisY(){
    	return mAxisY;
    }
    
    public void setAxisY(float axisY) {
    	mAxisY = axisY;
    }
    
    @Override
    public String toString() {
    	// The result is always "<joint />", whatever the fields hold.
    	StringBuilder sb = new StringBuilder();
    	sb.append("<joint ");
    	sb.append("/>");
    	return sb.toString();
    }

}
