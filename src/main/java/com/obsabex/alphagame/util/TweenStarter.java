package com.obsabex.alphagame.util;

import aurelienribon.tweenengine.Tween;

/**
 * Objects that start tween animations implement this interface so that 
 * they can be decoupled from the TweenManager.
 */
public interface TweenStarter {

    /**
     * Start a tween.
     * @param tween The tween object.
     */
    public void startTween(Tween tween);
}
