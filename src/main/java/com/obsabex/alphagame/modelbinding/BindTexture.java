package com.obsabex.alphagame.modelbinding;

/**
 * The BindTexture class defines the Box2D-dependent bind-time data that the model class 
 * MappableTexture relies on to render game objects which are not bound to Box2D Bodies
 * 
 *
 */
public class BindTexture {
    
    private int mTextureFileMappingIndex; 	//int indicating which texture is mapped by this class (see TextureAtlasMapper)
    private int mBodyOpacity;				//opacity (0 to 100) of the object's bound graphic
    private float mTextureScaleX;
    private float mTextureScaleY;
    
    /**
     * Always a two-element array holding x then y.
     */
    private float[] mTweenRelativeTranslateCache; //cached relative x/y translation
    
    /**
     * Same defaults as BindBody: texture index -1, full opacity 100, unit scale, no cached
     * translation.
     */
    public BindTexture() {
        mTextureFileMappingIndex = -1;
        mBodyOpacity = 100;
        mTextureScaleX = 1f;
        mTextureScaleY = 1f;
        mTweenRelativeTranslateCache = new float[]{0f , 0f};
    }
    
    public BindTexture(BindTexture bind) {
    	this.mTextureFileMappingIndex = bind.getTextureFileMappingIndex();
    	this.mBodyOpacity = bind.getBodyOpacity();
    	this.mTextureScaleX = bind.mTextureScaleX;
    	this.mTextureScaleY = bind.mTextureScaleY;
    	// The copy gets its own array, so writes to its cache do not move the original.
    	this.mTweenRelativeTranslateCache = new float[]{bind.mTweenRelativeTranslateCache[0] , bind.mTweenRelativeTranslateCache[1]};
    }
    
    
    /**
     * Per-frame step; does nothing for textures.
     * @param timeSinceLastFrame - frame delta
     * @param screenWorldWidth - screen width in world units
     * @param screenWorldHeight - screen height in world units
     */
    public void step(float timeSinceLastFrame, float screenWorldWidth, float screenWorldHeight) {
    }
    
    
    
    //////////////////////////////////////////////////////
    /////////// GET/SET HELPER METHODS BELOW /////////////
    //////////////////////////////////////////////////////
    
    public int getTextureFileMappingIndex() {
        return mTextureFileMappingIndex;
    }

    public void setTextureFileMappingIndex(int index) {
        this.mTextureFileMappingIndex = index;
    }

    public int getBodyOpacity() {
        return mBodyOpacity;
    }

    public void setBodyOpacity(int opacity) {
        mBodyOpacity = opacity;
    }
    
    public float getTextureScaleX() {
        return mTextureScaleX;
    }

    public void setTextureScaleX(float scale) {
        mTextureScaleX = scale;
    }

    public float getTextureScaleY() {
        return mTextureScaleY;
    }

    public void setTextureScaleY(float scale) {
        mTextureScaleY = scale;
    }

    /**
     * Returns the live array; writing into it changes this binding's cache.
     */
    public float[] getTweenRelativeTranslateCache() {
		return mTweenRelativeTranslateCache;
	}
}
