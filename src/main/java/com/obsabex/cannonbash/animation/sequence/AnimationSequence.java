package com.obsabex.cannonbash.animation.sequence;

import com.obsabex.cannonbash.GameImpl;

/**
 * Plays a fixed list of timed steps. Each render call does at most one thing for the current
 * index: the first call shows it, later calls record the elapsed wall-clock time, and once that
 * time exceeds the step's duration the next call advances. Even a 1 ms step therefore spans at
 * least three render calls.
 */
public abstract class AnimationSequence
{
    private boolean mIsPlaying;
    private long mLastTime;

    private long[] mDurationsPlayed;
    private long[] mDurations;

    private int mAnimationIndex;

    /**
     * Constructor for an animation sequence, pass an array of times that
     * each index in the sequence should be shown for.  Once a specific
     * index has reached its alloted time, it advances to the next
     * index inthe sequence.
     * @param durations array of milliseconds to show for each index of this animation sequence
     */
    protected AnimationSequence(long...durations)
    {
        // Entries start at 0, not the -1 "not yet shown" marker, so showIndex is never called
        // until reset has run.
        this.mDurationsPlayed = new long[durations.length];
        this.mDurations = new long[durations.length];

        for (int i = 0; i < durations.length; i++)
        {
            this.mDurations[i] = durations[i];
        }
    }

    public boolean getIsPlaying()
    {
        return this.mIsPlaying;
    }
    /**
     * Reset this animation sequence, stopping it and resetting any times safed
     * @param game   the GameImpl instance using this animation sequence
     */
    public void reset (GameImpl game)
    {
        this.mIsPlaying = false;
        this.mAnimationIndex = 0;
        for (int i = 0; i < this.mDurationsPlayed.length; i++)
        {
            // -1 marks an index that has not been shown yet. render calls showIndex once when it
            // finds it.
            this.mDurationsPlayed[i] = -1;
        }
        this.mLastTime = 0;
    }

    /**
     * activate or continue an animation sequence
     */
    public void start()
    {
        // continue where we left off, just resume timers
        this.mIsPlaying = true;
        // Elapsed time for the current index is measured from here. render overwrites the played
        // time rather than adding to it, so after stop and start the current step is timed again
        // from zero.
        this.mLastTime = System.currentTimeMillis();
    }

    /**
     * Stop an animation sequence.  Note that "stopping" in the case of
     * this object differs from the object reset routine because it maintains
     * the state of the animation in case it needs to be stopped temporarily and
     * started again.
     */
    public void stop()
    {
        this.mIsPlaying = false;
    }

    /**
     * Override if you want to indicate if this animation should delay advancement
     * to the next counter
     *
     * @param  animationIndex the outer class' index value
     * @return true if the display animations should be delayed
     */
    protected boolean delayAdvancement(int animationIndex)
    {
        return false;
    }

    /**
     * Return the animation index that is currently playing
     * @return int index of 0 through (animationSequenceTime.length-1)
     */
    protected int getAnimationIndexPlaying()
    {
        return this.mAnimationIndex;
    }
    /**
     *  Render this animation sequence
     *
     * @param deltaTime how much time has passed since we've last been called
     * @param game the GameImpl instance running this animation sequence
     */
    public void render(float deltaTime, GameImpl game)
    {
        // Nothing runs once the index reaches the end. With an empty durations array, nothing is
        // ever shown and done is never called.
        if (this.mIsPlaying && this.mAnimationIndex != this.mDurations.length)
        {
            long diff = System.currentTimeMillis() - this.mLastTime;

            // A delay freezes the recorded time but leaves mLastTime alone. When the delay ends,
            // the full time since the step was shown counts at once. Example: a 3000 ms step held
            // for 4000 ms records 4000 and advances on the following call.
            boolean delay = this.delayAdvancement(this.mAnimationIndex);
            if (delay)
            {
                diff = 0;
            }
            if (this.mDurationsPlayed[this.mAnimationIndex] == -1)
            {
                this.showIndex(game, this.mAnimationIndex);
                this.mDurationsPlayed[this.mAnimationIndex] = 0;
                this.mLastTime = System.currentTimeMillis();
            }
            else if (this.mDurationsPlayed[this.mAnimationIndex] > this.mDurations[this.mAnimationIndex])
            {
                // This only moves the index. The new step is shown on the next render call.
                this.mAnimationIndex++;
                // This is reached once per run, because render does no work after the last index,
                // so done is called a single time.
                if (this.mAnimationIndex == this.mDurationsPlayed.length)
                {
                    this.done(game);
                }
            }
            else
            {
                this.mDurationsPlayed[this.mAnimationIndex] = diff;
            }
        }
    }

    /**
     * Implement to show the proper screen elements for the given index.
     *
     * @param game the GameImpl instance
     * @param animationIndex an index of 0 through the size of animationSequenceTime array in outer class
     */
    protected abstract void showIndex(GameImpl game, int animationIndex);

    /**
     * Implement to do final actions when the animation sequence completes
     *
     * @param game the GameImpl instance
     */
    protected abstract void done(GameImpl game);
}
