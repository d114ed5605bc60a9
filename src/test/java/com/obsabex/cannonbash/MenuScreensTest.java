/*
 * Starts the game and drives its title menu by clicking buttons found by their text, then checks
 * which screen is current against the game's own screen getters. The About test captures standard
 * output to see what the publisher button hands to the browser. The Settings test reads the
 * "settings" preferences with new LwjglPreferences readers, so it checks what was written to the
 * file rather than what the screen holds in memory. The debug-keys test types keys into the game
 * and reads a private field by reflection, both inside one step run through GameTestSupport.run.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import static com.obsabex.cannonbash.GameTestSupport.click;
import static com.obsabex.cannonbash.GameTestSupport.currentScreen;
import static com.obsabex.cannonbash.GameTestSupport.onStage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The title menu's About and Settings screens, and the debug keys.
 */
public class MenuScreensTest {

    @Test
    public void aboutHandsTheStoreSearchToTheBrowserAndBackReturns() {
        // The returned game is kept so its screen getters can be compared by identity with the
        // current screen.
        GameImpl game = GameTestSupport.start();
        click(onStage(TextButton.class, "About"));
        assertSame(game.getScreenAbout(), currentScreen());

        // The real stream is saved so the finally block can put it back even if the click throws;
        // without that, every later test's output would go into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush on the wrapping stream pushes each printed line into the buffer before the
        // buffer is read.
        System.setOut(new PrintStream(printed, true));
        try {
            click(onStage(TextButton.class, "More games by the publisher"));
        } finally {
            System.setOut(out);
        }
        // The captured text is also the assertion message, so a failure shows what was printed
        // instead. Only the start of the store search is checked, not what follows it.
        assertTrue(printed.toString(), printed.toString().contains("browser: market://search?q=pub:"));

        click(onStage(TextButton.class, "Back"));
        // Back from About returns to the splash screen.
        assertSame(game.getScreenSplash(), currentScreen());
    }

    @Test
    public void settingsToggleTheirTextAndAreKeptInThePreferences() {
        GameImpl game = GameTestSupport.start();
        click(onStage(TextButton.class, "Settings"));
        assertSame(game.getScreenSettings(), currentScreen());

        // Each toggle renames its button, so finding the button under its new text shows that the
        // label flipped.
        click(onStage(TextButton.class, "Sounds: on"));
        assertNotNull(onStage(TextButton.class, "Sounds: off"));
        click(onStage(TextButton.class, "Music: on"));
        assertNotNull(onStage(TextButton.class, "Music: off"));

        // A fresh reader of the preferences file, as the next start of the game reads it.
        LwjglPreferences settings = new LwjglPreferences("settings");
        // The flags are read as strings, and each has been turned off once, so both read "false".
        assertEquals("false", settings.getString("sounds"));
        assertEquals("false", settings.getString("music"));

        // Toggling music back on writes "true" at once; another new reader sees it without a
        // restart.
        click(onStage(TextButton.class, "Music: off"));
        assertEquals("true", new LwjglPreferences("settings").getString("music"));
        click(onStage(TextButton.class, "Back"));
        assertSame(game.getScreenSplash(), currentScreen());
    }

    @Test
    public void debugKeysToggleDebugDrawingAndForcedBlending() throws Exception {
        final GameImpl game = GameTestSupport.start();
        // The blending flag has no getter, so it is read through reflection.
        final java.lang.reflect.Field blendingOff = GameImpl.class.getDeclaredField("mForceBlendingOff");
        blendingOff.setAccessible(true);
        // Reads and key presses run in one step through GameTestSupport.run, so the before and
        // after values come from the same place; the array holds pairs of before and after.
        boolean[] states = GameTestSupport.run(new Callable<boolean[]>() {
            public boolean[] call() throws Exception {
                boolean debug = game.getDebugRendering();
                boolean blending = blendingOff.getBoolean(game);
                game.keyTyped('d');
                game.keyTyped('b');
                return new boolean[] { debug, game.getDebugRendering(), blending, blendingOff.getBoolean(game) };
            }
        });
        // Only a change is asserted, so the test holds whichever state each flag starts in.
        assertTrue(states[0] != states[1]);
        assertTrue(states[2] != states[3]);
    }
}
