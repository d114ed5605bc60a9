package com.obsabex.cannonbash.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obsabex.alphagame.util.DeviceDependent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton that maintains how many levels are in the game and also whether or not they
 * should be locked. Also includes level-specific information, which has the timing and 
 * number of targets the player collected on the specific level.<br /><br />
 * 
 * The level state is stored as JSON in the key-value storage of the device.
 *
 */
public class SingletonLevelCount
{
	private static SingletonLevelCount mInstance;
	private static final String KEY_UNLOCKED_LEVELS = "unlockedLevels";
	
	private List<LevelInfo> mLevels;
	
	/*
	 * A singleton.
	 */
	private SingletonLevelCount()
	{
		
	}
	
	/**
	 * The instance is created on first call without synchronization, so the first calls must come
	 * from one thread.
	 */
	public static SingletonLevelCount get()
	{
		if (mInstance == null)
		{
			mInstance = new SingletonLevelCount();
		}
		
		return mInstance;
	}
	
	/**
	 * Call this to init the counter. Reads the stored level states and matches them to the number of
	 * level files: missing levels are added (level 0 unlocked) and saved, surplus levels are dropped.
	 */
	public final void init(DeviceDependent device)
	{
		mLevels = new ArrayList<LevelInfo>();
		
		// When nothing is stored yet, the empty default makes the JSON parse fail. The catch then
		// leaves mLevels empty, and the count check below creates every level.
		String levelsJson = device.getKeyValueFromSharedPrefs(KEY_UNLOCKED_LEVELS, KEY_UNLOCKED_LEVELS, "", true);
		
		try
		{
			Log.v("Read level states as: " + levelsJson);
			
			JSONArray ja = new JSONObject(levelsJson).getJSONArray("levels");
			
			for (int i = 0; i < ja.length(); i++)
			{
				// If one entry fails to parse, the loop stops and only the entries read before it
				// are kept.
				LevelInfo li = new LevelInfo(ja.getJSONObject(i));
				mLevels.add(li);
			}
		}
		catch (Exception e)
		{
			Log.e("Could not properly read unlocked level data.");
		}
		
		int levelFileCount = 0;

		if (device.isDesktopVersion())
		{
			//the desktop version uses a fixed level count
			levelFileCount = 30;
		}
		else
		{
			//count the level files in the internal "levels" folder
			FileHandle fh = Gdx.files.internal("levels");
			for (FileHandle file : fh.list())
			{
				if (file.name().startsWith("level"))
				{
					levelFileCount++;
				}
			}
		}
		
		if (levelFileCount > mLevels.size())
		{
			// New levels are numbered by list index, so stored levels are expected in order 0, 1,
			// 2 and so on. Example: 3 stored and 5 files adds levels 3 and 4, both locked.
			for (int i = mLevels.size(); i < levelFileCount; i++)
			{
				//add a bunch of levels
				//level 0 is always unlocked
				LevelInfo li = new LevelInfo(i, 0, 0, i == 0, false);
				mLevels.add(li);
			}
			
			//save the levels back out if we had to add a new level.
			serializeLevelsToDisk(device);
		}
		else if (levelFileCount < mLevels.size())
		{
			//some levels have been removed, so we need to remove those levels from our levels list because
			//they are not valid anymore
			int toRemoveCount = mLevels.size() - levelFileCount;
			
			for (int i = 0; i < toRemoveCount; i++)
			{
				// Entries are dropped from the end. The shorter list is not saved here, so storage
				// keeps the extra levels until the next save.
				mLevels.remove(mLevels.size() - 1);
			}
		}
	}
	
	/**
	 * Call this to indicate that a level has been completed. This stores the number of targets
	 * fetched and time taken, and unlocks the next level. Once a level has all targets fetched, that
	 * flag stays set. The levels are saved afterwards.
	 * @param levelNumberCompleted The level that the user completed. Levels are 0-indexed.
	 * @param timeCompleted How long it took to complete this level.
	 * @param numTargetsFetched How many bonus targets the player picked up.
	 * @throws Exception 
	 */
	public final void completeLevel(DeviceDependent device, int levelNumberCompleted, long timeCompleted, int numTargetsFetched, boolean fetchedAllTargets) throws Exception
	{
		// Levels are matched by number, not index. The break after unlocking the next level relies
		// on that level coming after the completed one in the list.
		for (LevelInfo li : mLevels)
		{
			if (li.getLevelNumber() == levelNumberCompleted)
			{
				li.setTimeCompleted(timeCompleted);
				li.setNumTargetsFetched(numTargetsFetched);
				
				//only update this value if it is not already true
				if (!li.getFetchedAllTargets())
				{
					li.setFetchedAllTargets(fetchedAllTargets);
				}
			}
			else if (li.getLevelNumber() == levelNumberCompleted + 1)
			{
				// If the completed level is the last one, no level is unlocked.
				li.setUnlocked(true);
				break;
			}
		}
		
		serializeLevelsToDisk(device);
	}
	
	/**
	 * Unlock every level up to a specified level.
	 * @param levelToUnlockTo Unlocks all levels up to and including the level specified by this parameter
	 * @throws Exception 
	 */
	public final void completeLevels(DeviceDependent device, int levelToUnlockTo) throws Exception
	{
		// The loop stops before levelToUnlockTo, but completing level levelToUnlockTo-1 unlocks
		// levelToUnlockTo itself. Example: 3 completes levels 0–2 with time and targets set to 0,
		// and unlocks levels 1–3. Every iteration saves.
		for (int i = 0; i < levelToUnlockTo; i++)
		{
			completeLevel(device, i, 0, 0, false);
		}
	}
	
	/**
	 * Serialize levels to disk.
	 */
	private void serializeLevelsToDisk(DeviceDependent device)
	{
		// Save failures are only logged, so the state in memory can differ from what is stored.
		try
		{
			JSONArray levelsJsonArray = new JSONArray();
			
			for (int i = 0; i < mLevels.size(); i++)
			{
				JSONObject levelJson = mLevels.get(i).toJson();
				levelsJsonArray.put(levelJson);
			}
			
			JSONObject saveJson = new JSONObject();
			saveJson.put("levels", levelsJsonArray);
			
			device.setKeyValueFromSharedPrefs(KEY_UNLOCKED_LEVELS, KEY_UNLOCKED_LEVELS, saveJson.toString(), true);
		}
		catch (Exception ex)
		{
			Log.e("Error saving levels to disk.", ex);
		}
	}
	
	/**
	 * This clears the stored level data and re-initializes the levels.
	 */
	public final void clear(DeviceDependent device) throws Exception
	{
		// Storing "" makes the parse in init fail, so every level is recreated with only level 0
		// unlocked.
		setUnlockedLevelsRaw(device, "");
		
		init(device);
	}
	
	public final List<LevelInfo> getLevels()
	{
		// This returns the live list. Changes made through it are written out by the next save.
		return mLevels;
	}
	
	/**
	 * Get the raw string that contains unlocked levels.
     */
	public static final String getUnlockedLevelsRaw(DeviceDependent device) throws Exception
	{
		// Unlike init and serializeLevelsToDisk, the raw getter and setter pass false as the last
		// argument.
		return device.getKeyValueFromSharedPrefs(KEY_UNLOCKED_LEVELS, KEY_UNLOCKED_LEVELS, "", false);
	}
	
	/**
	 * Set the raw string that contains unlocked levels.
	 * @param unlockedLevels The raw unlocked levels.
	 */
	public static final void setUnlockedLevelsRaw(DeviceDependent device, String unlockedLevels) throws Exception
	{
		device.setKeyValueFromSharedPrefs(KEY_UNLOCKED_LEVELS, KEY_UNLOCKED_LEVELS, unlockedLevels, false);
	}
	
	public static final String levelNumberToFilename(int levelNumber)
	{
		String fileName = "";
				
		// The number is zero-padded to four digits: 7 gives "level0007.xml", 42 gives
		// "level0042.xml", 123 gives "level0123.xml". 1000 and above throws.
		if (levelNumber < 10)
		{
			fileName = "level000" + levelNumber + ".xml";
		}
		else if (levelNumber < 100)
		{
			fileName = "level00" + levelNumber + ".xml";
		}
		else if (levelNumber < 1000)
		{
			fileName = "level0" + levelNumber + ".xml";
		}
		else
		{
			throw new IllegalStateException("Too many levels, couldn't format the name!");
		}
		
		return fileName;
	}
	
	/**
	 * Unlocks the first locked level that can be unlocked via a share code, saves the levels and returns
	 * the {@link LevelInfo} that was unlocked. Returns null if there is no such level.
	 */
	public final LevelInfo unlockLevelViaShareCode(DeviceDependent device) throws Exception
	{
		LevelInfo li = null;
		
		//get the first level that is locked and that is unlockable via a share code
		for (int i = 0; i < mLevels.size(); i++)
		{
			// The scan runs in list order, so the first locked level that allows share-code
			// unlocking is chosen. At most one level unlocks per call.
			if (!mLevels.get(i).getUnlocked())
			{
				if (mLevels.get(i).isUnlockableShareCode())
				{
					mLevels.get(i).setUnlocked(true);
					//serialize all levels to disk
					serializeLevelsToDisk(device);
					li = mLevels.get(i);
					break;
				}
			}
		}
		
		return li;	
	}
	
	public boolean getCollectedAllTargetsForAllLevels()
	{
		// An empty level list yields true.
		boolean collectedAllTargets = true;
		
		for (LevelInfo li : mLevels)
		{
			if (!li.getFetchedAllTargets())
			{
				collectedAllTargets = false;
				break;
			}
		}
		
		return collectedAllTargets;
	}
	
	public static class LevelInfo
	{
		/**
		 * These field defaults matter only for the no-argument constructor, since the other
		 * constructors set every field.
		 */
		private int mLevelNumber = 1;
		private long mTimeCompleted = 0;
		private int mNumTargetsFetched = 0; 
		private boolean mFetchedAllTargets = false;
		private boolean mUnlocked = false;
		/**
		 * The unlock type is a bit set: 1 is normal, 2 is share code, 3 is both.
		 */
		private int mUnlockType = (UNLOCK_TYPE_NORMAL | UNLOCK_TYPE_SHARECODE);
		
		public static final int UNLOCK_TYPE_NORMAL = 1;
		public static final int UNLOCK_TYPE_SHARECODE = 2;
		
		public LevelInfo()
		{
			
		}
		
		public LevelInfo(int levelNumber, long timeCompleted, int numTargetsFetched, boolean unlocked, boolean fetchedAllTargets)
		{
			mLevelNumber = levelNumber;
			mTimeCompleted = timeCompleted;
			mNumTargetsFetched = numTargetsFetched;
			mFetchedAllTargets = fetchedAllTargets;
			mUnlocked = unlocked;
			mUnlockType = (UNLOCK_TYPE_NORMAL | UNLOCK_TYPE_SHARECODE); //default: assume you can unlock the level in any way
		}
		
		public int getLevelNumber()
		{
			return mLevelNumber;
		}
		public void setLevelNumber(int levelNumber)
		{
			mLevelNumber = levelNumber;
		}
		public long getTimeCompleted()
		{
			return mTimeCompleted;
		}
		public void setTimeCompleted(long timeCompleted)
		{
			mTimeCompleted = timeCompleted;
		}
		public int getNumTargetsFetched()
		{
			return mNumTargetsFetched;
		}
		public void setNumTargetsFetched(int numTargetsFetched)
		{
			mNumTargetsFetched = numTargetsFetched;
		}
		public boolean getUnlocked()
		{
			return mUnlocked;
		}
		public void setUnlocked(boolean unlocked)
		{
			mUnlocked = unlocked;
		}
		public boolean getFetchedAllTargets()
		{
			return mFetchedAllTargets;
		}
		public void setFetchedAllTargets(boolean fetchedAllTargets)
		{
			mFetchedAllTargets = fetchedAllTargets;
		}
		public int getUnlockType()
		{
			return mUnlockType;
		}
		/**
		 * Sets the unlock type. To indicate only unlock type, use UNLOCK_TYPE_NORMAL or UNLOCK_TYPE_SHARECODE.
		 * To indicate multiple, use UNLOCK_TYPE_NORMAL | UNLOCK_TYPE_SHARECODE.
		 */
		public void setUnlockType(int unlockType)
		{
			mUnlockType = unlockType;
		}
		public boolean isUnlockableNormal()
		{
			return (mUnlockType & UNLOCK_TYPE_NORMAL) == UNLOCK_TYPE_NORMAL;
		}
		public boolean isUnlockableShareCode()
		{
			return (mUnlockType & UNLOCK_TYPE_SHARECODE) == UNLOCK_TYPE_SHARECODE;
		}
		public JSONObject toJson() throws Exception
		{
			JSONObject jsonReturn = new JSONObject();
			
			jsonReturn.put("level", mLevelNumber);
			jsonReturn.put("timeCompleted", mTimeCompleted);
			jsonReturn.put("numTargetsFetched", mNumTargetsFetched);
			jsonReturn.put("unlocked", mUnlocked);
			jsonReturn.put("fetchedAllTargets", mFetchedAllTargets);
			jsonReturn.put("unlockType", mUnlockType);
			
			return jsonReturn;
		}
		public LevelInfo(JSONObject json) throws Exception
		{
			// "level" is required and getInt throws when it is missing. The other keys fall back
			// to defaults.
			mLevelNumber = json.getInt("level");
			mTimeCompleted = json.optLong("timeCompleted", 0);
			//read the key written by toJson, falling back to the older key
			mNumTargetsFetched = json.optInt("numTargetsFetched", json.optInt("numBonusTargetsFetched", 0));
			mUnlocked = json.optBoolean("unlocked", false);
			mFetchedAllTargets = json.optBoolean("fetchedAllTargets", false);
			mUnlockType = json.optInt("unlockType", (UNLOCK_TYPE_NORMAL | UNLOCK_TYPE_SHARECODE)); //default: assume you can unlock the level in any way
		}
	}
}
