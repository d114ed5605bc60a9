/*
 * Builds the desktop window configuration, which the level editor also uses, and starts the game
 * with it. main installs a process-wide failure handler first, so an exception thrown while the
 * game starts up is caught by that handler.
 */
package com.obsabex.cannonbash.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.obsabex.cannonbash.GameImpl;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

    public static LwjglApplicationConfiguration createConfiguration() {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Cannon Bash";
        // A portrait 480 x 800 window; the editor reuses these sizes for its canvas.
        config.width = 480;
        config.height = 800;
        // The game draws on the GL10 path.
        config.useGL20 = false;
        return config;
    }

    /**
     * An exception on the game thread ends the process with a non-zero code, so that a failed
     * start does not look like success.
     */
    public static void haltOnUncaughtException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                throwable.printStackTrace();
                // halt ends the JVM at once with exit code 1 and runs no shutdown hooks, so a
                // lingering non-daemon thread cannot keep the process alive.
                Runtime.getRuntime().halt(1);
            }
        });
    }

    public static void main(String[] args) {
        haltOnUncaughtException();
        new LwjglApplication(new GameImpl(new DesktopDeviceDependent()), createConfiguration());
    }
}
