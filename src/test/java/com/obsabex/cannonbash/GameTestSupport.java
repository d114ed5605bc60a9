/*
 * Keeps one game for the whole JVM in static fields, and sends every interaction through run. run
 * posts a step to the game thread with Gdx.app.postRunnable and blocks the test thread on a latch
 * until the step ends. The other helpers are built on top of it: frames waits by running empty
 * steps, tap turns world points into window pixels, and levelButton, openLevel, loadLevel and
 * click drive screens as the game's own UI does. start must come first, since every helper reads
 * sGame or Gdx.app.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.cannonbash.desktop.DesktopDeviceDependent;
import com.obsabex.cannonbash.desktop.DesktopLauncher;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.TextImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real game once per JVM, with the launcher's own configuration, and runs test steps
 * on the game thread. The game subclass only records which screen is current.
 * The saved progress is removed first, so each test class plays as a new player.
 */
public class GameTestSupport {
    /**
     * Set once in start, under the class lock, and never replaced, so all test classes share one
     * game and its state carries over between them.
     */
    private static GameImpl sGame;
    /**
     * Volatile because setScreen writes it on the game thread while tests read it from their own
     * thread.
     */
    private static volatile ScreenExtended sScreenCurrent;
    /**
     * Null until the first posted step records the game thread, so the first call to run always
     * posts.
     */
    private static volatile Thread sGameThread;

    /**
     * Synchronized so that two callers racing on the first start create only one game.
     */
    public static synchronized GameImpl start() {
        if (sGame == null) {
            // Every test class starts as a new player: no saved progress, settings or codes.
            File[] saved = new File(System.getProperty("user.home"), ".prefs").listFiles();
            for (int i = 0; saved != null && i < saved.length; i++) {
                saved[i].delete();
            }
            LwjglApplicationConfiguration config = DesktopLauncher.createConfiguration();
            // With forceExit off, the application does not call System.exit when it shuts down, so
            // the JUnit runner can finish.
            config.forceExit = false;
            sGame = new GameImpl(new DesktopDeviceDependent()) {
                @Override
                public void setScreen(ScreenExtended screen) {
                    sScreenCurrent = screen;
                    super.setScreen(screen);
                }
            };
            // The constructor starts the game loop on its own thread. frames(2) then blocks until
            // that loop has run posted steps twice, so the game is up before any test touches it.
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
        // A step posted from the game thread would wait on itself until the timeout, so a call
        // already on that thread runs the step directly and wraps any checked exception.
        if (Thread.currentThread() == sGameThread) {
            try {
                return step.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // One-element arrays let the anonymous Runnable hand its result or error back to the
        // waiting thread.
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
            // Fails if the game loop has not run the step within 60 seconds.
            assertTrue("the game thread did not answer", done.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error[0] != null) {
            // Rethrows the step's error on the test thread, wrapped with the original as its
            // cause.
            throw new RuntimeException(error[0]);
        }
        // The unchecked cast holds because the only value stored is what the step's own call
        // returned.
        @SuppressWarnings("unchecked")
        T t = (T)result[0];
        return t;
    }

    /** Waits until the game has rendered the given number of frames. */
    public static void frames(int count) {
        // Each empty step is posted only after the one before it has run, so every pass waits for
        // the loop to come round again.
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
        // The deadline is in milliseconds: 1.5 seconds gives 1500. The condition is rechecked
        // every frame without sleeping, and the test fails as soon as a false result comes after
        // the deadline.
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
                    // A null text matches the first actor of that type. Only direct children of
                    // the stage root are searched, unlike the deeper search in levelButton.
                    if (type.isInstance(actor) && (text == null || text.equals(textOf(actor)))) {
                        return type.cast(actor);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Only TextButton and Label carry text here. Any other actor gives null, so it never matches a
     * non-null text.
     */
    private static String textOf(Actor actor) {
        if (actor instanceof TextButton) return ((TextButton)actor).getText().toString();
        if (actor instanceof Label) return ((Label)actor).getText().toString();
        return null;
    }

    /** Taps the screen at a world point of a level that fits the screen, as the player's finger arrives. */
    public static void tap(float worldX, float worldY) {
        // Scales each world coordinate by the window size over the game's world size, and flips y
        // because window y grows downward. A world y of 0 lands on the window's last row, at
        // Gdx.graphics.getHeight().
        tapScreen(worldX * Gdx.graphics.getWidth() / GameImpl.SCREEN_WORLD_WIDTH,
                Gdx.graphics.getHeight() - worldY * Gdx.graphics.getHeight() / GameImpl.SCREEN_WORLD_HEIGHT);
    }

    /** A tap as it arrives from the window (y from the top): down and up through the game's input processors. */
    public static void tapScreen(final float x, final float y) {
        run(new Callable<Object>() {
            public Object call() {
                // Uses pointer 0 and button 0 and truncates the coordinates to whole pixels. Both
                // events go to whatever input processor the game has set, so the current screen
                // decides what the tap does.
                Gdx.input.getInputProcessor().touchDown((int)x, (int)y, 0, 0);
                Gdx.input.getInputProcessor().touchUp((int)x, (int)y, 0, 0);
                return null;
            }
        });
        // Two frames let the game react to the tap before the next step reads its state.
        frames(2);
    }

    /** Opens the level list and finds the button labelled with the level's 1-based number. */
    public static TextImageButton levelButton(final int level) {
        return run(new Callable<TextImageButton>() {
            public TextImageButton call() {
                // The level list is set as the screen on every call, so callers need no prior
                // navigation.
                sGame.setScreen(sGame.getScreenLevels());
                List<Actor> actors = new ArrayList<Actor>();
                actors.add(sGame.getStage().getRoot());
                // A breadth-first search from the stage root, because the level buttons sit inside
                // groups rather than directly on the stage.
                while (!actors.isEmpty()) {
                    Actor actor = actors.remove(0);
                    // The button text is the 1-based number, so level 0 is the button labelled
                    // "1".
                    if (actor instanceof TextImageButton && ((TextButton)actor).getText().toString().equals("" + (level + 1))) {
                        return (TextImageButton)actor;
                    }
                    if (actor instanceof Group) {
                        for (Actor child : ((Group)actor).getChildren()) {
                            actors.add(child);
                        }
                    }
                }
                // Thrown on the game thread, then caught in run and rethrown to the test inside a
                // RuntimeException.
                throw new AssertionError("no button for level " + level);
            }
        });
    }

    /** Opens a shipped level as the level list does. */
    public static void openLevel(final int levelNumber) {
        run(new Callable<Object>() {
            public Object call() throws Exception {
                // The game screen is set before the level loads, and onLevelLoaded runs after it,
                // in the same order as in loadLevel below.
                sGame.setScreen(sGame.getScreenGame());
                // SingletonLevelCount maps the number to a file name inside the levels folder.
                sGame.loadLevelPath("levels/" + SingletonLevelCount.levelNumberToFilename(levelNumber));
                sGame.getScreenGame().onLevelLoaded();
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
                // Firing the event reaches the button's listeners directly, with no touch position
                // or hit test.
                button.fire(new ChangeEvent());
                return null;
            }
        });
    }
}
