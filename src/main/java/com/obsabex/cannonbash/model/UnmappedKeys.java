package com.obsabex.cannonbash.model;

/**
 * Attribute names looked up on a body's unmapped attributes. The two multipliers and fire gravity
 * are read as floats, autofire as a boolean, and the copy-position keys by presence alone.
 */
public class UnmappedKeys {
	public static final String ATTR_FIRING_FORCE_MULTIPLIER = "fireforcemultiplier";
	public static final String ATTR_FIRE_GRAVITY = "firegravity";
	public static final String ATTR_AUTO_FIRE = "autofire";
	public static final String COPY_CANNON_POSITION_X = "copycannonpositionx";
	public static final String COPY_CANNON_POSITION_Y = "copycannonpositiony";
	public static final String ATTR_RESTITUTION_MULTIPLIER = "restitutionmultiplier";
}
