/*
 * Runs the in-play HUD and the level-complete overlay on the game's shared stage. While playing,
 * the stage holds an options button, a "collected/total" label and a level-number label.
 * onLevelCompleted records the result, refreshes level unlocks, starts the completion animation
 * and swaps in the results widgets. showStage picks which set to show from whether that animation
 * is playing, so the animation's state must be changed before showStage is called. After each
 * level load, onLevelLoaded must be called to stop the animation and refresh the labels. One
 * listener routes every button press, and the options window's buttons are matched by their text.
 */
package com.obsabex.cannonbash.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.ScreenModalPresenter;
import com.obsabex.alphagame.util.VerticalLayout;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.animation.sequence.AnimationSequenceLevelComplete;
import com.obsabex.cannonbash.modelbinding.BindExtendedAttributesLevel;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class ScreenGame extends ScreenExtended implements ScreenModalPresenter {
	
	// ---------------------------
	// Member variables.

	private ChangeListener mChangeListener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent e, Actor actor) {
			if (actor == mBtnPlayAgain) {
				resetLevel();
			} else if (actor == mBtnOptions) {
				// The options window is added over the current stage contents. It is removed by
				// its restart or exit buttons, or by dismissModalDialog.
				mGame.getStage().addActor(mWindowOptions);
			} else if (actor == mBtnNextLevel) {
				try {
					mGame.setScreen(mGame.getScreenGame());
					// The next level's file comes from the current level number plus one.
					// onLevelLoaded then reads the number from the newly loaded level.
					mGame.loadLevelPath("levels/"+SingletonLevelCount.levelNumberToFilename(mGame.getBindLevel().getLevel().getLevelNumber() +1));
					mGame.getScreenGame().onLevelLoaded();
				} catch(Exception ex) {
					Log.e("Error loading next level.", ex);
				}
				mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
				// The animation is stopped here as well, which covers the case where loading threw
				// before onLevelLoaded ran, so showStage shows the HUD.
				mAnimSeqLevelComplete.stop();
				showStage();
			} else if(actor instanceof TextButton) {
				TextButton btn = (TextButton)actor;
				String text = btn.getText().toString();
				if(mGame.getDeviceDependent().getString(Resources.STR_RESTART).equals(text)) {
					mWindowOptions.remove();
					resetLevel();
					mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
				} else if(mGame.getDeviceDependent().getString(Resources.STR_EXIT).equals(text)) {
					mWindowOptions.remove();
					try {
						mGame.setScreen(mGame.getScreenSplash());
						mGame.loadLevelPath("levels/splash.xml");
					} catch(Exception ex) {
						Log.e("Error loading splash level.", ex);
					}
					mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
				}
			}
		}
	};

	private GameImpl mGame;
	
	private Label mLabelLevelComplete;
	private Label mLabelTimeTaken;
	private Label mLabelNumTargetsCollected;
	private Button mBtnOptions;
	private Button mBtnNextLevel;
	private Button mBtnPlayAgain;
	private Window mWindowOptions;
	
	private Label mLabelTargetsCollectedCount;
	private Label mLabelLevelNumber;
	
	private AnimationSequenceLevelComplete mAnimSeqLevelComplete;
	
	/**
	 * The builder is emptied and refilled on each target update instead of a new one being created
	 * per call.
	 */
	private StringBuilder mStringBuilderTargetsCollectedCount;
	
	// ---------------------------
	// Constructors.

	/**
	 * Instantiates a ScreenGame which uses the given GameImpl parent. Constructs the widgets used on this screen and properly sets them up.
	 * @param game
	 */
	public ScreenGame(GameImpl game) {
		mGame = game;
		mAnimSeqLevelComplete = new AnimationSequenceLevelComplete();
		mStringBuilderTargetsCollectedCount = new StringBuilder();
		buildStage();
	}

	// ---------------------------
	// Methods.

	/**
	 * Creates the widgets on this screen.
	 */
	private void buildStage() {
		Skin skin = mGame.getSkin();
		
		float density = mGame.getDeviceDependent().getDeviceDensity();
		float btnSize = getButtonSizeForDevice();
		// Padding scales with device density; for example, a density of 2 gives 30.
		float padding = 15*density;
		
		mBtnOptions = new Button(skin.get("btn-exit", Button.ButtonStyle.class));
		mBtnOptions.addListener(mChangeListener);
		mBtnOptions.setX(20);
		// Places the options button near the top-left. With a height of 800, padding of 30 and a
		// button size of 64, Y is 800 - 94 = 706.
		mBtnOptions.setY(Gdx.graphics.getHeight() - (padding + btnSize));
		mBtnOptions.setWidth(btnSize);
		mBtnOptions.setHeight(btnSize);
		
		mWindowOptions = VerticalLayout.buildWindowOptionsLayout(mGame.getDeviceDependent(), skin, mChangeListener, null,
				mGame.getDeviceDependent().getString(Resources.STR_RESTART),
				mGame.getDeviceDependent().getString(Resources.STR_EXIT));
		
		mLabelTargetsCollectedCount = new Label("", skin);
		mLabelTargetsCollectedCount.setAlignment(3);
		mLabelTargetsCollectedCount.setX(Gdx.graphics.getWidth() / 2.0f);
		// The count label's Y is the top edge of the options button, and its X is the horizontal
		// centre of the screen.
		mLabelTargetsCollectedCount.setY(mBtnOptions.getY() + btnSize);
		
		mLabelLevelNumber = new Label("", skin.get("small", Label.LabelStyle.class));
		mLabelLevelNumber.setAlignment(Align.right);
		// The level number sits 10 units in from the right edge and 20 units up from the bottom.
		mLabelLevelNumber.setX(Gdx.graphics.getWidth() - 10);
		mLabelLevelNumber.setY(20);
		
		mLabelLevelComplete = new Label(mGame.getDeviceDependent().getString(Resources.STR_LEVEL_COMPLETE), skin);
		mLabelLevelComplete.setAlignment(Align.center);
		
		mLabelTimeTaken = new Label("xx:xx:xx", skin);
		mLabelTimeTaken.setAlignment(Align.center);
		
		mLabelNumTargetsCollected = new Label("?", skin);
		mLabelNumTargetsCollected.setAlignment(Align.center);

		mBtnNextLevel = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_NEXT_LEVEL), skin);
		mBtnNextLevel.addListener(mChangeListener);
		
		mBtnPlayAgain = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_PLAY_AGAIN), skin);
		mBtnPlayAgain.addListener(mChangeListener);
		
		// Layout the vertical controls.
		VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20, 20, 
				mLabelLevelComplete, mLabelNumTargetsCollected,
				mLabelTimeTaken, mBtnPlayAgain, mBtnNextLevel);
	}
	
	/**
	 * Shows the stage for this screen and the appropriate widgets, based on the current state.
	 */
	private void showStage() {
		Stage stage = mGame.getStage();
		try{ stage.clear(); } catch(Exception ex) { }
		if(mAnimSeqLevelComplete.getIsPlaying()) {
			stage.addActor(mLabelLevelComplete);
			stage.addActor(mLabelNumTargetsCollected);
			stage.addActor(mLabelTimeTaken);
			stage.addActor(mBtnNextLevel);
			stage.addActor(mBtnPlayAgain);
			stage.addActor(mLabelLevelNumber);
		} else {
			stage.addActor(mBtnOptions);
			stage.addActor(mLabelTargetsCollectedCount);
			stage.addActor(mLabelLevelNumber);
		}
	}

	@Override
	public void render(float delta) {
		mAnimSeqLevelComplete.render(delta, mGame);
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

	
	/**
	 * Tell the ScreenGame that the level has just been loaded.
	 */
	public void onLevelLoaded() {
		mAnimSeqLevelComplete.stop();
		// The stored level number is zero-based for display, so level number 0 shows as "Level 1".
		mLabelLevelNumber.setText("Level " + (mGame.getBindLevel().getLevel().getLevelNumber()+1));
		onTargetCollected();
		showStage();
	}
	
	/**
	 * Signal to the ScreenGame that the current level has been completed.
	 */
	public void onLevelCompleted() {
		// This guard keeps repeated completion signals during the animation from recording the
		// result or restarting the sequence.
		if(!mAnimSeqLevelComplete.getIsPlaying()) {
			try {
				mGame.getBindLevel().setEndTime(System.currentTimeMillis());
				// The time stored is end minus start in milliseconds; a start of 1000 and an end
				// of 46000 gives 45000. The last flag is true only when every target in the level
				// was collected.
				SingletonLevelCount.get().completeLevel(mGame.getDeviceDependent(), mGame.getBindLevel().getLevel().getLevelNumber(), (mGame.getBindLevel().getEndTime() - mGame.getBindLevel().getStartTime()), mGame.getNumTargetsCollected(), mGame.getNumTargetsCollected() == mGame.getNumTargetsInLevel());
			} catch(Exception ex) {
				Log.e("Error unlocking level "+(mGame.getBindLevel().getLevel().getLevelNumber()+1)+" on disk: "+ex.getMessage(), ex);
			}
			// Unlocks are refreshed even if saving failed, since the exception is caught above.
			mGame.getScreenLevels().refreshLevelUnlocks();
			// start() must come before showStage, which checks getIsPlaying to choose the results
			// widgets.
			mAnimSeqLevelComplete.reset(mGame);
			mAnimSeqLevelComplete.start();
			showStage();
			mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_LEVEL_COMPLETE);
		}
	}

	/**
	 * Signal to the ScreenGame that a target was collected.
	 */
	public void onTargetCollected() {
		// The cast requires the bound level's extended attributes to be a
		// BindExtendedAttributesLevel; any other type throws ClassCastException.
		BindExtendedAttributesLevel bindLevelExtendedAttributes = (BindExtendedAttributesLevel)mGame.getBindLevel().getBindExtendedAttributes();
		// Clears and rebuilds the text; for example, 3 collected out of 5 gives "3/5".
		mStringBuilderTargetsCollectedCount.delete(0, mStringBuilderTargetsCollectedCount.length());
		mStringBuilderTargetsCollectedCount.append(bindLevelExtendedAttributes.getNumTargetsCollected());
		mStringBuilderTargetsCollectedCount.append("/");
		mStringBuilderTargetsCollectedCount.append(bindLevelExtendedAttributes.getNumTargetsTotal());
		mLabelTargetsCollectedCount.setText(mStringBuilderTargetsCollectedCount.toString());
	}
	
	/**
	 * Returns the label of the "Level Complete" text on the screen.
	 * @return The label of the "Level Complete" text on the screen.
	 */
	public Label getLabelLevelComplete() {
		return mLabelLevelComplete;
	}

	/**
	 * Returns the label of the time taken to complete the level.
	 * @return The label of the time taken to complete the level.
	 */
	public Label getLabelTimeTaken() {
		return mLabelTimeTaken;
	}

	/**
	 * Returns the label displaying the number of targets collected so far.
	 * @return
	 */
	public Label getLabelNumTargetsCollected() {
		return mLabelNumTargetsCollected;
	}

	/**
	 * Returns the next level button.
	 * @return
	 */
	public Button getButtonNextLevel() {
		return mBtnNextLevel;
	}

	/**
	 * Returns the play again button.
	 */
	public Button getButtonPlayAgain() {
		return mBtnPlayAgain;
	}
	
	/**
	 * Returns the button size to use for this particular device. Smaller for smaller screens, larger for larger screens.
	 * @return
	 */
	private float getButtonSizeForDevice() {
		// Maps screen width to a button size: 800 gives 92, 600 gives 64, 400 gives 46, and
		// exactly 320 gives 32 because that test is strict.
		float sx = Gdx.graphics.getWidth();
		if(sx >= 720) return 92;
		if(sx >= 480) return 64;
		if(sx > 320) return 46;
		return 32;
	}
	
	/**
	 * Resets the current level, loading a fresh copy.
	 */
	public void resetLevel() {
		try {
			// Uses the same order as the next-level path: set the screen, load, then
			// onLevelLoaded. The difference is that the current level number is reused.
			mGame.setScreen(mGame.getScreenGame());
			mGame.loadLevelPath("levels/"+SingletonLevelCount.levelNumberToFilename(mGame.getBindLevel().getLevel().getLevelNumber()));
			mGame.getScreenGame().onLevelLoaded();
		} catch(Exception ex) {
			Log.e("Error reloading level.", ex);
		}
		mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
		mAnimSeqLevelComplete.stop();
		showStage();
	}

	@Override
	public boolean dismissModalDialog() {
		// remove() returns whether the window was on the stage, so the result tells the caller
		// whether a dialog was actually dismissed.
		if(mWindowOptions.remove()) {
			return true;
		}
		return false;
	}

}
