package com.obsabex.alphagame.model;

/**
 * Maps game types between their numeric and textual forms.
 */
public abstract class GameTypesMapper 
{
	/**
	 * Subclasses supply both directions of the mapping between numbers and names.
	 */
	public abstract String gameTypeIntToString(int gameType);
	
	public abstract int gameTypeStringToInt(String gameTypeName);
}
