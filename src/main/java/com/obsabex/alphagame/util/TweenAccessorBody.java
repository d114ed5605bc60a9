/*
 * Lets the tween engine read and write properties of Box2D bodies by integer tween type, casting
 * each body's user data to MappableBody for the properties kept outside the physics body.
 * getValues fills the engine's array and returns how many slots it used, and setValues writes
 * those slots back, either by moving the body with setTransform or by updating the MappableBody
 * and its bind body. Static helpers translate between the type ids and their names so a type can
 * be given as text.
 */
package com.obsabex.alphagame.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.model.MappableBody;

/**
 * If any new property IDs are added be sure to add strings for them in
 * getTweenPropertyIds().
 * 
 */
public class TweenAccessorBody implements TweenAccessor<Body> {
	
    /**
     * Ids 1 to 10 are shared by getValues, setValues and both name helpers, and each must stay
     * distinct because the ternary chains return the first equal match.
     */
    public final static int X = 1;
    public final static int Y = 2;
    public final static int XY = 3;
    public final static int ANGLE = 4;
    public final static int SCALE_XY = 5;
    public final static int TEXTURE_OFFSET_XY = 6;
    
    /**
     * These tweens change the x and y values relative to those set in the body
     * bind. The bind should NEVER be set. These tweens are useful for making two
     * entities tween simultaneously in opposite directions.
     */
    public final static int X_RELATIVE = 7;
    public final static int Y_RELATIVE = 8;
    public final static int XY_RELATIVE = 9;
    
    /**
     * The bind scale should NEVER be set. Set the bind body scale only, and use
     * this tween to scale the texture.
     */
    public final static int SCALE_TEXTURE_XY = 10;
    
    /**
     * Returns the names in id order, from X to SCALE_TEXTURE_XY, ten in all.
     */
    public static final String[] getTweenPropertyIds() {
    	return new String[]{tweenPropertyIdToString(X), tweenPropertyIdToString(Y),
    			tweenPropertyIdToString(XY), tweenPropertyIdToString(ANGLE),
    			tweenPropertyIdToString(SCALE_XY), tweenPropertyIdToString(TEXTURE_OFFSET_XY),
    			tweenPropertyIdToString(X_RELATIVE), tweenPropertyIdToString(Y_RELATIVE),
    			tweenPropertyIdToString(XY_RELATIVE), tweenPropertyIdToString(SCALE_TEXTURE_XY)};
    }
    
    public static final String tweenPropertyIdToString(int propertyId) {
    	// An id with no case, such as 0 or 11, yields "?". tweenStringToPropertyId does the
    	// reverse and returns -1 for an unknown or null name, and its comparison is
    	// case-sensitive.
    	return propertyId == X ? "X" :
    			propertyId == Y ? "Y" :
    			propertyId == XY ? "XY" :
    			propertyId == ANGLE ? "ANGLE" :
    			propertyId == SCALE_XY ? "SCALE_XY" :
    			propertyId == TEXTURE_OFFSET_XY ? "TEXTURE_OFFSET_XY" :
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
    			"SCALE_XY".equals(string) ? SCALE_XY :
    			"TEXTURE_OFFSET_XY".equals(string) ? TEXTURE_OFFSET_XY :
    			"X_RELATIVE".equals(string) ? X_RELATIVE :
    			"Y_RELATIVE".equals(string) ? Y_RELATIVE :
    			"XY_RELATIVE".equals(string) ? XY_RELATIVE :
    			"SCALE_TEXTURE_XY".equals(string) ? SCALE_TEXTURE_XY : -1;
    }
    
    @Override
    public int getValues(Body target, int tweenType, float[] returnValues) {
        
        // Starts at one value, and the two-value cases raise it to 2. The returned count tells the
        // engine how many slots of returnValues hold data.
        int returnSize = 1;
        
        // The cast runs for every type, and the cases that use mappable need the body's user data
        // to be a MappableBody, since any other object makes the cast throw.
        MappableBody mappable = (MappableBody) target.getUserData();
        
        switch (tweenType) {
        case X:
            returnValues[0] = target.getPosition().x;
            break;
        case Y:
            returnValues[0] = target.getPosition().y;
            break;
        case XY:
            returnValues[0] = target.getPosition().x;
            returnValues[1] = target.getPosition().y;
            returnSize = 2;
            break;
        case ANGLE:
            // Box2D angles are in radians while the tween works in degrees, so an angle of pi/2 is
            // reported as 90 and setValues converts it back.
            returnValues[0] = (float) Math.toDegrees(target.getAngle());
            break;
        case SCALE_XY:
            returnValues[0] = mappable.getWidth();
            returnValues[1] = mappable.getHeight();
            returnSize = 2;
            break;
        case TEXTURE_OFFSET_XY:
            returnValues[0] = mappable.getTextureOffsetX();
            returnValues[1] = mappable.getTextureOffsetY();
            returnSize = 2;
            break;
        case X_RELATIVE:
            // The relative types report the offset cached on the MappableBody, not the body's
            // current position.
            returnValues[0] = mappable.getTweenRelativeTranslateCache()[0];
            break;
        case Y_RELATIVE:
            returnValues[0] = mappable.getTweenRelativeTranslateCache()[1];
            break;
        case XY_RELATIVE:
            returnValues[0] = mappable.getTweenRelativeTranslateCache()[0];
            returnValues[1] = mappable.getTweenRelativeTranslateCache()[1];
            returnSize = 2;
            break;
        case SCALE_TEXTURE_XY:
            returnValues[0] = mappable.getBindBody().getTextureScaleX();
            returnValues[1] = mappable.getBindBody().getTextureScaleY();
            returnSize = 2;
            break;
        default:
            assert false;
            // With assertions disabled, an unknown type reports 0 filled slots.
            returnSize = 0;
            break;
        }
        
        return returnSize;
    }

    @Override
    public void setValues(Body target, int tweenType, float[] newValues) {
        
        MappableBody mappable = (MappableBody) target.getUserData();
        
        switch (tweenType) {
        // Each position case rebuilds the whole transform, keeping the coordinate it doesn't
        // change and the current angle.
        case X: target.setTransform(newValues[0], target.getPosition().y, target.getAngle()); break;
        case Y: target.setTransform(target.getPosition().x, newValues[0], target.getAngle()); break;
        case XY: target.setTransform(newValues[0], newValues[1], target.getAngle()); break;
        case ANGLE: target.setTransform(target.getPosition().x, target.getPosition().y, (float) Math.toRadians(newValues[0])); break;
        case SCALE_XY: mappable.setWidth(newValues[0]); mappable.setHeight(newValues[1]); break;
        case TEXTURE_OFFSET_XY: mappable.setTextureOffsetX(newValues[0]); mappable.setTextureOffsetY(newValues[1]); break;
        // The relative cases place the body at its origin plus the tweened offset, so origin (2,
        // 3) with an XY_RELATIVE value of (1, -1) puts it at (3, 2). X_RELATIVE also sets y to the
        // origin's y rather than keeping the current y.
        case X_RELATIVE: target.setTransform(mappable.getOriginX() + newValues[0], mappable.getOriginY(), target.getAngle()); break;
        case Y_RELATIVE: target.setTransform(mappable.getOriginX(), mappable.getOriginY() + newValues[0], target.getAngle()); break;
        case XY_RELATIVE: target.setTransform(mappable.getOriginX() + newValues[0], mappable.getOriginY() + newValues[1], target.getAngle()); break;
        // This writes the bind body's texture scale, while SCALE_XY writes width and height on the
        // MappableBody itself.
        case SCALE_TEXTURE_XY:
            mappable.getBindBody().setTextureScaleX(newValues[0]);
            mappable.getBindBody().setTextureScaleY(newValues[1]);
            break;
        default: assert false; break;
        }
    }
}
