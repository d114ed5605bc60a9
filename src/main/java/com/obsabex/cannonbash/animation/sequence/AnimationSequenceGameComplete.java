/*
 * Reveals the game-completed screen step by step. reset hides the three message labels and the
 * exit button and blocks touches on it. The base class's timed render then calls showIndex once
 * per step: the first message with a sound, then the second and third messages, then the exit
 * button. reset must run before start, because a step is only shown when its played time is -1,
 * which only reset sets.
 */
package com.obsabex.cannonbash.animation.sequence;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.screen.ScreenGameCompleted;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class AnimationSequenceGameComplete extends AnimationSequence
{
    /** millisecond duration for each of the game complete animation steps */
    private static final long[] ANIM_GAME_COMPLETE_TIMES = { 1, 500, 1500, 1500, 1500, 1500 };

    public AnimationSequenceGameComplete()
    {
        super(AnimationSequenceGameComplete.ANIM_GAME_COMPLETE_TIMES);
    }

    /**
     * Reset this animation sequence
     * @param game   the GameImpl instance using this animation sequence
     */
    @Override
    public void reset(GameImpl game)
    {
        // Marks every step unplayed and rewinds to step 0, so each reveal runs again on the next
        // play.
        super.reset(game);

        ScreenGameCompleted screenGameCompleted = game.getScreenGameCompleted();

        // set all the animation elements to invisible
        screenGameCompleted.getLabelMessage0().setVisible(false);
        screenGameCompleted.getLabelMessage1().setVisible(false);
        screenGameCompleted.getLabelMessage2().setVisible(false);

        screenGameCompleted.getButtonExit().setVisible(false);

        screenGameCompleted.getButtonExit().setTouchable(Touchable.disabled);
    }

    @Override
    protected void showIndex(GameImpl game, int animationIndex)
    {
        ScreenGameCompleted screenGameCompleted = game.getScreenGameCompleted();

        switch(animationIndex)
        {
        // Steps 0 and 1 show nothing; they only pause before the first message.
        case 0:
            break;
        case 1:
            break;
        case 2:
            screenGameCompleted.getLabelMessage0().setVisible(true);
            game.getSoundManager().playSound(SoundManagerExtended.SOUND_GAME_COMPLETE);
            break;
        case 3:
            screenGameCompleted.getLabelMessage1().setVisible(true);
            break;
        case 4:
            screenGameCompleted.getLabelMessage2().setVisible(true);
            break;
        // Once this step's 1500 ms pass, the base class calls done, which does nothing here.
        case 5:
            screenGameCompleted.getButtonExit().setVisible(true);
            screenGameCompleted.getButtonExit().setTouchable(Touchable.enabled);
            break;
        }
    }

    @Override
    protected void done(GameImpl game)
    {
        // no final actions to perform
    }
}
