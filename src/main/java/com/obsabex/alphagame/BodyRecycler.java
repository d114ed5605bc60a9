package com.obsabex.alphagame;

import com.badlogic.gdx.physics.box2d.Body;

/** A recycling mill.  Where the possibility of new objects in the landscape
 * emerge as non-active, off-world objects.
 * 
 *  From the box2d manual:
 *  <b>Object Pools</b><br>
 *  If you need to create active and inactive bodies frequently, it is best to have an
 *  object pool. Object pools are data structures that automatically efficiently allocate
 *  objects. If you need to allocate a body every now and then, you can allocate once,
 *  and then store your body in your level data. You can even write a function that
 *  stores bodies you are no longer using.   */
public class BodyRecycler {

	private BodyRecycler() {}
	
	private static final float X_OFFWORLD = -200f;
	private static final float Y_OFFWORLD = -200f;
	/** Deactivates the body, sends it off world and clears its velocities
	 * and damping. */
	public static final void deactivateBodyOffStage(Body body) {
		// The body is deactivated before it is moved, so parking it off world cannot touch
		// anything.
		body.setActive(false);
		
		// (-200,-200) is a fixed parking spot away from the level.
		body.setTransform(X_OFFWORLD, Y_OFFWORLD, 0f);
		// Velocity and damping are reset so a reactivated body starts at rest.
		body.setLinearVelocity(0f, 0f);
		body.setAngularDamping(0f);
		body.setAngularVelocity(0f);
		body.setLinearDamping(0f);
	}
	
}
