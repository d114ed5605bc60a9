/*
 * Holds the editable description of a texture placed in a level: position, size, rotation, file
 * name, name, blending, opacity, a binding object and a flag saying whether the position is the
 * center. The default constructor sets opacity to 1 and blending on, with the origin not at the
 * center. The copy constructor copies plain values and builds a new binding through BindTexture's
 * copy constructor, so the copy owns its binding. setBindTexture lets callers replace that
 * binding. toString prints an XML-like tag for inspection.
 */
package com.obsabex.alphagame.model;

import com.obsabex.alphagame.modelbinding.BindTexture;

import java.text.DecimalFormat;

/**
 * Data model for a texture.
 */
public class MappableTexture extends Mappable {
	
	// Position
    private float mX;
    /**
     * toString computes tex-x and tex-y from this pair as if it were the center, whatever
     * mOriginIsCenter says.
     */
    private float mY;
    
    // Size
    private float mWidth;
    private float mHeight;
    
    // Rotation angle
    private float mRotation;

    private String mTextureFileName;
    
    private String mName;
    
    /**
     * Whether this texture blends.
     */
    private boolean mBlending;
    
    /**
     * Created in the default constructor and rebuilt in the copy constructor, so a texture built
     * either way owns its own instance.
     */
    private BindTexture mBindTexture;
    
    /**
     * Starts at 1 in the default constructor.
     */
    private float mOpacity;
    
    /**
     * Indicates that mX and mY refer to the texture's center.
     */
    private boolean mOriginIsCenter;

    /**
     * Name starts as the empty string and the file name as null.
     */
    public MappableTexture() {
    	super();
    	
        mX = 0f;
        mY = 0f;
        mWidth = 0f;
        mHeight = 0f;
        mRotation = 0f;
        mTextureFileName = null;
        mName = "";
        mBlending = true;
        
        mBindTexture = new BindTexture();
        mOpacity = 1f;
        mOriginIsCenter = false;
    }

    public MappableTexture(final MappableTexture m) {
    	// The no-argument superclass constructor runs, so nothing held by Mappable is taken from
    	// m.
    	super(); 
    	
        mX = m.mX;
        mY = m.mY;
        mWidth = m.mWidth;
        mHeight = m.mHeight;
        mRotation = m.mRotation;
        mTextureFileName = m.mTextureFileName;
        mName = m.mName;
        mBlending = m.mBlending;
        
        // A separate binding, so edits to one texture's binding leave the other alone.
        mBindTexture = new BindTexture(m.mBindTexture);
        mOpacity = m.mOpacity;
        mOriginIsCenter = m.mOriginIsCenter;
    }

    public float getOriginX() {
        return mX;
    }

    public void setOriginX(float ox) {
        this.mX = ox;
    }

    public float getOriginY() {
        return mY;
    }

    public void setOriginY(float oy) {
        this.mY = oy;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public String getTextureFileName() {
        return mTextureFileName;
    }

    public void setTextureFileName(String name) {
        this.mTextureFileName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean getBlending() {
        return mBlending;
    }

    public void setBlending(boolean blending) {
        this.mBlending = blending;
    }
    
    public BindTexture getBindTexture() {
    	return mBindTexture;
    }
    
    public void setBindTexture(BindTexture bind) {
    	// Stores the given object as-is; caller and texture then share it.
    	mBindTexture = bind;
    }

    public float getOpacity() {
    	 return mOpacity;
    }
    
    public void setOpacity(float opacity) {
    	mOpacity = opacity;
    }
    
    public boolean getOriginIsCenter() {
    	return mOriginIsCenter;
    }
    
    public void setOriginIsCenter(boolean originIsCenter) {
    	mOriginIsCenter = originIsCenter;
    }
    
    @Override
    public String toString() {
    	// Format output:
    	DecimalFormat df = new DecimalFormat("#.#");
    	

    	StringBuilder sb = new StringBuilder();
    	
    	// The tag is named body, as in MappableBody, so the output alone does not tell a texture
    	// from a body.
    	sb.append("<body");
    	sb.append(" name=\"");
    	sb.append(mName);
    	sb.append("\"");
    	sb.append(" x=\"");
    	sb.append(df.format(mX));
    	sb.append("\"");
    	sb.append(" y=\"");
    	sb.append(df.format(mY));
    	sb.append("\"");
    	sb.append(" width=\"");
    	sb.append(df.format(mWidth));
    	sb.append("\"");
    	sb.append(" height=\"");
    	sb.append(df.format(mHeight));
    	sb.append("\"");
    	sb.append(" rotation=\"");
    	// Rotation skips the formatter and prints in full Float form.
    	sb.append(mRotation);
    	sb.append("\"");
    	sb.append(" tex-x=\"");
    	// Left edge taken from the center: x 5 and width 3 give tex-x 3.5; tex-y below does the
    	// same with y and height.
    	sb.append(df.format(mX - mWidth/2f));
    	sb.append("\"");
    	sb.append(" tex-y=\"");
    	sb.append(df.format(mY - mHeight/2f));
    	sb.append("\"");
    	
    	sb.append(" />");
    	
    	return sb.toString(); 
    }

}
