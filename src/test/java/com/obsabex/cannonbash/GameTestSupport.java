package com.obsabex.cannonbash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.cannonbash.desktop.DesktopDeviceDependent;
import com.obsabex.cannonbash.desktop.DesktopLauncher;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real game once per JVM, with the launcher's own configuration, and runs test steps
 * on the game thread. The game subclass only records which screen is current.
 */
public class GameTestSupport {
    private static GameImpl sGame;
    private static volatile ScreenExtended sScreenCurrent;
    private static volatile Thread sGameThread;

    public static synchronized GameImpl start() {
        if (sGame == null) {
            LwjglApplicationConfiguration config = DesktopLauncher.createConfiguration();
            config.forceExit = false;
            sGame = new GameImpl(new DesktopDeviceDependent()) {
                @Override
                public void setScreen(ScreenExtended screen) {
                    sScreenCurrent = screen;
                    super.setScreen(screen);
                }
            };
            new LwjglApplication(sGame, config);
            frames(2);
        }
        return sGame;
    }

    public static ScreenExtended currentScreen() {
        return sScreenCurrent;
    }

    /** Runs the step on the game thread between two frames and returns its result. */
    public static <T> T run(final Callable<T> step) {
        if (Thread.currentThread() == sGameThread) {
            try {
                return step.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                sGameThread = Thread.currentThread();
                try {
                    result[0] = step.call();
                } catch (Throwable t) {
                    error[0] = t;
                }
                done.countDown();
            }
        });
        try {
            assertTrue("the game thread did not answer", done.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error[0] != null) {
            throw new RuntimeException(error[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T)result[0];
        return t;
    }

    /** Waits until the game has rendered the given number of frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            run(new Callable<Object>() {
                public Object call() {
                    return null;
                }
            });
        }
    }

    /** Waits, frame by frame, until the condition holds on the game thread. */
    public static void waitUntil(String what, final Callable<Boolean> condition, float seconds) {
        long end = System.currentTimeMillis() + (long)(seconds * 1000);
        while (!run(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** Returns the actor of the given class on the stage whose text is the given text (any, for null). */
    public static <T extends Actor> T onStage(final Class<T> type, final String text) {
        return run(new Callable<T>() {
            public T call() {
                for (Actor actor : sGame.getStage().getActors()) {
                    if (type.isInstance(actor) && (text == null || text.equals(textOf(actor)))) {
                        return type.cast(actor);
                    }
                }
                return null;
            }
        });
    }

    private static String textOf(Actor actor) {
        if (actor instanceof TextButton) return ((TextButton)actor).getText().toString();
        if (actor instanceof Label) return ((Label)actor).getText().toString();
        return null;
    }

    /** Taps the screen at a world point of a level that fits the screen, as the player's finger arrives. */
    public static void tap(final float worldX, final float worldY) {
        run(new Callable<Object>() {
            public Object call() {
                int x = (int)(worldX * Gdx.graphics.getWidth() / GameImpl.SCREEN_WORLD_WIDTH);
                int y = (int)(Gdx.graphics.getHeight() - worldY * Gdx.graphics.getHeight() / GameImpl.SCREEN_WORLD_HEIGHT);
                sGame.touchDown(x, y, 0, 0);
                sGame.touchUp(x, y, 0, 0);
                return null;
            }
        });
    }

    /** Loads a level from its text, as the level list does for a level file. */
    public static void loadLevel(final String level) {
        run(new Callable<Object>() {
            public Object call() throws Exception {
                sGame.setScreen(sGame.getScreenGame());
                sGame.loadLevel(level);
                sGame.getScreenGame().onLevelLoaded();
                return null;
            }
        });
    }

    /** Clicks a button as scene2d does: fires a ChangeEvent on it, on the game thread. */
    public static void click(final Actor button) {
        run(new Callable<Object>() {
            public Object call() {
                button.fire(new ChangeEvent());
                return null;
            }
        });
    }
}
