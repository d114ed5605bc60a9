/*
 * Builds a scrollable grid of level buttons, four per row, from the level list in
 * SingletonLevelCount. Each button shows its one-based number, uses the normal or "disabled" style
 * by unlock state, and has a star chosen by unlock and all-targets state. The grid is built once
 * in the constructor and re-added to the shared stage on each show. refreshLevelUnlocks restyles
 * the buttons in place. Clicking an unlocked button switches to the game screen, loads that
 * level's file and then calls the game screen's onLevelLoaded.
 */
package com.obsabex.cannonbash.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.esotericsoftware.tablelayout.Cell;
import com.obsabex.alphagame.TextureAtlasMapper;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.Resources;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SoundManagerExtended;
import com.obsabex.cannonbash.util.TextImageButton;

import java.util.List;

public class ScreenLevels extends ScreenExtended {
    private GameImpl mGame;
    /**
     * On click this array is matched by list position, and in refreshLevelUnlocks it is indexed by
     * getLevelNumber, so the two must agree.
     */
    private TextImageButton[] mButtons;
    private ScrollPane mFlickScrollPane;
    private Table mTable;

    public ScreenLevels(GameImpl game) {
        mGame = game;
        buildStage();
    }
    
    private void buildStage() {
        Stage stage = mGame.getStage();
        Skin skin = mGame.getSkin();
        List<SingletonLevelCount.LevelInfo> levels = SingletonLevelCount.get().getLevels();
        stage.clear();

        Label labelTitle = new Label(mGame.getDeviceDependent().getString(Resources.STR_SELECT_A_LEVEL), skin);
        
        // One button per level in list order. An empty list gives a table holding only the title.
        mButtons = new TextImageButton[levels.size()];
        for (int i = 0; i < mButtons.length; i++) {
            SingletonLevelCount.LevelInfo li = levels.get(i);
            mButtons[i] = new TextImageButton(getButtonTextLine0(li),
                    isLevelUnlocked(li) ? skin.get(TextButton.TextButtonStyle.class) : skin.get("disabled", TextButton.TextButtonStyle.class),
                    getStarTexture(li));
            mButtons[i].addListener(mChangeListener);
        }
        
        // Padding by screen width: below 480 px it is 10 horizontal and 25 vertical, from 480 px
        // it is 30 horizontal, and from 720 px it is 50 both ways. The horizontal value is then
        // halved because inner cells pad both sides, so 30 becomes 15 per side and 30 between
        // neighbours.
        int padh = 10, padv = 25;
        if (Gdx.graphics.getWidth() >= 720) {
            padh = 50;
            padv = 50;
        } else if (Gdx.graphics.getWidth() >= 480) {
            padh = 30;
        }
        padh /= 2;
        int buttonsPerRow = 4;
        mTable = new Table();
        mTable.setX(0);
        mTable.setY(0);
        mTable.setWidth(Gdx.graphics.getWidth());
        mTable.padTop(padv);
        mTable.padBottom(padv);
        // The title spans all four button columns.
        mTable.add(labelTitle).colspan(buttonsPerRow);
        mTable.row().padTop(padv);
        int cellIdx = 0;
        for (int i = 0; i < mButtons.length; i++) {
            Cell cell = mTable.add(mButtons[i]).fillX();
            
            // The first column pads only on the right and the fourth only on the left, so the grid
            // has no outer horizontal padding. The check for 3 matches buttonsPerRow being 4.
            if (cellIdx == 0) {
                cell.padRight(padh);
            } else if (cellIdx == 3) {
                cell.padLeft(padh);
            } else {
                cell.padLeft(padh);
                cell.padRight(padh);
            }
            
            cell.spaceBottom(0f).spaceTop(0f);
            cell.minHeight(40);
            cellIdx++;
            // Starts a new row after every fourth button, so 10 levels give rows of 4, 4 and 2.
            if ((i + 1) % buttonsPerRow == 0) {
                mTable.row().padTop(padv);
                cellIdx = 0;
            }
        }
        
        mFlickScrollPane = new ScrollPane(mTable);
        mFlickScrollPane.setX(0);
        mFlickScrollPane.setY(0);
        mFlickScrollPane.setWidth(Gdx.graphics.getWidth());
        mFlickScrollPane.setHeight(Gdx.graphics.getHeight());
        mFlickScrollPane.setWidget(mTable);
    }
    
    /**
     * Only the prebuilt scroll pane is added. Button states change only through
     * refreshLevelUnlocks.
     */
    private void showStage() {
        Stage stage = mGame.getStage();
        stage.clear();
        stage.addActor(mFlickScrollPane);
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
            // Finds the clicked button by linear search and maps its index to a file through
            // levelNumberToFilename. The screen is switched before the load, and any exception
            // skips the click sound and is logged. A locked level is only logged.
            List<SingletonLevelCount.LevelInfo> levels = SingletonLevelCount.get().getLevels();
            for (int i = 0; i < mButtons.length; i++) {
                if (actor == mButtons[i]) {
                    Log.v("Loading level: " + i + ".");
                    SingletonLevelCount.LevelInfo li = levels.get(i);
                    if (isLevelUnlocked(li)) {
                        try {
                            mGame.setScreen(mGame.getScreenGame());
                            mGame.loadLevelPath("levels/" + SingletonLevelCount.levelNumberToFilename(i));
                            mGame.getScreenGame().onLevelLoaded();

                            mGame.getSoundManager().playSound(SoundManagerExtended.SOUND_BUTTON_CLICK);
                        } catch(Exception e) {
                            Log.e("Error loading level " + i + "!", e);
                        }
                    } else {
                        Log.e("This level is still locked!");
                    }
                    break;
                }
            }
        }
    };

    private String getButtonTextLine0(SingletonLevelCount.LevelInfo li) {
        // Level numbers are zero-based, so level 0 shows "1".
        return "" + (li.getLevelNumber() + 1);
    }

    /** Will refresh the lock-state and star-state of all buttons.
     */
    public void refreshLevelUnlocks() {
        Log.v("refreshing levels screen.");
        List<SingletonLevelCount.LevelInfo> levels = SingletonLevelCount.get().getLevels();
        for (SingletonLevelCount.LevelInfo li : levels) {
            // Level numbers must lie between 0 and mButtons.length - 1, since they index the array
            // directly.
            mButtons[li.getLevelNumber()].setStyle(isLevelUnlocked(li) ?
                    mGame.getSkin().get(TextButton.TextButtonStyle.class) :
                    mGame.getSkin().get("disabled", TextButton.TextButtonStyle.class)
            );
            mButtons[li.getLevelNumber()].setImage(getStarTexture(li));
        }
        // Invalidating the table and its ancestors makes scene2d recompute layout, because a new
        // style or image can change a button's size.
        mTable.invalidate();
        mTable.invalidateHierarchy();
    }

    /**
     * Returns the stored unlock flag, forced to false only when the version is not full and the
     * level number is at least Integer.MAX_VALUE.
     */
    private final boolean isLevelUnlocked(SingletonLevelCount.LevelInfo li) {
        boolean unlocked = li.getUnlocked();
        if (!mGame.getDeviceDependent().isFullVersion())
            if (li.getLevelNumber() >= Integer.MAX_VALUE)
                unlocked = false;
        return unlocked;
    }

    /**
     * Unlocked with all targets gives the colour star, unlocked otherwise the grey one, and locked
     * the starSmallGreyReal region. It reads the stored flag, not isLevelUnlocked.
     */
    private TextureRegion getStarTexture(SingletonLevelCount.LevelInfo li) {
        TextureAtlasMapper atlas = mGame.getTextureMapping();
        TextureRegion tr;

        if (li.getUnlocked()) {
            if (li.getFetchedAllTargets()) {
                tr = atlas.findAtlasRegion("starSmallColor");
            } else {
                tr = atlas.findAtlasRegion("starSmallGrey");
            }
        } else {
            tr = atlas.findAtlasRegion("starSmallGreyReal");
        }
        return tr;
    }
}
