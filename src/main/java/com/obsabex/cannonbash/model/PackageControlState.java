/*
 * Runs the player's package body through its launch and catch cycle. fireCannon launches it from a
 * cannon with an impulse, gravity chosen from the cannon's angle and attributes, and particle,
 * sound and kickback feedback. caughtByCannon and caughtByGoal stop it and restore its idle look,
 * and hitNonCannonOrTargetBody restores gravity once per cycle. Each frame, step reads the shared
 * CannonControlState to pin the package to a cannon axis, settles its rotation in a goal and
 * handles it leaving the level. render draws the fire effect and dispose frees it.
 */
package com.obsabex.cannonbash.model;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.TextureAtlasMapper;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.modelbinding.effect.BindEffect;
import com.obsabex.alphagame.modelbinding.effect.BindEffectBlink;
import com.obsabex.alphagame.util.SoundManager;
import com.obsabex.alphagame.util.TweenAccessorBody;
import com.obsabex.alphagame.util.TweenStarter;
import com.obsabex.alphagame.util.Util;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class PackageControlState {
    private boolean mIsFlying;
    private float mTimeInFlight;
    private Body mBodyPackage;
    private ParticleEffect mParticleEffectCannonFire;
    /**
     * Scratch pair that rotatePoint fills with the kickback waypoint, reused on every shot.
     */
    private float[] mTupleTemp;
    /**
     * Level width and height captured at construction; the width bounds the off-screen test.
     */
    private float[] mLevelDimensions;
    /**
     * Once-per-cycle latch for hitNonCannonOrTargetBody; only caughtByCannon clears it.
     */
    private boolean mKilledAngularVelocityAfterGeneralCollision;
    private int mTextureIndexPackageIdle;
    private int mTextureIndexPackageEyesClosed;
    private boolean mIsInGoal;

    public PackageControlState(Body bodyPackage, TextureAtlasMapper textureAtlasMapping, Level level) {
        mBodyPackage = bodyPackage;
        mTupleTemp = new float[] { 0f, 0f };
        mLevelDimensions = new float[] { level.getWidth(), level.getHeight() };
        
        mParticleEffectCannonFire = new ParticleEffect();
        mParticleEffectCannonFire.load(Gdx.files.internal("data/particleCannonFire"), Gdx.files.internal("data"));
        // The effect is parked far off the level so starting it here shows nothing before the
        // first shot.
        mParticleEffectCannonFire.setPosition(-10000f, -10000f);
        mParticleEffectCannonFire.start();
        
        mTextureIndexPackageIdle = textureAtlasMapping.getTextureIndexForName("package");
        mTextureIndexPackageEyesClosed = textureAtlasMapping.getTextureIndexForName("package-blink");
        // A -1 index means the atlas lacks that name, so construction fails at once rather than
        // later while swapping textures.
        if (mTextureIndexPackageIdle == -1 || mTextureIndexPackageEyesClosed == -1) {
            throw new IllegalStateException("Hey couldn't find package state textures!");
        }

        mIsInGoal = false;
    }
    
    public void fireCannon(Body bodyCannon, float fireDirectionX, float fireDirectionY, TweenStarter tweenStarter,
            SoundManager soundManager) {
        mIsFlying = true;
        mTimeInFlight = 0;
        
        MappableBody bodyCannonAsMappable = (MappableBody) bodyCannon.getUserData();
        
        float cannonAngle = (float) Math.toDegrees(bodyCannon.getAngle());
        // Vertical cannons, within 0.1 degrees of plus or minus 90 or 270, launch with zero
        // gravity so the package travels straight. Any other angle gets normal gravity. The body
        // angle is not normalised here, so for example 450 degrees falls through to gravity 1.
        if (Util.floatingEquals(cannonAngle, 90f, .1f) || 
                Util.floatingEquals(cannonAngle, -90f, .1f) ||
                Util.floatingEquals(cannonAngle, 270f, .1f) ||
                Util.floatingEquals(cannonAngle, -270f, .1f)) {
            mBodyPackage.setGravityScale(0f);
        }
        else {
            mBodyPackage.setGravityScale(1);
        }
        
        // A cannon attribute overrides the angle-based gravity chosen above.
        if (bodyCannonAsMappable.getUnmappedAttributes().contains(UnmappedKeys.ATTR_FIRE_GRAVITY)) {
            mBodyPackage.setGravityScale(bodyCannonAsMappable.getUnmappedAttributes().getFloat(UnmappedKeys.ATTR_FIRE_GRAVITY));
        }
        
        // The multiplier scales the impulse; for example a direction of (0, 4) with a multiplier
        // of 1.5 becomes (0, 6).
        if (bodyCannonAsMappable.getUnmappedAttributes().contains(UnmappedKeys.ATTR_FIRING_FORCE_MULTIPLIER)) {
            float multiplier = bodyCannonAsMappable.getUnmappedAttributes().getFloat(UnmappedKeys.ATTR_FIRING_FORCE_MULTIPLIER);
            fireDirectionX *= multiplier;
            fireDirectionY *= multiplier;
        }
        
        // Apply impulse force to body
        mBodyPackage.setLinearVelocity(0f, 0f);
        // Velocity is zeroed first so the launch speed depends only on this impulse and not on any
        // earlier drift.
        mBodyPackage.applyLinearImpulse(fireDirectionX, fireDirectionY,
                mBodyPackage.getPosition().x, mBodyPackage.getPosition().y, true);
        mBodyPackage.setAngularVelocity(0f);
        // Spin is reset and then given the same fixed impulse on every shot.
        mBodyPackage.applyAngularImpulse(1f, true);
        
        // Start particle effect cannon fire
        mParticleEffectCannonFire.setPosition(bodyCannon.getPosition().x, bodyCannon.getPosition().y);
        // The cannon angle in degrees plus 90 is set as both the high and low bound on every
        // emitter, so all particles leave along that one direction.
        float emitAngle = (float) Math.toDegrees(bodyCannon.getAngle()) + 90;
        for (int i=mParticleEffectCannonFire.getEmitters().size-1; i>-1; i--) {
            mParticleEffectCannonFire.getEmitters().get(i).getAngle().setHigh(emitAngle, emitAngle);
            mParticleEffectCannonFire.getEmitters().get(i).getAngle().setLow(emitAngle, emitAngle);
        }
        // Restarting replays the burst from the cannon's position on each shot.
        mParticleEffectCannonFire.start();
        
        // Make eyes closed (blink effect off)
        MappableBody bodyPackageAsMappable = (MappableBody) mBodyPackage.getUserData();
        // Closed-eyes texture for the flight; the blink effects are paused so they do not change
        // the texture mid-flight.
        bodyPackageAsMappable.getBindBody().setTextureFileMappingIndex(mTextureIndexPackageEyesClosed);
        
        int numEffects = bodyPackageAsMappable.getBindBody().getEffects().size();
        for (int i=numEffects-1; i>-1; i--) {
            BindEffect bindEffect = bodyPackageAsMappable.getBindBody().getEffects().get(i);
            if (bindEffect instanceof BindEffectBlink) {
                bindEffect.setIsPaused(true);
            }
        }
        
        // Play cannon fire sound
        soundManager.playSound(SoundManagerExtended.SOUND_PACKAGE_FIRE);
        
        // Play cannon kick tween
        createAndPlayCannonKickbackTweenDirectional(bodyCannon, tweenStarter);
    }
    
    /**
     * Freezes the package in place with zero gravity and velocity, clears the flight and collision
     * latch, and reopens its eyes by restoring the idle texture and resuming the blink effects.
     * Angular velocity is left as it was.
     */
    public void caughtByCannon(Body bodyCannon) {
        mIsFlying = false;
        mIsInGoal = false;
        mKilledAngularVelocityAfterGeneralCollision = false;
        mTimeInFlight = 0.0f;
        mBodyPackage.setGravityScale(0f);
        mBodyPackage.setLinearVelocity(0f, 0f);
        
        // Make eyes open (blink effect on)
        MappableBody bodyPackageAsMappable = (MappableBody) mBodyPackage.getUserData();
        bodyPackageAsMappable.getBindBody().setTextureFileMappingIndex(mTextureIndexPackageIdle);
        for (int i=bodyPackageAsMappable.getBindBody().getEffects().size()-1; i>-1; i--) {
            BindEffect bindEffect = bodyPackageAsMappable.getBindBody().getEffects().get(i);
            if (bindEffect instanceof BindEffectBlink) {
                bindEffect.setIsPaused(false);
            }
        }
    }
    
    public void caughtByGoal() {
        // Reuses the cannon-catch reset, then sets the goal flag afterward so that reset does not
        // clear it.
        caughtByCannon(null);
        mIsInGoal = true;
        // Damping slows any remaining spin so the settling check in step can take effect.
        mBodyPackage.setAngularDamping(1.0f);
    }
    
    public void hitNonCannonOrTargetBody() {
        // Only the first such hit in a cycle restores gravity and stops the spin; later hits do
        // nothing until the next catch.
        if (!mKilledAngularVelocityAfterGeneralCollision) {
            mKilledAngularVelocityAfterGeneralCollision = true;
            
            // Fix gravity on package
            mBodyPackage.setGravityScale(1f);
            // Kill angular velocity
            mBodyPackage.setAngularVelocity(0f);
        }
    }
    
    public void step(float deltaTime, CannonControlState cannonControlState) {
        if (mIsFlying) {
            mTimeInFlight += deltaTime;
        }
        
        // While a shot is in progress from a current cannon, one axis is copied from that cannon
        // each step. If both keys are present, X wins.
        if (cannonControlState.isFiring() && cannonControlState.getBodyCannonCurrent() != null) {
            MappableBody cannonBodyMappable = (MappableBody) cannonControlState.getBodyCannonCurrent().getUserData();
            
            if (cannonBodyMappable.getUnmappedAttributes().contains(UnmappedKeys.COPY_CANNON_POSITION_X)) {
                mBodyPackage.setTransform(cannonControlState.getBodyCannonCurrent().getPosition().x, 
                                          mBodyPackage.getPosition().y, mBodyPackage.getAngle());
            }
            else if (cannonBodyMappable.getUnmappedAttributes().contains(UnmappedKeys.COPY_CANNON_POSITION_Y)) {
                mBodyPackage.setTransform(mBodyPackage.getPosition().x, 
                                          cannonControlState.getBodyCannonCurrent().getPosition().y, 
                                          mBodyPackage.getAngle());
            }
        }
        
        // Angular velocity is in radians per second, and any negative value also passes this
        // check. The angle is truncated to whole degrees before the remainder, so 361.7 becomes
        // 361 and then 1, and -3.9 becomes -3; both lie within 5 degrees of zero and snap upright.
        if (mIsInGoal && mBodyPackage.getAngularVelocity() < 5.0f) {
            int degrees = (int) Math.toDegrees(mBodyPackage.getAngle());
            degrees = degrees % 360;
            if (degrees > -5 && degrees < 5) {
                mBodyPackage.setAngularVelocity(0f);
                mBodyPackage.setTransform(mBodyPackage.getPosition().x, mBodyPackage.getPosition().y, 0f);
            }
        }
        
        // Fix package going below ground or offscreen
        if (this.isPackageBelowGround()) {
            // The package is moved to (0, -100), which is still below ground, so this branch runs
            // again on every later step.
            mBodyPackage.setTransform(0.0f, -100f, 0f);
        }
        else if (this.isPackageOffScreenLeftRight()) {
            // Going off the level sideways only restores gravity; the below-ground case is checked
            // first and takes priority.
            this.mBodyPackage.setGravityScale(1.0f);
        }
    }
    
    public void render(float deltaTime, SpriteBatch spriteBatch) {
        mParticleEffectCannonFire.draw(spriteBatch, deltaTime);
    }
    
    private void createAndPlayCannonKickbackTweenDirectional(Body cannonBody, TweenStarter tweenStarter) {
        // Compute target
        // calculate cannon direction. 0 degrees is pointing right, 90 is pointing up.
        float angle = cannonBody.getAngle();
        // pi rads = 180 degrees = looking left
	    angle += (float) Math.PI;
	    // rotatePoint writes the kickback waypoint into mTupleTemp from the cannon angle turned by
	    // pi.
	    Util.rotatePoint(0f, 0f, 0f, 0.5f, angle, mTupleTemp);
        
	    // make tween and start
	    Tween tweenCannonKick = Tween.to(cannonBody, TweenAccessorBody.TEXTURE_OFFSET_XY, .1f);
        // The texture offset moves to the waypoint and back to (0, 0) within 0.1 s, on a linear
        // path with no easing.
        tweenCannonKick.waypoint(mTupleTemp[0], mTupleTemp[1]);
        tweenCannonKick.target(0f, 0f);
        
        tweenCannonKick.path(TweenPaths.linear);
        tweenCannonKick.ease(TweenEquations.easeNone);
        tweenStarter.startTween(tweenCannonKick);
    }
    
    public boolean isPackageBelowGround() {
        // A null body counts as not below ground; only y below zero counts.
        return (mBodyPackage != null && mBodyPackage.getPosition().y < 0f);
    }
    
    /** Gives back the textures that the cannon-fire effect loaded. */
    public void dispose() {
        mParticleEffectCannonFire.dispose();
    }
    
    public boolean isPackageOffScreenLeftRight() {
        // Only x is tested, against 0 and the level width; height plays no part.
        return (mBodyPackage != null &&
                (mBodyPackage.getPosition().x < 0f ||
                 mBodyPackage.getPosition().x > mLevelDimensions[0]));
    }
}
