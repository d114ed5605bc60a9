/*
 * Lets the tween engine animate scene2d Labels by position, rotation, scale and opacity, reading
 * each property in getValues and writing it in setValues under the same integer type.
 */
package com.obsabex.alphagame.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TweenAccessorLabel implements TweenAccessor<Label> {

    /**
     * These ids mean something only to this accessor, where 6 is OPACITY and not the body
     * accessor's TEXTURE_OFFSET_XY.
     */
    public final static int X = 1;
    public final static int Y = 2;
    public final static int XY = 3;
    public final static int ANGLE = 4;
    public final static int SCALE_XY = 5;
    public final static int OPACITY = 6;
    
    @Override
    public int getValues(Label target, int tweenType, float[] returnValues) {
        
        // Raised to 2 only for XY and SCALE_XY, and set to 0 for an unknown type when assertions
        // are off.
        int returnSize = 1;
        
        switch (tweenType) {
        case X:
            returnValues[0] = target.getX();
            break;
        case Y:
            returnValues[0] = target.getY();
            break;
        case XY:
            returnValues[0] = target.getX();
            returnValues[1] = target.getY();
            returnSize = 2;
            break;
        case ANGLE:
            returnValues[0] = target.getRotation();
            break;
        case SCALE_XY:
            returnValues[0] = target.getScaleX();
            returnValues[1] = target.getScaleY();
            returnSize = 2;
            break;
        case OPACITY: {
            Color color = target.getColor();
            // Opacity is read as the alpha component of the label's color.
            returnValues[0] = color.a; 
            break;
        }
        default:
            assert false;
            returnSize = 0;
            break;
        }
        
        return returnSize;
    }

    @Override
    public void setValues(Label target, int tweenType, float[] newValues) {
        switch (tweenType) {
        case X: target.setX(newValues[0]); break;
        case Y: target.setY(newValues[0]); break;
        case XY: target.setX(newValues[0]); target.setY(newValues[1]); break;
        case ANGLE: target.setRotation(newValues[0]); break;
        case SCALE_XY: target.setScaleX(newValues[0]); target.setScaleY(newValues[1]); break;
        case OPACITY: {
            Color color = target.getColor();
            // Only alpha changes, because red, green and blue are copied from the current color,
            // so a fade keeps the label's tint.
            target.setColor(color.r, color.g, color.b, newValues[0]); 
            break;
        }
        default: assert false; break;
        }
    }
}
