package com.obsabex.cannonbash.animation.sequence;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.obsabex.alphagame.util.TweenAccessorLabel;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.screen.ScreenGame;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;

/**
 * Shows the level-complete label, a counter rolling up to the targets collected, and the time
 * taken. It then shows the next-level and play-again buttons, or switches to the game-completed
 * screen after the final level.
 */
public class AnimationSequenceLevelComplete extends AnimationSequence
{
    /**
     * Uses the same units as the deltaTime passed to render, as does the 1.0 pre-wait. At 60
     * frames per second (delta about 0.0167), the accumulator needs two frames to reach 0.025 and
     * the third frame shows the next number, so the counter rises about 20 per second.
     */
    private static final float SCORE_SPINNER_TIME_BTWN_UPDATES = 0.025f;

    /** millisecond duration for each of the level complete animation steps */
    private static final long[] ANIM_LEVEL_COMPLETE_TIMES = { 500, 1000, 3000, 1000, 1 };

    private int mNumTargetsCollected;
    private int mNumTargetsCollectedShown;

    /** used to introduce a bit of a delay before first rolling entry of number collected */
    private float mTimePreWaitNumTargetsCollected;

    private int mNumTargetsAvailable;

    private float mTimeSinceLastScoreUpdate;

    /** flag to know only the first time all stars collected */
    private boolean mPlayedAllStarsCollectedSound;

    public AnimationSequenceLevelComplete()
    {
        super(AnimationSequenceLevelComplete.ANIM_LEVEL_COMPLETE_TIMES);
    }

    /**
     * Reset this animation sequence
     * @param game   the GameImpl instance using this animation sequence
     */
    @Override
    public void reset(GameImpl game)
    {
        super.reset(game);

        ScreenGame screen = game.getScreenGame();

        // set all the animation elements to invisible
        screen.getLabelLevelComplete().setVisible(false);
        screen.getLabelTimeTaken().setVisible(false);
        screen.getLabelNumTargetsCollected().setVisible(false);

        screen.getButtonNextLevel().setVisible(false);
        screen.getButtonPlayAgain().setVisible(false);

        screen.getButtonNextLevel().setTouchable(Touchable.disabled);
        screen.getButtonPlayAgain().setTouchable(Touchable.disabled);

        String timeTakenString = getTimeDurationAsString(game.getBindLevel().getEndTime() - game.getBindLevel().getStartTime());

        screen.getLabelTimeTaken().setText(game.getDeviceDependent().getString(Resources.STR_LEVEL_COMPLETE_TIME_TAKEN, timeTakenString));

        // The counter starts from 0 so the rolling count begins there.
        screen.getLabelNumTargetsCollected().setText(game.getDeviceDependent().getString(Resources.STR_LEVEL_COMPLETE_TARGETS_COLLECTED, "0 / " + String.valueOf(game.getNumTargetsInLevel())));
        // Back to white, since an earlier all-collected run turns the label yellow.
        screen.getLabelNumTargetsCollected().setColor(1f, 1f, 1f, 1f);

        this.mNumTargetsCollectedShown = 0;
        this.mNumTargetsCollected = game.getNumTargetsCollected();
        // The counts are captured once per reset. Later changes in the game are not picked up
        // while the animation plays.
        this.mNumTargetsAvailable = game.getNumTargetsInLevel();

        this.mTimePreWaitNumTargetsCollected = 0;

        // Allows the all-collected sound and tween once per reset.
        this.mPlayedAllStarsCollectedSound = false;
    }

    @Override
    protected void showIndex(GameImpl game, int animationIndex)
    {
        ScreenGame screen = game.getScreenGame();

        // show the screen elements for level completed, number
        // targets collected, and time taken one after another
        switch(animationIndex)
        {
        case 0:
            break;
        case 1:
            screen.getLabelLevelComplete().setVisible(true);
            break;
        case 2:
            screen.getLabelNumTargetsCollected().setVisible(true);
            break;
        case 3:
            screen.getLabelTimeTaken().setVisible(true);
            break;
        case 4:
            // The level number is compared with the last index of the level list, so only the
            // final level takes this branch. There, the buttons stay hidden and the game-completed
            // screen is shown instead.
            if (SingletonLevelCount.get().getLevels().size() - 1 == game.getBindLevel().getLevel().getLevelNumber())
            {
                // If we're done with all the levels, switch to game completed screen
                game.setScreen(game.getScreenGameCompleted());
            }
            else
            {
                // If we're not done with all the levels, show the next level
                // button so they can proceed
                screen.getButtonNextLevel().setVisible(true);
                screen.getButtonPlayAgain().setVisible(true);

                // enable the button to proceed to the next level
                screen.getButtonNextLevel().setTouchable(Touchable.enabled);
                screen.getButtonPlayAgain().setTouchable(Touchable.enabled);
            }
            break;
        }
    }

    @Override
    protected void done(GameImpl game)
    {
        SingletonLevelCount.get().getLevels().size();
        game.getBindLevel().getLevel().getLevelNumber();
    }

    /**
     * Return true if we should NOT advance to next animation sequence because we're still
     * rolling the number of stars collected
     *
     * @param animationIndex an index of 0 through the size of animationSequenceTime array in outer class
     */
    @Override
    protected boolean delayAdvancement(int animationIndex)
    {
        // Holds step 2 through the pre-wait and the rolling count. When zero targets were
        // collected, nothing is held.
        return (this.getAnimationIndexPlaying() == 2 && this.mNumTargetsCollectedShown < this.mNumTargetsCollected);
    }
    @Override
    public void render(float deltaTime, GameImpl game)
    {
        // The base runs first, so on the frame it advances to step 2, the counter code below
        // already runs for that step.
        super.render(deltaTime, game);

        ScreenGame screen = game.getScreenGame();

        // anim slice 2 shows the rolling number of targets collected, update label
        if (this.getAnimationIndexPlaying() == 2)
        {
            // first entry, pause a bit to make a dramatic effect of rolling from 0 up to num targets collected
            if (this.mNumTargetsCollectedShown == 0 && this.mTimePreWaitNumTargetsCollected < 1.0f)
            {
                this.mTimePreWaitNumTargetsCollected += deltaTime;
            }
            // update next label to show
            else if (this.mNumTargetsCollectedShown != this.mNumTargetsCollected)
            {
                if (this.mTimeSinceLastScoreUpdate < AnimationSequenceLevelComplete.SCORE_SPINNER_TIME_BTWN_UPDATES)
                {
                    this.mTimeSinceLastScoreUpdate += deltaTime;
                }
                else
                {
                    this.mTimeSinceLastScoreUpdate = 0.0f;

                    // The next value is shown before the increment, so the last update displays
                    // exactly mNumTargetsCollected.
                    String strs = AnimationSequenceLevelComplete.numStarsCollectedWithSpacePadding(this.mNumTargetsCollectedShown+1, this.mNumTargetsAvailable)
                    + " / " + this.mNumTargetsAvailable;
                    screen.getLabelNumTargetsCollected().setText(game.getDeviceDependent().getString(Resources.STR_LEVEL_COMPLETE_TARGETS_COLLECTED, strs));
                    this.mNumTargetsCollectedShown++;
                }
            }
            else if (this.mNumTargetsCollectedShown == this.mNumTargetsCollected)
            {
                // Also true for a level with no targets, shown as 0 of 0.
                if (this.mNumTargetsCollected == this.mNumTargetsAvailable)
                {
                    screen.getLabelNumTargetsCollected().setColor(1f, 1f, 0f, 1f);

                    // Without the flag, the sound and the endless tween would restart on every
                    // later frame of step 2.
                    if (!this.mPlayedAllStarsCollectedSound)
                    {
                        this.mPlayedAllStarsCollectedSound = true;

                        game.getSoundManager().playSound(SoundManagerExtended.SOUND_ALL_STARS);

                        // tween the stars collected number to fade and return
                        this.startTweenAllStarsCollected(game);
                    }
                }
            }
        }
    }

    /**
     * Return a string representation of the milliseconds given.  format is:
     *  00:00.d   = minutes:seconds.tenths
     *  
     *  00:00:00.d = hours:minutes:seconds.tenths
     *
     * @param durationMilliseconds milliseconds to convert to a string representation
     * @return string representation
     */
    private static final String getTimeDurationAsString(long durationMilliseconds)
    {
        // Example: 83456 ms gives 83 s, so seconds 23, minutes 1, hours 0 and tenths 4, producing
        // "01:23.4". Tenths are truncated, not rounded. Hours wrap at 24 and appear only when
        // above 0. Each field is written as two digits, so a non-negative duration is expected.
        int milliseconds = (int)(durationMilliseconds % 1000);

        int seconds = (int)(durationMilliseconds / 1000) % 60;
        int minutes = (int)((durationMilliseconds / (1000*60)) % 60);
        int hours   = (int)((durationMilliseconds / (1000*60*60)) % 24);

        StringBuilder bld = new StringBuilder();

        if (hours > 0)
        {
            bld.append((char)('0' + (hours / 10))).append((char)('0' + (hours % 10))).append(":");
        }
        bld.append((char)('0' + (minutes / 10))).append((char)('0' + (minutes % 10))).append(":");
        bld.append((char)('0' + (seconds / 10))).append((char)('0' + (seconds % 10))).append(".");
        bld.append((char)('0' + (milliseconds / 100)));
        return bld.toString();
    }

    /**
     * Left-pads to one character more than the total's digit count. For a total of 25, 7 gives "
     * 7" and 12 gives " 12". Totals of 1000 or more get no padding.
     */
    private static final String numStarsCollectedWithSpacePadding(int numStarsCollected, int numStarsTotal)
    {
        String strs;

        if (numStarsTotal < 10)
        {
            strs = (numStarsCollected < 10) ? " " + numStarsCollected : "" + numStarsCollected;
        }
        else if (numStarsTotal < 100)
        {
            strs = (numStarsCollected < 10) ? "  " + numStarsCollected : (numStarsCollected < 100 ? " " + numStarsCollected : "" + numStarsCollected);
        }
        else if (numStarsTotal < 1000)
        {
            strs = (numStarsCollected < 10) ? "   " + numStarsCollected : (numStarsCollected < 100 ? "  " + numStarsCollected :
                (numStarsCollected < 1000 ? " " + numStarsCollected : "" + numStarsCollected));
        }
        else
        {
            strs = "" + numStarsCollected;
        }
        return strs;
    }

    /**
     * Tween the Star Texture Label opacity to pulse up and down
     *
     * @param game the GameImpl instance
     */
    private void startTweenAllStarsCollected(GameImpl game)
    {
        Tween tween = Tween.to(game.getScreenGame().getLabelNumTargetsCollected(), TweenAccessorLabel.OPACITY, 1f);
        tween.waypoint(0.5f);
        tween.target(1f);
        tween.path(TweenPaths.linear);
        tween.ease(TweenEquations.easeNone);
        // INFINITY repeats without end, and nothing in this class stops it. Each one-second cycle moves
        // linearly through 0.5 to 1.
        tween.repeat(Tween.INFINITY, 0f);
        game.startTween(tween);
    }
}
