/*
 * Swaps a body's texture between its normal index and a blink index on a repeating schedule, and
 * never reports itself done. Each blink shows the blink texture for a little over BLINK_DURATION,
 * and the gaps between blinks cycle through TIMES_BETWEEN_BLINKS.
 */
package com.obsabex.alphagame.modelbinding.effect;

import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.TextureAtlasMapper;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.effect.EffectBlink;

public class BindEffectBlink extends BindEffect {
	
/**
 * Seconds to wait before each successive blink; the index wraps, so this pattern repeats.
 */
private static final float[] TIMES_BETWEEN_BLINKS = {3f, 2f, .5f, 4f, 2f, 5f, .5f, .5f};
	
	private static final float BLINK_DURATION = .25f;

	private float mTimeSinceLastBlink;
	
	private float mTimeBlink;

	private int mTextureIndexDefault;
	
	private int mTextureIndexBlinking;

	private boolean mIsBlinking;
	
	private int mIndex;
	
	public BindEffectBlink() {
	}
	
	/**
	 * Expects the body's user data to be a MappableBody, and uses its current texture as the
	 * default to return to.
	 */
	public BindEffectBlink(Body body, EffectBlink effectData, TextureAtlasMapper textureAtlasMapper) {
		super();
		mIndex = 0;		//iterates through TIMES_BETWEEN_BLINKS
		
		MappableBody parent = (MappableBody)body.getUserData();
		
		mTextureIndexDefault = parent.getBindBody().getTextureFileMappingIndex();
		mTextureIndexBlinking = textureAtlasMapper.getTextureIndexFor(effectData.getTextureNameBlink());
	}

	@Override
	public void step(float timeSinceLastFrame, float screenWidthInWorlds,
			float screenHeightInWorlds, MappableBody mappable) {
		
		if (!this.isPaused()) {
			
			if (mIsBlinking) {
				mTimeBlink += timeSinceLastFrame;
				
				// The blink texture stays in place on this step; the next non-blinking step
				// restores the default.
				if (mTimeBlink > BLINK_DURATION) {
					mTimeBlink = 0f;
					mIsBlinking = false;
				}
			}
			else if (mTimeSinceLastBlink > TIMES_BETWEEN_BLINKS[mIndex]) {
				
				mIndex++;
				if (mIndex == TIMES_BETWEEN_BLINKS.length)
					mIndex = 0;
				
				mTimeSinceLastBlink = 0f;
				mappable.getBindBody().setTextureFileMappingIndex(mTextureIndexBlinking);
				
				mIsBlinking = true;
			}
			else {
				mappable.getBindBody().setTextureFileMappingIndex(mTextureIndexDefault);
				// The wait only builds up while not blinking, and it is added after the check, so
				// this frame's time counts on the next step.
				mTimeSinceLastBlink += timeSinceLastFrame;
			}
		}
	}

	@Override
	public boolean getIsDone() {
		//this effect should run in perpetuity, so it will always return false
		return false;
	}
}
