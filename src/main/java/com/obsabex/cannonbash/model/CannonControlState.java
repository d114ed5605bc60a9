/*
 * Tracks which cannon body currently holds the package, whether a shot is in progress, and how
 * long the package has sat in a cannon whose attributes turn on auto-fire. Callers advance it once
 * per frame with step and then poll shouldAutoFireNow. Setting a new cannon or changing the firing
 * flag clears the auto-fire latch.
 */
package com.obsabex.cannonbash.model;

import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.model.MappableBody;

public class CannonControlState {
    /**
     * Seconds an auto-fire cannon must hold the package before the latch sets.
     */
    private static final float mAutoFireTime = .05f;
    private boolean mIsFiring;
    private Body mBodyCannonCurrent;
    private float mBodyCannonCurrentTimeSpentHere;
    private boolean mShouldAutoFireNow;

    public Body getBodyCannonCurrent() {
        return mBodyCannonCurrent;
    }
    
    public void setBodyCannonCurrent(Body bodyCannonCurrent) {
        mBodyCannonCurrent = bodyCannonCurrent;
        // The timer restarts so time spent in the previous cannon does not count toward this one.
        mBodyCannonCurrentTimeSpentHere = 0f;
        mShouldAutoFireNow = false; // Could be true from previous alignment with cannon, don't fire right when realigning with new cannon
    }
    
    public boolean isFiring() {
        return mIsFiring;
    }
    
    public void setIsFiring(boolean isFiring) {
        mIsFiring = isFiring;
        // Any firing change clears a pending auto-fire, so one latch yields at most one shot.
        mShouldAutoFireNow = false;
    }
    
    public float getBodyCannonCurrentTimeSpentHere() {
        return mBodyCannonCurrentTimeSpentHere;
    }
    
    public void step(float deltaTime) {
        if (mBodyCannonCurrent != null) {
            // Assumes the cannon's user data is a MappableBody; other user data makes this cast
            // throw.
            MappableBody bodyCannonCurrentAsMappable = (MappableBody) mBodyCannonCurrent.getUserData();
            
            // Only auto-fire cannons accrue time. With 0.02 s steps the total goes 0.02, 0.04,
            // then 0.06, which exceeds 0.05, so the latch sets on the third step and stays set
            // until a setter clears it.
            if (bodyCannonCurrentAsMappable.getUnmappedAttributes().getBoolean(UnmappedKeys.ATTR_AUTO_FIRE)) {
                mBodyCannonCurrentTimeSpentHere += deltaTime;
                
                if (mBodyCannonCurrentTimeSpentHere > mAutoFireTime) {
                    mShouldAutoFireNow = true;
                }
            }
        }
    }
    
    public boolean shouldAutoFireNow() {
        return mShouldAutoFireNow;
    }
}
