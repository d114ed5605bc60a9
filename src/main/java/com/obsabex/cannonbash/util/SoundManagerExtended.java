/*
 * Registers the game's sound effects and one music track with the base sound manager, and gates
 * every playback overload on the user's settings. The playSound variants play only when
 * SingletonSettings reports sounds on, and the playMusic variants only when music is on. Each call
 * reads the settings singleton afresh, so toggling a setting takes effect on the next play without
 * rebuilding this object. If SingletonSettings has not been initialised, both flags are still
 * false and nothing plays.
 */
package com.obsabex.cannonbash.util;

import com.obsabex.alphagame.util.SoundManager;

public class SoundManagerExtended extends SoundManager
{
	/**
	 * The constants 0 to 8 match the position of each addSound call in the constructor, and
	 * MUSIC_DEFAULT matches the single addMusic call, so new sounds must be added in the same
	 * order as their constants.
	 */
	public static final int SOUND_BUTTON_CLICK = 0;
	public static final int SOUND_TARGET_COLLECTED = 1;
	public static final int SOUND_LEVEL_COMPLETE = 2;
	public static final int SOUND_GAME_COMPLETE = 3;
	public static final int SOUND_PACKAGE_FIRE = 4;
	public static final int SOUND_PACKAGE_COLLISION = 5;
	public static final int SOUND_BURST_BREAKABLE = 6;
	public static final int SOUND_DIED = 7;
	public static final int SOUND_ALL_STARS = 8;
	
	public static final int MUSIC_DEFAULT = 0;
	
	public SoundManagerExtended()
	{
		//sounds
		
		//down sounds
		addSound("sounds/29367__junggle__btn187.wav", "http://www.freesound.org/people/author-one/sounds/29367/");
		
		//touch sounds
		addSound("sounds/29418__junggle__btn238.wav","http://www.freesound.org/people/author-one/sounds/29418/");
		
		//game winning sounds
		addSound("sounds/Positive_Win_Game_Sound_3.wav", "http://audiojungle.net/item/positive-win-game-sound-3/2931088?sso?WT.ac=search_item&WT.seg_1=search_item&WT.z_author=author-three");
		addSound("sounds/109662__grunz__success.wav", "http://www.freesound.org/people/author-two/sounds/109662/");
		
		//package fire
		addSound("sounds/tower_canon.wav", "http://audiojungle.net/item/tower-cannon/2881586");
		
		//explosion sounds
		addSound("sounds/Futuristic_Explosion_6.wav", "");
		addSound("sounds/#0200_AJ_Only___One_firework_exploding.wav", "http://audiojungle.net/item/one-firework-explodes/93442?sso?WT.ac=search_item&WT.seg_1=search_item&WT.z_author=author-four");
		
		//level failed
		addSound("sounds/Fail-Tuba.wav", "http://audiojungle.net/item/fail-tuba/1265450?sso?WT.ac=search_item&WT.seg_1=search_item&WT.z_author=author-five");
		
		//all stars
		addSound("sounds/hint10.wav", "http://audiojungle.net/item/hint-10/2886451?sso?WT.ac=search_item&WT.seg_1=search_item&WT.z_author=author-six");
		
		//music: tropical
		addMusic("music/Happy-and-Relaxing-Tropical-Holidays.mp3", "http://audiojungle.net/item/happy-and-relaxing-tropical-holidays/2920359?sso?WT.ac=category_item&WT.seg_1=category_item&WT.z_author=author-seven");
	}

	@Override
	public void playSound(int id)
	{
		if(SingletonSettings.get().getSounds()) 
		{
			super.playSound(id);
		}
	}

	@Override
	public void playSound(int id, float volume)
	{
		if(SingletonSettings.get().getSounds()) 
		{
			super.playSound(id, volume);
		}
	}

	/**
	 * This only decides whether to start playback; it issues no stop for a track that is already
	 * playing.
	 */
	@Override
	public void playMusic(int id)
	{
		if(SingletonSettings.get().getMusic()) 
		{
			super.playMusic(id);
		}
	}

	@Override
	public void playMusic(int id, float volume)
	{
		if(SingletonSettings.get().getMusic()) 
		{
			super.playMusic(id, volume);
		}
	}
}
