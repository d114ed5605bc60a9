/*
 * Opens the Extras screen, checks the player's own code, then submits codes through the screen's
 * text field and OK button. Each submission's effect is measured as the change in unlocked levels
 * counted from SingletonLevelCount. Six distinct friend codes come from GenDumbPattern.gen; the
 * test expects the own, malformed, empty and repeated codes to be refused, five codes to be
 * accepted and a sixth refused, and a broken stored history to be refused without an error. Last
 * it checks that Escape leaves the screen while the field holds keyboard focus.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.obsabex.cannonbash.util.GenDumbPattern;
import com.obsabex.cannonbash.util.SingletonLevelCount;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.obsabex.cannonbash.GameTestSupport.click;
import static com.obsabex.cannonbash.GameTestSupport.onStage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Extras screen: the player's own code, and friends' codes that unlock levels.
 */
public class ShareCodeTest {

    /**
     * Counts over the whole level list of the singleton, so a before and after pair gives how many
     * levels a step unlocked.
     */
    private static int unlockedLevels() {
        int count = 0;
        for (SingletonLevelCount.LevelInfo li : SingletonLevelCount.get().getLevels()) {
            if (li.getUnlocked()) count++;
        }
        return count;
    }

    /** Types the code into the field and presses OK; returns how many levels it unlocked. */
    private static int submit(final String code) {
        // A null text matches the field by its type alone; the screen has a single TextField.
        final TextField field = onStage(TextField.class, null);
        int before = unlockedLevels();
        // The text is set on the game's side before OK is clicked, so OK reads the new code.
        GameTestSupport.run(new Callable<Object>() {
            public Object call() {
                field.setText(code);
                return null;
            }
        });
        click(onStage(TextButton.class, "OK"));
        return unlockedLevels() - before;
    }

    @Test
    public void codesUnlockLevelsOnceEachAndAtMostFive() {
        final GameImpl game = GameTestSupport.start();
        click(onStage(TextButton.class, "Extras"));
        assertSame(game.getScreenShortCode(), GameTestSupport.currentScreen());

        // The player's own code is shown, valid, and kept in the preferences.
        String mine = game.getDeviceDependent().getKeyValueFromSharedPrefs("ssc", "sscm", "", true);
        assertTrue(GenDumbPattern.check(mine, false));
        assertEquals(mine, onStage(Label.class, mine).getText().toString());

        // The set drops repeated codes and the own code is skipped, so six different codes that
        // are not the player's own are collected.
        Set<String> friends = new HashSet<String>();
        while (friends.size() < 6) {
            String code = GenDumbPattern.gen();
            if (!code.equals(mine)) friends.add(code);
        }
        // The set's order is arbitrary, but all six codes are fresh, so any order works.
        String[] codes = friends.toArray(new String[6]);

        assertEquals("own code", 0, submit(mine));
        assertEquals("malformed code", 0, submit("ABCDE"));
        assertEquals("empty field", 0, submit(""));

        // The first actor on the stage of the game that start returns is taken as the label that
        // flashes when a level unlocks.
        Label flash = GameTestSupport.run(new Callable<Label>() {
            public Label call() {
                return (Label)GameTestSupport.start().getStage().getActors().get(0);
            }
        });
        assertFalse(flash.isVisible());
        // The code is sent in lower case and still unlocks a level, so case does not matter.
        assertEquals(1, submit(codes[0].toLowerCase()));
        // Index 1 is the first level that was locked.
        assertTrue("the first locked level is unlocked", SingletonLevelCount.get().getLevels().get(1).getUnlocked());
        assertTrue("new level unlocked flashes", flash.isVisible());
        // The upper-case form of the same code is refused, so the stored use matches either case.
        assertEquals("already used code", 0, submit(codes[0]));

        // Together with codes[0], these make five accepted codes.
        for (int i = 1; i < 5; i++) {
            assertEquals(1, submit(codes[i]));
        }
        assertEquals("a sixth code", 0, submit(codes[5]));
        // The history key is overwritten with text that cannot be parsed; the submission must then
        // unlock nothing and not throw.
        game.getDeviceDependent().setKeyValueFromSharedPrefs("ssc", "ssch", "{", true);
        assertEquals("unreadable history", 0, submit(codes[5]));

        // Back (Escape) leaves the screen even while the code field has the keyboard.
        GameTestSupport.run(new Callable<Boolean>() {
            public Boolean call() {
                game.getStage().setKeyboardFocus(onStage(TextField.class, null));
                return Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);
            }
        });
        assertSame(game.getScreenSplash(), GameTestSupport.currentScreen());
    }
}
