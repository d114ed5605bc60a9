package com.obsabex.cannonbash.editor;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.obsabex.alphagame.BodyFactory;
import com.obsabex.alphagame.Box2DDebugRenderer2;
import com.obsabex.alphagame.util.DeviceDependent;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.SoundManagerExtended;

/**
 * Level editor. While the editor screen is not running, contacts, animations and input serve
 * editing instead of play.
 */
public class GameEditorImpl extends GameImpl
{
    private ScreenLevelEditorImpl mScreenLevelEditor;

    private Box2DDebugRenderer2 mDebugRenderer2;

    /**
     * Create the level editor game.
     *
     * @param deviceDependent the object that handles differences between devices
     */
    public GameEditorImpl(DeviceDependent deviceDependent)
    {
        super(deviceDependent);
    }

    /**
     * Called by libgdx to create our game.
     */
    @Override
    public void create()
    {
        super.create();

        this.getSoundManager().stopMusic(SoundManagerExtended.MUSIC_DEFAULT);
    }
    /**
     * Called after load of assets.  Implementors should add a Screen and
     * set the screen to the initial showing.
     */
    @Override
    protected void showInitialScreen()
    {
        this.mDebugRenderer2 = new Box2DDebugRenderer2();

        // Created before the level load, because the overrides below all query this screen. They
        // still have an object if the load fails and this returns without setting a screen.
        this.mScreenLevelEditor = new ScreenLevelEditorImpl(this);

        try
        {
            this.loadLevelPath("assets/levels-editor/editor.xml");
        }
        catch (Exception e)
        {
            Log.e("Error loading level editor file.", e);
            return;
        }
        // Only reached after a successful load.
        this.mScreenLevelEditor.onLevelLoaded();

        this.setScreen(this.mScreenLevelEditor);
    }

    /**
     * Position the camera at the center, stretching or shrinking the edges
     * to equal the coordinate system used to specify object sizes in meters.
     * For example if we are given a position of (4, 5) and size of (10, 8)
     * for an object, this function should ensure that using a orthographic
     * projection with left, bottom of 0, 0 that it appears to match those
     * values.
     */
    @Override
    protected void onRenderCenterCamera()
    {
        // skip centering camera if we are not running
        if (this.mScreenLevelEditor.getIsRunning())
        {
            // level editor uses fixed extra view width and height
            BodyFactory.centerCameraQuadrantsOn(this.getCamera(), this.getBodyPackage(),
                this.getBindLevel().getLevel().getWidth(), this.getBindLevel().getLevel().getHeight(),
                SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT);
        }
    }

    /**
     * Performs debug rendering.
     */
    @Override
    protected void onRenderPerformDebugRendering()
    {
        // draw the world with the editor's selected bodies and joints
        this.mDebugRenderer2.render(this.getWorld(), this.getCamera().combined,
            this.mScreenLevelEditor.getSelectedBodies(),
            this.mScreenLevelEditor.getSelectedJoints());
    }

    @Override
    protected void onRenderUpdateGameAnimations(float deltaTime, float screenWorldWidth, float screenWorldHeight) {

        // Game animations are frozen while editing.
        if (this.mScreenLevelEditor.getIsRunning())
        {
            super.onRenderUpdateGameAnimations(deltaTime, screenWorldWidth, screenWorldHeight);
        }
    }

    /**
     * Called during rendering so that any checks for collected targets can
     * be performed by subclasses.
     */
    @Override
    protected void onRenderCheckNumTargetsCollected()
    {
        // Do nothing!
    }

    @Override
    protected void onPreSolveContactListener(Contact contact, Manifold oldManifold)
    {
        // While editing, every contact is disabled, so bodies being placed can overlap without
        // being pushed apart or handled by the game's contact code.
        if (this.mScreenLevelEditor.getIsRunning())
        {
            super.onPreSolveContactListener(contact, oldManifold);
        }
        else
        {
            // disable contacts while editing
            contact.setEnabled(false);
            return;
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        // Touches go to normal play while running and to the editor screen otherwise. touchDragged
        // and touchUp split the same way.
        if (this.mScreenLevelEditor.getIsRunning())
        {
            return super.touchDown(x, y, pointer, button);
        }
        else
        {
            return this.mScreenLevelEditor.touchDown(x, y, pointer, button);
        }
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        if (!this.mScreenLevelEditor.getIsRunning())
        {
            return this.mScreenLevelEditor.touchDragged(x, y, pointer);
        }
        
        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        if (this.mScreenLevelEditor.getIsRunning())
        {
            return super.touchUp(x, y, pointer, button);
        }
        else
        {
            return this.mScreenLevelEditor.touchUp(x, y, pointer, button);
        }
    }

    @Override
    public boolean keyTyped(char character)
    {
        // While running, key presses are reported as unhandled.
        if (!this.mScreenLevelEditor.getIsRunning())
        {
            return this.mScreenLevelEditor.keyTyped(character);
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void onDeath() {

        // DO NOTHING - there are no lives in the level editor
    }

    /**
     * @return the mScreenLevelEditor
     */
    public ScreenLevelEditorImpl getScreenLevelEditor()
    {
        return this.mScreenLevelEditor;
    }

}
