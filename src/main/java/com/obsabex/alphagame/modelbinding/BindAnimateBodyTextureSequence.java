package com.obsabex.alphagame.modelbinding;

import com.obsabex.alphagame.model.AnimateBodyTextureSequence;

/**
 * Playback state for one run of a texture sequence. The sequence definition is held by reference,
 * not copied.
 */
public class BindAnimateBodyTextureSequence {
	 private AnimateBodyTextureSequence mAnimateTexture;
	 
	 /** When this animation starts, the accrued time is set to 0. */
	 private float mAccruedTime;
	 /**
	  * Not set in the constructor, so it starts at 0 by Java default.
	  */
	 private float mAccruedTimeCurrentFrame;	// how much time has accrued for a particular frame
	 private float mTimePerFrame;				// how many seconds this animation lasts per frame
	 private int[] mTextureFileMappingIndeces;	// the atlas region index of each texture in the sequence
	 private int mCurrentFrameInAnimation;		// the current frame being used for animation
	
	 public BindAnimateBodyTextureSequence(AnimateBodyTextureSequence animate) {
		mAnimateTexture = animate;
		mAccruedTime = 0;					

		// The duration is spread evenly over the textures: 2.0 s over 4 textures gives 0.5 s per
		// frame. An empty texture list divides by zero and yields Infinity, or NaN when the
		// duration is also 0.
		mTimePerFrame = animate.getDurationInSeconds() / animate.getTextureNames().size();
		mTextureFileMappingIndeces = new int[animate.getTextureNames().size()];
		mCurrentFrameInAnimation = 0;
	}

	public float getTimeAccrued() {
		return mAccruedTime;
	}

	public void setTimeAccrued(float time) {
		mAccruedTime = time;
	}

	public float getTimePerFrame() {
		return mTimePerFrame;
	}

	public void setTimePerFrame(float time) {
		mTimePerFrame = time;
	}
	
	public float getTimeAccruedCurrentFrame() {
		return mAccruedTimeCurrentFrame;
	}

	public void setTimeAccruedCurrentFrame(float time) {
		mAccruedTimeCurrentFrame = time;
	}

	public AnimateBodyTextureSequence getAnimateBodyTexture() {
	    return mAnimateTexture;
	}

	public int[] getTextureFileMappingIndeces() {
		return mTextureFileMappingIndeces;
	}

   public int getCurrentFrameInAnimation() {
		return mCurrentFrameInAnimation;
	}

	public void setCurrentFrameInAnimation(int frame) {
		mCurrentFrameInAnimation = frame;
	}
	
	/**
	 * Set the current frame in the animation. If the frame is out of bounds,
	 * don't do anything.
	 * @param frame
	 */
	public void setCurrentFrameInAnimationStopOnOverflow(int frame) {
	    if(frame < mTextureFileMappingIndeces.length) {
	        mCurrentFrameInAnimation = frame;
	    }
	}

	/**
	 * Always passes; nothing is checked.
	 */
	public void verify() throws Exception {
		
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("BindAnimateTexture: ");
		sb.append("(nothing interesting to report)");
		return sb.toString();
	}
}
