/*
 * Lets the tween engine animate a MappableTexture by integer tween type. The absolute types act on
 * the texture's own origin and rotation, while the relative and texture-scale types act on the
 * bind texture returned by getBindTexture. getValues fills the engine's array and returns the
 * number of slots used, setValues writes the same slots back, and the static helpers map ids to
 * names for the eight types supported here.
 */
package com.obsabex.alphagame.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.obsabex.alphagame.model.MappableTexture;

/**
 * If any new property IDs are added be sure to add strings for them in
 * getTweenPropertyIds().
 * 
 */
public class TweenAccessorMappableTexture implements
		TweenAccessor<MappableTexture> {

    /**
     * Ids 5 and 6 are not defined here, so the names SCALE_XY and TEXTURE_OFFSET_XY map to -1 in
     * tweenStringToPropertyId.
     */
    public final static int X = 1;
    public final static int Y = 2;
    public final static int XY = 3;
    public final static int ANGLE = 4;
    
    /**
     * These tweens change the x and y values relative to those set in the
     * bind. The bind should NEVER be set. These tweens are useful for making two
     * entities tween simultaneously in opposite directions.
     */
    public final static int X_RELATIVE = 7;
    public final static int Y_RELATIVE = 8;
    public final static int XY_RELATIVE = 9;
    
    /**
     * The bind scale should NEVER be set. Set the bind texture scale only, and use
     * this tween to scale the texture.
     */
    public final static int SCALE_TEXTURE_XY = 10;
    
    /**
     * Returns eight names in id order, from X to SCALE_TEXTURE_XY, skipping the unused ids 5 and
     * 6.
     */
    public static final String[] getTweenPropertyIds() {
    	return new String[]{tweenPropertyIdToString(X), tweenPropertyIdToString(Y),
    			tweenPropertyIdToString(XY), tweenPropertyIdToString(ANGLE),
    			tweenPropertyIdToString(X_RELATIVE), tweenPropertyIdToString(Y_RELATIVE),
    			tweenPropertyIdToString(XY_RELATIVE), tweenPropertyIdToString(SCALE_TEXTURE_XY)};
    }
    
    /**
     * Unknown ids give "?", and this includes 5 and 6.
     */
    public static final String tweenPropertyIdToString(int propertyId) {
    	return propertyId == X ? "X" :
    			propertyId == Y ? "Y" :
    			propertyId == XY ? "XY" :
    			propertyId == ANGLE ? "ANGLE" :
    			propertyId == X_RELATIVE ? "X_RELATIVE" :
    			propertyId == Y_RELATIVE ? "Y_RELATIVE" :
    			propertyId == XY_RELATIVE ? "XY_RELATIVE" :
    			propertyId == SCALE_TEXTURE_XY ? "SCALE_TEXTURE_XY" : "?";
    }
    
    public static final int tweenStringToPropertyId(String string) {
    	return "X".equals(string) ? X :
    			"Y".equals(string) ? Y :
    			"XY".equals(string) ? XY :
    			"ANGLE".equals(string) ? ANGLE :
    			"X_RELATIVE".equals(string) ? X_RELATIVE :
    			"Y_RELATIVE".equals(string) ? Y_RELATIVE :
    			"XY_RELATIVE".equals(string) ? XY_RELATIVE :
    			"SCALE_TEXTURE_XY".equals(string) ? SCALE_TEXTURE_XY : -1;
    }
    
	@Override
	public int getValues(MappableTexture target, int tweenType, float[] returnValues) {

		// Raised to 2 for XY, XY_RELATIVE and SCALE_TEXTURE_XY.
		int returnSize = 1;
        
        switch (tweenType) {
        case X:
        	// X and Y tween the texture's origin, which serves as its position.
        	returnValues[0] = target.getOriginX();
            break;
        case Y:
            returnValues[0] = target.getOriginY();
            break;
        case XY:
            returnValues[0] = target.getOriginX();
            returnValues[1] = target.getOriginY();
            returnSize = 2;
            break;
        case ANGLE:
            // Rotation is passed through as it is, with none of the radian-to-degree step the body
            // accessor uses.
            returnValues[0] = target.getRotation();
            break;
        case X_RELATIVE:
            // The relative types read the bind texture's cached offset, so getBindTexture must
            // return a texture for these types.
            returnValues[0] = target.getBindTexture().getTweenRelativeTranslateCache()[0];
            break;
        case Y_RELATIVE:
            returnValues[0] = target.getBindTexture().getTweenRelativeTranslateCache()[1];
            break;
        case XY_RELATIVE:
            returnValues[0] = target.getBindTexture().getTweenRelativeTranslateCache()[0];
            returnValues[1] = target.getBindTexture().getTweenRelativeTranslateCache()[1];
            returnSize = 2;
            break;
        case SCALE_TEXTURE_XY:
            returnValues[0] = target.getBindTexture().getTextureScaleX();
            returnValues[1] = target.getBindTexture().getTextureScaleY();
            returnSize = 2;
            break;
        default:
            assert false;
            returnSize = 0;
            break;
        }
        
        return returnSize;
	}

	@Override
	public void setValues(MappableTexture target, int tweenType,
			float[] newValues) {
		switch (tweenType) {
        case X: target.setOriginX(newValues[0]); break;
        case Y: target.setOriginY(newValues[0]); break;
        case XY: target.setOriginX(newValues[0]); target.setOriginY(newValues[1]); break;
        case ANGLE: target.setRotation(newValues[0]); break;
        // Here the relative types only store the tweened offset in the bind texture's cache, and
        // these cases never change this texture's origin.
        case X_RELATIVE: target.getBindTexture().getTweenRelativeTranslateCache()[0] = newValues[0]; break;
        case Y_RELATIVE: target.getBindTexture().getTweenRelativeTranslateCache()[1] = newValues[0]; break;
        case XY_RELATIVE: target.getBindTexture().getTweenRelativeTranslateCache()[0] = newValues[0]; target.getBindTexture().getTweenRelativeTranslateCache()[1] = newValues[1]; break;
        case SCALE_TEXTURE_XY:
            target.getBindTexture().setTextureScaleX(newValues[0]);
            target.getBindTexture().setTextureScaleY(newValues[1]);
            break;
        default: assert false; break;
        }
	}
	
}
