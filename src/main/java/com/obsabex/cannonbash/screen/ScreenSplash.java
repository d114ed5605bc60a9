/*
 * Title screen that shows the game name and four buttons leading to the level list, about,
 * settings and share-code screens. The constructor builds and lays out the widgets once. show
 * clears the game's stage and adds them back, and a single change listener maps the pressed button
 * to its screen and plays a click sound.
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

public class ScreenSplash extends ScreenExtended {
    private Label mLabel;
    private Button[] mBtns;
    /**
     * Indices into mBtns. Each slot also identifies its button in the listener, so the array
     * length of 4 must cover every index.
     */
    private static final int BTN_PLAY = 0;
    private static final int BTN_ABOUT = 1;
    private static final int BTN_SETTINGS = 2;
    private static final int BTN_EXTRA = 3;

    private GameImpl mGame;

    private ChangeListener mChangeListener = new ChangeListener() {
        public void changed (ChangeEvent event, Actor actor) {
            // Buttons are matched by identity against the stored instances; the screen is switched
            // before the click sound plays.
            if (actor == mBtns[BTN_PLAY]) {
                mGame.setScreen(mGame.getScreenLevels());
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            } else if (actor == mBtns[BTN_ABOUT]) {
                mGame.setScreen(mGame.getScreenAbout());
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            } else if (actor == mBtns[BTN_SETTINGS]) {
                mGame.setScreen(mGame.getScreenSettings());
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            } else if (actor == mBtns[BTN_EXTRA]) {
                mGame.setScreen(mGame.getScreenShortCode());
                mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
            }
        }
    };

    public ScreenSplash (GameImpl game) {
        mGame = game;
        buildStage();
    }

    private void buildStage () {
        final Skin skin = mGame.getSkin();

        mLabel = new Label("CANNON BASH!!!", skin, "african");
        mLabel.setAlignment(Align.center);
        mLabel.setWrap(true);

        // The array is typed as Button but filled with TextButtons. All four entries are set
        // before layout and before any listener can fire, so none is null when changed runs.
        mBtns = new TextButton[4];
        mBtns[BTN_PLAY] = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_PLAY), skin);
        mBtns[BTN_PLAY].addListener(mChangeListener);
        mBtns[BTN_ABOUT] = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_ABOUT), skin);
        mBtns[BTN_ABOUT].addListener(mChangeListener);
        mBtns[BTN_SETTINGS] = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_SETTINGS), skin);
        mBtns[BTN_SETTINGS].addListener(mChangeListener);
        mBtns[BTN_EXTRA] = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_EXTRAS), skin);
        mBtns[BTN_EXTRA].addListener(mChangeListener);

        // The argument order gives the vertical order of title, Play, About, Settings and Extras.
        VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20.f, 20.f, mLabel,
                mBtns[BTN_PLAY], mBtns[BTN_ABOUT], mBtns[BTN_SETTINGS], mBtns[BTN_EXTRA]);
    }

    private void showStage () {
        Stage stage = mGame.getStage();
        // Clearing removes whatever the previous screen added to the shared stage before the five
        // actors are re-added.
        stage.clear();

        stage.addActor(mLabel);
        stage.addActor(mBtns[BTN_PLAY]);
        stage.addActor(mBtns[BTN_ABOUT]);
        stage.addActor(mBtns[BTN_SETTINGS]);
        stage.addActor(mBtns[BTN_EXTRA]);
    }

    @Override
    public void render (float delta) {

    }

    @Override
    public void resize (int width, int height) {
        // Same handling as the share-code screen: the viewport follows the window size without
        // keeping the aspect ratio.
        mGame.getStage().setViewport(width, height, false);
    }

    @Override
    public void show () {
        showStage();
    }

    @Override
    public void hide () {

    }

    @Override
    public void pause () {

    }

    @Override
    public void resume () {

    }

    @Override
    public void dispose () {

    }
}
