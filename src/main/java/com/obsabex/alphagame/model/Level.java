package com.obsabex.alphagame.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The Level class defines the mapped structure of a complete level. A level consists 
 * of a rectangular space of certain dimensions
 * and is defined by graphical and physical elements that are specified in simple lists
 * for textures, bodies and their joints.
 *
 */
public class Level 
{
	/**
	 * Level name, starting empty.
	 */
	private String mName;
	private float mWidth;
	private float mHeight;
	private int mLevelNumber;
	
	private List<MappableTexture> mMappableTextures;
	private List<MappableBody> mMappableBodies;
	private List<MappableJoint> mMappableJoints;
	private List<AnimateJoint> mAnimateJoint;
	private List<AnimateCondition> mAnimateCondition;
	private List<TweenDefinition> mTweens;
	/**
	 * May be null. The default constructor leaves it null.
	 */
	private ExtendedAttributes mExtendedAttributes;		// optional
	
	/**
	 * A new level has an empty name, a size of 12 by 20, number 0, empty lists and no extended
	 * attributes.
	 */
	public Level()
	{
		mName = "";
		mWidth = 12;
		mHeight = 20;
		mLevelNumber = 0;
		mMappableTextures = new ArrayList<MappableTexture>();
		mMappableBodies = new ArrayList<MappableBody>();
		mMappableJoints = new ArrayList<MappableJoint>();
		mAnimateJoint = new ArrayList<AnimateJoint>();
		mAnimateCondition = new ArrayList<AnimateCondition>();
		mTweens = new ArrayList<TweenDefinition>();
		mExtendedAttributes = null;
	}
	
	/**
	 * The lists and extended attributes are shared with the source, not copied. Calling clear() on
	 * either level also empties the other's lists.
	 */
	public Level(final Level level)
	{
		mName = level.mName;
		mWidth = level.mWidth;
		mHeight = level.mHeight;
		mLevelNumber = level.mLevelNumber;
		mMappableTextures = level.mMappableTextures;
		mMappableBodies = level.mMappableBodies;
		mMappableJoints = level.mMappableJoints;
		mAnimateJoint = level.mAnimateJoint;
		mAnimateCondition = level.mAnimateCondition;
		mTweens = level.mTweens;
		mExtendedAttributes = level.mExtendedAttributes;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setName(final String name)
	{
		mName = name;
	}
	
	/** Gets the physical width of the level */
	public float getWidth()
	{
		return mWidth;
	}
	
	/** Sets the physical width of the level */
	public void setWidth(final float width)
	{
		mWidth = width;
	}
	
	/** Gets the physical height of the level */
	public float getHeight()
	{
		return mHeight;
	}
	
	/** Sets the physical height of the level */
	public void setHeight(final float height)
	{
		mHeight = height;
	}
	
	/** Gets the logical number of the level */
	public int getLevelNumber()
	{
		return mLevelNumber;
	}
	
	/** Sets the logical number of the level */
	public void setLevelNumber(final int levelNumber)
	{
		mLevelNumber = levelNumber;
	}
	
	/**
	 * Returns the live list. LevelImporter adds parsed bodies to it directly.
	 */
	public List<MappableBody> getMappableBodies()
	{
		return mMappableBodies;
	}
	
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setMappableBodies(final List<MappableBody> mappables)
	{
		mMappableBodies = mappables;
	}
	
	public List<MappableTexture> getMappableTextures()
	{
		return mMappableTextures;
	}
	
	public void setMappableTextures(final List<MappableTexture> mappables)
	{
		mMappableTextures = mappables;
	}
	
	public List<MappableJoint> getMappableJoints()
	{
		return mMappableJoints;
	}
	
	public void setMappableJoints(final List<MappableJoint> mappableJoints)
	{
		mMappableJoints = mappableJoints;
	}
	
	public List<AnimateJoint> getAnimateJoint()
	{
		return mAnimateJoint;
	}
	
	public void setAnimateJoint(final List<AnimateJoint> animateJoint)
	{
		mAnimateJoint = animateJoint;
	}
	
	public List<AnimateCondition> getAnimateCondition()
	{
		return mAnimateCondition;
	}
	
	public void setAnimateCondition(final List<AnimateCondition> animateCondition)
	{
		mAnimateCondition = animateCondition;
	}
	
	public List<TweenDefinition> getTweens()
	{
		return mTweens;
	}
	
	public void setTweens(final List<TweenDefinition> tweens)
	{
		mTweens = tweens;
	}
	
	public ExtendedAttributes getExtendedAttributes()
	{
		return mExtendedAttributes;
	}
	
	public void setExtendedAttributes(final ExtendedAttributes extendedAttributes)
	{
		mExtendedAttributes = extendedAttributes;
	}
	
	/**
	 * Clears the list of mappable definitions for this level.
	 */
	public void clear()
	{
		// Lists are emptied in place, so any reference obtained from a getter also sees them
		// empty. Name, size, number and extended attributes are kept.
		mMappableTextures.clear();
		mMappableBodies.clear();
		mMappableJoints.clear();
		mAnimateJoint.clear();
		mAnimateCondition.clear();
		mTweens.clear();
	}
}
