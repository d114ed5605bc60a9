/*
 * Converts between game-type names and integer codes for the seven known body kinds, and builds
 * lists of those names. Known names map to codes 1 to 6 and null maps to 0. Any other string maps
 * to its hashCode, which the reverse lookup does not recognise and so returns null for.
 */
package com.obsabex.cannonbash.model;

import com.obsabex.alphagame.model.GameTypesMapper;

import java.util.Arrays;

public class GameTypes extends GameTypesMapper {
    public static final int GAME_TYPE_UNKNOWN = 0;
    public static final int GAME_TYPE_BOUNDARY = 1;
    public static final int GAME_TYPE_PACKAGE = 2;
    public static final int GAME_TYPE_TARGET = 3;
    public static final int GAME_TYPE_CANNON = 4;
    public static final int GAME_TYPE_FLOOR = 5;
	public static final int GAME_TYPE_GOAL = 6;
	
	@Override
    public int gameTypeStringToInt(String gameType) {
        // Comparisons are exact and case-sensitive, so "Cannon" is not the cannon type and takes
        // the hash path.
        if (gameType != null) {
            if (gameType.equals("boundary"))        return GAME_TYPE_BOUNDARY;
            else if (gameType.equals("package"))    return GAME_TYPE_PACKAGE;
            else if (gameType.equals("target"))     return GAME_TYPE_TARGET;
            else if (gameType.equals("cannon"))     return GAME_TYPE_CANNON;
            else if (gameType.equals("floor"))      return GAME_TYPE_FLOOR;
			else if (gameType.equals("goal" ))      return GAME_TYPE_GOAL;
            // Unrecognized types map to their string hash
            return gameType.hashCode();
        }

        // Only a null name reaches this point.
        return GAME_TYPE_UNKNOWN;
    }
    
    @Override
    public String gameTypeIntToString(int gameTypeInt) {
        // Stays null for any code not listed below, such as the hash of an unrecognised name.
        String retValue = null;
        
        switch (gameTypeInt) {
            case GAME_TYPE_UNKNOWN:
                retValue = "unknown";
                break;
                
            case GAME_TYPE_BOUNDARY:
                retValue = "boundary";
                break;
                
            case GAME_TYPE_PACKAGE:
                retValue = "package";
                break;
                
            case GAME_TYPE_TARGET:
                retValue = "target";
                break;
                
            case GAME_TYPE_CANNON:
                retValue = "cannon";
                break;
			case GAME_TYPE_FLOOR:
				retValue = "floor";
                break;

			case GAME_TYPE_GOAL:
		        retValue = "goal";
				break;	
        }
        
        return retValue;
    }
    
    /**
     * A fresh array is built on each call, in code order from unknown to goal, so each index
     * equals the type's integer code.
     */
    public static final String[] gameTypesAsStringArray() {
        GameTypes types = new GameTypes();
        
        String[] typesAsString = {
            types.gameTypeIntToString(GAME_TYPE_UNKNOWN),
            types.gameTypeIntToString(GAME_TYPE_BOUNDARY),
            types.gameTypeIntToString(GAME_TYPE_PACKAGE),
            types.gameTypeIntToString(GAME_TYPE_TARGET),
			types.gameTypeIntToString(GAME_TYPE_CANNON),
			types.gameTypeIntToString(GAME_TYPE_FLOOR),
			types.gameTypeIntToString(GAME_TYPE_GOAL),
        };
        
        return typesAsString;
    }
    
    /**
     * Sorting the fresh array is harmless to other callers. The alphabetical result is boundary,
     * cannon, floor, goal, package, target, unknown, so indexes here no longer match the codes.
     */
    public static final String[] gameTypesAsStringArraySorted() {
        String[] array = gameTypesAsStringArray();
        Arrays.sort(array);
        return array;
    }
}
