/*
 * Builds an about screen once, at construction. It has an info label, a button that opens a store
 * search for the publisher's apps, a back button and a small version label. Each time the screen
 * is shown, these widgets are put back onto the game's shared stage. A single change listener
 * serves both buttons and tells them apart by object identity. The version label is positioned
 * from the back button's final Y, so it must be placed after the vertical layout has run.
 */
package com.obsabex.cannonbash.screen;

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
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class ScreenAbout extends ScreenExtended {
	
	// ---------------------------
	// Member variables.
	
	private ChangeListener mChangeListener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent e, Actor actor) {
			// The same listener is registered on both buttons, so the firing actor is compared by
			// reference to pick the action.
			if (actor == mBtnBack) {
				mGame.setScreen(mGame.getScreenSplash());
				mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
			} else if (actor == mBtnAllPublisherApps) {
				// The search URI goes through the device-dependent layer, then an analytics event
				// is logged with a null label and a value of 0.
				mGame.getDeviceDependent().launchBrowser("market://search?q=pub:Example%20Studio");
				mGame.getDeviceDependent().logAnalyticsEvent("screen-about", "btn-click-all-games", null, 0);
				mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
			}
		}
	};
	
	private GameImpl mGame;
	
	private Label mLabelInfo;
	private Label mLabelVersionNumber;
	private Button mBtnAllPublisherApps;
	private Button mBtnBack;
	
	// ---------------------------
	// Constructors.
	
	/**
	 * Creates a ScreenAbout which uses the given GameImpl parent.
	 * @param game
	 */
	public ScreenAbout(GameImpl game) {
		mGame = game;
		// Widgets are created only here; show() re-adds these same instances rather than
		// rebuilding them.
		buildStage();
	}
	
	// ---------------------------
	// Methods.
	
	private void buildStage() {
		Skin skin = mGame.getSkin();
		
		mLabelInfo = new Label(mGame.getDeviceDependent().getString(Resources.STR_SCREEN_ABOUT_FULL), skin); 
		mLabelInfo.setAlignment(Align.center);
		mLabelInfo.setWrap(true);

		mBtnAllPublisherApps = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_SCREEN_ABOUT_ALL_PUBLISHER_APPS), skin);
		mBtnAllPublisherApps.addListener(mChangeListener);
		
		mBtnBack = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_BACK), skin);
		mBtnBack.addListener(mChangeListener);
		
		// Layout the vertical controls.
		VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20, 20,
				mLabelInfo, mBtnAllPublisherApps, mBtnBack);
		
		// Add other controls.
		mLabelVersionNumber = new Label(getVersionDisplayString(), skin.get("small", Label.LabelStyle.class));
		mLabelVersionNumber.setX(VerticalLayout.getHorizontalCenterPositionForLabel(mLabelVersionNumber));
		// The version label sits 40 units below the back button, horizontally centred by the
		// layout helper.
		mLabelVersionNumber.setY(mBtnBack.getY() - 40);
	}
	
	/**
	 * Shows the stage for this screen and the appropriate widgets, based on the current state.
	 */
	private void showStage() {
		Stage stage = mGame.getStage();
		// The stage is shared with other screens, so it is cleared before this screen's actors are
		// added.
		stage.clear();
		
		stage.addActor(mLabelInfo);
		stage.addActor(mBtnAllPublisherApps);
		stage.addActor(mBtnBack);
		stage.addActor(mLabelVersionNumber);
	}
	
	@Override
	public void render(float delta) {}

	@Override
	public void resize(int width, int height) {
		// Passing false means the viewport takes the new width and height directly, without
		// keeping an aspect ratio.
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
	
	private String getVersionDisplayString() {
		// Concatenates the device's version code; for example, a code of 12 gives "version 12".
		return "version "+mGame.getDeviceDependent().getVersionCode();
	}
	
}
