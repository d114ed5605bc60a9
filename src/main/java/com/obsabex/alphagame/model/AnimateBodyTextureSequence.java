package com.obsabex.alphagame.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of texture names together with a duration and a repeat count.
 */
public class AnimateBodyTextureSequence
{
	public static final int PLAY_TIME_RANDOM_BLINKING = -1;	// marks a sequence played with random timings
	
	private String mName;
	private List<String> mTextureNames;
	private float mDurationInSeconds;
	/**
	 * Left at Java's default of 0 by the default constructor.
	 */
	private int mNumTimesRepeat;
	
	public AnimateBodyTextureSequence()
	{
		mTextureNames = new ArrayList<String>();
		mDurationInSeconds = 0.0f;
	}
	
	/**
	 * Copies the names into a new list, so changing the copy's list leaves the source unchanged.
	 * The strings themselves are shared.
	 */
	public AnimateBodyTextureSequence(final AnimateBodyTextureSequence source)
	{
		mName = source.mName;
		mTextureNames = new ArrayList<String>();
		for(String textureName: source.mTextureNames)
			mTextureNames.add(textureName);
		mDurationInSeconds = source.mDurationInSeconds;
		mNumTimesRepeat = source.mNumTimesRepeat;
	}
	
	/** Gets the animation sequence's name */
	public String getName()
	{
		return mName;
	}
	
	/** Sets the animation sequence's name */
	public void setName(final String name)
	{
		mName = name;
	}
	
	/** Gets the ordered list of texture names that comprise this animation sequence. */
	public List<String> getTextureNames()
	{
		return mTextureNames;
	}
	
	/** Sets the ordered list of texture names that comprise this animation sequence. */
	public void setTextureNames(final List<String> textureNames)
	{
		// Stores the caller's list as given, not a copy.
		mTextureNames = textureNames;
	}
	
	/** Gets the duration of the animation sequence */
	public float getDurationInSeconds()
	{
		return mDurationInSeconds;
	}
	
	/** Set the duration of the animation sequence */
	public void setDurationInSeconds(final float durationInSeconds)
	{
		mDurationInSeconds = durationInSeconds;
	}
	
	/**	Get the number of times the animation sequence's duration is repeated */
	public int getNumTimesRepeat()
	{
		return mNumTimesRepeat;
	}
	
	/** Sets the number of times the animation sequence's duration is repeated */
	public void setNumTimesRepeat(final int numTimesRepeat)
	{
		mNumTimesRepeat = numTimesRepeat;
	}
}
