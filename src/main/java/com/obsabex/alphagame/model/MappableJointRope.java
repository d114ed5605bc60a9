/*
 * Adds rope values to the base joint description: two local anchor points, A and B, each stored as
 * separate x and y floats, and a maximum rope length. Both constructors set all five values, to 0
 * by default or from the source in the copy, which first chains to super(m) for the base fields.
 * The class keeps the base toString, so these rope values do not appear in its output.
 */
package com.obsabex.alphagame.model;

public class MappableJointRope extends MappableJoint {
    
    /**
     * Local anchor A.
     */
    private float mLocalAnchorAX, mLocalAnchorAY;
    
    /**
     * Local anchor B.
     */
    private float mLocalAnchorBX, mLocalAnchorBY;
    
    /**
     * Maximum rope length.
     */
    private float mMaxLength;

    /**
     * Runs the no-argument MappableJoint constructor implicitly before zeroing the rope values.
     */
    public MappableJointRope() {
    	mLocalAnchorAX = 0f;
    	mLocalAnchorAY = 0f;
    	mLocalAnchorBX = 0f;
    	mLocalAnchorBY = 0f;
    	mMaxLength = 0f;
    }
    
    /**
     * super(m) copies the base fields, including the shared animation object.
     */
    public MappableJointRope(final MappableJointRope m) {
    	super(m);
    	
    	mLocalAnchorAX = m.mLocalAnchorAX;
    	mLocalAnchorAY = m.mLocalAnchorAY;
    	mLocalAnchorBX = m.mLocalAnchorBX;
    	mLocalAnchorBY = m.mLocalAnchorBY;
    	mMaxLength = m.mMaxLength;
    }
    
    public float getLocalAnchorAX() {
    	return mLocalAnchorAX;
    }
    
    public void setLocalAnchorAX(final float val) {
    	mLocalAnchorAX = val;
    }
    
    public float getLocalAnchorAY() {
    	return mLocalAnchorAY;
    }
    
    public void setLocalAnchorAY(final float val) {
    	mLocalAnchorAY = val;
    }
    
    public float getLocalAnchorBX() {
    	return mLocalAnchorBX;
    }
    
    public void setLocalAnchorBX(final float val) {
    	mLocalAnchorBX = val;
    }
    
    public float getLocalAnchorBY() {
    	return mLocalAnchorBY;
    }
    
    public void setLocalAnchorBY(final float val) {
    	mLocalAnchorBY = val;
    }
    
    public float getMaxLength() {
    	return mMaxLength;
    }
    
    public void setMaxLength(final float val) {
    	mMaxLength = val;
    }
}
