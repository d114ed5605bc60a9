/*
 * Builds a Level in code, exports it with LevelExporter, reads the text back with LevelImporter
 * and checks that every field that was set comes back unchanged. levelWith wraps a single body,
 * joint or condition in a named level, and joint gives a joint its type and the two body names it
 * needs. The last two tests cover two cases: a default locale whose decimal separator is a comma,
 * and one ElementParser exporting and then parsing its own attributes.
 */
package com.obsabex.alphagame.levelparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointPrismatic;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.MappableJointRope;
import com.obsabex.alphagame.model.TweenDefinition;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** Export, import, same values. */
public class LevelRoundTripTest {

	/**
	 * Any exception from export or read fails the calling test.
	 */
	private static Level roundTrip(Level level) throws Exception {
		return new LevelImporter().read(new LevelExporter().export(level));
	}

	/**
	 * Dispatches on runtime type. A null argument matches no instanceof check, so levelWith(null)
	 * gives a level that holds only its name, and an object of any other type is dropped.
	 */
	private static Level levelWith(Object element) {
		Level level = new Level();
		level.setName("t");
		if (element instanceof MappableBody) level.getMappableBodies().add((MappableBody) element);
		if (element instanceof MappableJoint) level.getMappableJoints().add((MappableJoint) element);
		if (element instanceof AnimateCondition) level.getAnimateCondition().add((AnimateCondition) element);
		return level;
	}

	/**
	 * The generic type returns the caller's concrete joint subclass without a cast. The body names
	 * "a" and "b" have no matching bodies in these levels, and the round trip still works.
	 */
	private static <T extends MappableJoint> T joint(T j, String type) {
		j.setType(type);
		j.setBodyName0("a");
		j.setBodyName1("b");
		return j;
	}

	@Test
	public void ropeJoint() throws Exception {
		MappableJointRope rope = joint(new MappableJointRope(), MappableJoint.TYPE_ROPE);
		rope.setLocalAnchorAX(0.5f);
		rope.setLocalAnchorAY(-1f);
		rope.setLocalAnchorBX(1.5f);
		rope.setLocalAnchorBY(2f);
		rope.setMaxLength(3.5f);
		// The cast also checks that the importer rebuilt the rope subclass from the joint's type
		// rather than a plain joint.
		MappableJointRope back = (MappableJointRope) roundTrip(levelWith(rope)).getMappableJoints().get(0);
		assertEquals(0.5f, back.getLocalAnchorAX(), 0f);
		assertEquals(-1f, back.getLocalAnchorAY(), 0f);
		assertEquals(1.5f, back.getLocalAnchorBX(), 0f);
		assertEquals(2f, back.getLocalAnchorBY(), 0f);
		assertEquals(3.5f, back.getMaxLength(), 0f);
	}

	@Test
	public void jointsMadeInCodeWithoutAnimation() throws Exception {
		MappableJointRevolute rev = joint(new MappableJointRevolute(), MappableJoint.TYPE_REVOLUTE);
		rev.setUpperAngle(45f);
		MappableJointPrismatic pri = joint(new MappableJointPrismatic(), MappableJoint.TYPE_PRISMATIC);
		pri.setAxisY(1f);
		Level level = levelWith(rev);
		level.getMappableJoints().add(pri);
		Level back = roundTrip(level);
		// The list order is kept: the revolute joint added first comes back at index 0 and the
		// prismatic joint at index 1.
		assertEquals(45f, ((MappableJointRevolute) back.getMappableJoints().get(0)).getUpperAngle(), 0f);
		assertEquals(1f, ((MappableJointPrismatic) back.getMappableJoints().get(1)).getAxisY(), 0f);
	}

	@Test
	public void bodyBlendingAndDamping() throws Exception {
		MappableBody body = new MappableBody();
		body.setName("b");
		body.setBlending(false);
		body.setLinearDamping(0.25f);
		body.setAngularDamping(1.5f);
		MappableBody back = roundTrip(levelWith(body)).getMappableBodies().get(0);
		assertFalse(back.getBlending());
		assertEquals(0.25f, back.getLinearDamping(), 0f);
		assertEquals(1.5f, back.getAngularDamping(), 0f);
	}

	@Test
	public void conditionImpulsesOtherThanBody0X() throws Exception {
		AnimateCondition c = new AnimateCondition();
		c.setBody0LinearImpulseY(2f);
		c.setBody1LinearImpulseX(-3f);
		c.setBody1LinearImpulseY(4f);
		AnimateCondition back = roundTrip(levelWith(c)).getAnimateCondition().get(0);
		// Body0 X is never set, so it must read back as 0 while the other three impulses keep
		// their values, including the negative -3.
		assertEquals(0f, back.getBody0LinearImpulseX(), 0f);
		assertEquals(2f, back.getBody0LinearImpulseY(), 0f);
		assertEquals(-3f, back.getBody1LinearImpulseX(), 0f);
		assertEquals(4f, back.getBody1LinearImpulseY(), 0f);
	}

	@Test
	public void conditionRotateAmount() throws Exception {
		AnimateCondition c = new AnimateCondition();
		c.getReactionBodyNamesToRotate().add("gate");
		c.setReactionBodyNamesToRotateAmount(45f);
		AnimateCondition back = roundTrip(levelWith(c)).getAnimateCondition().get(0);
		// The list's toString gives "[gate]" only if exactly that one name came back.
		assertEquals("[gate]", back.getReactionBodyNamesToRotate().toString());
		assertEquals(45f, back.getReactionBodyNamesToRotateAmount(), 0f);
	}

	@Test
	public void emptyLevel() throws Exception {
		assertEquals("t", roundTrip(levelWith(null)).getName());
	}

	@Test
	public void decimalsSurviveInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Under Locale.GERMANY a default number format writes 1.25 as "1,25". The finally block
		// restores the previous default so later tests run in the usual locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			MappableBody body = new MappableBody();
			body.setOriginX(2.46f);
			TweenDefinition tween = new TweenDefinition();
			tween.setDuration(1.25f);
			tween.setTupleDimension(2);
			tween.setTuples(new float[][] { { 1.25f, -3.5f } });
			Level level = levelWith(body);
			level.getTweens().add(tween);
			Level back = roundTrip(level);
			// 2.46 has no exact float form, so a tolerance of 1e-6 is allowed. 1.25 and -3.5 are
			// exact in binary and are compared with a delta of 0.
			assertEquals(2.46f, back.getMappableBodies().get(0).getOriginX(), 1e-6f);
			assertEquals(1.25f, back.getTweens().get(0).getDuration(), 0f);
			// Arrays.toString of row 0 checks both values and also that the row kept its length of
			// 2, matching the tuple dimension.
			assertEquals("[1.25, -3.5]", Arrays.toString(back.getTweens().get(0).getTuples()[0]));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The parser that reads a body by searching its tag text for each attribute. */
	@Test
	public void bodyTextureSequenceParserKeepsDampingAndFindsYAfterDensity() throws Exception {
		ElementParser parser = new ElementParserAnimateBodyTextureSequence();
		MappableBody body = new MappableBody();
		body.setLinearDamping(0.25f);
		body.setAngularDamping(1.5f);
		StringBuilder sb = new StringBuilder();
		// The format "#.#" keeps at most one fraction digit, so 0.25 written through it would lose
		// its last digit. The exact 0.25 asserted below passes only if damping is written some
		// other way.
		parser.exportElementAttributes(sb, body, new DecimalFormat("#.#"));
		MappableBody back = (MappableBody) parser.parse(sb.toString());
		assertEquals(0.25f, back.getLinearDamping(), 0f);
		assertEquals(1.5f, back.getAngularDamping(), 0f);
		// The text density="2" ends in y="2", so a plain search for the text y=" would find 2.
		// Expecting 3 proves that y is matched as an attribute of its own.
		assertEquals(3f, ((MappableBody) parser.parse("density=\"2\" y=\"3\"")).getOriginY(), 0f);
	}
}
