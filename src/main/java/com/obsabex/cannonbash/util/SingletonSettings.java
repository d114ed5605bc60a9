/*
 * Keeps the sound and music on/off flags in memory and stores them as "true"/"false" strings in
 * the device key-value store under the "settings" file. Call init before any setter, because the
 * setters write through the stored device.
 */
package com.obsabex.cannonbash.util;

import com.obsabex.alphagame.util.DeviceDependent;

public class SingletonSettings
{
	private static final String KEY_SOUNDS = "sounds";
	private static final String KEY_MUSIC = "music";
	
	private static final String FILE_SETTINGS = "settings";
	
	private static SingletonSettings mInstance;
	private DeviceDependent mDevice;
	
	private boolean mSounds;
	private boolean mMusic;
	
	private SingletonSettings()
	{
		
	}
	
	public static SingletonSettings get()
	{
		if (mInstance == null)
		{
			mInstance = new SingletonSettings();
		}
		
		return mInstance;
	}
	
	public void init(DeviceDependent device)
	{
		this.mDevice = device;
		// A missing value defaults to "true", while Boolean.parseBoolean turns anything other than
		// a case-insensitive "true" into false, so a damaged stored value switches the sound off.
		this.mSounds = Boolean.parseBoolean(mDevice.getKeyValueFromSharedPrefs(FILE_SETTINGS, KEY_SOUNDS, "true", false));
		this.mMusic = Boolean.parseBoolean(mDevice.getKeyValueFromSharedPrefs(FILE_SETTINGS, KEY_MUSIC, "true", false));
	}
	
	public boolean getSounds()
	{
		return this.mSounds;
	}
	
	public void setSounds(boolean value)
	{
		this.mSounds = value;
		mDevice.setKeyValueFromSharedPrefs(FILE_SETTINGS, KEY_SOUNDS, String.valueOf(value), false);
	}
	
	public boolean getMusic()
	{
		return this.mMusic;
	}
	
	public void setMusic(boolean value)
	{
		this.mMusic = value;
		mDevice.setKeyValueFromSharedPrefs(FILE_SETTINGS, KEY_MUSIC, String.valueOf(value), false);
	}
}
