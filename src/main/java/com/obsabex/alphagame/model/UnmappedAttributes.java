package com.obsabex.alphagame.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to store user-defined attributes.
 */
public class UnmappedAttributes {
    /**
     * When filled through parse, values are Integer, Float, Boolean or String. getAll lets callers
     * put anything in.
     */
    private Map<String, Object> mUnmapped;
    
    public UnmappedAttributes() {
        mUnmapped = new HashMap<String, Object>();
    }
    
    /**
     * Copy constructor
     * Stores the values of the input attributes into the object.
     * @param ua
     */
    public UnmappedAttributes(UnmappedAttributes ua) {
        // The new map gets its own entries, so later puts on either object don't affect the other.
        // The value objects themselves are shared.
        mUnmapped = new HashMap<String, Object>();
        for(Map.Entry<String, Object> entry : ua.mUnmapped.entrySet()) {
            mUnmapped.put(entry.getKey(), entry.getValue());
        }
    }
    
    public boolean contains(String key) {
        return mUnmapped.containsKey(key);
    }
        
    /**
     * A present key must hold a number; a whole number such as "1", stored by parse as an
     * Integer, reads as 1.0. A missing key gives 0.
     */
    public float getFloat(String key) {
        return mUnmapped.containsKey(key) ? ((Number) mUnmapped.get(key)).floatValue() : 0.0f;
    }
    
    public boolean getBoolean(String key) {
        return mUnmapped.containsKey(key) ? (Boolean) mUnmapped.get(key) : false;
    }
    
    public String getString(String key) {
        return (String) mUnmapped.get(key);
    }
    
    /**
     * The key must exist and hold an Integer. A missing key unboxes null and throws.
     */
    public int getInt(String key) {
        return (Integer) mUnmapped.get(key);
    }
    
    /**
     * Returns the live map, so changes made through it write through to this object.
     */
    public Map<String, Object> getAll() {
        return mUnmapped;
    }
        
        
    /** 
     * Takes a string (the value of an attribute) and uses heuristics to determine how to map the value 
     * into the closest Java object (int, float, etc)
     * @param key
     * @param value
     */
    public void parse(String key, String value) {
        // Order matters. Int is tried before float, so "00" becomes Integer 0 and "0.0" becomes
        // Float 0.0. "3000000000" overflows int and is stored as Float 3.0E9. A null value fails
        // both parses and is stored as null.
        try {
            Integer i = Integer.parseInt(value);
            mUnmapped.put(key, i);
        } catch(Exception ex) {
            try { 
                Float f = Float.parseFloat(value);
                mUnmapped.put(key, f);
            } catch(Exception ex2) {
                if("true".equalsIgnoreCase(value)) {
                    mUnmapped.put(key, true);
                } else if("false".equalsIgnoreCase(value)) {
                    mUnmapped.put(key, false);
                } else {          
                    mUnmapped.put(key, value);
                }
            }
        }
    }


    /**
     * Produces "k1=v1 k2=v2" in HashMap iteration order, and "" for an empty map. A value
     * containing whitespace or '=' does not read back through setAttributesFromString.
     */
    public String getAttributesAsString() {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, Object> entry : mUnmapped.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(" ");
        }
        if(sb.length() > 0) {
            // get rid of trailing space
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }
    
    public void setAttributesFromString(String unmappedString) {
        mUnmapped.clear();
        if(unmappedString == null) {
            return;
        }
        
        String tokens[] = unmappedString.split("\\s+"); // split on whitespace
        if (tokens == null) {
            return;
        }
        for(int i = 0; i < tokens.length; ++i) {
            // A token is dropped unless it splits into exactly two parts. Examples are "a=",
            // "a=b=c" and the empty token produced by leading whitespace.
            String kv[] = tokens[i].split("=");
            if (kv == null || kv.length != 2) {
                continue;
            }
            parse(kv[0], kv[1]);
        }
    }
    
    
    /**
     * Exercises parse. Every call overwrites key "-", and nothing is printed.
     */
    public static void main(String[] args) {
        UnmappedAttributes u = new UnmappedAttributes();
        u.parse("-", "0");
        u.parse("-", "00");
        u.parse("-", "0.0");
        u.parse("-", "0.1");
        u.parse("-", "true");
        u.parse("-", "trued");
        u.parse("-", "false");
        u.parse("-", "xyz");
        u.parse("-", "0a");
    }
}
