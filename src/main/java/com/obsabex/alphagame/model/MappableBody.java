/*
 * Holds the editable description of one physics body in a level: its position, size and rotation,
 * integer codes for shape and kinetic type, texture file and offset, material values, a game type
 * with three optional filter game types, and several flags. The default constructor sets starting
 * values and creates the binding, tween cache, unmapped attributes and effect list, so none of
 * these is null on a new body. The copy constructor copies plain values directly and builds new
 * owned objects, cloning each effect, so a copy can be edited without touching its source. The
 * getters for those owned objects return the live instances, not copies. toString renders an
 * XML-like tag for inspection, and toStringEditor gives a short name and type line.
 */
package com.obsabex.alphagame.model;

import com.obsabex.alphagame.model.effect.Effect;
import com.obsabex.alphagame.modelbinding.BindBody;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MappableBody extends Mappable {
	
    // Position
    private float mX;
    /**
     * The accessors call this pair the origin, but toString subtracts half the width and height
     * from it to get tex-x and tex-y, so there it is treated as the body's center.
     */
    private float mY;
    
    // Size
    private float mWidth;
    private float mHeight;
    
    // Rotation angle
    private float mRotation;
    
    // The body's shape type
    private int mShapeType;
    
    // The body's kinetic movement type
    private int mKineticType;
    
    /**
     * Null until set; the default constructor assumes no texture.
     */
    private String mTextureFileName;
    
    // Offset of the body's texture
    private float mTextureOffsetX;
    private float mTextureOffsetY;
    
    /**
     * Defaults to 0.5, as does the friction below.
     */
    private float mRestitution;
    private float mFriction;
    
    // The game type of this body
    private String mGameType;
    
    /**
     * Defaults to 1, while both damping values below default to 0.
     */
    private float mDensity;
    
    private float mLinearDamping;
    private float mAngularDamping;
    
    /**
     * Defaults to the empty string rather than null, so a fresh body prints name="" in toString.
     */
    private String mName;
    
    // Whether the body is destroyed on tap
    private boolean mDestroyOnTap;
    
    // Whether this body blends
    private boolean mBlending;
    
    // Whether this body collides one-sidedly from the top
    private boolean mOneSidedHorizontalPlatform;
    
    // Optional category filter game types
    private String mFilterGameType0;
    /**
     * Each filter slot is null by default and is copied as-is by the copy constructor.
     */
    private String mFilterGameType1;
    private String mFilterGameType2;
    
    // Whether this body is active
    private boolean mActive;
    
    /**
     * Binding of the body.
     */
    private BindBody mBindBody;
    
    /**
     * Cache used by tween calculations.
     */
    private float[] mTweenRelativeTranslateCache;
    
    /**
     * Attributes that are not mapped to fields of this class.
     */
    private UnmappedAttributes mUnmappedAttributes;
    
    /**
     * Effects applied to the body.
     */
    private List<Effect> mEffects;
    
    /**
     * Shape starts as a box and kinetic type as static; blending and active start true,
     * destroy-on-tap and the one-sided platform flag start false.
     */
    public MappableBody() {
    	super();
    	
        mX = 0f;
        mY = 0f;
        mWidth = 0f;
        mHeight = 0f;
        mRotation = 0f;
        mShapeType = Defines.SHAPE_TYPE_BOX;
        mKineticType = Defines.KINETIC_TYPE_STATIC;
        mTextureFileName = null;
        mTextureOffsetX = 0f;
        mTextureOffsetY = 0f;
        mRestitution = 0.5f;
        mFriction = 0.5f;
        mGameType = null;
        mDensity = 1f;
        mLinearDamping = 0f;
        mAngularDamping = 0f;
        mName = "";
        mDestroyOnTap = false;
        mBlending = true;
        mOneSidedHorizontalPlatform = false;
        mFilterGameType0 = null;
        mFilterGameType1 = null;
        mFilterGameType2 = null;
        mActive = true;

        // These four objects are created here so their getters never return null on a body built
        // this way; the copy constructor also reads them from its source.
        mBindBody = new BindBody();
        // Two slots, which the copy constructor copies by index 0 and 1.
        mTweenRelativeTranslateCache = new float[2];
        mUnmappedAttributes = new UnmappedAttributes();
        mEffects = new ArrayList<Effect>();
    }
    
    /**
     * m must be non-null, its tween cache must hold at least two entries, and its effect list must
     * be non-null; the default constructor ensures all three, but setEffects does not check its
     * argument.
     */
    public MappableBody(final MappableBody m) {
    	// Calls the no-argument superclass constructor, so nothing held by Mappable is taken from
    	// m.
    	super();
  	
        mX = m.mX;
        mY = m.mY;
        mWidth = m.mWidth;
        mHeight = m.mHeight;
        mRotation = m.mRotation;
        mShapeType = m.mShapeType;
        mKineticType = m.mKineticType;
        // Strings are shared by reference here, which is harmless because String is immutable.
        mTextureFileName = m.mTextureFileName;
        mTextureOffsetX = m.mTextureOffsetX;
        mTextureOffsetY = m.mTextureOffsetY;
        mRestitution = m.mRestitution;
        mFriction = m.mFriction;
        mGameType = m.mGameType;
        mDensity = m.mDensity;
        mLinearDamping = m.mLinearDamping;
        mAngularDamping = m.mAngularDamping;
        mName = m.mName;
        mDestroyOnTap = m.mDestroyOnTap;
        mBlending = m.mBlending;
        mOneSidedHorizontalPlatform = m.mOneSidedHorizontalPlatform;
        mFilterGameType0 = m.mFilterGameType0;
        mFilterGameType1 = m.mFilterGameType1;
        mFilterGameType2 = m.mFilterGameType2;
        mActive = m.mActive;

        // A new array, so tween work on the copy never writes into the source's cache.
        mTweenRelativeTranslateCache = new float[]{m.mTweenRelativeTranslateCache[0], m.mTweenRelativeTranslateCache[1]};
        // Both the binding and the unmapped attributes are rebuilt through their copy
        // constructors, so the copy gets its own instances.
        mBindBody = new BindBody(m.mBindBody);
        mUnmappedAttributes = new UnmappedAttributes(m.mUnmappedAttributes);
        
        // Perform a deep copy of the effects.
        mEffects = new ArrayList<Effect>();
        // The list is new and each effect comes from createClone, so adding, removing or changing
        // an effect on one body leaves the other alone.
        for (Effect e : m.mEffects) {
        	mEffects.add(e.createClone());
        }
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

    public int getShapeType() {
        return mShapeType;
    }

    public void setShapeType(int shapeType) {
        this.mShapeType = shapeType;
    }

    public int getKineticType() {
        return mKineticType;
    }

    public void setKineticType(int kineticType) {
        this.mKineticType = kineticType;
    }
    
    public String getTextureFileName() {
        return mTextureFileName;
    }

    public void setTextureFileName(String name) {
        this.mTextureFileName = name;
    }

    public float getTextureOffsetX() {
        return mTextureOffsetX;
    }

    public void setTextureOffsetX(float ox) {
        this.mTextureOffsetX = ox;
    }

    public float getTextureOffsetY() {
        return mTextureOffsetY;
    }

    public void setTextureOffsetY(float oy) {
        this.mTextureOffsetY = oy;
    }

    public float getRestitution() {
        return mRestitution;
    }

    public void setRestitution(float restitution) {
        this.mRestitution = restitution;
    }

    public float getFriction() {
        return mFriction;
    }

    public void setFriction(float friction) {
        this.mFriction = friction;
    }
    
    public float getDensity() {
        return mDensity;
    }

    public void setDensity(float density) {
        this.mDensity = density;
    }
    
    public float getLinearDamping() {
        return mLinearDamping;
    }

    public void setLinearDamping(float damping) {
        this.mLinearDamping = damping;
    }
    
    public float getAngularDamping() {
        return mAngularDamping;
    }

    public void setAngularDamping(float damping) {
        this.mAngularDamping = damping;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setGameType(String gameType) {
        this.mGameType = gameType;
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
    
    public boolean getDestroyOnTap() {
        return mDestroyOnTap;
    }

    public void setDestroyOnTap(boolean flag) {
        this.mDestroyOnTap = flag;
    }
    
    public boolean getBlending() {
        return mBlending;
    }

    public void setBlending(boolean blending) {
        this.mBlending = blending;
    }
    
    public boolean getOneSidedHorizontalPlatform() {
        return mOneSidedHorizontalPlatform;
    }

    public void setOneSidedHorizontalPlatform(boolean oneSidedHorizontalPlatform) {
        this.mOneSidedHorizontalPlatform = oneSidedHorizontalPlatform;
    }
    
    public String getFilterGameType0() {
        return mFilterGameType0;
    }

    public void setFilterGameType0(String filterGameType) {
        this.mFilterGameType0 = filterGameType;
    }
    
    public String getFilterGameType1() {
        return mFilterGameType1;
    }

    public void setFilterGameType1(String filterGameType) {
        this.mFilterGameType1 = filterGameType;
    }
    
    public String getFilterGameType2() {
        return mFilterGameType2;
    }

    public void setFilterGameType2(String filterGameType) {
        this.mFilterGameType2 = filterGameType;
    }

    public boolean getActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    /**
     * Returns the body's own binding; changes made through it change this body.
     */
    public BindBody getBindBody() {
    	return mBindBody;
    }
    
    /**
     * Returns the live array, so callers write straight into this body's cache.
     */
    public float[] getTweenRelativeTranslateCache() {
    	return mTweenRelativeTranslateCache;
    }
    
    public UnmappedAttributes getUnmappedAttributes() {
    	return mUnmappedAttributes;
    }
    
    /**
     * The returned list is the stored one; adding or removing effects through it changes this
     * body.
     */
    public List<Effect> getEffects() {
    	return mEffects;
    }
    
    /**
     * The given list is stored without copying, so the caller and this body share it afterwards; a
     * null list makes toString and the copy constructor throw.
     */
    public void setEffects(List<Effect> effects) {
    	this.mEffects = effects;
    }
    
    @Override
	public String toString() {
    	// Format output:
    	DecimalFormat df = new DecimalFormat("#.#");
    	

    	StringBuilder sb = new StringBuilder();
    	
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
    	// Rotation skips the formatter and prints in full Float form, for example 1.5707964.
    	sb.append(mRotation);
    	sb.append("\"");
    	sb.append(" kineticType=\"");
    	// Printed as the raw integer code.
    	sb.append(mKineticType);
    	sb.append("\"");
    	sb.append(" destroyOnTap=\"");
    	sb.append(mDestroyOnTap);
    	sb.append("\"");
    	sb.append(" tex-x=\"");
    	// Left edge from the center: x 10 and width 4 give tex-x 8; tex-y below does the same with
    	// y and height.
    	sb.append(df.format(mX - mWidth/2f));
    	sb.append("\"");
    	sb.append(" tex-y=\"");
    	sb.append(df.format(mY - mHeight/2f));
    	sb.append("\"");
    	
    	sb.append(" effects=\"");
    	// Only the number of effects is shown, not their contents.
    	sb.append(mEffects.size());
    	sb.append("\"");
    	
    	sb.append(" />");
    	
    	return sb.toString(); 
    }
    
    /**
     * Shortened version of toString for display in the level editor.
     */
    public String toStringEditor() {
    	// A body whose game type was never set shows type = null here.
    	return "name = " + mName + ", type = " + this.getGameType();
    }

}
