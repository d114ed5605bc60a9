/*
 * Builds a scene holding a single body from the given attribute text and reads it through
 * LevelImporter. The checks cover the values the game takes from that body: unmapped attributes
 * read back as floats, and the effect list of a package body.
 */
package com.obsabex.alphagame.levelparser;

import static org.junit.Assert.assertEquals;

import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.UnmappedAttributes;

import org.junit.Test;

/** A body written by hand reads back into what the game asks of it at a shot or bounce. */
public class HandWrittenBodyTest {

	private static MappableBody read(String attributes) throws Exception {
		// The body is the scene's only child, so get(0) below always picks it. The attribute text
		// is pasted in raw, so each caller must quote its own values.
		String data = "<scene name=\"t\" >\n  <body name=\"b\" " + attributes + " />\n</scene>";
		return new LevelImporter().read(data).getMappableBodies().get(0);
	}

	@Test
	public void wholeNumbersReadAsFloats() throws Exception {
		UnmappedAttributes u = read("fireforcemultiplier=\"2\" firegravity=\"0\" restitutionmultiplier=\"1.5\"")
				.getUnmappedAttributes();
		// A delta of 0 demands exact equality, and "2" and "0" must come back as floats even
		// though they carry no decimal point.
		assertEquals(2f, u.getFloat("fireforcemultiplier"), 0f);
		assertEquals(0f, u.getFloat("firegravity"), 0f);
		assertEquals(1.5f, u.getFloat("restitutionmultiplier"), 0f);
	}

	@Test
	public void packageWithoutBlinkEffectHasNoEffects() throws Exception {
		// PackageControlState counts these at every shot and catch.
		assertEquals(0, read("gameType=\"package\"").getBindBody().getEffects().size());
	}
}
