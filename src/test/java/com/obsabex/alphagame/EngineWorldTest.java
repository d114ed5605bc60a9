/*
 * Tests that BodyFactory and the binding classes make a Box2D world behave as level data
 * describes. It covers joint anchors, a collision condition that rotates another body, and a
 * texture sequence that stops at its last frame. Each test gets a fresh world with downward
 * gravity, and its bodies are built from MappableBody descriptions.
 */
package com.obsabex.alphagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obsabex.alphagame.model.AnimateBodyTextureSequence;
import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointRope;
import com.obsabex.alphagame.modelbinding.BindAnimateBodyTextureSequence;
import com.obsabex.alphagame.modelbinding.BindAnimateCondition;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Level elements built into a Box2D world play as the file says. */
public class EngineWorldTest {
	private World world;

	@Before
	public void setUp() {
		// Runs before every test so that the World built next can use the native Box2D code.
		GdxNativesLoader.load();
		world = new World(new Vector2(0, -10), true);
	}

	/**
	 * Every helper body is 1 x 1 and named, so that joints and conditions can refer to it by name.
	 */
	private Body body(String name, int kineticType, float x, float y) {
		MappableBody m = new MappableBody();
		m.setName(name);
		m.setKineticType(kineticType);
		m.setOriginX(x);
		m.setOriginY(y);
		m.setWidth(1f);
		m.setHeight(1f);
		return BodyFactory.createBody(world, m);
	}

	@Test
	public void ropeJointUsesLocalAnchors() {
		body("a", Defines.KINETIC_TYPE_STATIC, 0f, 0f);
		body("b", Defines.KINETIC_TYPE_DYNAMIC, 3f, 0f);
		MappableJointRope rope = new MappableJointRope();
		rope.setType(MappableJoint.TYPE_ROPE);
		rope.setBodyName0("a");
		rope.setBodyName1("b");
		rope.setLocalAnchorAX(0.5f);
		rope.setLocalAnchorBY(-0.5f);
		rope.setMaxLength(2f);
		Joint joint = BodyFactory.createJoint(world, rope);
		// Local anchor A (0.5, 0) on body a at the origin lands at world (0.5, 0); local anchor B
		// (0, -0.5) on body b at (3, 0) lands at (3, -0.5).
		assertEquals(new Vector2(0.5f, 0f), joint.getAnchorA());
		assertEquals(new Vector2(3f, -0.5f), joint.getAnchorB());
	}

	@Test
	public void conditionRotatesBodyAfterTheStep() {
		Body ground = body("ground", Defines.KINETIC_TYPE_STATIC, 0f, 0f);
		// The box starts 0.9 above the ground, less than the one-unit height of each body, so the
		// first step already brings them into contact.
		Body box = body("box", Defines.KINETIC_TYPE_DYNAMIC, 0f, 0.9f);
		Body gate = body("gate", Defines.KINETIC_TYPE_STATIC, 5f, 5f);
		AnimateCondition condition = new AnimateCondition();
		condition.getReactionBodyNamesToRotate().add("gate");
		condition.setReactionBodyNamesToRotateAmount(90f);
		final BindAnimateCondition bind = new BindAnimateCondition(condition);
		bind.setCollisionBody0(ground);
		bind.setCollisionBody1(box);
		bind.getReactionBodiesToRotate().add(gate);
		final boolean[] matched = { false };
		world.setContactListener(new ContactListener() {
			public void beginContact(Contact c) { }
			public void endContact(Contact c) { }
			public void preSolve(Contact c, Manifold m) {
				// The |= keeps matched true once any contact in the step has satisfied the
				// condition.
				matched[0] |= bind.collide(null, c.getFixtureA().getBody(), c.getFixtureB().getBody(), null);
			}
			public void postSolve(Contact c, ContactImpulse i) { }
		});
		world.step(1f / 60f, 3, 3);
		MappableBody gateMappable = (MappableBody) gate.getUserData();
		// The rotation is checked only after the gate's own binding has stepped, following the
		// world step.
		gateMappable.getBindBody().step(1f / 60f, 480f, 800f, gateMappable);
		assertTrue(matched[0]);
		// 90 degrees becomes π/2 radians, which is what Box2D reports as the body angle.
		assertEquals(Math.PI / 2, gate.getAngle(), 1e-4);
	}

	@Test
	public void textureSequenceStepsThroughEachTextureAndStopsAtTheLast() {
		AnimateBodyTextureSequence sequence = new AnimateBodyTextureSequence();
		sequence.getTextureNames().addAll(Arrays.asList("open", "half", "shut"));
		BindAnimateBodyTextureSequence bind = new BindAnimateBodyTextureSequence(sequence);
		// Each name gets one texture index: three names, three indices.
		assertEquals(3, bind.getTextureFileMappingIndeces().length);
		bind.setCurrentFrameInAnimationStopOnOverflow(2);
		// Frame 2 is the last of three; asking for frame 3 overflows, so the frame stays at 2.
		bind.setCurrentFrameInAnimationStopOnOverflow(3);
		assertEquals(2, bind.getCurrentFrameInAnimation());
	}
}
