package com.obsabex.alphagame.model;

/**
 * Optional additional attributes of a level.
 */
public class ExtendedAttributes
{
	
}
