package com.obsabex.alphagame.modelbinding.effect;

import com.obsabex.alphagame.model.MappableBody;

/**
 * Base for per-body effects. BindBody.step runs each one every frame and removes it once getIsDone
 * returns true.
 */
public abstract class BindEffect {
	
	/**
	 * False by default. The base class only stores the flag; each step implementation has to check
	 * it.
	 */
	private boolean mIsPaused;
	
	/**
	 * This returns the status of whether or not an effect is paused or not.
	 * @return True, if the effect is paused, False, if it is not.
	 */
	public boolean isPaused() {
	    return mIsPaused;
	}
	
	/**
	 * Pause or Resume the effect.
	 * @param isPaused - Determines whether or not the effect is currently paused.
	 */
	public void setIsPaused(boolean isPaused) {
	    mIsPaused = isPaused;
	}

	/**
	 * This returns the status of whether or not an effect is done, it is up to the 
	 * specific implementation to determine when the effect is done.
	 * @return True, if the effect is finished, False, if it is not.
	 */
	public abstract boolean getIsDone();
	
	/**
	 * This is the primary method of the effect which is called with the MappableBody which will be
	 * adjusted by the effect.
	 * @param timeSinceLastFrame (see MappableBody)
	 * @param screenWidthInWorlds (see MappableBody)
	 * @param screenHeightInWorlds (see MappableBody)
	 * @param mappable (see MappableBody)
	 */
	public abstract void step(float timeSinceLastFrame, float screenWidthInWorlds
			, float screenHeightInWorlds, MappableBody mappable);
}
