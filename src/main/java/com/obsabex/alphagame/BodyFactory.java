package com.obsabex.alphagame;

import com.obsabex.alphagame.util.Util;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointPrismatic;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.MappableJointRope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The factory for creating all types of {@link Body}, a physics object. Also contains
 * helper methods for dealing with Box2D {@link Body} objects.  */
public class BodyFactory {

	private BodyFactory () {
	}
	
	/** Creates any body: circle, box or triangle. */
	public static final Body createBody (World world, MappableBody mappable) {
		Body body;
		// Any other shape type returns null before a body is created, so nothing is added to the
		// world.
		switch(mappable.getShapeType()){
			case Defines.SHAPE_TYPE_BOX:
				body = createBox(world, mappable);
				break;
			case Defines.SHAPE_TYPE_CIRCLE:
				body = createCircle(world, mappable);
				break;
			case Defines.SHAPE_TYPE_TRIANGLE:
				body = createTriangle(world, mappable);
				break;
			default: return null;
		}
		
		// The shape builders create the body at the world origin, so the real position and
		// rotation are applied here. Rotation is stored in degrees, so 90 becomes about 1.5708
		// radians.
		body.setTransform(mappable.getOriginX(),
				mappable.getOriginY(), (float) Math.toRadians(mappable.getRotation()));
		
		body.setActive(mappable.getActive());
		body.setLinearDamping(mappable.getLinearDamping());
		body.setAngularDamping(mappable.getAngularDamping());
		
		// getBodyByName casts every body's user data to MappableBody, so each body in the world
		// needs one attached.
		body.setUserData(mappable);
		
		return body;
	}
	
	/** Creates a box type body. */
	private static final Body createBox (World world, MappableBody mappable) {
		BodyDef def = new BodyDef();
		// Only a dynamic kinetic type gives a dynamic body. Static and every other value give a
		// static body.
		def.type = kineticTypeToBox2dKineticType(mappable.getKineticType());
		
		Body body = world.createBody(def);
		
		
		// box centered on the body's origin
		PolygonShape poly = new PolygonShape();
		// setAsBox takes half extents: width 3 and height 0.5 give a box reaching 1.5 and 0.25
		// from the centre.
		poly.setAsBox(mappable.getWidth()/2, mappable.getHeight()/2, new Vector2(0, 0), 0f);
		
		FixtureDef fd = new FixtureDef();
		fd.restitution = mappable.getRestitution();
		fd.density = mappable.getDensity();
		fd.friction = mappable.getFriction();
		fd.shape = poly;
		body.createFixture(fd);
		
		// The fixture keeps its own copy of the shape, so the native shape can be freed once the
		// fixture exists.
		poly.dispose();
		
		return body;
	}
	
	private static final Body createCircle (World world, MappableBody mappable) {
		BodyDef def = new BodyDef();
		def.type = kineticTypeToBox2dKineticType(mappable.getKineticType());

		Body body = world.createBody(def);
		
		CircleShape circle = new CircleShape();
		// The radius comes from width alone, so width 0.5 gives radius 0.25 and height is ignored.
		circle.setRadius(mappable.getWidth()/2);
		
		FixtureDef fd = new FixtureDef();
		fd.restitution = mappable.getRestitution();
		fd.density = mappable.getDensity();
		fd.friction = mappable.getFriction();
		fd.shape = circle;
		body.createFixture(fd);
		
		circle.dispose();
		
		return body;
	}

	private static final Body createTriangle (World world, MappableBody mappable) {
		
		BodyDef def = new BodyDef();
		def.type = kineticTypeToBox2dKineticType(mappable.getKineticType());
		
		Body body = world.createBody(def);
		
		//center of triangle is at origin
		
		Vector2[] vertices = new Vector2[3];
		// The apex is at the top centre and the base is along the bottom, in counter-clockwise
		// order. Width 2 and height 2 give (0,1), (-1,-1) and (1,-1).
		vertices[0] = new Vector2(0, mappable.getHeight()/2);
		vertices[1] = new Vector2(-mappable.getWidth()/2, -mappable.getHeight()/2);  //left, bottom
		vertices[2] = new Vector2(mappable.getWidth()/2, -mappable.getHeight()/2);  //right, bottom
		
		PolygonShape poly = new PolygonShape();
		poly.set(vertices);
		
		FixtureDef fd = new FixtureDef();
		fd.restitution = mappable.getRestitution();
		fd.density = mappable.getDensity();
		fd.friction = mappable.getFriction();
		fd.shape = poly;
		body.createFixture(fd);
		
		poly.dispose();
		
		return body;
	}
	
	/** @param kineticType an integer representing a body's kinetic type to convert to a Box2d kinetic type. 
	 *  @return the Box2D BodyType based on int kinetic type*/
	private static BodyDef.BodyType kineticTypeToBox2dKineticType(int kineticType) {
		// This matches the shape builders: dynamic is the only other type, and everything else
		// falls back to static.
		switch (kineticType) {
			case Defines.KINETIC_TYPE_DYNAMIC:
				return BodyDef.BodyType.DynamicBody;
		}
		return BodyDef.BodyType.StaticBody;
	}
	
	////////////////////////////// JOINT FACTORY ////////////////////
	
	public static String printBody(Body body) {
		return "ang vel: " + body.getAngularVelocity() 
		 + ", ang dam: " + body.getAngularDamping()
		 + ", lin vel: " + body.getLinearVelocity().x + "," + body.getLinearVelocity().y
		 + ", lin dam: " + body.getLinearDamping();
	}
	
	public final static Joint createJoint(World world, MappableJoint mappable) {
		Joint joint = null;
		
		// Types are compared by string value. The revolute, prismatic and rope branches cast, so
		// the mappable must be that subclass.
		if(mappable.getType().equals(MappableJoint.TYPE_REVOLUTE)) {
			joint = createJointRevolute(world, (MappableJointRevolute) mappable);
		}
		else if(mappable.getType().equals(MappableJoint.TYPE_WELD)) {
			joint = createJointWeld(world, mappable);
		}
		else if(mappable.getType().equals(MappableJoint.TYPE_PRISMATIC)) {
			joint = createJointPrismatic(world, (MappableJointPrismatic) mappable);
		}
		else if(mappable.getType().equals(MappableJoint.TYPE_ROPE)) {
			joint = createJointRope(world, (MappableJointRope) mappable);
		}
		else {
			throw new IllegalStateException("Unknown joint type ["+mappable.getType()+"] encountered.");
		}
		
		return joint;
	}
	
	public final static Joint createJointRevolute(World world, MappableJointRevolute mappable) {
		RevoluteJointDef jd = new RevoluteJointDef();
		jd.collideConnected = false;
		// Joint limits are stored in degrees, like body rotation.
		jd.upperAngle = (float) Math.toRadians(mappable.getUpperAngle());
		jd.lowerAngle = (float) Math.toRadians(mappable.getLowerAngle());
		jd.enableLimit = mappable.getEnableLimit();
		jd.enableMotor = mappable.getEnableMotor();
		jd.maxMotorTorque = mappable.getMaxMotorTorque();
		jd.motorSpeed = mappable.getMotorSpeed();
		
		Body body0 = getBodyByName(world, mappable.getBodyName0());
		if(body0 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName0()+"].");
		}
		Body body1 = getBodyByName(world, mappable.getBodyName1());
		if(body1 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName1()+"].");
		}
		
		Vector2 anchor = new Vector2(mappable.getAnchorX(), mappable.getAnchorY());
		
		// initialize turns the world-space anchor into local anchors using the bodies' current
		// transforms, so both bodies must already be at their final positions.
		jd.initialize(body0, body1, anchor);
		
		return world.createJoint(jd);
	}
	
	public final static Joint createJointWeld(World world, MappableJoint mappable) {
		Body body0 = getBodyByName(world, mappable.getBodyName0());
		if(body0 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName0()+"].");
		}
		Body body1 = getBodyByName(world, mappable.getBodyName1());
		if(body1 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName1()+"].");
		}

		Vector2 anchor = new Vector2(mappable.getAnchorX(), mappable.getAnchorY());
		
		WeldJointDef jd = new WeldJointDef();
		jd.initialize(body0, body1, anchor);
		return world.createJoint(jd);
	}

	public final static Joint createJointRope(World world, MappableJointRope mappable) {
		Body body0 = getBodyByName(world, mappable.getBodyName0());
		if(body0 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName0()+"].");
		}
		Body body1 = getBodyByName(world, mappable.getBodyName1());
		if(body1 == null) {
			throw new IllegalStateException("Could not find body for joint with name: ["+mappable.getBodyName1()+"].");
		}
		RopeJointDef jd = new RopeJointDef();
		jd.collideConnected = false;
		jd.bodyA = body0;
		jd.bodyB = body1;
		jd.localAnchorA.set(mappable.getLocalAnchorAX(), mappable.getLocalAnchorAY());
		jd.localAnchorB.set(mappable.getLocalAnchorBX(), mappable.getLocalAnchorBY());
		jd.collideConnected = false;
		// maxLength caps the distance between the two bodies' anchor points. The joint never
		// pushes them apart.
		jd.maxLength = mappable.getMaxLength();
		return world.createJoint(jd);
	}
	
	public final static Joint createJointPrismatic(World world, MappableJointPrismatic mappable) {
		PrismaticJointDef jd = new PrismaticJointDef();
		
		jd.collideConnected = false;
		jd.upperTranslation = mappable.getUpperTranslation();
		jd.lowerTranslation = mappable.getLowerTranslation();
		jd.enableLimit = mappable.getEnableLimit();
		jd.enableMotor = mappable.getEnableMotor();
		jd.maxMotorForce = mappable.getMaxMotorForce();
		jd.motorSpeed = mappable.getMotorSpeed();
		
		Body body0 = getBodyByName(world, mappable.getBodyName0());
		if(body0 == null) {
			throw new IllegalStateException("Could not find body for prismatic joint with name: ["+mappable.getBodyName0()+"].");
		}
		Body body1 = getBodyByName(world, mappable.getBodyName1());
		if(body1 == null) {
			throw new IllegalStateException("Could not find body for prismatic joint with name: ["+mappable.getBodyName1()+"].");
		}
		
		// The axis is normalised, so (3,4) becomes (0.6,0.8). Only its direction matters.
		Vector2 axis = new Vector2(mappable.getAxisX(), mappable.getAxisY()).nor();
		Vector2 anchor = new Vector2(mappable.getAnchorX(), mappable.getAnchorY());
		
		jd.initialize(body0, body1, anchor, axis);
		
		return world.createJoint(jd);
	}
	
	/** WARNING: Very slow.  O(n). Queries all bodies looking for one with a name that matches input param "name".
	 *  Returns 'null' if no body in world matches matching the name parameter. */
	public final static Body getBodyByName(World world, String name) {
		// This is a linear scan that returns the first match, so with duplicate names the result
		// depends on world order. A body whose name is null never matches.
		Iterator<Body> iter = Util.getBodies(world);
		Body body;
		while(iter.hasNext()) {
			body = iter.next();
			MappableBody mappable = (MappableBody) body.getUserData();
			if(mappable.getName() != null && 
			   mappable.getName().equals(name)) {
				return body;
			}
		}
		return null;
	}
	
	/** Creates a paddle, a revolute joint that rotates back and forth and uses gravity only
	 *  to return to its resting position. */
	public static void createPaddle2(World world, float ox, float oy) {
	
		//1. create fulcrum body (circle)
		MappableBody mappableFulcrum = new MappableBody();
		mappableFulcrum.setOriginX(ox);
		mappableFulcrum.setOriginY(oy);
		mappableFulcrum.setWidth(0.5f);
		mappableFulcrum.setHeight(0.5f);
		mappableFulcrum.setShapeType(Defines.SHAPE_TYPE_CIRCLE);
		mappableFulcrum.setKineticType(Defines.KINETIC_TYPE_STATIC);
		
		// The paddle shares the fulcrum's origin, so it pivots about its own middle between 0 and
		// 45 degrees.
		Body bodyFulcrum = BodyFactory.createBody(world, mappableFulcrum);
	
	
		//2. create paddle body (rect)
		MappableBody mappablePaddle = new MappableBody();
		mappablePaddle.setOriginX(ox);
		mappablePaddle.setOriginY(oy);
		mappablePaddle.setWidth(3f);
		mappablePaddle.setHeight(0.5f);
		mappablePaddle.setShapeType(Defines.SHAPE_TYPE_BOX);
		mappablePaddle.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
		mappablePaddle.setDensity(1f);  //normally for a dynamic body, set density to 1.
		
		Body bodyPaddle = BodyFactory.createBody(world, mappablePaddle);
		
		//3. join paddle to fulcrum
		RevoluteJointDef jd;
		Vector2 anchor;
		
		jd = new RevoluteJointDef();
		jd.collideConnected = false;
		jd.upperAngle = (float) Math.toRadians(45);  //radians
		jd.lowerAngle = (float) Math.toRadians(0); //radians
		jd.enableLimit = true;
		anchor = new Vector2(ox, oy);
		jd.initialize(bodyFulcrum, bodyPaddle, anchor);
		
		world.createJoint(jd);
	}
	
	/** Creates a paddle, a revolute joint that can rotate back and forth on its own and uses gravity only
	 *  to return to its resting position. */
	public static void createPaddle3(World world, float ox, float oy) {
	
		//1. create fulcrum body (circle)
		MappableBody mappableFulcrum = new MappableBody();
		mappableFulcrum.setOriginX(ox);
		mappableFulcrum.setOriginY(oy);
		mappableFulcrum.setWidth(0.5f);
		mappableFulcrum.setHeight(0.5f);
		mappableFulcrum.setShapeType(Defines.SHAPE_TYPE_CIRCLE);
		mappableFulcrum.setKineticType(Defines.KINETIC_TYPE_STATIC);
		
		Body bodyFulcrum = BodyFactory.createBody(world, mappableFulcrum);
	
	
		//2. create paddle body (rect)
		MappableBody mappablePaddle = new MappableBody();
		// The origin is shifted left by half the width of 3, so the paddle's right end sits on the
		// pivot and it extends to the left.
		mappablePaddle.setOriginX(ox - 1.5f);
		mappablePaddle.setOriginY(oy);
		mappablePaddle.setWidth(3f);
		mappablePaddle.setHeight(0.5f);
		mappablePaddle.setShapeType(Defines.SHAPE_TYPE_BOX);
		mappablePaddle.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
		mappablePaddle.setDensity(1f);  //normally for a dynamic body, set density to 1.
		
		Body bodyPaddle = BodyFactory.createBody(world, mappablePaddle);
		
		//3. join paddle to fulcrum
		RevoluteJointDef jd;
		Vector2 anchor;
		
		jd = new RevoluteJointDef();
		jd.collideConnected = false;
		jd.upperAngle = (float) Math.toRadians(115);  //radians
		jd.lowerAngle = (float) Math.toRadians(0); //radians
		jd.enableLimit = true;
		anchor = new Vector2(ox, oy);
		jd.initialize(bodyFulcrum, bodyPaddle, anchor);
		
		//turn on motor
		jd.enableMotor = true;
		jd.maxMotorTorque = 50f;
		// A negative speed drives the angle toward the 0 degree lower limit. The torque is capped
		// at 50, so an external force larger than that can still swing it up to 115 degrees.
		jd.motorSpeed = -40f;
		
		world.createJoint(jd);
	}
	
	/** Creates a paddle: a static fulcrum and a dynamic body
	 *  that rotates around the fulcrum, driven by a motor. */
	public static void createPaddle(World world, float ox, float oy) {
		
		//1. create fulcrum body (circle)
		MappableBody mappableFulcrum = new MappableBody();
		mappableFulcrum.setOriginX(ox);
		mappableFulcrum.setOriginY(oy);
		mappableFulcrum.setWidth(0.5f);
		mappableFulcrum.setHeight(0.5f);
		mappableFulcrum.setShapeType(Defines.SHAPE_TYPE_CIRCLE);
		mappableFulcrum.setKineticType(Defines.KINETIC_TYPE_STATIC);
		
		Body bodyFulcrum = BodyFactory.createBody(world, mappableFulcrum);
	
	
		//2. create paddle body (rect)
		MappableBody mappablePaddle = new MappableBody();
		// The origin is shifted right by half the width of 3, so the paddle's left end sits on the
		// pivot and it extends to the right.
		mappablePaddle.setOriginX(ox + 1.5f);
		mappablePaddle.setOriginY(oy);
		mappablePaddle.setWidth(3f);
		mappablePaddle.setHeight(0.5f);
		mappablePaddle.setShapeType(Defines.SHAPE_TYPE_BOX);
		mappablePaddle.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
		mappablePaddle.setDensity(1f);  //normally for a dynamic body, set density to 1.
		
		Body bodyPaddle = BodyFactory.createBody(world, mappablePaddle);
		
		//3. join paddle to fulcrum
		RevoluteJointDef jd;
		Vector2 anchor;
		
		jd = new RevoluteJointDef();
		jd.collideConnected = false;
		// The range is -170 to 0 degrees. The positive motor speed drives toward the 0 upper
		// limit, with torque capped at 25.
		jd.upperAngle = (float) Math.toRadians(0);  //radians
		jd.lowerAngle = (float) Math.toRadians(-170); //radians
		jd.enableLimit = true;
		anchor = new Vector2(ox, oy);
		jd.initialize(bodyFulcrum, bodyPaddle, anchor);
		
		//turn on motor
		jd.enableMotor = true;
		jd.maxMotorTorque = 25f;
		jd.motorSpeed = 40f;
		
		world.createJoint(jd);
	}

	/** Welds two dynamic bars to the body named "paddle0rect". */
	public static void createWeld(World world, float ox, float oy) {
		
		// The target is found by name, so a body named "paddle0rect" must already exist in the
		// world.
		Body b = BodyFactory.getBodyByName(world, "paddle0rect");
		
		MappableBody mappableFulcrum = new MappableBody();
		mappableFulcrum.setOriginX(6);
		mappableFulcrum.setOriginY(8);
		mappableFulcrum.setWidth(3f);
		mappableFulcrum.setHeight(.2f);
		mappableFulcrum.setDensity(1f);  //normally, for a dynamic body, set density to 1.
		mappableFulcrum.setShapeType(Defines.SHAPE_TYPE_BOX);
		mappableFulcrum.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
		mappableFulcrum.setTextureFileName("flatBrown");

		Body bodyFulcrum = BodyFactory.createBody(world, mappableFulcrum);

		//weld rect to fulcrum
		Vector2 anchor = new Vector2(6, 8);
		// The anchor equals the bar's origin (6,8). The weld holds both bodies in the relative
		// pose they have right now.
		WeldJointDef jd = new WeldJointDef();
		jd.initialize(b, bodyFulcrum, anchor);
		world.createJoint(jd);
		
		//second paddle
		//////////////////////////////////////////////
		
		b = BodyFactory.getBodyByName(world, "paddle0rect");
		
		MappableBody mappableFulcrum1 = new MappableBody();
		mappableFulcrum1.setOriginX(6);
		mappableFulcrum1.setOriginY(14);
		mappableFulcrum1.setWidth(3f);
		mappableFulcrum1.setHeight(.2f);
		mappableFulcrum1.setDensity(1f);  //normally, for a dynamic body, set density to 1.
		mappableFulcrum1.setShapeType(Defines.SHAPE_TYPE_BOX);
		mappableFulcrum1.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
		mappableFulcrum1.setTextureFileName("flatBlue");

		bodyFulcrum = BodyFactory.createBody(world, mappableFulcrum1);

		//weld rect to fulcrum
		Vector2 anchor1 = new Vector2(6, 14);
		WeldJointDef jd1 = new WeldJointDef();
		jd1.initialize(b, bodyFulcrum, anchor1);
		world.createJoint(jd1);
	}
	
	/** Computes screen positional offset for the 4 quadrants.  If the level 
	 * is smaller than the screen, then it doesn't move the camera at all.
	 *  @param camera the camera
	 *  @param body the central body, presumably flickable body.
	 *  @param cxLevel the width of the level
	 *  @param cyLevel the height of the level
	 *  @param cxScreen the width of the screen
	 *  @param cyScreen the height of the screen */
	public static final void centerCameraQuadrantsOn(Camera camera, Body body, float cxLevel, float cyLevel, float cxScreen, float cyScreen) {
		// set cam x if level is wider than screen
		if(cxLevel > cxScreen) {
			// if we are too close to the left border
			if(body.getPosition().x < cxScreen / 2) {
				//do nothing
			}
			else
				// if we are too close to the right border
				if(body.getPosition().x > cxLevel - cxScreen / 2) {
					//do nothing
				}
			//level is wide, cam must follow player
				else {
					// The camera follows only while the body is at least half a screen from both
					// edges. With a level 30 wide and a screen 10 wide, that is for x between 5
					// and 25. Nearer an edge the camera stays where it was, so this relies on an
					// earlier clamped position.
					camera.position.x = body.getPosition().x;
				}
		}
		// set cam y if level is taller than screen
        if(cyLevel > cyScreen) {
        	// if we are too close to the bottom border
            if(body.getPosition().y < cyScreen / 2) {
            	//do nothing
            }
            else
            // if we are too close to the upper border
            	if(body.getPosition().y > cyLevel - cyScreen / 2) {
            		//do nothing
            	}
            else {
              // The vertical rule mirrors the horizontal one, with cyScreen / 2 as the margin from
              // the bottom and top.
              camera.position.y = body.getPosition().y;
            }
        }		
	}

	/**
	 * This sets the position outright instead of leaving it, clamping to the level edges. With a
	 * level 30 wide and a screen 10 wide, a body at x 2 gives a camera x of 5 and a body at x 28
	 * gives 25. A level no wider than the screen always gives cxScreen / 2.
	 */
	public static final void centerCameraQuadrantsOnInitial(Camera camera, Body body,
			float cxLevel, float cyLevel, float cxScreen, float cyScreen) {

		//if level is wider than screen
		if(cxLevel > cxScreen) {
		   // too close to left border
		   if(body.getPosition().x <= cxScreen/2) {
		      camera.position.x = cxScreen / 2;
		   }
		   else
		      // too close to right border
		      if(body.getPosition().x >= cxLevel - cxScreen / 2) {
		         camera.position.x = cxLevel - cxScreen / 2;
		      }
		      //level is wide, cam must follow player
		      else {
		         camera.position.x = body.getPosition().x;
		      }
		} else {
		   camera.position.x = cxScreen / 2;
		}
		//if level is taller than screen
        if(cyLevel > cyScreen) {
        	//too close to bottom
            if(body.getPosition().y <= cyScreen / 2) {
            	camera.position.y = cyScreen / 2;
            }
            else
            //too close to top
            	if(body.getPosition().y >= cyLevel - cyScreen / 2) {
            		camera.position.y = cyLevel - cyScreen / 2;
            	}
            	else {
            		camera.position.y = body.getPosition().y;
            	}
        } else {
          camera.position.y = cyScreen/2;
        }
		
	}
	
	/** For example, is the left side of a box requiredLeft < intersectingRight AND leftIntersesting > rightRequired?
	 *  In other words, does anything fit inside this space? */
	public final static boolean intersects( 
			float a_left, float a_top, float a_right, float a_bottom, 
			float b_left, float b_top, float b_right, float b_bottom ) 
	{ return
			!( a_left  > b_right   || a_right < b_left 
			|| a_top   < b_bottom  || a_bottom > b_top ); 
	}
	
	/** Tests whether a body overlaps the screen. Unrotated bodies are tested with their own
	 * width and height; rotated bodies with a square bounding box of their longest side. */
	public final static boolean isBodyOnScreen(Camera camera, Body body, MappableBody mappable, final float SCREEN_WORLD_WIDTH, final float SCREEN_WORLD_HEIGHT) {
		boolean intersects;
		
		// Only an angle of exactly 0 uses the real width and height. Any rotation switches to a
		// square whose side is the longest dimension.
		if(body.getAngle() == 0) {
			//the camera position is the screen center, so the screen extends half its size each way
			intersects = intersects( body.getPosition().x - mappable.getWidth()/2, body.getPosition().y + mappable.getHeight()/2, body.getPosition().x + mappable.getWidth()/2, body.getPosition().y - mappable.getHeight()/2,
                                     camera.position.x - SCREEN_WORLD_WIDTH/2, camera.position.y + SCREEN_WORLD_HEIGHT/2, camera.position.x + SCREEN_WORLD_WIDTH/2, camera.position.y - SCREEN_WORLD_HEIGHT/2); 
		} else {
			float maxSide = Math.max(mappable.getWidth(), mappable.getHeight());
			
			intersects = intersects( body.getPosition().x - maxSide/2, body.getPosition().y + maxSide/2, body.getPosition().x + maxSide/2, body.getPosition().y - maxSide/2,
                    camera.position.x - SCREEN_WORLD_WIDTH/2, camera.position.y + SCREEN_WORLD_HEIGHT/2, camera.position.x + SCREEN_WORLD_WIDTH/2, camera.position.y - SCREEN_WORLD_HEIGHT/2); 
		}
		
		return intersects;
	}
	
	/**
	 * Joints are destroyed before bodies because destroying a body also destroys its attached
	 * joints. Handles collected for those joints would then point at freed joints.
	 */
	public final static void deleteAllBodiesAndJoints(World world) {
		List<Joint> joints = new ArrayList<Joint>();
		Iterator<Joint> iter = Util.getJoints(world);
		// The handles are copied out first so that destroying them does not change the world's
		// collection while it is being iterated.
		while(iter.hasNext()) {
			joints.add(iter.next());
		}
		for(int i = joints.size()-1; i>-1; i--) {
			world.destroyJoint(joints.get(i));
		}
		joints.clear();
		
		List<Body> bodies = new ArrayList<Body>();
		Iterator<Body> iter1 = Util.getBodies(world);
		while(iter1.hasNext()) {
			bodies.add(iter1.next());
		}
		for(int i = bodies.size()-1; i>-1; i--) {
			world.destroyBody(bodies.get(i));
		}
		bodies.clear();
	}
	
	
	/** Updates the body's transform, and its first fixture's properties and shape size,
	 *  from the {@link MappableBody} stored as its user data. */
	public final static void updateBox2dBodyFromItsMappable(Body body) {
		// The body's user data must be a MappableBody, and only the first fixture is changed.
		MappableBody mappable = (MappableBody)body.getUserData();
		
		// Rotation is stored in degrees, as in createBody.
		body.setTransform(mappable.getOriginX(),  mappable.getOriginY(),  (float) Math.toRadians(mappable.getRotation()));
        
		//get fixture
		Fixture fixture = body.getFixtureList().get(0);
		//set mappable info in fixture--note: shape (width, height) info set below:
		fixture.setDensity(mappable.getDensity());
		fixture.setFriction(mappable.getFriction());
		fixture.setRestitution(mappable.getRestitution());
		
       //set shape info (geometric) in fixture
		switch(mappable.getShapeType()) {
		    case Defines.SHAPE_TYPE_BOX: {
		        PolygonShape ps = (PolygonShape)fixture.getShape();
		        // Without a centre argument the box stays centred on the body origin, matching
		        // createBox.
		        ps.setAsBox(mappable.getWidth()/2, mappable.getHeight()/2);
		        break;
		    }
		    case Defines.SHAPE_TYPE_CIRCLE: {
		        CircleShape cs = (CircleShape)fixture.getShape();
		        // As in createCircle, the radius comes from width only.
		        cs.setRadius(mappable.getWidth()/2);
		        break;
		    }
            default: {
            	// Triangles reach this branch. Their transform and fixture properties are
            	// already updated, but their vertices are not.
            	System.err.println("Sorry can't update this shape type!");
            }
		}
		// Density and size changes above don't reach the body's mass until it is recomputed.
		body.resetMassData();
	}
}
