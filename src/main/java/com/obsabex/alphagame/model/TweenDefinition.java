package com.obsabex.alphagame.model;

import com.obsabex.alphagame.util.TweenAccessorBody;
import com.obsabex.alphagame.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Plain data for one tween: the target body or texture by name, the tweened property id, timing,
 * repeat counts and the value tuples. Fields start at Java defaults, which means null names, zeros
 * and no tuples.
 */
public class TweenDefinition {
    private String mBodyNameTarget;
    
    /**
     * Delay of the tween.
     */
    private float mDelay;
    
    /**
     * Duration of the tween.
     */
    private float mDuration;
    
    private String mName;
    
    /**
     * Number of times to repeat this tween.
     */
    private int mNumTimesRepeat;
    
    /**
     * Number of times to repeat back and forth (yoyo) the tween.
     */
    private int mNumTimesRepeatYoYo;
    
    private String mTextureNameTarget;
    
    /**
     * Tuple dimension corresponding to the tween definition's {@link TweenDefinition#mTweeningOnPropertyId}.
     */
    private int mTupleDimension;
    
    /**
     * Value tuples of the tween definition.
     */
    private float[][] mTuples;
    
    /**
     * Id of the tweened property, see TweenAccessorBody.
     */
    private int mTweeningOnPropertyId;
    
    
    public String getName() {
    	return mName;
    }
    
    public void setName(String name) {
    	this.mName = name;
    }
    
    public String getBodyNameTarget() {
    	return mBodyNameTarget;
    }
    
    public void setBodyNameTarget(String bodyNameTarget) {
    	this.mBodyNameTarget = bodyNameTarget;
    }
    
    public String getTextureNameTarget() {
    	return mTextureNameTarget;
    }
    
    public void setTextureNameTarget(String textureNameTarget) {
    	this.mTextureNameTarget = textureNameTarget;
    }
    
    public int getTweeningOnPropertyId() {
    	return mTweeningOnPropertyId;
    }
    
    public void setTweeningOnPropertyId(int id) {
    	this.mTweeningOnPropertyId = id;
    }
    
    public float getDuration() {
        return mDuration;
    }
    
    public void setDuration(float duration) {
        mDuration = duration;
    }
    
    public int getNumTimesRepeat() {
        return mNumTimesRepeat;
    }
    
    public void setNumTimesRepeat(int times) {
        mNumTimesRepeat = times;
    }

    public int getNumTimesRepeatYoYo() {
        return mNumTimesRepeatYoYo;
    }

    public void setNumTimesRepeatYoYo(int times) {
        mNumTimesRepeatYoYo = times;
    }

    public float getDelay() {
        return mDelay;
    }

    public void setDelay(float delay) {
        mDelay = delay;
    }

    public int getTupleDimension() {
    	return mTupleDimension;
    }
    
    public void setTupleDimension(int tupleDimension) {
    	this.mTupleDimension = tupleDimension;
    }
    
    /**
     * Returns the stored array itself; no copy is made.
     */
    public float[][] getTuples() {
        return mTuples;
    }

    public void setTuples(float[][] tuples) {
        mTuples = tuples;
    }
    
    @Override
    public String toString() {
    	
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append("<tween");
    	sb.append(" name=\"");
    	sb.append(mName);
    	sb.append("\"");
    	sb.append(" target=\"");
    	sb.append(mBodyNameTarget);
    	sb.append("\"");
    	sb.append(" property=\"");
    	// The property id is printed as text through TweenAccessorBody. Only the body target is
    	// printed, not the texture target.
    	sb.append(TweenAccessorBody.tweenPropertyIdToString(mTweeningOnPropertyId));
    	sb.append("\"");
    	sb.append(" duration=\"");
    	sb.append(mDuration);
    	sb.append("\"");
    	sb.append(" delay=\"");
    	sb.append(mDelay);
    	sb.append("\"");
    	sb.append(" num repeats=\"");
    	sb.append(mNumTimesRepeat);
    	sb.append("\"");
    	sb.append(" num repeats yo yo=\"");
    	sb.append(mNumTimesRepeatYoYo);
    	sb.append("\"");
    	sb.append(" tuple dim=\"");
    	sb.append(mTupleDimension);
    	sb.append("\"");
    	sb.append(" tuples=\"");
    	// Null tuples print as "null".
    	sb.append(serializeTuples());
    	sb.append("\"");
    	sb.append(" />");
    	
    	return sb.toString();
    }
    
    /**
     * Serializes the tuples for this tween definition into a comma separated string, with a space
     * after each tuple.
     */
    public String serializeTuples() {
 
        if (mTuples != null) {
        	DecimalFormat df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
        	
            StringBuilder sb = new StringBuilder();
            
             // Example: {{1, 2.5}, {3, 4}} builds "1,2.5, 3,4, " before the trim and "1,2.5, 3,4"
             // after it.
             for (int i = 0; i < getTuples().length; i++) {
            	 float[] f = getTuples()[i];
                 for (int j = 0; j < f.length; j++) {
                     sb.append(df.format(f[j]));
                     sb.append(",");
                 }
                 sb.append(" ");
            }
            
            // Drop the trailing ", " (an empty array leaves nothing to drop).
            sb.setLength(Math.max(0, sb.length() - 2));
            return sb.toString();
        
        } else {
            return null;
        }
    }
    
    /**
     * Deserializes a string containing comma delimited float values to
     * one or more float[] arrays in a 2D array.
     * 
     * @param tupleDimension the number of values in a tuple
     * @param tuplesRaw comma separated string representing tuples
     * @return the 2D array containing the values parsed 
     */
    public final static float[][] deserializeTuples(final int tupleDimension, final String tuplesRaw) {
        
        // Input that Util.isEmpty accepts gives null, not an empty array.
        if (!Util.isEmpty(tuplesRaw)) {

            String[] tokens = tuplesRaw.split(",");
           
            // tupleDimension must be positive, and zero throws ArithmeticException. Leftover
            // tokens are dropped: five values with dimension 2 give two tuples and the fifth is
            // ignored.
            int numTuples = tokens.length / tupleDimension;
            
            float[][] result = new float[numTuples][tupleDimension];
            
            for (int i = 0; i < numTuples; i++) {
            	for (int j = 0; j < tupleDimension; j++) {       	
                    // A token that is not a number throws NumberFormatException. The spaces
                    // serializeTuples leaves, as in " 3", still parse, because Float.parseFloat
                    // ignores leading and trailing whitespace.
                    result[i][j] = Float.parseFloat(tokens[i * tupleDimension + j]);

            	}
            }
            
            return result;

        } else { 
            return null;
        }   
    }

}
