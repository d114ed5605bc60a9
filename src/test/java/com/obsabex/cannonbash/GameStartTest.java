/*
 * Starts the shared game and checks its first state: the splash screen with its title buttons,
 * over a loaded level with physics bodies. It also checks that Escape from the level list returns
 * to that screen and loads the splash level anew.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GameStartTest {

    @Test
    public void startShowsTheTitleMenuOverTheSplashLevel() {
        final GameImpl game = GameTestSupport.start();
        assertSame(game.getScreenSplash(), GameTestSupport.currentScreen());
        // The stage is read inside run, on the game thread, where scene2d actors are changed.
        int buttons = GameTestSupport.run(new Callable<Integer>() {
            public Integer call() {
                int count = 0;
                for (Actor actor : game.getStage().getActors()) {
                    if (actor instanceof TextButton) {
                        count++;
                    }
                }
                return count;
            }
        });
        // Only direct stage actors that are TextButtons are counted; buttons nested inside groups
        // would not count.
        assertEquals(4, buttons);
        assertTrue(game.getBindLevel() != null && game.getWorld().getBodyCount() > 0);
    }

    @Test
    public void escapeReturnsFromTheLevelListToTheTitleMenu() {
        final GameImpl game = GameTestSupport.start();
        // The level object is kept before leaving so that its identity can be compared after the
        // return.
        final Object splashLevel = game.getBindLevel();
        GameTestSupport.run(new Callable<Object>() {
            public Object call() {
                game.setScreen(game.getScreenLevels());
                return null;
            }
        });
        GameTestSupport.run(new Callable<Boolean>() {
            public Boolean call() {
                return game.keyDown(Keys.ESCAPE);
            }
        });
        assertSame(game.getScreenSplash(), GameTestSupport.currentScreen());
        // Compared by identity: a different object means the splash level was loaded again rather
        // than kept.
        assertNotSame("the splash level is loaded again", splashLevel, game.getBindLevel());
    }
}
