/*
 * Holds integer keys that select string resources and RGB colour components for white, gold and
 * grey; the private constructor means everything is reached statically.
 */
package com.obsabex.cannonbash.util;

/**
 * Class that has constants to reference string resources identified by keys.
 *
 */
public class Resources
{
	private Resources()
	{
		
	}
	
	//Strings
	public static final int STR_PLAY = 0;
	public static final int STR_ABOUT = 1;
	public static final int STR_SETTINGS = 2;
	public static final int STR_SELECT_A_LEVEL = 3;
	public static final int STR_LEVEL_COMPLETE = 4;
	public static final int STR_NEXT_LEVEL = 5;
	public static final int STR_PLAY_AGAIN = 6;
	public static final int STR_SCREEN_ABOUT_FULL = 7;
	public static final int STR_SCREEN_ABOUT_LITE = 8;
	public static final int STR_BACK = 9;
	public static final int STR_SCREEN_ABOUT_BUY_FULL_VERSION = 10;
	public static final int STR_SCREEN_ABOUT_ALL_PUBLISHER_APPS = 11;
	public static final int STR_EXIT = 12;
	public static final int STR_GAME_COMPLETE_LINE_0 = 13;
	public static final int STR_GAME_COMPLETE_LINE_1 = 14;
	public static final int STR_GAME_COMPLETE_LINE_2 = 15;
	public static final int STR_GAME_COMPLETE_LITE_LINE_0 = 16;
	public static final int STR_GAME_COMPLETE_LITE_LINE_1 = 17;
	public static final int STR_GAME_COMPLETE_LITE_LINE_2 = 18;	
	public static final int STR_LEVEL_COMPLETE_TIME_TAKEN = 19;
	public static final int STR_LEVEL_COMPLETE_TARGETS_COLLECTED = 20;
	public static final int STR_SOUNDS_ON = 21;
	public static final int STR_SOUNDS_OFF = 22;
	public static final int STR_MUSIC_ON = 23;
	public static final int STR_MUSIC_OFF = 24;
	public static final int STR_SHARE = 25;
	public static final int STR_RESTART = 26;
	public static final int STR_EXTRAS = 27;
	public static final int STR_OK = 28;
	public static final int STR_CANCEL = 29;
	public static final int STR_INSTRUCTION_SHORT_CODE_UNLOCK = 30;
	public static final int STR_INSTRUCTION_YOUR_SHORT_CODE = 31;
	public static final int STR_NEW_LEVEL_UNLOCKED = 32;
	/**
	 * Keys run 0 to 33 with no gaps, but this key comes last, so the game-complete lines are 13,
	 * 14, 15 and then 33 rather than four adjacent values.
	 */
	public static final int STR_GAME_COMPLETE_LINE_3 = 33;	
	
	//Colors
	public static float COLOR_WHITE_RR = 1.0f;
	/**
	 * Unlike the string keys, the colour fields are not final, so an assignment anywhere in the
	 * program changes the colour for every later reader.
	 */
	public static float COLOR_WHITE_GG = 1.0f;
	public static float COLOR_WHITE_BB = 1.0f;
	
	/**
	 * Each channel is on a 0 to 1 scale, so gold is full red and green with blue at 0.32, and grey
	 * sets all three channels to 0.75.
	 */
	public static float COLOR_GOLD_RR = 1.0f;
	public static float COLOR_GOLD_GG = 1.0f;
	public static float COLOR_GOLD_BB = 0.32f;
	
	public static float COLOR_GREY_RR = 0.75f;
	public static float COLOR_GREY_GG = 0.75f;
	public static float COLOR_GREY_BB = 0.75f;
}
