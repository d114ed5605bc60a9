/*
 * Lets the player redeem another player's share code to unlock a bonus level, and shows this
 * device's own code for sharing. buildStage, run once from the constructor, loads the device's
 * code from shared preferences (or generates and stores one), then builds and lays out the
 * widgets; show puts them on the game's stage. Pressing the submit button reads the entry, loads
 * the set of codes already redeemed, validates the entry, asks the level counter to unlock a
 * level, records the code and saves the set, then plays a success or failure sound and, on
 * success, a flashing banner tween.
 */
package com.obsabex.cannonbash.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.TweenAccessorLabel;
import com.obsabex.alphagame.util.Util;
import com.obsabex.alphagame.util.VerticalLayout;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.util.GenDumbPattern;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenShortCode extends ScreenExtended {
    /**
     * Banner shown only after a successful redemption; it is left out of the vertical layout, so
     * its position is set by hand near the top of the screen.
     */
    private Label mLabelNewLevelUnlocked;
    private Label mLabelInstructions;
    private TextField mEditCode;
    private TextButton mBtnSubmit;
    private Label mLabelYourCodeInstructions;
    private Label mLabelYourCode;

    private GameImpl mGame;

    /**
     * Shared-preferences file holding both this device's own code and the redemption history.
     */
    private static final String FILENAME_SSC = "ssc";
    private static final String FILENAME_SSC_KEY_MINE = "sscm";

    /**
     * Key under which the history is stored as JSON of the form {"used":[...]}.
     */
    private static final String FILENAME_SSC_KEY_HISTORY = "ssch";
    /**
     * Handles submit presses. ok stays false on every path except a non-null level from
     * unlockLevelViaShareCode, so every other outcome ends in the failure sound.
     */
    private ChangeListener mChangeListener = new ChangeListener() {
        public void changed (ChangeEvent event, Actor actor) {
            if (actor == mBtnSubmit) {
                boolean ok = false;
                String mine = mGame.getDeviceDependent().getKeyValueFromSharedPrefs(FILENAME_SSC, FILENAME_SSC_KEY_MINE,
                        "", true);
                String text = mEditCode.getText();
                // Null or empty input becomes an empty string, and upper-casing makes "ab12" and
                // "AB12" the same code for both the check and the history.
                if (Util.isEmpty(text)) text = "";
                text = text.toUpperCase();

                ShareShortCodeInfo ssci = null;

                try {
                    String raw = mGame.getDeviceDependent().getKeyValueFromSharedPrefs(FILENAME_SSC, FILENAME_SSC_KEY_HISTORY,
                            "", true);
                    if (Util.isEmpty(raw)) {
                        ssci = new ShareShortCodeInfo();
                    } else {
                        // If parsing the stored history throws, ssci stays null, and the check
                        // below then fails without logging too-many-used.
                        ssci = new ShareShortCodeInfo(new JSONObject(raw));
                    }
                } catch (Exception e) {
                    mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "fail", "deserialize-error", 0);
                }
                // At most 5 distinct codes are ever accepted. The count covers every code marked
                // used, including ones that unlocked nothing. A history that can't be read fails.
                if (ssci != null && ssci.getNumShareCodesUsed() < 5) {
                    // The entry is rejected when GenDumbPattern.check fails, when it equals this
                    // device's own code, or when it is already in the history.
                    if (GenDumbPattern.check(text, false) &&
                            !text.equals(mine) && !ssci.isUsed(text)) {
                        try {
                            SingletonLevelCount.LevelInfo li = SingletonLevelCount.get().unlockLevelViaShareCode(mGame.getDeviceDependent());
                            if (li != null) {
                                ok = true;
                                mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "ok", "", 0);
                            } else {
                                mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "fail", "no-more-levels", 0);
                            }
                        } catch (Exception e) {
                            mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "fail", "serialization-error", 0);
                        }
                        // The code is recorded after the unlock attempt whatever its outcome,
                        // including an exception, so the same code is refused on any later try.
                        ssci.use(text);
                        try {
                            mGame.getDeviceDependent().setKeyValueFromSharedPrefs(FILENAME_SSC, FILENAME_SSC_KEY_HISTORY, ssci.toJson().toString(),
                                    true);
                        } catch (Exception e) {
                            // Failing to persist the history is ignored.
                        }
                    } else {
                        mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "fail", "share-code-incorrect", 0);
                    }
                } else if (ssci != null) {
                    mGame.getDeviceDependent().logAnalyticsEvent("bonus-stage-unlock", "fail", "too-many-used", 0);
                }
                // On success the banner tween starts, the level screen refreshes its unlock state
                // so the new level appears there, and then the sound plays.
                if (ok) {
                    playLevelUnlockedTween();
                    mGame.getScreenLevels().refreshLevelUnlocks();
                    mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_ALL_STARS);
                } else {
                    mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_DIED);
                }
            }
        }
    };

    /**
     * Widgets are built once here; each later show only re-adds them to the stage.
     */
    public ScreenShortCode (GameImpl game) {
        mGame = game;
        buildStage();
    }

    private void buildStage () {
        final Skin skin = mGame.getSkin();

        // The own code is created on first build and persisted, so the same code is shown on every
        // later launch.
        String ssc = mGame.getDeviceDependent().getKeyValueFromSharedPrefs(FILENAME_SSC,
                FILENAME_SSC_KEY_MINE, "", true);
        if (Util.isEmpty(ssc)) {
            ssc = GenDumbPattern.gen();
            mGame.getDeviceDependent().setKeyValueFromSharedPrefs(FILENAME_SSC, FILENAME_SSC_KEY_MINE,
                    ssc, true);
        }

        mLabelNewLevelUnlocked = new Label(mGame.getDeviceDependent().getString(Resources.STR_NEW_LEVEL_UNLOCKED), skin, "large");
        mLabelNewLevelUnlocked.setAlignment(Align.center);
        mLabelNewLevelUnlocked.setWrap(true);
        mLabelNewLevelUnlocked.setColor(1, 1, 0, 1);
        // Centred horizontally from the label's current width, and placed 20 density-scaled units
        // below the top edge.
        mLabelNewLevelUnlocked.setX(Gdx.graphics.getWidth() / 2f - mLabelNewLevelUnlocked.getWidth() / 2);
        mLabelNewLevelUnlocked.setY(Gdx.graphics.getHeight() - mLabelNewLevelUnlocked.getHeight() -
                (mGame.getDeviceDependent().getDeviceDensity() * 20));
        mLabelNewLevelUnlocked.setVisible(false);

        mLabelInstructions = new Label(mGame.getDeviceDependent().getString(Resources.STR_INSTRUCTION_SHORT_CODE_UNLOCK), skin);
        mLabelInstructions.setAlignment(Align.center);
        mLabelInstructions.setWrap(true);

        mEditCode = new TextField("", skin);
        // The focused field keeps every key it gets, so Back (Escape) is handed on to the game.
        mEditCode.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                // Only Back and Escape are forwarded; the listener returns true only when the game
                // reports that it handled the key.
                return (keycode == Keys.BACK || keycode == Keys.ESCAPE) && mGame.keyDown(keycode);
            }
        });

        mBtnSubmit = new TextButton(mGame.getDeviceDependent().getString(Resources.STR_OK), skin);
        mBtnSubmit.addListener(mChangeListener);

        mLabelYourCodeInstructions = new Label(mGame.getDeviceDependent().getString(Resources.STR_INSTRUCTION_YOUR_SHORT_CODE), skin);

        mLabelYourCode = new Label(ssc, skin, "large");

        // The five widgets are positioned in argument order; the banner label is not included.
        VerticalLayout.layout(mGame.getDeviceDependent(), skin, 20.f, 20.f, mLabelInstructions, mEditCode, mBtnSubmit,
                mLabelYourCodeInstructions, mLabelYourCode);
    }

    private void showStage () {
        Stage stage = mGame.getStage();
        // Clearing first removes actors left by the previous screen, since the stage is shared
        // with other screens such as the splash screen.
        stage.clear();

        stage.addActor(mLabelNewLevelUnlocked);
        stage.addActor(mLabelInstructions);
        stage.addActor(mEditCode);
        stage.addActor(mBtnSubmit);
        stage.addActor(mLabelYourCodeInstructions);
        stage.addActor(mLabelYourCode);
    }

    @Override
    public void render (float delta) {

    }

    @Override
    public void resize (int width, int height) {
        // The viewport follows the window size without keeping the aspect ratio.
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

    /**
     * Set of codes already redeemed; because it is a HashSet, adding a duplicate leaves the count
     * unchanged.
     */
    private static class ShareShortCodeInfo {
        private Set<String> mUsed = new HashSet<String>();
        public ShareShortCodeInfo () {}
        /**
         * A missing or non-array "used" entry gives an empty set.
         */
        public ShareShortCodeInfo (JSONObject json) throws Exception {
            this();
            JSONArray jsonArray = json.optJSONArray("used");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    mUsed.add(jsonArray.getString(i));
                }
            }
        }

        public boolean isUsed (String ssc) {
            return mUsed.contains(ssc);
        }

        public void use (String ssc) {
            mUsed.add(ssc);
        }

        public int getNumShareCodesUsed () {
            return mUsed.size();
        }

        /**
         * Element order follows HashSet iteration, so the saved array may not match redemption
         * order.
         */
        public JSONObject toJson () throws Exception {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String it : mUsed) {
                jsonArray.put(it);
            }
            json.put("used", jsonArray);
            return json;
        }

        @Override
        public String toString () {
            StringBuilder sb = new StringBuilder();
            return sb.toString();
        }
    }

    private void playLevelUnlockedTween () {
        // Alpha is reset to 0 before the label is made visible, so the tween starts from invisible
        // rather than flashing at full opacity.
        mLabelNewLevelUnlocked.setColor(1, 1, 0, 0);
        mLabelNewLevelUnlocked.setVisible(true);

        // The OPACITY tween animates the label's alpha, flashing it three times before fading out.
        Tween tween = Tween.to(mLabelNewLevelUnlocked, TweenAccessorLabel.OPACITY, 3f);
        tween.path(TweenPaths.linear);
        tween.ease(TweenEquations.easeNone);
        // With the start value 0, the two waypoints added three times and the target 0, alpha runs
        // 0 → 0.2 → 1 → 0.2 → 1 → 0.2 → 1 → 0 linearly over 3 seconds.
        for (int i = 0; i < 3; i++) {
            tween.waypoint(0.2f);
            tween.waypoint(1f);
        }
        tween.target(0);
        // The game runs the tween. The label keeps visible set to true afterwards, with its alpha
        // left at 0.
        mGame.startTween(tween);
    }
}
