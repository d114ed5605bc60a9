package com.obsabex.alphagame.modelbinding;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.modelbinding.effect.BindEffect;
import com.obsabex.alphagame.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime side of an AnimateCondition. It holds the resolved bodies and joints, plus the reactions
 * to run when a matching collision is reported.
 */
public class BindAnimateCondition {
	private AnimateCondition mAnimateCondition;		// the collision -> actions definition

	// Resolved references to the two bodies that are expected to collide.
	private Body mCollisionBody0;
	private Body mCollisionBody1;
	
	// Alternative: if this is set, then will check for game type
	private int mGameTypeCollide0;
	private int mGameTypeCollide1;

	
	private List<Body> mReactionBodiesToDelete;		// bodies to disappear if this collision occurs
	private List<Joint> mReactionJointNamesMotorOn;	// motors turn on if this collision occurs
	private List<Joint> mReactionJointNamesMotorOff; // motors turn off if this collision occurs
	private List<Body> mReactionBodiesToRotate;		// bodies to rotate by some amount if this collision occurs
	private int mSoundFileAsInt;					// sound to make when this collision occurs

	public BindAnimateCondition(AnimateCondition animateCondition) {
		mAnimateCondition = animateCondition;
		
		mCollisionBody0 = null;
		mCollisionBody1 = null;
		// -1 means no game type. isMatchingCollision only uses a type when it is greater than -1.
		mGameTypeCollide0 = -1;
		mGameTypeCollide1 = -1;
		
		mReactionBodiesToDelete = new ArrayList<Body>();
		mReactionJointNamesMotorOn = new ArrayList<Joint>();
		mReactionJointNamesMotorOff = new ArrayList<Joint>();
		mReactionBodiesToRotate = new ArrayList<Body>();
		
		mSoundFileAsInt = -1;	// -1 means no sound
	}

	public void setCollisionBody0(final Body body) {
		mCollisionBody0 = body;
	}
	
	public void setCollisionBody1(final Body body) {
		mCollisionBody1 = body;
	}
	
	public int getGameTypeCollide0() {
		return mGameTypeCollide0;
	}

	public void setGameTypeCollide0(int gameType) {
		mGameTypeCollide0 = gameType;
	}

	public int getGameTypeCollide1() {
		return mGameTypeCollide1;
	}

	public void setGameTypeCollide1(int gameType) {
		mGameTypeCollide1 = gameType;
	}

	public AnimateCondition getAnimateCondition() {
	    return mAnimateCondition;
	}
	
	public List<Body> getReactionBodiesToDelete() {
	    return mReactionBodiesToDelete;
	}
	
	public List<Joint> getReactionJointNamesMotorOn() {
		return mReactionJointNamesMotorOn;
	}

	public List<Joint> getReactionJointNamesMotorOff() {
	    return mReactionJointNamesMotorOff;
	}
	
	public List<Body> getReactionBodiesToRotate() {
		return mReactionBodiesToRotate;
	}
	
	public int getSoundFileAsInt() {
		return mSoundFileAsInt;
	}

	public void setSoundFileAsInt(int soundFile) {
		mSoundFileAsInt = soundFile;
	}

	/**
	 * No per-frame behaviour; this condition acts only from collide.
	 */
	public void step(float timeSinceLastFrame, float screenWorldWidth, float screenWorldHeight) {
	}

	/** 
	 * Determine whether the physics engine's collision between its two bodies matches this condition,
	 * and if so, perform the reactions.
	 * 
	 * @return If a matching collision, then return true.
	 */
	public boolean collide(BindLevel blevel, Body bodyA, Body bodyB, final SoundManager soundManager) {
		// Reactions run in a fixed order: delete marks, motors on, motors off, rotations,
		// impulses, joint animations, then sound. The result is true whenever the condition
		// matched, whatever reactions are configured.
		if(!isMatchingCollision(bodyA, bodyB)) {
			// collision conditions not met
			return false;
		}
			
		// A collision has occurred.
		// If a body is marked to be disappearing, erase that body.
		if (mReactionBodiesToDelete.size() > 0) {
			for (int i = 0, count = mReactionBodiesToDelete.size(); i < count; ++i) {
				// get the mappable body associated with this body and mark its binding as disappearing
				MappableBody mappable = (MappableBody) mReactionBodiesToDelete.get(i).getUserData();
				// Each body's user data must be a MappableBody. The body is only marked here, not
				// removed from the world.
				mappable.getBindBody().setBodyState(BindBody.STATE_REQUEST_RECYCLE);
			}
		}
		
		// turn the motors of the listed joints on or off
		if (mReactionJointNamesMotorOn.size() > 0) {
			// Motors are switched on before the off list runs, so a joint in both lists ends with
			// its motor off.
			for (int i = 0, count = mReactionJointNamesMotorOn.size(); i < count; ++i) {
				if(mReactionJointNamesMotorOn.get(i) instanceof RevoluteJoint) {
					((RevoluteJoint) mReactionJointNamesMotorOn.get(i)).enableMotor(true);
				} else if (mReactionJointNamesMotorOn.get(i) instanceof PrismaticJoint) {
					((PrismaticJoint) mReactionJointNamesMotorOn.get(i)).enableMotor(true);
				} else {
					System.err.println("WARNING: Requested to turn motor on in animate condition but bound joint is not revolute or prismatic.");
				}
			}
		}
		if (mReactionJointNamesMotorOff.size() > 0) {
			for (int i = 0, count = mReactionJointNamesMotorOff.size(); i < count; ++i) {
				if(mReactionJointNamesMotorOff.get(i) instanceof RevoluteJoint) {
					((RevoluteJoint) mReactionJointNamesMotorOff.get(i)).enableMotor(false);
				} else if (mReactionJointNamesMotorOff.get(i) instanceof PrismaticJoint) {
					((PrismaticJoint) mReactionJointNamesMotorOff.get(i)).enableMotor(false);
				} else {
					System.err.println("WARNING: Requested to turn motor off in animate condition but bound joint is not revolute or prismatic.");
				}
			}
		}
		
		// If a body should be rotated, rotate it once the world step is over: this runs inside the
		// step, where the world is locked and setTransform fails, so the turn is a one-shot effect
		// that the body's BindBody.step runs.
		if (mReactionBodiesToRotate.size() > 0) {
			for (int i = 0, count = mReactionBodiesToRotate.size(); i < count; ++i) {
				final Body body = mReactionBodiesToRotate.get(i);
				((MappableBody) body.getUserData()).getBindBody().addEffect(new BindEffect() {
					private boolean mIsDone;
					public boolean getIsDone() { return mIsDone; }
					public void step(float timeSinceLastFrame, float screenWidthInWorlds, float screenHeightInWorlds, MappableBody mappable) {
						// The configured amount is in degrees. A body at π/2 rad (90°) rotated by
						// 45 ends at 135°, about 2.356 rad. Position is kept.
						body.setTransform(body.getPosition().x, body.getPosition().y,
								(float) Math.toRadians(Math.toDegrees(body.getAngle()) + mAnimateCondition.getReactionBodyNamesToRotateAmount()));
						mIsDone = true;
					}
				});
			}
		}
		
		// if a body should have an impulse applied to it, apply it
		// Note that either body can be impulsed.
		if(getAnimateCondition().getBody0LinearImpulseX() != 0 || getAnimateCondition().getBody0LinearImpulseY() != 0) {
			if(mCollisionBody0 == bodyA) {
				bodyA.applyLinearImpulse(getAnimateCondition().getBody0LinearImpulseX(), getAnimateCondition().getBody0LinearImpulseY(),
					bodyA.getPosition().x, bodyA.getPosition().y, true);
			} else if(mCollisionBody1 == bodyA) {
				bodyB.applyLinearImpulse(getAnimateCondition().getBody0LinearImpulseX(), getAnimateCondition().getBody0LinearImpulseY(),
					bodyB.getPosition().x, bodyB.getPosition().y, true);
			}
		}
		if(getAnimateCondition().getBody1LinearImpulseX() != 0 || getAnimateCondition().getBody1LinearImpulseY() != 0) {
			if(mCollisionBody1 == bodyA) {
				bodyA.applyLinearImpulse(getAnimateCondition().getBody1LinearImpulseX(), getAnimateCondition().getBody1LinearImpulseY(),
					bodyA.getPosition().x, bodyA.getPosition().y, true);
			} else {
				bodyB.applyLinearImpulse(getAnimateCondition().getBody1LinearImpulseX(), getAnimateCondition().getBody1LinearImpulseY(),
					bodyB.getPosition().x, bodyB.getPosition().y, true);
			}
		}
		
		// if an animation should be started, find the joints whose animations should start.
		if(getAnimateCondition().getReactionJointNameAnimationsOn().size() > 0) {
			// Every joint binding whose mapped name matches gets its flag set. A name with no
			// binding is ignored.
			for(String jointName : getAnimateCondition().getReactionJointNameAnimationsOn()) {
			    for(BindAnimateJoint jointBinding : blevel.getBindAnimateJoint()) {
					if(jointName.equals(jointBinding.getMappableJoint().getName())) {
						// When the flag is set, BindAnimateJoint will pick up on the change.
						jointBinding.getMappableJoint().setAnimate(true);
					}
				}
			}
		}
		
		// if the collision should play a sound, play it.
		if(mSoundFileAsInt > -1) {
			soundManager.playSound(mSoundFileAsInt);
		}
		

		return true;
	}

	/**
	 * Determines if a collision between bodyA and bodyB satisfies this condition.
	 * @param bodyA
	 * @param bodyB
	 * @return true if the collision matches
	 */
	private boolean isMatchingCollision(Body bodyA, Body bodyB) {
		// The exact body pair matches first, in either order. Otherwise only one game-type rule is
		// tried, chosen by the first branch that applies. When both types are set, the named-body
		// rules are never reached.
		// Does the collision match on either collision0, collision1 description?
		if (!(bodyA == mCollisionBody0 && bodyB == mCollisionBody1)
				&& !(bodyA == mCollisionBody1 && bodyB == mCollisionBody0)) {
			
			// If not actually specified body IDs, try to match off the game type.
			if(mGameTypeCollide0 > -1 && mGameTypeCollide1 > -1) {
				// Both bodies must carry MappableBody user data, or the cast throws.
				MappableBody mappableA = (MappableBody) bodyA.getUserData();
				MappableBody mappableB = (MappableBody) bodyB.getUserData();									
				if(mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide0 &&
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 ||
				   mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 &&
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide0) {
					   // one of the collided bodies matched game type 0, and the other matched game type 1: match!
					   return true;
				} 
			}
			
			else if(mGameTypeCollide0 > -1 && mCollisionBody0 != null) {
				MappableBody mappableA = (MappableBody) bodyA.getUserData();
				MappableBody mappableB = (MappableBody) bodyB.getUserData();									
				if(mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide0 &&
				    mCollisionBody0 == bodyB ||
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide0 &&
					 mCollisionBody0 == bodyA) {
					 // one collided body matches game type 0, the other is the named body0: match!
					   return true;
				} 
			}
			else if(mGameTypeCollide0 > -1 && mCollisionBody1 != null) {
				MappableBody mappableA = (MappableBody) bodyA.getUserData();
				MappableBody mappableB = (MappableBody) bodyB.getUserData();									
				if(mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide0 &&
				    mCollisionBody1 == bodyB ||
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide0 &&
					 mCollisionBody1 == bodyA) {
					 // one collided body matches game type 0, the other is the named body1: match!
					   return true;
				} 
			}
			else if(mGameTypeCollide1 > -1 && mCollisionBody0 != null) {
				MappableBody mappableA = (MappableBody) bodyA.getUserData();
				MappableBody mappableB = (MappableBody) bodyB.getUserData();									
				if(mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 &&
				    mCollisionBody0 == bodyB ||
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 &&
					 mCollisionBody0 == bodyA) {
					 // one collided body matches game type 1, the other is the named body0: match!
					   return true;
				} 
			}
			else if(mGameTypeCollide1 > -1 && mCollisionBody1 != null) {
				MappableBody mappableA = (MappableBody) bodyA.getUserData();
				MappableBody mappableB = (MappableBody) bodyB.getUserData();									
				if(mappableA.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 &&
				    mCollisionBody1 == bodyB ||
				   mappableB.getBindBody().getGameTypeAsInt() == mGameTypeCollide1 &&
					 mCollisionBody1 == bodyA) {
					 // one collided body matches game type 1, the other is the named body1: match!
					   return true;
				} 
			}
			
			// otherwise, no match possible
			return false;
		}

		return true;
	}

	/**
	 * Both bodies must be resolved, and at least one of the four reaction lists must be non-empty.
	 * A condition that only plays a sound, applies impulses or starts joint animations fails here.
	 */
	public void verify() throws Exception {
		// Ensure all object references were found & in valid state		
		if(mCollisionBody0 == null || mCollisionBody1 == null) {
			throw new Exception("Collision bodies weren't resolved!");
		}
		if(mReactionBodiesToDelete.size() == 0 &&
		   mReactionJointNamesMotorOn.size() == 0 &&
		   mReactionJointNamesMotorOff.size() == 0 &&
		   mReactionBodiesToRotate.size() == 0) {
			throw new Exception("All body lists to affect on collision are empty!");
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("BindAnimateCondition: ");
		// Lists only the names of bodies to delete, each followed by ", ".
		for(String bodyName : mAnimateCondition.getReactionBodyNamesToDelete()) {
		    sb.append(bodyName);
		    sb.append(", ");
		}
		return sb.toString();
	}
}
