package com.obsabex.alphagame.modelbinding;

import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.modelbinding.effect.BindEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The BindBody class defines the Box2D-dependent bind-time data that the model class MappableBody
 * relies on to render game objects to the screen.
 *
 */
public class BindBody {

    // These are possible states of the parent body that rely on this bind to draw themselves on
    // screen.
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_REQUEST_RECYCLE = 1;
    public static final int STATE_RECYCLING = 2;
    public static final int STATE_REQUEST_WAITING_OFF_STAGE = 3;

    /**
     * Holds a body's texture sequences and the index of the one playing. Each call to
     * getCurrentThingToDraw moves playback forward, and falls back to sequence 0 once the playing
     * sequence has run its full duration.
     */
    public static class AnimateBodyTextureManager {

        private List<BindAnimateBodyTextureSequence> mBindAnimateBodyTextures;
        private int mCurrentAnimationIndexPlaying;

        public AnimateBodyTextureManager() {
            mBindAnimateBodyTextures = new ArrayList<BindAnimateBodyTextureSequence>();
            mCurrentAnimationIndexPlaying = 0;
        }


        /**
         * Restarts the sequence at index from frame 0 with both timers zeroed. The index must
         * exist in the list, or get throws IndexOutOfBoundsException.
         */
        public BindAnimateBodyTextureSequence setAnimationToPlay(int index) {
            mCurrentAnimationIndexPlaying = index;

            BindAnimateBodyTextureSequence babt = mBindAnimateBodyTextures.get(index);

            babt.setCurrentFrameInAnimation(0);
            babt.setTimeAccrued(0);
            babt.setTimeAccruedCurrentFrame(0);

            return mBindAnimateBodyTextures.get(index);

        }

        /**
         * Returns the texture mapping index of the current frame. Each call either moves to the
         * next frame (and resets the frame timer) or adds the delta to the frame timer, never
         * both. With timePerFrame 0.1 and delta 0.04, the frame timer reads 0.04, 0.08, 0.12, and
         * the frame advances on the 4th call.
         */
        public int getCurrentThingToDraw(float timeSinceLastFrame) {

            BindAnimateBodyTextureSequence babt = mBindAnimateBodyTextures.get(mCurrentAnimationIndexPlaying);
            // Once the total time reaches the duration, playback restarts sequence 0. If sequence
            // 0 is the one playing, it loops.
            if (babt.getTimeAccrued() >= babt.getAnimateBodyTexture().getDurationInSeconds()) {
                babt = setAnimationToPlay(0);
            }
            else {
                if (babt.getTimeAccruedCurrentFrame() >= babt.getTimePerFrame()) {
                    babt.setTimeAccruedCurrentFrame(0);
                    babt.setCurrentFrameInAnimationStopOnOverflow(babt.getCurrentFrameInAnimation() + 1);
                }
                else
                {
                    babt.setTimeAccruedCurrentFrame(babt.getTimeAccruedCurrentFrame() + timeSinceLastFrame);
                }

                // Total time grows on every call that does not restart, including the call that
                // moves to the next frame.
                babt.setTimeAccrued(babt.getTimeAccrued() + timeSinceLastFrame);
            }

            // After a restart this is frame 0 of sequence 0.
            return babt.getTextureFileMappingIndeces()[babt.getCurrentFrameInAnimation()];
        }

        public List<BindAnimateBodyTextureSequence> getBindAnimateBodyTextures() {
            return mBindAnimateBodyTextures;
        }

        public void setBindAnimateBodyTextures(List<BindAnimateBodyTextureSequence> bindAnimateBodyTextures) {
            this.mBindAnimateBodyTextures = bindAnimateBodyTextures;
        }
    }

    /**
     * Empty until the first addEffect.
     */
    private List<BindEffect> mEffects = new ArrayList<BindEffect>();		//collection of effects that should periodically modify parent MappableBody

    private int mBodyState;				//integer representing the current state of the parent
    private int mTextureFileMappingIndex;
    private int mBodyOpacity;						//opacity (0 to 100) of the object's bound graphic
    private int mGameTypeAsInt;					//the type of object this class represents (ie "obstacle")
    private int mFilterGameTypeAsInt0;			//integers representing the game-specific groupings
    private int mFilterGameTypeAsInt1;			//the body is a member of
    private int mFilterGameTypeAsInt2;

    private AnimateBodyTextureManager mAnimateBodyTextureManager;

    //scale factors applied to the bound texture
    private float mTextureScaleX;
    private float mTextureScaleY;


    /**
     * Starts as STATE_ACTIVE at full opacity 100 and unit scale. The texture index stays -1 until
     * one is set, and there is no animation manager.
     */
    public BindBody() {
        mBodyState = STATE_ACTIVE;
        mTextureFileMappingIndex = -1;
        mBodyOpacity = 100;
        mGameTypeAsInt = 0;
        mFilterGameTypeAsInt0 = 0;
        mFilterGameTypeAsInt1 = 0;
        mFilterGameTypeAsInt2 = 0;
        mTextureScaleX = 1.0f;
        mTextureScaleY = 1.0f;

        mAnimateBodyTextureManager = null;
    }


    /**
     * Effects are not copied, so the copy starts with none. The animation manager is replaced by
     * an empty one rather than shared, so its sequences must be added again.
     */
    public BindBody(BindBody bind) {
        mBodyState = bind.getBodyState();
        mTextureFileMappingIndex = bind.getTextureFileMappingIndex();
        mBodyOpacity = bind.getBodyOpacity();
        mGameTypeAsInt = bind.getGameTypeAsInt();
        mFilterGameTypeAsInt0 = bind.getFilterGameTypeAsInt0();
        mFilterGameTypeAsInt1 = bind.getFilterGameTypeAsInt1();
        mFilterGameTypeAsInt2 = bind.getFilterGameTypeAsInt2();
        mTextureScaleX = bind.getTextureScaleX();
        mTextureScaleY = bind.getTextureScaleY();

        // the copy gets a fresh, empty animation manager
        if (bind.getAnimateBodyTextureManager() != null)
            mAnimateBodyTextureManager = new AnimateBodyTextureManager();


    }


    //The step() method runs the effects attached to this body and drops the finished ones
    public void step(float timeSinceLastFrame, float screenWorldWidth, float screenWorldHeight, MappableBody mappable) {

        //execute effects
        if (mEffects != null && mEffects.size() > 0) {
            // Walks backwards so that remove(i) does not shift the entries still to be visited.
            for (int i = mEffects.size() - 1 ; i > -1 ; i--) {
                mEffects.get(i).step(timeSinceLastFrame, screenWorldWidth, screenWorldHeight, mappable);

                // Done is checked right after the step, so an effect that finishes still gets its
                // final step.
                if (mEffects.get(i).getIsDone()) {
                    //when an effect is done, remove it from the array
                    mEffects.remove(i);
                }
            }
        }
    }

    public void addEffect(BindEffect effect) {
        if (mEffects == null) {
            mEffects = new ArrayList<BindEffect>();
        }

        mEffects.add(effect);

    }

    //get/set helper methods

    public List<BindEffect> getEffects() {
        // Returns the live list, empty if no effect was ever added.
        return mEffects;
    }

    public void setEffects(List<BindEffect> effects) {
        mEffects = effects;
    }

    public int getBodyState() {
        return mBodyState;
    }

    public void setBodyState(int bodyState) {
        mBodyState = bodyState;
    }

    public int getTextureFileMappingIndex() {
        return mTextureFileMappingIndex;
    }

    public void setTextureFileMappingIndex(int index) {
        mTextureFileMappingIndex = index;
    }

    public int getGameTypeAsInt() {
        return mGameTypeAsInt;
    }

    public void setGameTypeAsInt(int gameType) {
        mGameTypeAsInt = gameType;
    }

    public int getBodyOpacity() {
        return mBodyOpacity;
    }

    public void setBodyOpacity(int opacity) {
        mBodyOpacity = opacity;
    }

    public int getFilterGameTypeAsInt0() {
        return mFilterGameTypeAsInt0;
    }

    public void setFilterGameTypeAsInt0(int index) {
        this.mFilterGameTypeAsInt0 = index;
    }

    public int getFilterGameTypeAsInt1() {
        return mFilterGameTypeAsInt1;
    }

    public void setFilterGameTypeAsInt1(int index) {
        this.mFilterGameTypeAsInt1 = index;
    }

    public int getFilterGameTypeAsInt2() {
        return mFilterGameTypeAsInt2;
    }

    public void setFilterGameTypeAsInt2(int index) {
        this.mFilterGameTypeAsInt2 = index;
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

    public AnimateBodyTextureManager getAnimateBodyTextureManager() {
        return mAnimateBodyTextureManager;
    }

    public void setAnimateBodyTextureManager(AnimateBodyTextureManager atm) {
        mAnimateBodyTextureManager = atm;
    }
}
