/*
 * A level editor screen over a Box2D world. touchDown picks bodies with a small point query and
 * touchDragged moves them with grid snapping; when nothing is hit and the level is larger than the
 * screen, a drag pans the camera instead. The public edit methods create, clone, resize, update
 * and delete the selected bodies. Each change is kept in step across the world, the bound body
 * list and the level's mappable definitions, and deletes also touch the tween definitions and
 * bound tweens. The scene is saved as an exported string: startScene turns on gravity and motors,
 * stopScene freezes everything, and resetSceneFromMemory rebuilds the world from that string.
 */
package com.obsabex.cannonbash.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.obsabex.alphagame.BodyFactory;
import com.obsabex.alphagame.levelparser.LevelExporter;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.TweenDefinition;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.Util;
import com.obsabex.cannonbash.GameImpl;
import com.obsabex.cannonbash.model.GameTypes;
import com.obsabex.cannonbash.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Holds the editor's selection and touch state, which nearly every method reads or replaces. The
 * touch and key handlers all return false, so the event is never reported as consumed.
 */
public class ScreenLevelEditorImpl extends ScreenExtended
{
    /**
     * Time in milliseconds of the previous touchDown, compared with the current one to detect a
     * double click. It starts at zero, so the first click can never count as a double click.
     */
    private long mLastClickTime;



    /**
     * The current selection. touchDragged pairs entry i with entry i of
     * mTouchPointBodyInitialOrigins, so the two lists must be filled in the same order.
     * getSelectedBodies hands out this same list, not a copy.
     */
    private List<Body> mBodiesIntersected = new ArrayList<Body>();
    private List<Joint> mJointsIntersected = new ArrayList<Joint>();
    
    private GameEditorImpl mGame;
    private IBodySelectedListener mIBodySelectedListener;
    
    /**
     * World-space position of the latest touchDown. It is read by mBodyIntersectCallback, so it
     * must be set and unprojected before QueryAABB runs.
     */
    private Vector3 mBodyIntersectedTestPoint = new Vector3();

    /**
     * Current and initial touch points in world units. A drag moves each body by current minus
     * initial, added to the origin that was saved for it at touchDown.
     */
    private Vector3 mTouchPointProjection = new Vector3();
    private Vector3 mTouchPointProjectionInitial = new Vector3();
    private List<Vector2> mTouchPointBodyInitialOrigins = new ArrayList<Vector2>();

    private BitmapFont mFont;

    private boolean mIsRunning;
    private String mSceneInMemory;

    /**
     * Set only when a touchDown hits nothing on a level larger than the screen. mDraggingPoint
     * holds the last touch in screen pixels, not world units.
     */
    private boolean mDraggingCamera = false;
    private Vector2 mDraggingPoint = new Vector2();
    /**
     * With 0.1, roundToNearest snaps to tenths; any other value snaps to multiples of 0.2. The
     * equality test works because the field is set from the same float literal.
     */
    private float mUnitSnapSize = 0.1f;

    /**
     * Shows at most two decimals and drops trailing zeros, so 1.234 prints as "1.23" and 2.0
     * prints as "2".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    /**
     * Turns on debug rendering and loads the HUD font, which dispose releases. stopScene then
     * leaves the world with no gravity and its bodies asleep until startScene.
     */
    public ScreenLevelEditorImpl(GameEditorImpl game)
    {
        mGame = game;
        mGame.setDebugRendering(true);
        mFont = new BitmapFont(Gdx.files.internal("data/chalk-18-bold-white.fnt"), Gdx.files.internal("data/chalk-18-bold-white.png"), false);

        mIsRunning = false;
        
        buildStage();
        stopScene();
    }

    private void buildStage()
    {
    }

    /**
     * Snapshots the freshly loaded level first, so a later resetSceneFromMemory returns to exactly
     * this state. The listener is notified only after the scene is stopped.
     */
    public void onLevelLoaded()
    {
        mSceneInMemory = exportSceneToString();

        stopScene();

        if(mIBodySelectedListener != null)
            mIBodySelectedListener.onLevelLoaded();

    }

    private void showStage()
    {
        // Removes every actor from the game's shared stage whenever this screen is shown.
        Stage stage = mGame.getStage();
        stage.clear();
    }
    
    /**
     * For each selected body, removes it from the bound body list, the world, the level's mappable
     * list, the tween definitions aimed at its name and the bound tweens aimed at the body. Tweens
     * are paused for the whole pass, so none runs against a body while it is being destroyed.
     * Every search runs from the end, so removing index i does not shift entries still to be
     * visited. Lists are matched by reference, not by equals.
     */
    public void deleteSelectedBodies()
    {
        mGame.pauseTweens();

        for(Body body : mBodiesIntersected)
        {
            // Read from the body before destroyBody below, because after that the user data is no
            // longer reached through this body.
            MappableBody mappable = (MappableBody)body.getUserData();

            for(int i = mGame.getBindLevel().getBodies().size() - 1; i > -1; i--)
            {
                if(mGame.getBindLevel().getBodies().get(i) == body)
                {
                    mGame.getBindLevel().getBodies().remove(i);
                    break;
                }
            }

            mGame.getWorld().destroyBody(body);

            for(int i = mGame.getBindLevel().getLevel().getMappableBodies().size() - 1; i > -1; i--)
            {
                if(mGame.getBindLevel().getLevel().getMappableBodies().get(i) == mappable)
                {
                    mGame.getBindLevel().getLevel().getMappableBodies().remove(i);
                    break;
                }
            }

            // Definitions are matched by body name. There is no break, so every tween of the body
            // is removed, and a body with a null name removes none.
            for(int i = mGame.getBindLevel().getLevel().getTweens().size() - 1; i > -1; i--)
            {
                if(mappable.getName() != null && mappable.getName().equals(mGame.getBindLevel().getLevel().getTweens().get(i).getBodyNameTarget()))
                {
                    mGame.getBindLevel().getLevel().getTweens().remove(i);
                }
            }

            for(int i = mGame.getBindLevel().getBindTweens().size() - 1; i > -1; i--)
            {
                if(mGame.getBindLevel().getBindTweens().get(i).getTarget() == body)
                {
                    mGame.getBindLevel().getBindTweens().get(i).kill();
                    mGame.getBindLevel().getBindTweens().remove(i);
                }
            }
        }

        // Cleared because these bodies are destroyed. render and the other methods would otherwise
        // read their user data.
        mBodiesIntersected.clear();

        mGame.resumeTweens();
    }

    public void deleteTween(TweenDefinition td)
    {
        // If no body in the world has the target name, body is null and the name-only branch of
        // deleteTween below handles it.
        Body body = mGame.findBodyByName(getWorld(), td.getBodyNameTarget());
        deleteTween(td.getName(), body);
    }

    public void deleteTween(String tweenName, Body body)
    {
        mGame.pauseTweens();

        // With no body, definitions are matched by tween name, and the bound tweens on the texture
        // they name are killed.
        if(body == null)
        {
            // The loop runs backwards, so if several definitions match, target ends as the texture
            // named by the matching definition with the lowest index.
            Object target = null;
            for(int i = mGame.getBindLevel().getLevel().getTweens().size() - 1; i > -1; i--)
            {
                if(mGame.getBindLevel().getLevel().getTweens().get(i).getName().equals(tweenName))
                {
                    target = mGame.findMappableTextureByName(mGame.getBindLevel().getLevel().getTweens().get(i).getTextureNameTarget());
                    mGame.getBindLevel().getLevel().getTweens().remove(i);
                }
            }
            
            for(int i = mGame.getBindLevel().getBindTweens().size() - 1; i > -1; i--)
            {
                if(mGame.getBindLevel().getBindTweens().get(i).getTarget() == target)
                {
                    mGame.getBindLevel().getBindTweens().get(i).kill();
                    mGame.getBindLevel().getBindTweens().remove(i);
                }
            }
        }
        else
        {
            MappableBody mappable = (MappableBody)body.getUserData();

            // With a body, only the definitions of that body with this tweenName are removed, and the
            // bound tweens at their indices: the level binds one tween per definition, in order.
            List<Integer> removed = new ArrayList<Integer>();
            for(int i = mGame.getBindLevel().getLevel().getTweens().size() - 1; i > -1; i--)
            {
                if(mappable.getName() != null && mappable.getName().equals(mGame.getBindLevel().getLevel().getTweens().get(i).getBodyNameTarget())
                        && Objects.equals(tweenName, mGame.getBindLevel().getLevel().getTweens().get(i).getName()))
                {
                    mGame.getBindLevel().getLevel().getTweens().remove(i);
                    // Each index is recorded in its original numbering, which stays valid because
                    // removal runs from the end. For example, if definitions 2 and 5 match, 5 is
                    // removed first and 2 keeps its place, so bound tweens 5 and 2 are the ones
                    // killed below.
                    removed.add(i);
                }
            }

            for(int i = mGame.getBindLevel().getBindTweens().size() - 1; i > -1; i--)
            {
                if(removed.contains(i) && mGame.getBindLevel().getBindTweens().get(i).getTarget() == body)
                {
                    mGame.getBindLevel().getBindTweens().get(i).kill();
                    mGame.getBindLevel().getBindTweens().remove(i);
                }
            }
        }

        mGame.resumeTweens();
    }

    /**
     * Writes the same values to every selected body, so with several selected they all end up at
     * the same x and y. Every field is set on the mappable first, and only then is the Box2D body
     * rebuilt from it, so the rebuild sees all the new values.
     */
    public void updateSelectedBodies(
            boolean isStatic,
            boolean isBreakable,
            boolean isActive,
            String gameType,
            String textureName,
            String name,
            float x, float y,
            float width, float height,
            float rotation,
            float density,
            float friction,
            float restitution,
            String unmappedAttributes)
    {
        for(Body body : mBodiesIntersected)
        {
            MappableBody mappable = (MappableBody)body.getUserData();

            mappable.setOriginX(x);
            mappable.setOriginY(y);
            mappable.setWidth(width);
            mappable.setHeight(height);
            mappable.setRotation(rotation);
            mappable.setKineticType(isStatic ? Defines.KINETIC_TYPE_STATIC : Defines.KINETIC_TYPE_DYNAMIC);
            mappable.setDestroyOnTap(isBreakable);
            mappable.setActive(isActive);
            mappable.setGameType(gameType);
            // The game type is stored twice, as a string on the mappable and as an int on its
            // bound body, and both must change together.
            mappable.getBindBody().setGameTypeAsInt(new GameTypes().gameTypeStringToInt(gameType));
            mappable.setTextureFileName(textureName);
            
            // Called after setTextureFileName, so the region looked up uses the new texture name.
            mGame.getTextureMapping().cacheRegionReference(mappable);
            
            mappable.setName(name);
            mappable.setDensity(density);
            mappable.setFriction(friction);
            mappable.setRestitution(restitution);
            
            mappable.getUnmappedAttributes().setAttributesFromString(unmappedAttributes);

            BodyFactory.updateBox2dBodyFromItsMappable(body);
        }
    }

    /**
     * Stores the new level size, then moves the boundary bodies named floor, ceiling, left and
     * right to frame the rectangle from (0,0) to (width,height). Any of the four that is missing
     * is skipped.
     */
    public void updateLevelProperties(float width, float height)
    {
        mGame.getBindLevel().getLevel().setWidth(width);
        mGame.getBindLevel().getLevel().setHeight(height);

        Body bodyFloor = mGame.findBodyByName(mGame.getWorld(), "floor");
        Body bodyCeiling = mGame.findBodyByName(mGame.getWorld(), "ceiling");
        Body bodyLeft = mGame.findBodyByName(mGame.getWorld(), "left");
        Body bodyRight = mGame.findBodyByName(mGame.getWorld(), "right");

        if(bodyFloor != null)
        {
            MappableBody mappable = (MappableBody)bodyFloor.getUserData();
            mappable.setWidth(width);
            mappable.setOriginX(width / 2);
            BodyFactory.updateBox2dBodyFromItsMappable(bodyFloor);
        }
        
        if(bodyCeiling != null)
        {
            MappableBody mappable = (MappableBody)bodyCeiling.getUserData();
            mappable.setWidth(width);
            mappable.setOriginX(width / 2);
            // Sits the ceiling's bottom edge on the level top: with height 20 and a ceiling 1 unit
            // thick, originY is 20.5. The floor's y is left unchanged.
            mappable.setOriginY(mappable.getHeight() / 2 + height);
            BodyFactory.updateBox2dBodyFromItsMappable(bodyCeiling);
        }

        if(bodyLeft != null)
        {
            MappableBody mappable = (MappableBody)bodyLeft.getUserData();
            // Sits the wall just outside x = 0: a wall 1 unit wide gets originX -0.5. The right
            // wall below mirrors it at the level width, so width 30 gives 30.5.
            mappable.setOriginX(0 - mappable.getWidth() / 2);
            mappable.setOriginY(height / 2);
            mappable.setHeight(height);
            BodyFactory.updateBox2dBodyFromItsMappable(bodyLeft);

        }

        if(bodyRight != null)
        {
            MappableBody mappable = (MappableBody)bodyRight.getUserData();
            mappable.setOriginX(mappable.getWidth() / 2 + width);
            mappable.setOriginY(height / 2);
            mappable.setHeight(height);
            BodyFactory.updateBox2dBodyFromItsMappable(bodyRight);
        }
    }
    
    /**
     * Nudges every selected body by one step. Moves are 0.1 units, rotations 1 degree and scaling
     * 0.1 units. Translate is checked before rotate and rotate before scale, so only one mode
     * applies per call. Every body change is mirrored on its mappable, so a later export matches
     * what is shown.
     */
    public void onBtnArrow(boolean left, boolean up, boolean right, boolean down, boolean translate, boolean rotate, boolean scale)
    {
        for(int i = 0; i < mBodiesIntersected.size(); i++)
        {
            Body body = mBodiesIntersected.get(i);

    
            float x = body.getPosition().x;
            float y = body.getPosition().y;
            float angle = (float)Math.toDegrees(body.getAngle());

            MappableBody mappable = (MappableBody)body.getUserData();

            float translateStep = 0.1f;
            float rotateStep = 1f;
            float scaleStep = 0.1f;

            if(translate)
            {
                if(left)
                {
                    // Each direction re-reads the body's position, so pressing left and right
                    // together cancels out and moving up and right together moves diagonally.
                    body.setTransform(body.getPosition().x - (translateStep), body.getPosition().y, (float)Math.toRadians(angle));
                    mappable.setOriginX(mappable.getOriginX() - (translateStep));
                }

                if(right)
                {
                    body.setTransform(body.getPosition().x + (translateStep), body.getPosition().y, (float)Math.toRadians(angle));
                    mappable.setOriginX(mappable.getOriginX() + (translateStep));
                }

                if(up)
                {
                    body.setTransform(body.getPosition().x, body.getPosition().y + translateStep, (float)Math.toRadians(angle));
                    mappable.setOriginY(mappable.getOriginY() + (translateStep));
                }

                if(down)
                {
                    body.setTransform(body.getPosition().x, body.getPosition().y - translateStep, (float)Math.toRadians(angle));
                    mappable.setOriginY(mappable.getOriginY() - (translateStep));
                }
            }

            else if(rotate)
            {
                if(left)
                {
                    // Left adds to the angle, which turns counter-clockwise in Box2D's convention,
                    // and right subtracts.
                    body.setTransform(x, y, (float)Math.toRadians(angle + rotateStep));
                    mappable.setRotation(angle + rotateStep);
                }

                if(right)
                {
                    body.setTransform(x, y, (float)Math.toRadians(angle - rotateStep));
                    mappable.setRotation(angle - rotateStep);
                }
            }

            else if(scale)
            {
                // shape types: 0 = box, 1 = circle, 2 = isosceles triangle
                switch(mappable.getShapeType())
                {
                    case Defines.SHAPE_TYPE_BOX:
                    {
                        // Reshapes only the first fixture's shape, in place. setAsBox takes half
                        // extents, so a width of 1.0 grown to the right becomes half 0.55 and
                        // width 1.1. Shrinking is refused once the size would reach zero or less;
                        // growing has no upper limit.
                        PolygonShape ps = (PolygonShape)body.getFixtureList().get(0).getShape();

                        if(left)
                        {
                            float nw = mappable.getWidth() - scaleStep;
                            if(nw > 0)
                            {
                                ps.setAsBox(nw / 2, mappable.getHeight() / 2);
                                mappable.setWidth(nw);
                            }
                        }

                        if(right)
                        {
                            ps.setAsBox(mappable.getWidth() / 2 + scaleStep / 2, mappable.getHeight() / 2);
                            mappable.setWidth(mappable.getWidth() + scaleStep);
                        }
                        if(up)
                        {
                            ps.setAsBox(mappable.getWidth() / 2 , mappable.getHeight() / 2 + scaleStep / 2);
                            mappable.setHeight(mappable.getHeight() + scaleStep);
                        }
                        if(down)
                        {
                            float nh = mappable.getHeight() - scaleStep;
                            if(nh > 0)
                            {
                                ps.setAsBox(mappable.getWidth() / 2, nh / 2);
                                mappable.setHeight(nh);
                            }
                        }
                        break;
                    }
                    case Defines.SHAPE_TYPE_CIRCLE:
                    {
                        // Width and height stay equal and the radius is half the width. For
                        // example, width 1.0 grown gives radius 0.55 and width 1.1.
                        CircleShape cs = (CircleShape)body.getFixtureList().get(0).getShape();

                        if(right || up)
                        {
                            cs.setRadius(mappable.getWidth() / 2 + scaleStep / 2);
                            mappable.setWidth(mappable.getWidth() + scaleStep);
                            mappable.setHeight(mappable.getHeight() + scaleStep);
                        }
                        if((left || down) && mappable.getWidth() - scaleStep > 0)
                        {
                            cs.setRadius(mappable.getWidth() / 2 - scaleStep / 2);
                            mappable.setWidth(mappable.getWidth() - scaleStep);
                            mappable.setHeight(mappable.getHeight() - scaleStep);
                        }

                        break;
                    }

                    case Defines.SHAPE_TYPE_TRIANGLE:
                    {
                        // Only the first pressed direction, in the order left, right, up, down, is
                        // applied. With none pressed the method returns, and selected bodies after
                        // this one are not visited.
                        float nw = mappable.getWidth();
                        float nh = mappable.getHeight();
                        if(left)
                        {
                            nw -= scaleStep;
                        }
                        else if(right)
                        {
                            nw += scaleStep;
                        }
                        else if(up)
                        {
                            nh += scaleStep;
                        }
                        else if(down)
                        {
                            nh -= scaleStep;
                        }
                        else
                        {
                            System.err.println("Unknown key pressed for scaling.");
                            return;
                        }

                        if(nw > 0 && nh > 0)
                        {
                            mappable.setWidth(nw);
                            mappable.setHeight(nh);

                            PolygonShape pst = (PolygonShape)body.getFixtureList().get(0).getShape();
                            // Replaces the vertices with an apex at top centre and a base across
                            // the bottom. Width 2 and height 1 give (0,0.5), (-1,-0.5) and
                            // (1,-0.5).
                            pst.set(new Vector2[] {
                                new Vector2(0, mappable.getHeight() / 2),
                                new Vector2(-mappable.getWidth() / 2, -mappable.getHeight() / 2),
                                new Vector2(mappable.getWidth() / 2, -mappable.getHeight() / 2)
                            });
                        }

                        else
                        {
                            System.err.println("New scale too small, ignoring request.");
                        }

                        break;
                    }
                }
            }
        }
    }

    public void cloneBodySelected()
    {
        List<Body> newBodies = new ArrayList<Body>();

        for(int i = 0; i < mBodiesIntersected.size(); i++)
        {
            Body body = mBodiesIntersected.get(i);
            // The copy constructor gives the clone the original's position and properties, so it
            // appears exactly on top of the source body.
            MappableBody mappable = new MappableBody((MappableBody)body.getUserData());

            if(mappable.getName() != null && mappable.getName().length() > 0)
                mappable.setName(mappable.getName() + "?");

            Body bodyNew = BodyFactory.createBody(mGame.getWorld(), mappable);
            // Active but asleep, so the clone stays put until startScene wakes it.
            bodyNew.setActive(true);
            bodyNew.setAwake(false);

            mGame.getBindLevel().getLevel().getMappableBodies().add(mappable);
            mGame.getBindLevel().getBodies().add(bodyNew);
            newBodies.add(bodyNew);
        }

        // The clones replace the selection, so the next drag or edit applies to the copies and not
        // to the originals.
        mBodiesIntersected.clear();
        mBodiesIntersected.addAll(newBodies);
    }
    
    public void createNewBody(boolean isStatic, boolean isBreakable, String shapeType)
    {
        MappableBody mappable = new MappableBody();
        // A new body is 1 by 1 at (6,10). That is the camera position after panning fully to the
        // lower left, given the clamps in touchDragged.
        mappable.setOriginX(6.0f);
        mappable.setOriginY(10.0f);
        mappable.setWidth(1.0f);
        mappable.setHeight(1.0f);
        mappable.setKineticType(isStatic ? Defines.KINETIC_TYPE_STATIC : Defines.KINETIC_TYPE_DYNAMIC);
        mappable.setGameType(new GameTypes().gameTypeIntToString(GameTypes.GAME_TYPE_UNKNOWN));
        mappable.getBindBody().setGameTypeAsInt(GameTypes.GAME_TYPE_UNKNOWN);
        mappable.setDestroyOnTap(isBreakable);
        mappable.setShapeType(Defines.shapeTypeStringToInt(shapeType));

        // The body is created, then added to both the level's definitions and the bound body list,
        // as cloneBodySelected also does. It then becomes the only selected body.
        Body body = BodyFactory.createBody(mGame.getWorld(), mappable);
        body.setActive(true);
        body.setAwake(false);
        
        mGame.getBindLevel().getLevel().getMappableBodies().add(mappable);
        mGame.getBindLevel().getBodies().add(body);

        mBodiesIntersected.clear();
        mBodiesIntersected.add(body);
    }

    public void createNewJointRevolute(MappableJointRevolute mappable)
    {
        // The joint is added to the world and its definition to the level, so exports include it.
        // No bound list is touched here.
        BodyFactory.createJointRevolute(mGame.getWorld(), mappable);

        mGame.getBindLevel().getLevel().getMappableJoints().add(mappable);

    }

    public void createNewTween(TweenDefinition def)
    {
        // The new definition is bound by exporting the level and reloading it. This also replaces
        // the snapshot, so a later reset keeps the tween. The camera position is saved before and
        // restored after, so the view stays where it was whatever the reload does to the camera.
        mGame.getBindLevel().getLevel().getTweens().add(def);

        float camx = mGame.getCamera().position.x;
        float camy = mGame.getCamera().position.y;

        saveSceneToMemory();
        resetSceneFromMemory();

        mGame.getCamera().position.x = camx;
        mGame.getCamera().position.y = camy;
    }
    
    @Override
    public void render(float delta)
    {
        // draw hud stats
        mGame.getSpriteBatch().getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(),
            Gdx.graphics.getHeight());
        mGame.getSpriteBatch().begin();
        if(mBodiesIntersected.size() > 0)
        {
            // Only the first selected body's values are shown, even when several bodies are
            // selected.
            MappableBody mappable = (MappableBody)mBodiesIntersected.get(0).getUserData();
            mFont.draw(mGame.getSpriteBatch(),
                     "x: " + mDecimalFormat.format(mappable.getOriginX()) + ", " +
                     "y: " + mDecimalFormat.format(mappable.getOriginY()) + ", " +
                     "w: " + mDecimalFormat.format(mappable.getWidth()) + ", " +
                     "h: " + mDecimalFormat.format(mappable.getHeight()) + ", " +
                     "r: " + mDecimalFormat.format(mappable.getRotation()) + ", " +
                    (mappable.getName() != null ? mappable.getName() : ""), 10, 760);
        }

        if(mIsRunning)
        {
            mFont.draw(mGame.getSpriteBatch(), "Running!", 10, 720);
        }
        mGame.getSpriteBatch().end();

    }

    @Override
    public void resize(int width, int height)
    {
        // Keeps the shared stage's viewport matched to the new window size.
        mGame.getStage().setViewport(width, height, false);
    }

    @Override
    public void show()
    {
        showStage();
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void dispose()
    {
        // Only the font is created by this screen, so it is the only resource released here.
        mFont.dispose();
    }


    private QueryCallback mBodyIntersectCallback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            // The query reports every fixture whose bounding box overlaps the small search box, so
            // testPoint filters out those that do not actually contain the point.
            if(fixture.testPoint(mBodyIntersectedTestPoint.x, mBodyIntersectedTestPoint.y))
            {
                // A body shift-clicked again is already selected and is not added twice.
                if(!mBodiesIntersected.contains(fixture.getBody()))
                    mBodiesIntersected.add(fixture.getBody());

                // The listener is notified even when the body was already selected.
                if(mIBodySelectedListener != null)
                    mIBodySelectedListener.onBodySelected(fixture.getBody());

                // Returning false ends the query, so one click selects at most one body. Returning
                // true moves on to the next candidate fixture.
                return false;
            }
            else
                return true;
        }
    };

    public boolean touchDown(int x, int y, int pointer, int button) {
        // Screen coordinates are unprojected through the game camera into world units before the
        // query.
        mBodyIntersectedTestPoint.set(x, y, 0);
        mGame.getCamera().unproject(mBodyIntersectedTestPoint);

        // holding a shift key keeps the current selection
        if(Gdx.input.isKeyPressed(Keys.SHIFT_LEFT) ||
            Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT))
        {

        }
        else
            mBodiesIntersected.clear();

        // The saved origins are rebuilt for every selected body, including ones kept by shift, so
        // a drag moves the whole selection together.
        mTouchPointBodyInitialOrigins.clear();

        // Searches a box 0.2 units wide centred on the touch point.
        mGame.getWorld().QueryAABB(mBodyIntersectCallback,
                mBodyIntersectedTestPoint.x - 0.1f, mBodyIntersectedTestPoint.y - 0.1f,
                mBodyIntersectedTestPoint.x + 0.1f, mBodyIntersectedTestPoint.y + 0.1f);

        if(mBodiesIntersected.size() > 0)
        {
            for(Body body : mBodiesIntersected)
            {
                // Selected bodies are made inactive while held, so the simulation does not move
                // them against the setTransform calls in touchDragged.
                body.setActive(false);
                body.setAwake(false);

                MappableBody mappable = (MappableBody)body.getUserData();

                System.out.println(mappable.toString());

                mTouchPointBodyInitialOrigins.add(new Vector2(mappable.getOriginX(), mappable.getOriginY()));
            }
        }

        else if(mGame.getBindLevel().getLevel().getWidth() > GameImpl.SCREEN_WORLD_WIDTH || mGame.getBindLevel().getLevel().getHeight() > GameImpl.SCREEN_WORLD_HEIGHT)
        {
            mDraggingCamera = true;
            mDraggingPoint.set(x, y);
        }

        
        mTouchPointProjection.set(x, y, 0);
        mGame.getCamera().unproject(mTouchPointProjection);

        mTouchPointProjectionInitial.set(mTouchPointProjection);

        long now = System.currentTimeMillis();
        long diff = now - mLastClickTime;

        // Two touchDowns less than 200 ms apart count as a double click. The time is updated on
        // every touch, so a triple click fires the callback twice.
        if(diff < 200)
        {
            if(mIBodySelectedListener != null)
                mIBodySelectedListener.onDoubleClick();
        }
        
        mLastClickTime = now;

        return false;
    }

    /**
     * Moves the selection with the finger, or pans the camera if panning was started in touchDown.
     */
    public boolean touchDragged(int x, int y, int pointer) {

        mTouchPointProjection.set(x, y, 0);
        mGame.getCamera().unproject(mTouchPointProjection);

        if(mBodiesIntersected.size() > 0)
        {
            // The offset is measured from the touchDown point each time, not from the previous
            // drag event, so rounding never builds up. For example, an origin of (3.0,4.0) moved
            // by (0.537,-0.21) becomes (3.537,3.79) and snaps to (3.5,3.8).
            float xdifft = mTouchPointProjection.x - mTouchPointProjectionInitial.x;
            float ydifft = mTouchPointProjection.y - mTouchPointProjectionInitial.y;

            for(int i = 0; i < mBodiesIntersected.size(); i++)
            {
                Body body = mBodiesIntersected.get(i);

                float xnew = mTouchPointBodyInitialOrigins.get(i).x + xdifft;
                float ynew = mTouchPointBodyInitialOrigins.get(i).y + ydifft;

                xnew = roundToNearest(xnew);
                ynew = roundToNearest(ynew);

                MappableBody mappable = (MappableBody)body.getUserData();
                mappable.setOriginX(xnew);
                mappable.setOriginY(ynew);

                body.setActive(false);

                body.setTransform(mappable.getOriginX(), mappable.getOriginY(), body.getAngle());
            }
        }
        
        else if(mDraggingCamera)
        {
            // 50 screen pixels pan one world unit. The change is subtracted so the scene follows
            // the finger.
            float diffx = ((x - mDraggingPoint.x) / 50);

            mGame.getCamera().position.x -= diffx;
            if(mGame.getCamera().position.x < 6.0f)
                mGame.getCamera().position.x = 6.0f;

            else if(mGame.getCamera().position.x > mGame.getBindLevel().getLevel().getWidth() - 6.0f)
                mGame.getCamera().position.x = mGame.getBindLevel().getLevel().getWidth() - 6.0f;

            mDraggingPoint.x = x;


            float diffy = (y - mDraggingPoint.y) / 50;

            // y is added rather than subtracted because screen y grows downward while world y
            // grows upward. The camera centre stays between 10 and the level height minus 10.
            mGame.getCamera().position.y += diffy;
            if(mGame.getCamera().position.y < 10.0f)
                mGame.getCamera().position.y = 10.0f;

            else if(mGame.getCamera().position.y > mGame.getBindLevel().getLevel().getHeight() - 10.0f)
                mGame.getCamera().position.y = mGame.getBindLevel().getLevel().getHeight() - 10.0f;

            mDraggingPoint.y = y;

        }

        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {

        // Released bodies become active again but stay asleep, so they do not fall while the scene
        // is stopped. Camera panning ends only when nothing is selected.
        if(mBodiesIntersected.size() > 0)
        {
            for(Body body : mBodiesIntersected)
            {
                body.setActive(true);
                body.setAwake(false);
            }

        }
        else
        {
            mDraggingCamera = false;
        }
        
        return false;
    }
    
    /**
     * Multiplies, rounds and divides back. With rounder 10, 3.537 becomes 35.37, then 35, then
     * 3.5. With rounder 5, it becomes 17.685, then 18, then 3.6.
     */
    private float roundToNearest(float x)
    {
        float rounder = 0;

        if(mUnitSnapSize == 0.1f)
            rounder = 10.0f;

        else
            rounder = 5.0f;

        return (float)Math.round(x * rounder) / rounder;
    }

    /**
     * Never throws: if the export fails it prints the error and returns "<error />". A later load
     * of that string fails inside resetSceneFromMemory's catch.
     */
    public String exportSceneToString()
    {
        String s;

        try
        {
            LevelExporter exporter = new LevelExporter();
            s = exporter.export(mGame.getBindLevel().getLevel());
        }
        catch(Exception ex)
        {
        System.err.println("Couldn't export scene to string.");
            ex.printStackTrace();
        s = "<error />";
        }

        return s;
    }

    public void saveSceneToMemory()
    {
        mSceneInMemory = exportSceneToString();
    }

    /**
     * Sets gravity to -9.6 on y and wakes only the bodies whose mappable is marked active.
     * Revolute joints get their motor enabled only when the motor speed is above zero.
     */
    public void startScene()
    {
        mIsRunning = true;

        mGame.findAndResetBodyPackageFromLevel();


        mGame.getWorld().setGravity(new Vector2(0, -9.6f));

        Iterator<Body> iter = Util.getBodies(mGame.getWorld());
        while(iter.hasNext())
        {
            Body body = iter.next();
            MappableBody mappable = (MappableBody)body.getUserData();

            if(mappable.getActive())
            {
                body.setActive(true);
                body.setAwake(true);
            }
        }

        Iterator<Joint> iter1 = Util.getJoints(mGame.getWorld());
        while(iter1.hasNext())
        {
            Joint joint = iter1.next();

            if(joint.getType() == JointDef.JointType.RevoluteJoint)
            {
                RevoluteJoint rj = (RevoluteJoint)joint;
                if(rj.getMotorSpeed() > 0f)
                    rj.enableMotor(true);
            }
        }
    }
    
    /**
     * Removes gravity and puts every active-marked body to sleep, so the scene holds still. Every
     * revolute motor is turned off, whatever its speed.
     */
    private void stopScene()
    {
        mIsRunning = false;

        mGame.getWorld().setGravity(new Vector2(0, 0));

        Iterator<Body> iter = Util.getBodies(mGame.getWorld());
        while(iter.hasNext())
        {
            Body body = iter.next();
            MappableBody mappable = (MappableBody)body.getUserData();

            if(mappable.getActive())
            {
                body.setActive(true);
                body.setAwake(false);
            }
        }

        Iterator<Joint> iter1 = Util.getJoints(mGame.getWorld());
        while(iter1.hasNext())
        {
            Joint joint = iter1.next();
            if(joint.getType() == JointDef.JointType.RevoluteJoint)
            {
                RevoluteJoint rj = (RevoluteJoint)joint;
                rj.enableMotor(false);
            }
        }
    }


    
    /**
     * The selection is cleared before the bodies are deleted, so no reference to a destroyed body
     * is left behind.
     */
    private void resetScene()
    {
        stopScene();

        mBodiesIntersected.clear();
        
        BodyFactory.deleteAllBodiesAndJoints(mGame.getWorld());
    }

    /**
     * Rebuilds the world from the last snapshot. If the load throws, the error is printed and the
     * world stays empty, because resetScene has already deleted everything.
     */
    public void resetSceneFromMemory()
    {
        System.out.println("Resetting scene from memory...");

        resetScene();

        try
        {
            mGame.loadLevel(mSceneInMemory);

            // The loaded bodies start frozen, just as after the constructor or onLevelLoaded.
            stopScene();
            
            mGame.setScreen(this);
        }
        catch(Exception ex)
        {
            System.err.println("Couldn't load scene from memory string: " + mSceneInMemory);
            ex.printStackTrace();
        }
 }


    public boolean getIsRunning()
    {
        return mIsRunning;
    }

    public List<Body> getSelectedBodies()
    {
        return mBodiesIntersected;
    }

    public List<Joint> getSelectedJoints()
    {
        return mJointsIntersected;
    }

    /**
     * The keys a, s, w and z shift the whole level one unit left, right, up and down. Any other
     * character is only logged.
     */
    public boolean keyTyped(char character)
    {
        Log.v("Key: " + character);
        if(character == 'a') shiftAll(-1, 0);
        else if(character == 's') shiftAll(1, 0);
        else if(character == 'w') shiftAll(0, 1);
        else if(character == 'z') shiftAll(0, -1);

        return false;
    }

    /**
     * Moves only the definitions of bodies and joint anchors, then exports and reloads so the
     * world picks up the new positions. This replaces the snapshot and clears the selection.
     */
    private void shiftAll(float sx, float sy)
    {
        Log.v("Shifting all: " + sx + ", " + sy);

        for(MappableBody mappable : mGame.getBindLevel().getLevel().getMappableBodies())
        {
            mappable.setOriginX(mappable.getOriginX() + sx);
            mappable.setOriginY(mappable.getOriginY() + sy);
        }

        for(MappableJoint mappable : mGame.getBindLevel().getLevel().getMappableJoints())
        {
            mappable.setAnchorX(mappable.getAnchorX() + sx);
            mappable.setAnchorY(mappable.getAnchorY() + sy);
        }

        mSceneInMemory = exportSceneToString();
        resetSceneFromMemory();

    }

    /**
     * index counts bodies in the world's iteration order. If the index is out of range, the
     * selection is left empty.
     */
    public void selectBodyByIndex(int index)
    {
        mBodiesIntersected.clear();

        int position = 0;
        Iterator<Body> iter = Util.getBodies(mGame.getWorld());
        while(iter.hasNext())
        {
            Body body = iter.next();
            if(position == index)
            {
                mBodiesIntersected.add(body);
                break;
            }

            position++;
        }
    }

    public void setBodySelectedListener(IBodySelectedListener bodySelectedListener)
    {
        mIBodySelectedListener = bodySelectedListener;
    }

    public World getWorld()
    {
        return mGame.getWorld();
    }

    /**
     * Uses the same world order as selectBodyByIndex and returns null when the index is out of
     * range.
     */
    public Body getBodyByIndex(int index)
    {
        int position = 0;
        Iterator<Body> iter = Util.getBodies(getWorld());
        while(iter.hasNext())
        {
            Body body = iter.next();
            if(position == index)
            {
                return body;
            }

            position++;
        }

        return null;
    }

    public List<String> getBodiesWithNames()
    {
        List<String> named = new ArrayList<String>();

        Iterator<Body> iter = Util.getBodies(mGame.getWorld());
        while(iter.hasNext())
        {
            Body body = iter.next();
            MappableBody m = (MappableBody)body.getUserData();
            // Bodies whose name Util.isEmpty rejects are left out, so the returned list can be
            // shorter than the body count.
            if(!Util.isEmpty(m.getName()))
                named.add(m.getName());
        }

        return named;
    }

    public MappableJoint getJointByIndex(int index)
    {
        // Indexes the level's joint definitions, not the world's joints, and List.get throws when
        // the index is out of range.
        return mGame.getBindLevel().getLevel().getMappableJoints().get(index);
    }

    /**
     * Callbacks from this screen. onBodySelected fires for each hit during touchDown,
     * onDoubleClick fires on fast repeated touches, and onLevelLoaded fires after the level has
     * been snapshotted and stopped.
     */
    public interface IBodySelectedListener
    {
        public void onBodySelected(Body body);

        public void onDoubleClick();

        public void onLevelLoaded();
    }
}
