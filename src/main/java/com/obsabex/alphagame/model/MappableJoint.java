/*
 * Describes a joint between two bodies that are named, not referenced directly, with a type
 * string, an anchor point, limit and motor switches, a motor speed, and optional animation data.
 * Subclasses add the values for particular joint kinds and chain to the copy constructor here.
 * That constructor copies every field by value except the animation object, which it shares with
 * the source. toString renders an XML-like tag for inspection.
 */
package com.obsabex.alphagame.model;

public class MappableJoint extends Mappable {

    /**
     * Type names for mType; setType accepts any string, so nothing in this class ties mType to
     * these four.
     */
    public static String TYPE_REVOLUTE = "revolute";
    public static String TYPE_PRISMATIC = "prismatic";
    public static String TYPE_WELD = "weld";
    public static String TYPE_ROPE = "rope";

    private String mName;

    private String mType;

    /**
     * The two joined bodies are held by name, so they are matched to actual bodies elsewhere.
     */
    private String mBodyName0;
    private String mBodyName1;

    private float mAnchorX;
    private float mAnchorY;
    
    private boolean mEnableLimit;
    private boolean mEnableMotor;
    private float mMotorSpeed;
    
    // Whether the joint is animated
    private boolean mAnimate;
    
    /**
     * Null until setAnimateJoint is called.
     */
    private AnimateJoint mAnimateJoint;
    
    /**
     * Every reference starts null, numbers start at 0 and both switches start off.
     */
    public MappableJoint() {
    	super();
    	
    	mName = null;
    	
    	mType = null;

        mBodyName0 = null;
        mBodyName1 = null;

        mAnchorX = 0f;
        mAnchorY = 0f;

        mEnableLimit = false;
        mEnableMotor = false;
        mMotorSpeed = 0f;
        
        mAnimate = false; 
        mAnimateJoint = null;
    }
    
    public MappableJoint(final MappableJoint m) {
    	super();
    	
    	mName = m.mName;
    	
    	mType = m.mType;

        mBodyName0 = m.mBodyName0;
        mBodyName1 = m.mBodyName1;

        mAnchorX = m.mAnchorX;
        mAnchorY = m.mAnchorY;

        mEnableLimit = m.mEnableLimit;
        mEnableMotor = m.mEnableMotor;
        mMotorSpeed = m.mMotorSpeed;

        mAnimate = m.mAnimate;
        // The same AnimateJoint object is shared, so a change made through the copy also shows in
        // the source.
        mAnimateJoint = m.mAnimateJoint;
    }
    
    public String getName() {
    	return mName;
    }
    
    public void setName(String name) {
    	mName = name;
    }
    
    public String getType() {
    	return mType;
    }
    
    public void setType(String type) {
    	mType = type;
    }
    
    public String getBodyName0() {
        return mBodyName0;
    }

    public void setBodyName0(String name) {
        mBodyName0 = name;
    }

    public String getBodyName1() {
        return mBodyName1;
    }

    public void setBodyName1(String name) {
        mBodyName1 = name;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public void setAnchorX(float anchorX) {
        mAnchorX = anchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    public void setAnchorY(float anchorY) {
        mAnchorY = anchorY;
    }
    
    public boolean getEnableLimit() {
    	return mEnableLimit;
    }
    
    public void setEnableLimit(boolean enableLimit) {
    	mEnableLimit = enableLimit;
    }
    
    public boolean getEnableMotor() {
    	return mEnableMotor;
    }
    
    public void setEnableMotor(boolean enableMotor) {
    	mEnableMotor = enableMotor;
    }
    
    public float getMotorSpeed() {
    	return mMotorSpeed;
    }
    
    public void setMotorSpeed(float motorSpeed) {
    	mMotorSpeed = motorSpeed;
    }
    
    public boolean getAnimate() {
        return mAnimate;
    }

    public void setAnimate(boolean animate) {
        this.mAnimate = animate;
    }
    
    public AnimateJoint getAnimateJoint() {
        return mAnimateJoint;
    }
    
    public void setAnimateJoint(AnimateJoint animate) {
        mAnimateJoint = animate;
    }
    
    @Override
    public String toString() {
    	// Leaves out the name and the animation object; null strings print as "null" and floats in
    	// full Float form.
    	return "<joint" +
        " type=" + "\"" + mType + "\"" +
        " bodyName0=" + "\"" + mBodyName0 + "\"" +
        " bodyName1=" + "\"" + mBodyName1 + "\"" +
        " anchorX=" + "\"" + mAnchorX + "\"" +
        " anchorY=" + "\"" + mAnchorY + "\"" +
        " enableLimit=" + "\"" + mEnableLimit + "\"" +
        " enableMotor=" + "\"" + mEnableMotor + "\"" +
        " motorSpeed=" + "\"" + mMotorSpeed + "\"" +
        " animate=" + "\"" + mAnimate + "\"" +
        " />";
    }
}
