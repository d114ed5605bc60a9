package com.obsabex.alphagame.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>AnimateCondition</code> class represents a (game) instructions set
 * that are implicitly satisfied (when a collision occurs between two bodies, 
 * for example their collision type based on the game types) and explicitly enforced. 
 * The only implicitly satisfied type is the result of a collision between two bodies, 
 * in this case the game type, which is its main purpose.
 *
 */
public class AnimateCondition
{
	/**
	 * Value for a body-name field that matches any body.
	 */
	public static final String COLLISION_ANY = "*";
	
	// implicit attributes which are satisfied automatically (e.g. by the physics engine)
	private String mBodyNameCollide0; // name if available or * for any
	private String mBodyNameCollide1; // name if available or * for any
	private String mGameTypeCollide0;
	private String mGameTypeCollide1;
	
	// explicit attributes to enforce when the implicit attributes are true
	private List<String> mReactionBodyNamesToDelete; // body names
	private List<String> mReactionJointNamesMotorOn; // joint names
	private List<String> mReactionJointNamesMotorOff; // joint names
	private List<String> mReactionBodyNamesToRotate; // body names
	private List<String> mReactionJointNameAnimationsOn; // joint names
	/**
	 * One amount shared by every body in mReactionBodyNamesToRotate.
	 */
	private float mReactionBodyNamesToRotateAmount;
	private String mSoundFilename;
	private boolean mRemoveOnSatisfied;
	
	// linear impulses applied to the two colliding bodies
	private float mBody0LinearImpulseX;
	private float mBody0LinearImpulseY;
	private float mBody1LinearImpulseX;
	private float mBody1LinearImpulseY;
	
	/**
	 * The defaults are: no collision names or game types (null), empty reaction lists, no sound,
	 * zero impulses, and removal on satisfaction switched on.
	 */
	public AnimateCondition()
	{
		mBodyNameCollide0 = null;
		mBodyNameCollide1 = null;
		mGameTypeCollide0 = null;
		mGameTypeCollide1 = null;
		mReactionBodyNamesToDelete = new ArrayList<String>();
		mReactionJointNamesMotorOn = new ArrayList<String>();
		mReactionJointNamesMotorOff = new ArrayList<String>();
		mReactionBodyNamesToRotate = new ArrayList<String>();
		mReactionJointNameAnimationsOn = new ArrayList<String>();
		mReactionBodyNamesToRotateAmount = 0;
		mSoundFilename = null;
		mRemoveOnSatisfied = true;
		mBody0LinearImpulseX = 0.0f;
		mBody0LinearImpulseY = 0.0f;
		mBody1LinearImpulseX = 0.0f;
		mBody1LinearImpulseY = 0.0f;
	}
	
	/**
	 * The five reaction lists are shared with the source, not copied. A name added through either
	 * object appears in both. The scalar fields are copied.
	 */
	public AnimateCondition(final AnimateCondition animateCondition)
	{
		mBodyNameCollide0 = animateCondition.mBodyNameCollide0;
		mBodyNameCollide1 = animateCondition.mBodyNameCollide1;
		mGameTypeCollide0 = animateCondition.mGameTypeCollide0;
		mGameTypeCollide1 = animateCondition.mGameTypeCollide1;
		mReactionBodyNamesToDelete = animateCondition.mReactionBodyNamesToDelete;
		mReactionJointNamesMotorOn = animateCondition.mReactionJointNamesMotorOn;
		mReactionJointNamesMotorOff = animateCondition.mReactionJointNamesMotorOff;
		mReactionBodyNamesToRotate = animateCondition.mReactionBodyNamesToRotate;
		mReactionJointNameAnimationsOn = animateCondition.mReactionJointNameAnimationsOn;
		mReactionBodyNamesToRotateAmount = animateCondition.mReactionBodyNamesToRotateAmount;
		mSoundFilename = animateCondition.mSoundFilename;
		mRemoveOnSatisfied = animateCondition.mRemoveOnSatisfied;
		mBody0LinearImpulseX = animateCondition.mBody0LinearImpulseX;
		mBody0LinearImpulseY = animateCondition.mBody0LinearImpulseY;
		mBody1LinearImpulseX = animateCondition.mBody1LinearImpulseX;
		mBody1LinearImpulseY = animateCondition.mBody1LinearImpulseY;
	}
	
	public String getBodyNameCollide0()
	{
		return mBodyNameCollide0;
	}
	
	public void setBodyNameCollide0(final String bodyName)
	{
		mBodyNameCollide0 = bodyName;
	}
	
	public String getBodyNameCollide1()
	{
		return mBodyNameCollide1;
	}
	
	public void setBodyNameCollide1(final String bodyName)
	{
		mBodyNameCollide1 = bodyName;
	}
	
	public String getGameTypeCollide0()
	{
		return mGameTypeCollide0;
	}
	
	public void setGameTypeCollide0(final String gameTypeCollide0)
	{
		mGameTypeCollide0 = gameTypeCollide0;
	}
	
	public String getGameTypeCollide1()
	{
		return mGameTypeCollide1;
	}
	
	public void setGameTypeCollide1(final String gameTypeCollide1)
	{
		mGameTypeCollide1 = gameTypeCollide1;
	}
	
	/**
	 * Returns the live list. Except for animations-on, the reaction lists have no setter, so
	 * callers fill them through these getters.
	 */
	public List<String> getReactionBodyNamesToDelete()
	{
		return mReactionBodyNamesToDelete;
	}
	
	public List<String> getReactionJointNamesMotorOn()
	{
		return mReactionJointNamesMotorOn;
	}
	
	public List<String> getReactionJointNamesMotorOff()
	{
		return mReactionJointNamesMotorOff;
	}
	
	public List<String> getReactionBodyNamesToRotate()
	{
		return mReactionBodyNamesToRotate;
	}
	
	public List<String> getReactionJointNameAnimationsOn()
	{
		return mReactionJointNameAnimationsOn;
	}
	
	/**
	 * Stores the caller's list itself. Later changes to that list show up here.
	 */
	public void setReactionJointNameAnimationsOn(List<String> names)
	{
		mReactionJointNameAnimationsOn = names;
	}
	
	public float getReactionBodyNamesToRotateAmount()
	{
		return mReactionBodyNamesToRotateAmount;
	}
	
	public void setReactionBodyNamesToRotateAmount(final float amount)
	{
		mReactionBodyNamesToRotateAmount = amount;
	}
	
	public String getSoundFilename()
	{
		return mSoundFilename;
	}
	
	public void setSoundFilename(final String filename)
	{
		mSoundFilename = filename;
	}
	
	public boolean getRemoveOnSatisfied()
	{
		return mRemoveOnSatisfied;
	}
	
	public void setRemoveOnSatisfied(final boolean removeOnSatisfied)
	{
		mRemoveOnSatisfied = removeOnSatisfied;
	}
	
	public float getBody0LinearImpulseX()
	{
		return mBody0LinearImpulseX;
	}

	public void setBody0LinearImpulseX(float impulse)
	{
		mBody0LinearImpulseX = impulse;
	}

	public float getBody0LinearImpulseY()
	{
		return mBody0LinearImpulseY;
	}

	public void setBody0LinearImpulseY(float impulse)
	{
		mBody0LinearImpulseY = impulse;
	}

	public float getBody1LinearImpulseX()
	{
		return mBody1LinearImpulseX;
	}

	public void setBody1LinearImpulseX(float impulse)
	{
		mBody1LinearImpulseX = impulse;
	}

	public float getBody1LinearImpulseY()
	{
		return mBody1LinearImpulseY;
	}
	
	public void setBody1LinearImpulseY(float impulse)
	{
		mBody1LinearImpulseY = impulse;
	}
}
