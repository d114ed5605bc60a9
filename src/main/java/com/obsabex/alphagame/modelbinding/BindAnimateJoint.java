package com.obsabex.alphagame.modelbinding;

import com.obsabex.alphagame.model.MappableJoint;

/**
 * Subclasses are stepped every frame. A collision starts one by setting its MappableJoint's
 * animate flag, which step reads.
 */
public abstract class BindAnimateJoint {
	
	public abstract void step(float timeSinceLastFrame, float screenWorldWidth, float screenWorldHeight);
	
	/**
	 * Throw an Exception if the object isn't in a valid state, or can't perform the required function.
	 * @throws Exception
	 */
	public abstract void verify() throws Exception;

	/** Returns the MappableJoint associated with this joint. */
	public abstract MappableJoint getMappableJoint();

}
