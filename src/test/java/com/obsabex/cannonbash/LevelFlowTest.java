/*
 * Drives the shared game through whole levels using GameTestSupport: list clicks, screen taps,
 * Escape presses and waits measured frame by frame. Level texts are either the shipped files or
 * the two inline scenes below. The game and its saved progress are shared with every other test in
 * the JVM, so each test first goes to the screen it needs, and what one test unlocks stays
 * unlocked for the next.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.TextImageButton;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.obsabex.cannonbash.GameTestSupport.click;
import static com.obsabex.cannonbash.GameTestSupport.currentScreen;
import static com.obsabex.cannonbash.GameTestSupport.onStage;
import static com.obsabex.cannonbash.GameTestSupport.run;
import static com.obsabex.cannonbash.GameTestSupport.tap;
import static com.obsabex.cannonbash.GameTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A level's way from the level list to its end: locked levels, the level-complete overlay, Next
 * Level and Play Again, the options window, death, and the end of the game.
 */
public class LevelFlowTest {
    /** A package that falls out of the level when fired, and a target it misses. */
    private static final String LEVEL_FALL =
        "<scene name=\"fall\" width=\"12\" height=\"20\" levelNumber=\"0\">\n" +
        "  <body gameType=\"cannon\" name=\"cannon0\" texture=\"cannon\" x=\"6\" y=\"10\" width=\"1.2\" height=\"1.2\" rotation=\"180\" filterGameType=\"package\"/>\n" +
        "  <body gameType=\"package\" name=\"package\" texture=\"package\" shapeType=\"circle\" kineticType=\"dynamic\" x=\"6\" y=\"10\" width=\"0.8\" height=\"0.8\" effect-blink=\"package-blink\"/>\n" +
        "  <body gameType=\"target\" name=\"target1\" texture=\"target\" x=\"2\" y=\"18\" width=\"0.8\" height=\"0.8\"/>\n" +
        "</scene>\n";
    /** The last level: one shot to the goal. */
    private static final String LEVEL_LAST =
        "<scene name=\"last\" width=\"12\" height=\"20\" levelNumber=\"29\">\n" +
        "  <body gameType=\"cannon\" name=\"cannon0\" texture=\"cannon\" x=\"2\" y=\"10\" width=\"1.2\" height=\"1.2\" rotation=\"-90\" filterGameType=\"package\"/>\n" +
        "  <body gameType=\"package\" name=\"package\" texture=\"package\" shapeType=\"circle\" kineticType=\"dynamic\" x=\"2\" y=\"10\" width=\"0.8\" height=\"0.8\" effect-blink=\"package-blink\"/>\n" +
        "  <body gameType=\"goal\" name=\"goal\" texture=\"goal\" x=\"8\" y=\"10\" width=\"1.2\" height=\"1.2\" filterGameType=\"package\"/>\n" +
        "</scene>\n";

    /**
     * JUnit makes a new object for each test, but start launches the game only on the first call
     * and returns the same one afterwards.
     */
    private final GameImpl game = GameTestSupport.start();

    /**
     * Takes the first Image among the button's children and returns its region, so callers can
     * compare it by identity with atlas regions.
     */
    private Object star(TextImageButton button) {
        for (Actor actor : button.getChildren()) {
            if (actor instanceof Image) return ((TextureRegionDrawable)((Image)actor).getDrawable()).getRegion();
        }
        return null;
    }

    /**
     * Read on the game thread, between frames, so the result is the level bound at that moment.
     */
    private Object level() {
        return run(new Callable<Object>() {
            public Object call() {
                return game.getBindLevel();
            }
        });
    }

    /**
     * Both checks are needed: an actor can be visible without being on a stage, or on a stage
     * while hidden.
     */
    private Callable<Boolean> shown(final Actor actor) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return actor.isVisible() && actor.getStage() != null;
            }
        };
    }

    /** Fires until the package reaches the goal and the level-complete overlay shows its buttons. */
    private void completeLevel() {
        // One tap at world point (6, 2) fires. The wait then allows 15 seconds for the package to
        // reach the goal and the Next Level button to show.
        tap(6, 2);
        // The button is fetched once here, and shown then polls that same button each frame.
        waitUntil("the level-complete buttons", shown(game.getScreenGame().getButtonNextLevel()), 15);
    }

    @Test
    public void levelListFinishNextLevelAndPlayAgain() {
        // Other tests leave the game on other screens, so this one first returns to the splash
        // screen.
        run(new Callable<Object>() {
            public Object call() {
                game.setScreen(game.getScreenSplash());
                return null;
            }
        });
        click(onStage(TextButton.class, "Play"));
        assertSame(game.getScreenLevels(), currentScreen());
        // The second level must still be locked, which holds only while no earlier test in this
        // JVM has unlocked it; clicking it must leave the level list current.
        click(GameTestSupport.levelButton(1));
        assertSame("a locked level does not load", game.getScreenLevels(), currentScreen());

        click(GameTestSupport.levelButton(0));
        assertSame(game.getScreenGame(), currentScreen());
        assertNotNull(onStage(Label.class, "Level 1"));

        completeLevel();
        ScreenGameLabels labels = new ScreenGameLabels();
        // The time must be two-digit minutes, two-digit seconds and one tenth, such as "Time
        // taken: 00:07.4".
        assertTrue(labels.time, labels.time.matches("Time taken: \\d\\d:\\d\\d\\.\\d"));
        int targets = game.getNumTargetsInLevel();
        // " +" allows one or more spaces after the colon, and the total appears on both sides.
        // With 3 targets, the text must read "Targets collected: 3 / 3".
        assertTrue(labels.count, labels.count.matches("Targets collected: +" + targets + " / " + targets));
        // Index 1 is the second level, which finishing the first must unlock.
        assertTrue(SingletonLevelCount.get().getLevels().get(1).getUnlocked());

        Object played = level();
        click(game.getScreenGame().getButtonPlayAgain());
        // Play Again must bind a new level object, checked by identity.
        assertNotSame(played, level());
        assertNotNull(onStage(Label.class, "Level 1"));
        // The overlay's text is looked up from the device strings by index, so this check follows
        // whatever that string is.
        assertNull("the overlay is gone", onStage(Label.class, game.getDeviceDependent().getString(4)));

        completeLevel();
        click(game.getScreenGame().getButtonNextLevel());
        // The label shows "Level 2" while the 0-based level number underneath is 1.
        assertNotNull(onStage(Label.class, "Level 2"));
        assertEquals(1, game.getBindLevel().getLevel().getLevelNumber());

        // Back in the level list, the completed level has its star and the next one is open.
        run(new Callable<Boolean>() {
            public Boolean call() {
                return game.keyDown(Keys.ESCAPE);
            }
        });
        click(onStage(TextButton.class, "Play"));
        // Compared by identity with the skin's default TextButtonStyle.
        assertSame(game.getSkin().get(TextButton.TextButtonStyle.class), GameTestSupport.levelButton(1).getStyle());
        // Stars are compared by identity with atlas regions: the colour star for the completed
        // first level, the grey one for the second.
        assertSame(game.getTextureMapping().findAtlasRegion("starSmallColor"), star(GameTestSupport.levelButton(0)));
        assertSame(game.getTextureMapping().findAtlasRegion("starSmallGrey"), star(GameTestSupport.levelButton(1)));
    }

    /** The texts of the level-complete overlay, read on the game thread. */
    private class ScreenGameLabels {
        String time = game.getScreenGame().getLabelTimeTaken().getText().toString();
        String count = game.getScreenGame().getLabelNumTargetsCollected().getText().toString();
    }

    @Test
    public void optionsWindowClosesOnBackRestartsAndExits() {
        GameTestSupport.openLevel(0);
        // A null text picks the first Button directly on the stage, which this test uses as the
        // options button.
        Button options = onStage(Button.class, null);
        click(options);
        assertNotNull(onStage(Window.class, null));
        run(new Callable<Boolean>() {
            public Boolean call() {
                return game.keyDown(Keys.ESCAPE);
            }
        });
        // With the window open, Escape closes only the window, and the game screen stays current.
        assertNull("Back closes the window first", onStage(Window.class, null));
        assertSame(game.getScreenGame(), currentScreen());

        Object before = level();
        click(options);
        // windowButton searches only the window's direct children and gives null when the text is
        // absent. A click on null then fails inside run.
        click(windowButton("Restart"));
        assertNull(onStage(Window.class, null));
        assertNotSame("the level is loaded again", before, level());
        assertSame(game.getScreenGame(), currentScreen());

        click(options);
        // Exit in the options window leads to the splash screen.
        click(windowButton("Exit"));
        assertSame(game.getScreenSplash(), currentScreen());
    }

    private TextButton windowButton(String text) {
        for (Actor actor : onStage(Window.class, null).getChildren()) {
            if (actor instanceof TextButton && ((TextButton)actor).getText().toString().equals(text)) {
                return (TextButton)actor;
            }
        }
        return null;
    }

    @Test
    public void fallingBelowTheGroundShowsDeathAndReloadsTheLevel() {
        GameTestSupport.loadLevel(LEVEL_FALL);
        final Object fallen = level();
        // After loadLevel the game screen is current, so any other screen during the wait means
        // the game moved on.
        tap(6, 2);
        waitUntil("the death screen", new Callable<Boolean>() {
            public Boolean call() {
                return currentScreen() != game.getScreenGame();
            }
        }, 10);
        // The screen it moved to must be ScreenDied.
        assertTrue(currentScreen() instanceof com.obsabex.cannonbash.screen.ScreenDied);
        // The death screen must hand back to the game screen within 10 seconds, with no input from
        // the test.
        waitUntil("play again", new Callable<Boolean>() {
            public Boolean call() {
                return currentScreen() == game.getScreenGame();
            }
        }, 10);
        assertNotSame(fallen, level());
        // The reloaded level is named "level0000" rather than "fall": the reload comes from the
        // shipped file for levelNumber 0, not from the text that was played.
        assertEquals("the level's own file is loaded", "level0000", game.getBindLevel().getLevel().getName());
    }

    @Test
    public void finishingTheLastLevelShowsTheGameCompletedScreen() {
        GameTestSupport.loadLevel(LEVEL_LAST);
        tap(6, 2);
        waitUntil("the game-completed screen", new Callable<Boolean>() {
            public Boolean call() {
                return currentScreen() == game.getScreenGameCompleted();
            }
        }, 15);
        // The Exit button is waited for separately, since the screen can be current before its
        // button shows.
        waitUntil("its Exit button", shown(game.getScreenGameCompleted().getButtonExit()), 15);
        assertFalse("levels 1 to 29 were never played", run(new Callable<Boolean>() {
            public Boolean call() {
                return SingletonLevelCount.get().getCollectedAllTargetsForAllLevels();
            }
        }));
        // With targets not all collected, the second message line must not mention targets at all.
        assertFalse("the second line claims no targets", secondLine().contains("target"));
        click(game.getScreenGameCompleted().getButtonExit());
        assertSame(game.getScreenSplash(), currentScreen());
    }

    /**
     * Package-private and static so LevelsPlayThroughTest can read the same line. It calls start,
     * which returns the running game rather than launching another.
     */
    static String secondLine() {
        return run(new Callable<String>() {
            public String call() {
                return GameTestSupport.start().getScreenGameCompleted().getLabelMessage1().getText().toString();
            }
        });
    }
}
