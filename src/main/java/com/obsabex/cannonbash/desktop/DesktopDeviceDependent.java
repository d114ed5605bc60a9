/*
 * Implements DeviceDependent for the desktop build, mostly by handing work to the Gdx services.
 * Texts come from a fixed array, looked up by id and formatted with String.format. Key/value
 * settings go to named libGDX Preferences, one store per keyId, and are written through at once.
 * encryptString, decryptString and decryptLevel return their input unchanged, and the screen
 * queries read the live window size and pixel density on every call.
 */
package com.obsabex.cannonbash.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.obsabex.alphagame.util.DeviceDependent;

/**
 * The desktop host: strings in English, settings and progress in libGDX preferences, and plain
 * stand-ins for what a desktop lacks. Analytics, the toast and the store are stand-ins that print
 * to standard output; the browser is handed the URL through Gdx.net. There is no store here, so
 * this is never the paid full version.
 */
public class DesktopDeviceDependent implements DeviceDependent {
    /**
     * Returned as the version code by getVersionCode.
     */
    public static final String VERSION = "1.0";

    /** One text per id of cannonbash.util.Resources, in id order. */
    private static final String[] STRINGS = {
        "Play",
        "About",
        "Settings",
        "Select a level",
        "Level complete!",
        "Next level",
        "Play again",
        "Cannon Bash: fire the package from cannon to cannon, collect the targets and reach the goal.",
        "Cannon Bash (lite): fire the package from cannon to cannon, collect the targets and reach the goal.",
        "Back",
        "Buy the full version",
        "More games by the publisher",
        "Exit",
        "Congratulations!",
        "You have completed every level and collected every target.",
        "You have completed every level.",
        "Congratulations!",
        "You have completed the lite version.",
        "Get the full version for more levels.",
        "Time taken: %s",
        "Targets collected: %s",
        "Sounds: on",
        "Sounds: off",
        "Music: on",
        "Music: off",
        "Share",
        "Restart",
        "Extras",
        "OK",
        "Cancel",
        "Enter a friend's code to unlock a level:",
        "Your code to share:",
        "New level unlocked!",
        "Thanks for playing!",
    };

    public String getVersionCode() {
        return VERSION;
    }

    public void toast(String message) {
        System.out.println("toast: " + message);
    }

    public void launchBrowser(String urlString) {
        System.out.println("browser: " + urlString);
        Gdx.net.openURI(urlString);
    }

    /**
     * Text passes through unchanged, so what decryptString or decryptLevel reads back is exactly
     * what was written.
     */
    public String encryptString(String text) {
        return text;
    }

    public String decryptString(String text) {
        return text;
    }

    public String decryptLevel(String text) {
        return text;
    }

    public String getString(int resId, Object... formatArgs) {
        // resId indexes STRINGS directly, so an id outside 0 to 33 throws
        // ArrayIndexOutOfBoundsException. Format arguments fill the %s markers: getString(19,
        // "1:23") yields "Time taken: 1:23".
        return String.format(STRINGS[resId], formatArgs);
    }

    public void setKeyValueFromSharedPrefs(String keyId, String key, String value, boolean isInt) {
        // isInt is not used and every value is stored as a string. flush writes it out at once, so
        // the value outlasts the running process.
        Preferences prefs = Gdx.app.getPreferences(keyId);
        prefs.putString(key, value);
        prefs.flush();
    }

    public String getKeyValueFromSharedPrefs(String keyId, String key, String defaultValue, boolean isInt) {
        // Reads the value back as a string, or returns defaultValue when the key was never stored
        // in that keyId's preferences.
        return Gdx.app.getPreferences(keyId).getString(key, defaultValue);
    }

    public void logAnalyticsEvent(String category, String action, String label, int value) {
        System.out.println("analytics event: " + category + " " + action + " " + label + " " + value);
    }

    public void logAnalyticsPage(String pageUri) {
        System.out.println("analytics page: " + pageUri);
    }

    public boolean isFullVersion() {
        return false;
    }

    public boolean isDesktopVersion() {
        return true;
    }

    public int[] getScreenDimensions() {
        // Returns a fresh array on each call, width first and then height, in pixels of the
        // current window.
        return new int[] { Gdx.graphics.getWidth(), Gdx.graphics.getHeight() };
    }

    public float getScreenPixelsPerInchX() {
        return Gdx.graphics.getPpiX();
    }

    public float getScreenPixelsPerInchY() {
        return Gdx.graphics.getPpiY();
    }

    public float getDeviceDensity() {
        // Always 1, whatever pixel density getPpiX and getPpiY report.
        return 1f;
    }
}
