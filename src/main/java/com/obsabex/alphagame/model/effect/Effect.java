package com.obsabex.alphagame.model.effect;

/**
 * Subclasses return an independent instance of their own type with the same settings.
 */
public  abstract class Effect {

    /** Returns a copy of this Effect */
    public abstract Effect createClone();
    
}
