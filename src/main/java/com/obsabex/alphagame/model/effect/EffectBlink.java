/*
 * Holds the name of the texture to blink, and clones itself by copying that name into a new
 * instance.
 */
package com.obsabex.alphagame.model.effect;

public class EffectBlink extends Effect {

    private String mTextureNameBlink;   // the texture name to blink
    
    @Override
    public Effect createClone() {
        EffectBlink e = new EffectBlink();
        // Java strings cannot change, so sharing the name reference keeps the clone and the
        // original independent.
        e.setTextureNameBlink(getTextureNameBlink());
        return e;
    }

    public String getTextureNameBlink() {
        return mTextureNameBlink;
    }

    public void setTextureNameBlink(String textureNameBlink) {
        mTextureNameBlink = textureNameBlink;
    } 
    
}
