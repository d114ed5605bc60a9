/*
 * Defines integer codes for body shapes and kinetic types and converts each between its code and a
 * lowercase name such as "box" or "dynamic".
 */
package com.obsabex.alphagame.model;

/**
 * Various constants and utility methods used in the model classes.
 */
public class Defines 
{
	private Defines() {}
	
	public static final int SHAPE_TYPE_UNKNOWN = -1;
	public static final int SHAPE_TYPE_BOX = 0;
	public static final int SHAPE_TYPE_CIRCLE = 1;
	public static final int SHAPE_TYPE_TRIANGLE = 2;

	public static final int KINETIC_TYPE_STATIC = 0;
	public static final int KINETIC_TYPE_DYNAMIC = 1;

	
	// =====
	// enums
	// =====
	
	public static final String[] shapeTypesAsStringArray()
	{
		// Names follow code order, so index 0 is "box"; SHAPE_TYPE_UNKNOWN is left out.
		return new String[] {
			shapeTypeIntToString(SHAPE_TYPE_BOX),
			shapeTypeIntToString(SHAPE_TYPE_CIRCLE),
			shapeTypeIntToString(SHAPE_TYPE_TRIANGLE),
		};
	}
	
	public static final int shapeTypeStringToInt(String strType)
	{
		if(strType != null)
		{
			if(strType.equals("box"))
				return SHAPE_TYPE_BOX;
			else if(strType.equals("circle"))
				return SHAPE_TYPE_CIRCLE;
			else if(strType.equals("triangle"))
				return SHAPE_TYPE_TRIANGLE;
		}
		// Null or unmatched text yields SHAPE_TYPE_UNKNOWN; matching is case-sensitive, so "Box"
		// fails.
		return SHAPE_TYPE_UNKNOWN;
	}
	
	public static final String shapeTypeIntToString(int intType)
	{
		switch(intType)
		{
		case SHAPE_TYPE_BOX:
			return "box";
		case SHAPE_TYPE_CIRCLE:
			return "circle";
		case SHAPE_TYPE_TRIANGLE:
			return "triangle";
		}
		// Codes without a name, such as -1, give "?", which shapeTypeStringToInt maps back to
		// unknown.
		return "?";
	}
	
	
	public static final int kineticTypeStringToInt(String strType)
	{
		// Null counts as static, so a missing value yields KINETIC_TYPE_STATIC; unlike shapes,
		// there is no unknown code.
		if(strType == null || strType.equals("static"))
		{
			return KINETIC_TYPE_STATIC;
		}
		else if(strType != null)
		{
			if(strType.equals("dynamic"))
				return KINETIC_TYPE_DYNAMIC;
		}
		// unknown types default to static
		return KINETIC_TYPE_STATIC; 
	}

	public static final String kineticTypeIntToString(int intType)
	{
		switch(intType)
		{
		case KINETIC_TYPE_STATIC:
			return "static";
		case KINETIC_TYPE_DYNAMIC:
			return "dynamic";
		}
		return "?";
	}
	
}
