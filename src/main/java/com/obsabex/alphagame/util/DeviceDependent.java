/*
 * Declares the host services that the shared game code calls through one interface: version and
 * edition checks, toasts, opening a browser, string encryption and decryption, resource strings,
 * key-value preferences, analytics and screen metrics.
 */
package com.obsabex.alphagame.util;

public interface DeviceDependent {
    public String getVersionCode();
    public void toast(String message);
    public void launchBrowser(String urlString);
    public String encryptString(String text);
    public String decryptString(String text);
    public String decryptLevel(String text);
    public String getString(int resId, Object... formatArgs);
    /**
     * The setter and the getter take the same keyId, key and isInt arguments, and values pass in
     * and out as strings whatever isInt says.
     */
    public void setKeyValueFromSharedPrefs(String keyId, String key, String value, boolean isInt);
    public String getKeyValueFromSharedPrefs(String keyId, String key, String defaultValue, boolean isInt);
    public void logAnalyticsEvent(String category, String action, String label, int value);
    public void logAnalyticsPage(String pageUri);
	public boolean isFullVersion();
	public boolean isDesktopVersion();
	public int[] getScreenDimensions();
	public float getScreenPixelsPerInchX();
	public float getScreenPixelsPerInchY();
	public float getDeviceDensity();
}
