/*
 * Plays the death sequence. A black overlay and a rotated dead-character image fade in over 0.5 s,
 * the current level is reloaded while the screen is fully covered, the overlay holds for 0.25 s
 * and then fades out over 0.5 s. After that it returns to the game screen and calls onLevelLoaded
 * on it. show() resets the timers and flags, act() advances the phases and render() draws using
 * the alpha derived from them. The rotation index is not reset by show(), so each death uses the
 * next angle in the table, wrapping at the end.
 */
package com.obsabex.cannonbash.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class ScreenDied extends ScreenExtended {
	
	// ---------------------------
	// Static constants.
	
	private static final float DURATION_FADE_IN_IN_SECONDS = 0.5f;
	private static final float DURATION_HOLD_IN_SECONDS = 0.25f;
	private static final float DURATION_FADE_OUT_IN_SECONDS = 0.5f;
	
	private static final float DEAD_GUY_SIZE = 4;
	/**
	 * One angle is used per death; the index advances after each completed sequence and wraps to 0
	 * after the twelfth entry.
	 */
	private static final float[] RAND_ROTATIONS = new float[]{0, 45, -45, 90, 20, 180, -35, 60, 270, 20, 0, 320};
	
	// ---------------------------
	// Member variables.
	
	private GameImpl mGame;
	
	/** The sprite batch being used by the game, used for rendering. */
	private SpriteBatch mSpriteBatch;
	/** The AtlasRegion used for the black background. */
	private TextureAtlas.AtlasRegion mAtlasRegionBlack;
	/** The AtlasRegion used for the dead character artwork. */
	private TextureAtlas.AtlasRegion mAtlasRegionDeadGuy;
	
	private float mTimeAccruedFadeIn;
	private float mTimeAccruedHold;
	private float mTimeAccruedFadeOut;
	private boolean mFadeIn;
	private boolean mResetLevel;
	private boolean mPlayedSound;
	private int mRandRotationIndex = 0;
	
	private Color mClr;
	
	// ---------------------------
	// Constructors.
	
	/**
	 * Creates a ScreenDied which uses the given GameImpl parent to create a sequence to display when a character dies. 
	 * @param game
	 */
	public ScreenDied(GameImpl game) {
		mGame = game;
		mSpriteBatch = mGame.getSpriteBatch();
		mAtlasRegionBlack = mGame.getTextureMapping().findAtlasRegion("flatBlack");
		mAtlasRegionDeadGuy = mGame.getTextureMapping().findAtlasRegion("package-dead");
		buildStage();
	}
		
	// ---------------------------
	// Methods.
	
	/**
	 * Creates the widgets for this screen.
	 */
	private void buildStage() {
	}
	
	/**
	 * Shows the stage for this screen and the appropriate widgets, based on the current state.
	 */
	private void showStage() {
		Stage stage = mGame.getStage();
		// Any exception from clearing the stage is swallowed, so showing this screen goes on
		// regardless.
		try{ stage.clear(); } catch(Exception ex) { }
		
		// Resets every phase timer and one-shot flag so each showing replays the full sequence
		// from the start.
		mTimeAccruedFadeIn = 0;
		mTimeAccruedHold = 0;
		mTimeAccruedFadeOut = 0;
		mFadeIn = true;
		mResetLevel = false;
		mPlayedSound = false;
	}
	
	@Override
	public void render(float delta) {
		if(mClr == null) {
			// The batch colour is captured on the first render only, and handed back to setColor
			// after each draw.
			mClr = mSpriteBatch.getColor();
		}
		// While fading in, alpha is elapsed/0.5, so 0.2 s gives 0.4. While fading out, alpha is
		// (0.5 - elapsed)/0.5, so 0.1 s gives 0.8.
		float alpha = mFadeIn ? (mTimeAccruedFadeIn / DURATION_FADE_IN_IN_SECONDS) : ((DURATION_FADE_OUT_IN_SECONDS - mTimeAccruedFadeOut) / DURATION_FADE_OUT_IN_SECONDS);
		mSpriteBatch.enableBlending();
		mSpriteBatch.begin();
		mSpriteBatch.setColor(1f, 1f, 1f, alpha);
		// Draws a 12 by 20 black quad centred on the camera: its lower-left corner is 6 left and
		// 10 below the camera position.
		mSpriteBatch.draw(mAtlasRegionBlack, mGame.getCamera().position.x - 6, mGame.getCamera().position.y - 10, 12, 20);
		// The 4 by 4 image is centred on the camera, and its origin is set to half its size so the
		// rotation turns it about its centre.
		mSpriteBatch.draw(mAtlasRegionDeadGuy, mGame.getCamera().position.x - DEAD_GUY_SIZE / 2, mGame.getCamera().position.y - DEAD_GUY_SIZE / 2, DEAD_GUY_SIZE / 2, DEAD_GUY_SIZE / 2, DEAD_GUY_SIZE, DEAD_GUY_SIZE, 1.0f, 1.0f, RAND_ROTATIONS[mRandRotationIndex]);
		mSpriteBatch.end();
		// Restores the captured colour so later drawing with this shared batch is not left at the
		// faded alpha.
		mSpriteBatch.setColor(mClr);
	}

	@Override
	public void act(float delta) {
		mTimeAccruedFadeIn += delta;
		// Once fade-in completes, its timer is pinned at 1.0, which stays above the 0.5 threshold,
		// so every later act stays in this branch.
		if(mTimeAccruedFadeIn >= DURATION_FADE_IN_IN_SECONDS) {
			mTimeAccruedFadeIn = 1.0f;
			
			// Reset Level.
			if(!mResetLevel) {
				mResetLevel = true;
				resetLevelSilently();
			}
			// Hold time accrues only after fade-in, and fade-out time only after the hold, so the
			// three phases run back to back.
			mTimeAccruedHold += delta;
			if(mTimeAccruedHold >= DURATION_HOLD_IN_SECONDS) {
				mFadeIn = false;
				mTimeAccruedFadeOut += delta;
				if(mTimeAccruedFadeOut >= DURATION_FADE_OUT_IN_SECONDS) {
					// Switching back to the game screen before onLevelLoaded lets that screen
					// refresh its labels and rebuild its stage for the reloaded level.
					mGame.setScreen(mGame.getScreenGame());
					mGame.getScreenGame().onLevelLoaded();
					mRandRotationIndex++;
					if(mRandRotationIndex >= RAND_ROTATIONS.length) {
						mRandRotationIndex = 0;
					}
				}
			}
		} else if(!mPlayedSound && mTimeAccruedFadeIn > DURATION_FADE_IN_IN_SECONDS * 0.2f){
			mPlayedSound = true;
			mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_DIED);
		}
	}
	
	@Override
	public void resize(int width, int height) {
		mGame.getStage().setViewport(width, height, false);
	}

	@Override
	public void show() {
		showStage();
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}
	
	private void resetLevelSilently() {
		try {
			// The file name comes from the current level number, so the same level is reloaded. A
			// failure is only logged and the fade sequence carries on.
			mGame.loadLevelPath("levels/"+SingletonLevelCount.levelNumberToFilename(mGame.getBindLevel().getLevel().getLevelNumber()));
		} catch (Exception ex) {
			Log.e("Error reloading level.", ex);
		}
	}
}
