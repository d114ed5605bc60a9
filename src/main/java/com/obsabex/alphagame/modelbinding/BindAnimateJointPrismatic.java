package com.obsabex.alphagame.modelbinding;

import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.obsabex.alphagame.model.AnimateJointPrismatic;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointPrismatic;

/**
 * The BindAnimateJointPrismatic object will move the motorized joint by
 * starting/stopping the motor: wait for the start delay, move forward,
 * move in reverse, then either repeat or stop.
 */

public class BindAnimateJointPrismatic extends BindAnimateJoint {

	private MappableJointPrismatic mMappableJoint;
	private PrismaticJoint mJoint;		// the joint to drive
	
	private float mLastStateChangeTime;		// time elapsed since the state of the motor last changed
	private int mState;	// the current STATE_X of the motor
	
	private static final int STATE_WAITING_TO_START = 0;	// nothing can happen until the start delay has passed
	private static final int STATE_MOVING_FORWARD = 1;
	private static final int STATE_MOVING_REVERSE = 2;
	private static final int STATE_DONE = 3;				// Once started and not repeating, the motion can never start again

	public BindAnimateJointPrismatic(MappableJointPrismatic mappableJoint, PrismaticJoint joint) {
		mMappableJoint = mappableJoint;
		mLastStateChangeTime = 0.0f;
		mState = STATE_WAITING_TO_START;
		mJoint = joint;
	}
	
	/**
	 * While the animate flag is false the timer does not advance, and the motor keeps whatever
	 * speed it last had.
	 */
	@Override
	public void step(float timeSinceLastFrame, float screenWorldWidth,
			float screenWorldHeight) {
	
		// If the joint should not animate, don't do anything.
		if(mMappableJoint.getAnimate() == false) {
		    return;
		}
		
		// Each transition resets the timer to 0, so any overshoot is dropped. With a 1.0 s delay
		// and 0.4 s frames, the motor starts on the third step (1.2 s), and forward timing counts
		// from that step.
		mLastStateChangeTime += timeSinceLastFrame;
		final AnimateJointPrismatic animate = ((AnimateJointPrismatic) mMappableJoint.getAnimateJoint());

		if(mState == STATE_WAITING_TO_START) {
			if(mLastStateChangeTime >= animate.getDelayStartTime()) {
				mLastStateChangeTime = 0.0f;
				mState = STATE_MOVING_FORWARD;
				mJoint.enableMotor(true);
				mJoint.setMotorSpeed(mMappableJoint.getMotorSpeed());
			}
		}
		else if(mState == STATE_MOVING_FORWARD) {
			if(mLastStateChangeTime >= animate.getMotorDurationForward()) {
				mLastStateChangeTime = 0.0f;
				mState = STATE_MOVING_REVERSE;
				// Reverse speed comes from the animation settings and forward speed from the
				// mapped joint. The reverse value is used as given, so it needs the opposite sign
				// to move back.
				mJoint.setMotorSpeed(animate.getMotorSpeedReverse());	// go in reverse
			}
			// else: just wait until the forward motion times out	
		}
		else if(mState == STATE_MOVING_REVERSE) {
			if(mLastStateChangeTime >= animate.getMotorDurationReverse()) {
				mLastStateChangeTime = 0.0f;
				
				if(animate.getRepeat()) {
					// Go forward again
					mState = STATE_MOVING_FORWARD;
					mJoint.setMotorSpeed(mMappableJoint.getMotorSpeed());	// go forward again
				} else {
					// Do nothing from this point on
					mState = STATE_DONE;
					// After finishing, the motor stays enabled at zero speed.
					mJoint.setMotorSpeed(0.0f);		// stop motor!
				}
			}
			// else, just keep moving in the reverse direction
		}
		else if(mState == STATE_DONE) {
			// All done, no need to move anymore.
		}
		else {
			// programmer error
			throw new IllegalStateException("Invalid animation state for prismatic joint.");
		}		
	}
	
	@Override
	public void verify() throws Exception {
		if(mJoint == null) {
			throw new Exception("Joint is null!");
		}
	}

    @Override
    public MappableJoint getMappableJoint() {
        return mMappableJoint;
    }	
}
