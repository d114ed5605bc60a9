/*
 * Shows sound and music toggle buttons and a back button, built once and re-added to the shared
 * stage on show. Each toggle flips its flag in SingletonSettings, relabels its button, plays the
 * click sound and logs an analytics event carrying the new state as "on" or "off". The back button
 * returns to the splash screen. Relabelling the music button also starts or stops the default
 * music track. Because the constructor calls the same update method, building the screen applies
 * the stored music setting.
 */
package com.obsabex.cannonbash.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.VerticalLayout;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonSettings;
import com.obsabex.cannonbash.util.SoundManagerExtended;

public class ScreenSettings extends ScreenExtended {
    private GameImpl mGame;
    private TextButton mBtnSound;
    private TextButton mBtnMusic;
    private TextButton mBtnBack;

    public ScreenSettings(GameImpl game) {
        mGame = game;
        buildStage();
    }

    private void buildStage() {
        Skin skin = mGame.getSkin();
        // Created with empty text, which the update methods fill in at the end of buildStage.
        mBtnSound = new TextButton("", skin);
        mBtnSound.addListener(mChangeListener);
        mBtnMusic = new TextButton("", skin);
        mBtnMusic.addListener(mChangeListener);
        mBtnBack = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_BACK), skin);
        mBtnBack.addListener(mChangeListener);

        VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20, 20,
                mBtnSound, mBtnMusic, mBtnBack);
        // Sets the button text from the stored settings. updateBtnStateMusic also starts or stops
        // the music here.
        updateBtnStateSounds();
        updateBtnStateMusic();
    }

    private void showStage() {
        Stage stage = mGame.getStage();
        stage.clear();
        stage.addActor(mBtnSound);
        stage.addActor(mBtnMusic);
        stage.addActor(mBtnBack);
    }

    @Override
    public void render(float delta) {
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
            if (actor == mBtnSound) {
                // The flag is flipped first so the update method and the analytics label both read
                // the new value.
                SingletonSettings.get().setSounds(!SingletonSettings.get().getSounds());
                updateBtnStateSounds();
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);

                // log analytics
                mGame.getDeviceDependent().logAnalyticsEvent("screen-settings", "btn-click-sound", SingletonSettings.get().getSounds() ? "on" : "off", 0);
            } else if (actor == mBtnMusic) {
                // Same order as for sounds: flip, relabel (which starts or stops the music),
                // click, then log.
                SingletonSettings.get().setMusic(!SingletonSettings.get().getMusic());
                updateBtnStateMusic();
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);

                // log analytics
                mGame.getDeviceDependent().logAnalyticsEvent("screen-settings", "btn-click-music", SingletonSettings.get().getMusic() ? "on" : "off", 0);
            } else if (actor == mBtnBack) {
                // Settings are already stored on each toggle, so going back needs no save step
                // here.
                mGame.setScreen(mGame.getScreenSplash());

                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            }
        }
    };

    /**
     * Both branches set the same default style; only the text differs.
     */
    private void updateBtnStateSounds() {
        Skin skin = mGame.getSkin();
        if (SingletonSettings.get().getSounds()) {
            mBtnSound.setStyle(skin.get(TextButton.TextButtonStyle.class));
            mBtnSound.setText(mGame.getDeviceDependent().getString(Resources.STR_SOUNDS_ON));
        } else {
            mBtnSound.setStyle(skin.get(TextButton.TextButtonStyle.class));
            mBtnSound.setText(mGame.getDeviceDependent().getString(Resources.STR_SOUNDS_OFF));
        }
    }

    /**
     * Besides the label, drives the default track: on plays it at volume 0.25, off stops it.
     */
    private void updateBtnStateMusic() {
        Skin skin = mGame.getSkin();
        if (SingletonSettings.get().getMusic()) {
            mBtnMusic.setStyle(skin.get(TextButton.TextButtonStyle.class));
            mBtnMusic.setText(mGame.getDeviceDependent().getString(Resources.STR_MUSIC_ON));
            mGame.getSoundManager().playMusic(SoundManagerExtended.MUSIC_DEFAULT, 0.25f);
        } else {
            mBtnMusic.setStyle(skin.get(TextButton.TextButtonStyle.class));
            mBtnMusic.setText(mGame.getDeviceDependent().getString(Resources.STR_MUSIC_OFF));
            mGame.getSoundManager().stopMusic(SoundManagerExtended.MUSIC_DEFAULT);
        }
    }
}
