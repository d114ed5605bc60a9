/*
 * Shows the end-of-game message screen and plays a fade over it: two wrapping labels, a title
 * label and an exit button are built once and re-added to the shared stage on each show. act
 * advances three timers one after another (fade in, hold, fade out). render uses those timers to
 * draw a black overlay over the camera whose alpha rises to 1, stays there, then falls to 0. At
 * the end of the hold, act loads the splash-game-complete level once. After the fade out it starts
 * the game-complete animation sequence. The exit button returns to the splash screen and loads the
 * splash level.
 */
package com.obsabex.cannonbash.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.VerticalLayout;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.animation.sequence.AnimationSequenceGameComplete;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class ScreenGameCompleted extends ScreenExtended {
    /**
     * The three phases run back to back: the overlay reaches full black after 1.5 s, stays for 0.5
     * s and clears over another 1.5 s. Each phase can overrun by up to one frame, because a timer
     * only stops once it reaches or passes its limit.
     */
    private static final float DURATION_FADE_IN_IN_SECONDS = 1.5f;
    private static final float DURATION_FADE_OUT_IN_SECONDS = 1.5f;
    private static final float DURATION_HOLD_IN_SECONDS = 0.5f;
    private GameImpl mGame;
    private SpriteBatch mSpriteBatch;
    private Label mLabelMessage0;
    private Label mLabelMessage1;
    private Label mLabelMessage2;
    private Button mBtnExit;

    // animation
    private AnimationSequenceGameComplete mAnimSeqGameComplete;
    /**
     * Flat black region stretched over the camera view as the fade overlay.
     */
    private TextureAtlas.AtlasRegion mAtlasRegionBlack;
    /**
     * Only act advances these timers, one at a time. showStage zeroes them so each visit replays
     * the fade.
     */
    private float mTimeAccruedFadeIn;
    private float mTimeAccruedHoldBlack;
    private float mTimeAccruedFadeOut;
    /**
     * Ensures the level is loaded only once per visit, even though act reaches that branch on
     * every frame of the fade out.
     */
    private boolean mLoadedLevel;
    /**
     * Captured on the first render call and handed back to setColor after each overlay draw.
     */
    private Color mClr;

    /**
     * Fetches the shared sprite batch and the black region once, then builds the widgets. They are
     * placed on the stage only in showStage.
     */
    public ScreenGameCompleted(GameImpl game) {
        mGame = game;
        mSpriteBatch = mGame.getSpriteBatch();
        mAnimSeqGameComplete = new AnimationSequenceGameComplete();
        mAtlasRegionBlack = mGame.getTextureMapping().findAtlasRegion("flatBlack");
        
        buildStage();
    }
    
    /**
     * Creates the centred large-style labels and the exit button and lays them out vertically
     * once. The first label's text is replaced in showStage.
     */
    private void buildStage() {
        Skin skin = mGame.getSkin();

        mLabelMessage0 = new Label(mGame.getDeviceDependent().getString(Resources.STR_GAME_COMPLETE_LINE_0), skin, "large");
        mLabelMessage0.setAlignment(Align.center);
        mLabelMessage1 = new Label(mGame.getDeviceDependent().getString(Resources.STR_GAME_COMPLETE_LINE_1), skin, "large");
        mLabelMessage1.setAlignment(Align.center);
        mLabelMessage1.setWrap(true);
        // The third label takes the LINE_3 string. LINE_2 is used only as the alternate text of
        // the second label.
        mLabelMessage2 = new Label(mGame.getDeviceDependent().getString(Resources.STR_GAME_COMPLETE_LINE_3), skin, "large");
        mLabelMessage2.setAlignment(Align.center);
        mLabelMessage2.setWrap(true);
        mBtnExit = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_EXIT), skin);
        mBtnExit.addListener(mChangeListener);

        VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20, 40, mLabelMessage0, mLabelMessage1, mLabelMessage2, mBtnExit);
    }

    /**
     * Chooses the second label's text from whether all targets were collected in every level. Then
     * it clears the shared stage, re-adds this screen's widgets and lays them out again. Finally
     * it resets the timers, the load flag and the animation sequence.
     */
    private void showStage() {
        Stage stage = mGame.getStage();
        if (SingletonLevelCount.get().getCollectedAllTargetsForAllLevels()) {
            mLabelMessage1.setText(mGame.getDeviceDependent().getString(Resources.STR_GAME_COMPLETE_LINE_1));
        } else {
            mLabelMessage1.setText(mGame.getDeviceDependent().getString(Resources.STR_GAME_COMPLETE_LINE_2));
        }
        stage.clear();
        stage.addActor(mLabelMessage0);
        stage.addActor(mLabelMessage1);
        stage.addActor(mLabelMessage2);
        stage.addActor(mBtnExit);
        // Layout is redone because the second label's text may differ from the one used in
        // buildStage.
        VerticalLayout.layout(mGame.getDeviceDependent(), mGame.getSkin(), 20, 20, mLabelMessage0, mLabelMessage1, mLabelMessage2, mBtnExit);
        
        mTimeAccruedFadeIn = 0f;
        mTimeAccruedHoldBlack = 0f;
        mTimeAccruedFadeOut = 0f;
        mLoadedLevel = false;
        mAnimSeqGameComplete.reset(mGame);
    }
    
    @Override
    public void render(float delta) {
        
        // The animation sequence is rendered first so the black overlay lands on top of it.
        mAnimSeqGameComplete.render(delta, mGame);
        
        if (mClr == null)
            mClr = mSpriteBatch.getColor();
        
        // fading
        float alphaBlack = 0f;
        // Worked alpha: 0.75 s into fade in gives 0.75 / 1.5 = 0.5, and during the hold it is 1.
        // At 0.3 s into fade out it is 1 - 0.2 = 0.8. Once all three timers are past their limits
        // it stays 0, so the overlay is invisible.
        if (mTimeAccruedFadeIn < DURATION_FADE_IN_IN_SECONDS) {
            alphaBlack = mTimeAccruedFadeIn / DURATION_FADE_IN_IN_SECONDS;
        } else if (mTimeAccruedHoldBlack < DURATION_HOLD_IN_SECONDS) {
            alphaBlack = 1f;
        } else if (mTimeAccruedFadeOut < DURATION_FADE_OUT_IN_SECONDS) {
            alphaBlack = 1f - (mTimeAccruedFadeOut / DURATION_FADE_OUT_IN_SECONDS);
        }
        
        // sprites
        mSpriteBatch.enableBlending();
        mSpriteBatch.begin();
        mSpriteBatch.setColor(1, 1, 1, alphaBlack);
        // Draws a 12 by 20 world-unit quad centred on the camera, offset by half its width and
        // height.
        mSpriteBatch.draw(mAtlasRegionBlack, mGame.getCamera().position.x -6, mGame.getCamera().position.y -10, 12, 20);
        mSpriteBatch.end();
        mSpriteBatch.setColor(mClr);
    }
    
    /**
     * The nested checks mean only one timer grows per call: fade in until it exceeds its duration,
     * then the hold, then the fade out. Once the hold is complete the level is loaded once. After
     * the fade out the animation sequence is started if it is not playing.
     */
    @Override
    public void act(float delta) {
        // wait for fade
        if (mTimeAccruedFadeIn > DURATION_FADE_IN_IN_SECONDS) {
            if (mTimeAccruedHoldBlack >= DURATION_HOLD_IN_SECONDS) {
                if (!mLoadedLevel) {
                    mLoadedLevel = true;
                    try {
                        // A failed load is only logged. It is not retried, because mLoadedLevel is
                        // already set.
                        mGame.loadLevelPath("levels/splash-game-complete.xml");
                    } catch (Exception e) {
                        Log.e("Error loading next level.", e);
                    }
                }
                if (mTimeAccruedFadeOut >= DURATION_FADE_OUT_IN_SECONDS) {
                    // This check runs on every call after the fade out, so the sequence is started
                    // again whenever getIsPlaying returns false.
                    if (!mAnimSeqGameComplete.getIsPlaying()) {
                        mAnimSeqGameComplete.start();
                    }
                } else {
                    mTimeAccruedFadeOut += delta;
                }
            } else {
                mTimeAccruedHoldBlack += delta;
            }
        } else {
            mTimeAccruedFadeIn += delta;
        }
    }
    
    @Override
    public void resize(int width, int height) {
        // Sets the stage viewport to the window size without keeping the aspect ratio.
        mGame.getStage().setViewport(width, height, false);
    }

    @Override
    public void show() {
        showStage();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    // listeners
    private ChangeListener mChangeListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Exit switches to the splash screen before loading the splash level. A load failure
            // is logged and the click sound still plays.
            if (actor == mBtnExit) {
                mGame.setScreen(mGame.getScreenSplash());
                try {
                    mGame.loadLevelPath("levels/splash.xml");
                } catch (Exception e) {
                    Log.e("Error loading splash screen after game over.", e);
                }
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            }
        }
    };
    
    // accessors
    public Label getLabelMessage0() { return mLabelMessage0; }
    public Label getLabelMessage1() { return mLabelMessage1; }
    public Label getLabelMessage2() { return mLabelMessage2; }
    public Button getButtonExit()   { return mBtnExit;   }
}
