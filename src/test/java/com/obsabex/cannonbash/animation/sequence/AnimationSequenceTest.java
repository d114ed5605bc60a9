/*
 * Tests the timing of AnimationSequence through Recorder, a subclass that logs each showIndex and
 * done call and renders in real time with 5 ms sleeps between calls. The log grows across calls,
 * so each assertion sees everything since the recorder was built. A last test calls
 * AnimationSequenceLevelComplete's private time formatter by reflection.
 */
package com.obsabex.cannonbash.animation.sequence;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.obsabex.cannonbash.GameImpl;

public class AnimationSequenceTest {

    /** Records what the base class asks for: "0", "1" for shown indices, "done" at the end. */
    static class Recorder extends AnimationSequence {
        final List<String> log = new ArrayList<String>();
        /**
         * Returned for every index, so one flag can hold any index.
         */
        boolean hold;

        Recorder(long... durations) {
            super(durations);
            // reset puts the sequence in its starting state before any start; the null is the game
            // argument.
            reset(null);
        }

        protected void showIndex(GameImpl game, int animationIndex) {
            log.add(String.valueOf(animationIndex));
        }

        protected void done(GameImpl game) {
            log.add("done");
        }

        protected boolean delayAdvancement(int animationIndex) {
            return hold;
        }

        /** Renders n times, 5 ms apart, then returns the log. */
        String render(int n) throws InterruptedException {
            for (int i = 0; i < n; i++) {
                Thread.sleep(5);
                render(0.005f, null);
            }
            return log.toString();
        }
    }

    @Test
    public void eachIndexIsShownOnceInTurnThenDoneOnce() throws Exception {
        // Two indices of 1 ms each.
        Recorder seq = new Recorder(1, 1);
        assertEquals("[]", seq.render(3)); // not started
        seq.start();
        // start alone shows nothing; the first render after it shows index 0.
        assertEquals("[0]", seq.render(1));
        assertEquals("[0]", seq.render(2)); // time recorded, then the index moves on
        assertEquals("[0, 1]", seq.render(1)); // shown on the call after
        assertEquals("[0, 1]", seq.render(1));
        assertEquals("[0, 1, done]", seq.render(1)); // done as the last index ends
        assertEquals("[0, 1, done]", seq.render(5));

        // reset rewinds the sequence but not the recorder's log, so the new 0 is appended.
        seq.reset(null); // starts over from the first index
        seq.start();
        assertEquals("[0, 1, done, 0]", seq.render(1));
    }

    @Test
    public void anIndexIsHeldWhileItsTimeRunsStoppedOrDelayed() throws Exception {
        // A 60 000 ms first index, a minute, outlasts ten renders of about 5 ms each.
        Recorder seq = new Recorder(60_000, 1);
        seq.start();
        assertEquals("[0]", seq.render(10));

        seq = new Recorder(1, 1);
        seq.start();
        seq.render(1);
        // Stopped right after index 0 was shown, so the 1 ms time passing brings no advance.
        seq.stop();
        assertEquals("[0]", seq.render(10));
        // Restarting with hold set keeps index 0, because delayAdvancement returns true.
        seq.hold = true;
        seq.start();
        assertEquals("[0]", seq.render(10));
        seq.hold = false;
        // Once hold is cleared, index 1 shows within three renders.
        assertEquals("[0, 1]", seq.render(3));
    }

    @Test
    public void levelCompleteTimeIsMinutesSecondsTenths() throws Exception {
        // The method is private and static, hence setAccessible and a null receiver for invoke.
        Method format = AnimationSequenceLevelComplete.class.getDeclaredMethod("getTimeDurationAsString", long.class);
        format.setAccessible(true);
        assertEquals("00:00.0", format.invoke(null, 0L));
        // 83 456 ms is 1 min 23.456 s, which gives "01:23.4". 59 999 ms giving "00:59.9" rather
        // than "01:00.0" shows that tenths are cut off, not rounded, and 3 723 456 ms gives 1 h 2
        // min 3.4 s, with the hour field appearing only from an hour on.
        assertEquals("01:23.4", format.invoke(null, 83_456L));
        assertEquals("00:59.9", format.invoke(null, 59_999L));
        assertEquals("59:59.9", format.invoke(null, 3_599_999L));
        assertEquals("01:02:03.4", format.invoke(null, 3_723_456L));
    }
}
