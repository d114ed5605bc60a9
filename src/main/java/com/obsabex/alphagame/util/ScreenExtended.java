package com.obsabex.alphagame.util;

import com.badlogic.gdx.Screen;

/**
 * Both hooks default to doing nothing, so subclasses override only the ones they need.
 */
public abstract class ScreenExtended implements Screen {
    
    /**
     * Game logic should be updated in this method.
     * @param delta time in seconds since last update.
     */
    public void act(float delta) {
    }

    /**
     * Render code, using stage (the stage will be rendered right after, this is simply
     * for actions that need to be performed after logic update but before rendering the stage)
     * @param delta time since last render.
     */
    public void renderPreStage(float delta) {
    }
}
