/*
 * Gathers the runtime data for one loaded level: the model Level, start and end times, live lists
 * of Box2D bodies, animated joints, animate conditions and tweens, plus an optional
 * extended-attribute holder. Callers fill the lists through the getters, which return the live
 * lists rather than copies. Calling clear() before a reload empties those lists and leaves the
 * level reference, times and extended attributes as they are. verify() checks the joints and the
 * conditions, and toString() reports the model counts next to the bound counts.
 */
package com.obsabex.alphagame.modelbinding;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.model.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * BindLevel collects references to Box2D level content - currently, a list of bodies 
 * and joints, as well as a list of active tweens.
 * 
 *
 */
public class BindLevel {
	/**
	 * Has no default, so it stays null until setLevel is called; toString dereferences it.
	 */
	private Level mLevel;
	private long mStartTime;
	private long mEndTime;
	
	
	//Box2D world state is mirrored in a couple lists:
	private List<Body> mBodies;
	private List<BindAnimateJoint> mBindAnimateJoint;
	private List<BindAnimateCondition> mBindAnimateCondition;

	private List<Tween> mTweens;

	private BindExtendedAttributes mBindExtendedAttributes;

    /**
     * Starts with zero times, four empty lists and no extended attributes.
     */
    public BindLevel() {
    	
    	mStartTime = 0;
    	mEndTime = 0;
    	mBodies = new ArrayList<Body>();
    	mBindAnimateJoint = new ArrayList<BindAnimateJoint>();
    	mBindAnimateCondition = new ArrayList<BindAnimateCondition>();
    	mTweens = new ArrayList<Tween>();
    	// Stays null unless set, so readers must handle a missing value.
    	mBindExtendedAttributes = null;
    }
    
    
    public long getStartTime() {
		return mStartTime;
	}


	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}


	public long getEndTime() {
		return mEndTime;
	}


	public void setEndTime(long endTime) {
		this.mEndTime = endTime;
	}


	public List<Body> getBodies() {
		return mBodies;
	}


	public List<BindAnimateJoint> getBindAnimateJoint() {
		return mBindAnimateJoint;
	}


	public List<BindAnimateCondition> getBindAnimateCondition() {
		return mBindAnimateCondition;
	}


	public List<Tween> getBindTweens() {
		return mTweens;
	}


	/**
	 * Replaces the list object itself, so clear() afterwards empties whichever list was passed in
	 * here.
	 */
	public void setBindTweens(List<Tween> tweens) {
		this.mTweens = tweens;
	}


	public BindExtendedAttributes getBindExtendedAttributes() {
		return mBindExtendedAttributes;
	}


	public void setBindExtendedAttributes(BindExtendedAttributes bindExtendedAttributes) {
		mBindExtendedAttributes = bindExtendedAttributes;
	}


	public Level getLevel() {
	    return mLevel;
	}
	
	
	public void setLevel(Level level) {
	    mLevel = level;
	}
	
    
    /**
     * To reload the level, make sure to reset any collections.
     */
    public void clear() {
    	
    	// Only the four collections are emptied; the level, the times and the extended attributes
    	// carry over into the reload.
    	mBodies.clear();
    	mBindAnimateJoint.clear();
    	mBindAnimateCondition.clear();
    	mTweens.clear();
    }
    
    /**
     * Joints are verified before conditions, and the first exception thrown stops the whole check,
     * so later entries go unchecked.
     */
    public void verify() throws Exception {
        
    	// verify each animated joint
    	for (BindAnimateJoint bind : getBindAnimateJoint())
    		bind.verify();

      	// verify each animate condition
    	for (BindAnimateCondition bind : getBindAnimateCondition())
    		bind.verify();
    }
    
	// For debugging, print out a Levels stats...
	@Override
	public String toString() {
		// Needs a Level to be set first; mappable counts come from the model and bound counts from
		// this object's lists.
		return ("  level number:          " + mLevel.getLevelNumber() + "\n") +
			   ("  mappable textures:     " + mLevel.getMappableTextures().size() + "\n") +
			   ("  mappable bodies:       " + mLevel.getMappableBodies().size() + "\n") +
			   ("  mappable joints:       " + mLevel.getMappableJoints().size() + "\n") +
			   ("  bound bodies:          " + mBodies.size() + "\n") +
			   ("  bound anim joints:     " + mBindAnimateJoint.size() + "\n") +
			   ("  bound anim conditions: " + mBindAnimateCondition.size() + "\n") +
			   ("  bound tweens:          " + mTweens.size() + "\n");
	}
}
