/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.obsabex.alphagame.model;

public abstract class Mappable
{
}
