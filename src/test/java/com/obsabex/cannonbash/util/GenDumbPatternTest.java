/*
 * Tests GenDumbPattern's five-character codes, where each position has its own allowed range: A-M,
 * N-Z, a digit from 4 up, A-M, and a digit up to 4. Input is uppercased before checking, and
 * anything other than exactly five characters fails. Every code that gen() returns must pass the
 * same check.
 */
package com.obsabex.cannonbash.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GenDumbPatternTest {

    /**
     * Every test passes false as the second argument, so all cases check the same mode.
     */
    private static boolean ok(String code) {
        return GenDumbPattern.check(code, false);
    }

    @Test
    public void eachPositionKeepsItsRange() {
        assertTrue(ok("MN4M4"));   // upper/lower ends of each range pass
        assertTrue(ok("AZ9A0"));
        assertTrue(ok("bp6c2"));   // lowercase is uppercased first
        // Each failing case changes one position of the passing code AN4A0, so the message names
        // only the position and the rule broken there.
        assertFalse("0: A-M", ok("NN4A0"));
        assertFalse("1: N-Z", ok("AM4A0"));
        assertFalse("2: digit above 3", ok("AN3A0"));
        assertFalse("2: a digit", ok("ANXA0"));
        assertFalse("3: A-M", ok("AN4N0"));
        assertFalse("4: digit below 5", ok("AN4A5"));
        assertFalse("4: a digit", ok("AN4AX"));
    }

    @Test
    public void onlyFiveCharactersPass() {
        assertFalse(ok(null));
        assertFalse(ok("AN4A"));
        assertFalse(ok("AN4A00"));
        assertFalse(ok("ABCDE"));
    }

    @Test
    public void everyGeneratedCodePasses() {
        for (int i = 0; i < 500; i++) {
            String code = GenDumbPattern.gen();
            assertTrue(code, ok(code));
        }
    }
}
