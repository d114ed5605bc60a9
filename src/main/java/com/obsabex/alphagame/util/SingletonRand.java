package com.obsabex.alphagame.util;

import java.util.Random;

/**
 * Global source of randomness.
 * For now just encapsulates a single Random object. Don't 
 * use the new keyword elsewhere.
 * 
 */
public class SingletonRand {

    /**
     * Shared by every caller so all randomness comes from one Random.
     */
    private static SingletonRand mInstance;
    private Random mRandom;
    
    private SingletonRand() {
        mRandom = new Random();
    }
    
    /**
     * Created lazily on the first call, with no locking.
     */
    public static SingletonRand get() {
        if (mInstance == null) {
            mInstance = new SingletonRand();
        }
        
        return mInstance;
    }
    
    public Random getRandom() {
        return mRandom;
    }
    
}
