/*
 * Resets progress, then plays each shipped level from the list. It taps every breakable body at
 * its projected window position, then keeps firing with taps near the bottom of the window every
 * 15 frames until the level-complete label reaches the stage. Unlocks are read back from the saved
 * progress text rather than from memory, so the test also checks that progress is written after
 * each level. The last level must lead to the game-completed screen, with a message that every
 * target was collected.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.cannonbash.util.SingletonLevelCount;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Plays every shipped level as a player does: picks it in the level list, taps the breakable
 * blocks, then taps to fire until the package reaches the goal.
 */
public class LevelsPlayThroughTest {
    /**
     * Indices run from 0 to 29; finishing index 29 must lead to the game-completed screen.
     */
    private static final int LEVELS = 30;

    private final GameImpl game = GameTestSupport.start();

    @Test
    public void everyLevelIsCompletedByTapsAndTheLastOneFinishesTheGame() throws Exception {
        GameTestSupport.run(new Callable<Object>() {
            public Object call() throws Exception {
                // Fresh progress: only the first level unlocked.
                SingletonLevelCount.get().clear(game.getDeviceDependent());
                game.getScreenLevels().refreshLevelUnlocks();
                return null;
            }
        });
        // Index 1 is the second level, which must be locked again after the reset.
        assertFalse(unlockedInSavedProgress(1));
        for (int i = 0; i < LEVELS; i++) {
            final int level = i;
            assertTrue("level " + level + " is unlocked", unlockedInSavedProgress(level));
            GameTestSupport.click(GameTestSupport.levelButton(level));
            assertSame(game.getScreenGame(), GameTestSupport.currentScreen());
            assertEquals(level, (int)GameTestSupport.run(new Callable<Integer>() {
                public Integer call() {
                    return game.getBindLevel().getLevel().getLevelNumber();
                }
            }));
            // getBodyPackage is only checked for non-null, just after the level loads.
            assertNotNull("the package sits in a cannon", game.getBodyPackage());

            // Positions are gathered once before any tap, and each tapScreen call then waits two
            // frames.
            for (final float[] block : breakableBlocksOnScreen()) {
                GameTestSupport.tapScreen(block[0], block[1]);
            }
            // Gathered again: a body counts only while it is active, so each tapped block must
            // have been deactivated or removed.
            assertTrue("level " + level + ": a tap breaks every block", breakableBlocksOnScreen().isEmpty());

            // Allows 20 seconds per level. Each pass fires once and then waits 15 frames for the
            // shot to play out.
            long end = System.currentTimeMillis() + 20000;
            while (!levelCompleteOverlayStarted()) {
                assertTrue("level " + level + " was not completed", System.currentTimeMillis() < end);
                // Window coordinates with y from the top: the middle column, 10 pixels above the
                // bottom edge.
                GameTestSupport.tapScreen(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 10);
                GameTestSupport.frames(15);
            }
            // Checked once the overlay starts: the collected count must equal the level's total.
            assertEquals("level " + level + ": every target collected on the way", game.getNumTargetsInLevel(),
                    (int)GameTestSupport.run(new Callable<Integer>() {
                        public Integer call() {
                            return game.getNumTargetsCollected();
                        }
                    }));
            // There is no level after index 29, so the unlock check is skipped for it.
            if (level + 1 < LEVELS) {
                assertTrue("level " + (level + 1) + " is unlocked", unlockedInSavedProgress(level + 1));
            }
        }
        GameTestSupport.waitUntil("the game-completed screen", new Callable<Boolean>() {
            public Boolean call() {
                return GameTestSupport.currentScreen() == game.getScreenGameCompleted();
            }
        }, 15);
        // After a full play-through, the second line must report every target collected.
        assertTrue("every target was collected", LevelFlowTest.secondLine().contains("collected every target"));
    }

    /**
     * Expects the saved text to be a JSON object whose "levels" array holds one object per level
     * with a boolean "unlocked". A missing key or index throws a JSONException and fails the test.
     */
    private boolean unlockedInSavedProgress(int level) throws Exception {
        String saved = SingletonLevelCount.getUnlockedLevelsRaw(game.getDeviceDependent());
        return new JSONObject(saved).getJSONArray("levels").getJSONObject(level).getBoolean("unlocked");
    }

    private boolean levelCompleteOverlayStarted() {
        return GameTestSupport.run(new Callable<Boolean>() {
            public Boolean call() {
                // The label being on a stage marks the start of the overlay; its buttons may not
                // be shown yet.
                return GameTestSupport.currentScreen() == game.getScreenGame()
                        && game.getScreenGame().getLabelLevelComplete().getStage() != null;
            }
        });
    }

    /** Screen positions (y from the top) of the active breakable bodies the player can see. */
    private List<float[]> breakableBlocksOnScreen() {
        return GameTestSupport.run(new Callable<List<float[]>>() {
            public List<float[]> call() {
                List<float[]> blocks = new ArrayList<float[]>();
                for (Body body : game.getBindLevel().getBodies()) {
                    // Every body's user data is cast to MappableBody, and only active bodies
                    // flagged destroy-on-tap count.
                    if (((MappableBody)body.getUserData()).getDestroyOnTap() && body.isActive()) {
                        Vector3 p = new Vector3(body.getPosition().x, body.getPosition().y, 0);
                        // project turns world coordinates into window pixels with y growing
                        // upward; the flip below gives the top-down y that tapScreen expects.
                        game.getCamera().project(p);
                        // A breakable body outside the window fails the test, since no tap could
                        // reach it.
                        assertFalse(p.x < 0 || p.x > Gdx.graphics.getWidth() || p.y < 0 || p.y > Gdx.graphics.getHeight());
                        blocks.add(new float[] { p.x, Gdx.graphics.getHeight() - p.y });
                    }
                }
                return blocks;
            }
        });
    }
}
