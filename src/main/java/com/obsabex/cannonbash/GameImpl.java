package com.obsabex.cannonbash;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obsabex.alphagame.BodyFactory;
import com.obsabex.alphagame.BodyRecycler;
import com.obsabex.alphagame.TextureAtlasMapper;
import com.obsabex.alphagame.levelparser.LevelImporter;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.modelbinding.BindBody;
import com.obsabex.alphagame.util.DeviceDependent;
import com.obsabex.alphagame.util.KeyPressedStack;
import com.obsabex.alphagame.util.ScreenExtended;
import com.obsabex.alphagame.util.ScreenModalPresenter;
import com.obsabex.alphagame.util.TweenAccessorBody;
import com.obsabex.alphagame.util.Util;
import com.obsabex.cannonbash.model.CannonControlState;
import com.obsabex.cannonbash.model.GameTypes;
import com.obsabex.cannonbash.model.PackageControlState;
import com.obsabex.cannonbash.model.UnmappedKeys;
import com.obsabex.cannonbash.modelbinding.BindExtendedAttributesLevel;
import com.obsabex.cannonbash.screen.ScreenAbout;
import com.obsabex.cannonbash.screen.ScreenDied;
import com.obsabex.cannonbash.screen.ScreenGame;
import com.obsabex.cannonbash.screen.ScreenGameCompleted;
import com.obsabex.cannonbash.screen.ScreenLevels;
import com.obsabex.cannonbash.screen.ScreenSettings;
import com.obsabex.cannonbash.screen.ScreenShortCode;
import com.obsabex.cannonbash.screen.ScreenSplash;
import com.obsabex.cannonbash.util.Log;
import com.obsabex.cannonbash.util.SingletonLevelCount;
import com.obsabex.cannonbash.util.SingletonSettings;
import com.obsabex.cannonbash.util.SoundManagerExtended;

import java.util.Iterator;

/**
 * Application listener and fallback input processor for the game. Owns the Box2D world, camera,
 * sprite batch and all screens, and runs contact handling plus the per-frame step and draw.
 */
public class GameImpl extends com.obsabex.alphagame.GameImpl implements ApplicationListener, InputProcessor {
	/**
	 * This is the amount of time to allow the physics world to step before the level is displayed
	 * and initial cam quadrant position is set.
	 */
	private static final float FAST_FORWARD_PHYSICS_WORLD_TIME_AT_LEVEL_START = 5.0f;
	
	/**
	 * For purposes of the cannonbash game, the camera has a fixed size.
	 * This is not the size of the model, but is the area to be displayed in game.
	 */
	public final static float SCREEN_WORLD_WIDTH = 12.0f;
	public final static float SCREEN_WORLD_HEIGHT = 20.0f;
	
	
	private SoundManagerExtended mSoundManager;
	private ParticleEffect mParticleEffectBlockExplosion;
	
	private DeviceDependent mDeviceDependent;
	private World mWorld;
	private Body mBodyPackage;
	/**
	 * Set by mBodyIntersectCallback during a touch query and reset to null before each query.
	 */
	private Body mBodyIntersectedTest = null;
	private boolean mDebugRendering = false;
	private boolean mForceBlendingOff = false;
	private OrthographicCamera mCamera;
	private SpriteBatch mBatch;
	private Vector3 mBodyIntersectedTestPoint = new Vector3();
	private Vector2 mCannonFireForce = new Vector2();
	/**
	 * Scratch output for Util.rotatePoint, shared by firing and the kickback tween; valid only
	 * right after a call.
	 */
	private float[] mTupleTemp = new float[2];
	
	private TextureAtlasMapper mTextureMapping;
	private Skin mSkin;
	
	private InputMultiplexer mInputMulti;
	
	private Stage mStage;
	
	private Box2DDebugRenderer mDebugRenderer;
	private ScreenExtended mScreenCurrent;
	
	// The list of all application screens.
	private ScreenGame mScreenGame;
	private ScreenLevels mScreenLevels;
	private ScreenSplash mScreenSplash;
	private ScreenAbout mScreenAbout;
	private ScreenGameCompleted mScreenGameCompleted;
	private ScreenSettings mScreenSettings;
	private ScreenShortCode mScreenShortCode;
	private ScreenDied mScreenDied;
	
	/**
	 * Drag mode turns taps into camera drags; mCameraIsBeingDragged is true only between a touch
	 * down and up in that mode.
	 */
	private boolean mCameraModeDrag;
	private boolean mCameraIsBeingDragged;
	private Vector2 mCameraDraggingPoint;
	
	/**
	 * When the user dies this is set to true and user logic takes over.
	 */
	private boolean mUserIsDead;
	
	/**
	 * When the user is caught in the goal this is true.
	 */
	private boolean mIsLevelComplete;
	
	private KeyPressedStack mKeyPressedStack;
	
	/**
	 * All levels have a PackageControlState
	 */
	private PackageControlState mPackageControlState;
	
	/** 
	 * All levels have a CannonControlState. Not all levels contain cannons though.
	 */
	private CannonControlState mCannonControlState;
	
	public GameImpl(DeviceDependent deviceDependenceImplementation) {
		mDeviceDependent = deviceDependenceImplementation;
		
		mKeyPressedStack = new KeyPressedStack();
		mKeyPressedStack.setClearCharacter('z');
	}

	/**
	 * Implementation of {@link ApplicationListener#create()}.
	 */
	@Override
	public void create() {
		SingletonLevelCount.get().init(mDeviceDependent);
		SingletonSettings.get().init(mDeviceDependent);
		
		mSoundManager = new SoundManagerExtended();
				
		// Gravity points down at 9.6 units per second squared; the true flag lets resting bodies
		// sleep.
		mWorld = new World(new Vector2(0.0f, -9.6f), true);
		
		mCamera = new OrthographicCamera(SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT);
		// Centring at half the view size puts the view's lower-left corner at the world origin, so
		// it spans 0..12 by 0..20.
		mCamera.position.set(SCREEN_WORLD_WIDTH / 2.0f, SCREEN_WORLD_HEIGHT / 2.0f, 0);
		
		mDebugRenderer = new Box2DDebugRenderer();
		mBatch = new SpriteBatch();
		
		loadSkinAndTextures();
		
		// The multiplexer set below replaces this once the stage exists.
		Gdx.input.setInputProcessor(this);
		
		mWorld.setContactListener(mOnContactListener);
		
		mStage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		
		// NOW, create and init each of the application screens.
		mScreenGame = new ScreenGame(this);
		mScreenSplash = new ScreenSplash(this);
		mScreenLevels = new ScreenLevels(this);
		mScreenAbout = new ScreenAbout(this);
		mScreenGameCompleted = new ScreenGameCompleted(this);
		mScreenSettings = new ScreenSettings(this);
		mScreenShortCode = new ScreenShortCode(this);
		mScreenDied = new ScreenDied(this);
		
		mInputMulti = new InputMultiplexer();
		// The stage is asked first, so UI widgets get touches before a tap fires a cannon;
		// InputMultiplexer passes an event on only while processors return false.
		mInputMulti.addProcessor(mStage);
		mInputMulti.addProcessor(this);
		// Without this, the Android back button would leave the app instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(mInputMulti);
		
		mCameraModeDrag = false;
		mCameraIsBeingDragged = false;
		mCameraDraggingPoint = new Vector2(0.0f, 0.0f);
		
		// Start the music if it is enabled in the settings.
		if (SingletonSettings.get().getMusic()) {
			mSoundManager.playMusic(SoundManagerExtended.MUSIC_DEFAULT, 0.25f);
		}
		
		mParticleEffectBlockExplosion = new ParticleEffect();
		
		mParticleEffectBlockExplosion.load(Gdx.files.internal("data/particleBlockExplosion"), Gdx.files.internal("data"));
		// Parked far outside any level, the started effect can be drawn every frame without
		// showing until a tap moves it.
		mParticleEffectBlockExplosion.setPosition(-10000.0f, -10000.0f);
		mParticleEffectBlockExplosion.start();
		
		// The last thing to do is set the initial screen.
		showInitialScreen();
	}
	
	/**
	 * Load the correct skin file and texture atlas for the currently running device.
	 */
	private void loadSkinAndTextures() {
		int[] screenDimensions = mDeviceDependent.getScreenDimensions();
		
		Log.v("Screen size: " + screenDimensions[0]);
		
		// The asset set follows screenDimensions[0]; e.g. 600 falls in 480..719 and loads
		// tex-on-480.atlas, tex-off-480.atlas and uiskin-480.json.
		int level = 240;
		if (screenDimensions[0] >= 720) {
			level = 720;
			Log.v("Loading 720+ assets.");
		} else if (screenDimensions[0] >= 480) {
			level = 480;
			Log.v("Loading 480+ assets.");
		} else if (screenDimensions[0] >= 320) {
			level = 320;
			Log.v("Loading 320+ assets.");
		} else {
			level = 240;
			Log.v("Loading 0+ assets.");
		}
		
		mTextureMapping = new TextureAtlasMapper();
		mTextureMapping.addAtlas(Gdx.files.internal("data/tex-on-" + level + ".atlas"), true);
		mTextureMapping.addAtlas(Gdx.files.internal("data/tex-off-" + level + ".atlas"), false);
		
		mSkin = new Skin(Gdx.files.internal("data/uiskin-" + level + ".json"));
	}
	
	/**
	 * Configure and show the initial application screen.
	 */
	protected void showInitialScreen() {
		try {
			// The screen is set first, so a failing splash level still leaves a screen for
			// render() to use.
			setScreen(getScreenSplash());

			// auto load splash level
			loadLevelPath("levels/splash.xml");
		} catch (Exception ex) {
			Log.e("Error loading splash screen.", ex);
		}
	}
	
	/**
	 * Load a level from an asset path.
	 * 
	 * @param levelPath
	 *                relative to internal assets/ folder.
	 * @throws Exception 
	 */
	public void loadLevelPath(String levelPath) throws Exception {		
		Log.v("Loading level path: " + levelPath);
		
		FileHandle handle = Gdx.files.internal(levelPath);
		String data = handle.readString();
		
		// Let the device decrypt the level data.
		data = mDeviceDependent.decryptLevel(data);
		
		this.loadLevel(data);
		
		// Logged only if loading did not throw.
		mDeviceDependent.logAnalyticsPage(levelPath);
	}
	
	/**
	 * Load a level from a data string.
	 * 
	 * @param levelData
	 *                XML level data as a String.
	 * @throws Exception 
	 */
	public void loadLevel(String levelData) throws Exception {
		// Empty input is rejected before anything is cleared, so the current level stays loaded.
		if (levelData == null || levelData.length() == 0) {
			throw new Exception("Input level data is empty!");
		}
		
		// Stays null if the new level has no body of game type 2.
		mBodyPackage = null;
		
		// Get rid of any cached stuff related to the current level.
		if (getBindLevel() != null) {
			getBindLevel().clear();
		}
		// All bodies and joints of the old level are removed before the importer adds the new ones
		// to the same world.
		BodyFactory.deleteAllBodiesAndJoints(mWorld);
		
		// Create a new Level.
		LevelImporter levelImporter = new LevelImporter();
		loadLevelAndCreateBinding(levelImporter, levelData, mWorld, mTextureMapping, new GameTypes(), getSoundManager());
		
		// Setup the extended level attributes.
		getBindLevel().setBindExtendedAttributes(new BindExtendedAttributesLevel());
		BindExtendedAttributesLevel levelExtended = (BindExtendedAttributesLevel)getBindLevel().getBindExtendedAttributes();
		
		// Evaluate the level to populate some information.
		for (Body body : getBindLevel().getBodies()) {
			// Every body in the level must carry MappableBody user data, or this cast fails.
			MappableBody mappableBody = (MappableBody)body.getUserData();
			if (mappableBody.getBindBody().getGameTypeAsInt() == GameTypes.GAME_TYPE_TARGET) {
				levelExtended.setNumTargetsTotal( levelExtended.getNumTargetsTotal() + 1 );
			}
						
			if (mappableBody.getBindBody().getGameTypeAsInt() == GameTypes.GAME_TYPE_PACKAGE) {
				// If several bodies have game type 2, the last one in the list becomes the
				// package.
				mBodyPackage = body;
				// Zero gravity scale holds the package still during the fast-forward below; it is
				// restored to 1 once the camera is placed.
				mBodyPackage.setGravityScale(0.0f);
			}
		}
		
		Log.v("Loaded level:");
		Log.v(getBindLevel().toString());
		Log.v("Num targets:   " + ( (BindExtendedAttributesLevel)getBindLevel().getBindExtendedAttributes() ).getNumTargetsTotal());
		Log.v("Num collected: " + ( (BindExtendedAttributesLevel)getBindLevel().getBindExtendedAttributes() ).getNumTargetsCollected());
		
		// The start time is taken before the five-second fast-forward.
		getBindLevel().setStartTime(System.currentTimeMillis());
		
		// The previous level's cannon-fire effect gives back its textures.
		if (mPackageControlState != null) {
			mPackageControlState.dispose();
		}
		mPackageControlState = new PackageControlState(mBodyPackage, mTextureMapping, getBindLevel().getLevel());
		mCannonControlState = new CannonControlState();
		
		// Fast forward the physics world to mostly settled.
		worldStepFixed(mWorld, FAST_FORWARD_PHYSICS_WORLD_TIME_AT_LEVEL_START);
		
		// Cancel camera drag if it happens to be on.
		setCameraModeDrag(false);
		
		// Do this AFTER any fast forwarding to jump to a good starting point.
		BodyFactory.centerCameraQuadrantsOnInitial(mCamera, mBodyPackage, 
				getBindLevel().getLevel().getWidth(), getBindLevel().getLevel().getHeight(), SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT);
		
		mUserIsDead = false;
		mIsLevelComplete = false;
		
		if (mBodyPackage != null) {
			mBodyPackage.setGravityScale(1.0f);
		}
		
		// Don't play any tweens till after the world has settled.
		startTweens(FAST_FORWARD_PHYSICS_WORLD_TIME_AT_LEVEL_START);
		
		// Requests collection between levels, while the old level's objects are unreachable,
		// rather than during play.
		System.gc();
	}
	
	@Override
	public void render() {
		int widthScreenPixels = Gdx.graphics.getWidth();
		int heightScreenPixels = Gdx.graphics.getHeight();
		float deltaTime = Gdx.app.getGraphics().getDeltaTime();
		
		// Step the physics world.
		worldStepFixed(mWorld, deltaTime);
		
		// Clear the screen.
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// If a user is dead in this loop we show the ScreenDied.
		if (mUserIsDead && mScreenCurrent != mScreenDied) {
			// mUserIsDead is set inside renderGame later in the frame, so death is acted on at the
			// start of the next frame. The screen check stops the died screen being shown again
			// every frame.
			onDeath();
		}
		
		onRenderCenterCamera();
		
		// Must be called every frame to update the internal cached matrices.
		mCamera.update();

		// Tells OpenGL to use the projection matrix from the camera for all vertices.
		mCamera.apply(Gdx.graphics.getGL10());
		
		// Sprite drawing based on camera's current position.
		mBatch.getProjectionMatrix().set(mCamera.combined);
		mBatch.begin();
		if (mForceBlendingOff) {
			mBatch.disableBlending();
		}
		
		// First draw each texture of the level, skipping unrotated ones that are off screen.
		for (int i = 0, size = getBindLevel().getLevel().getMappableTextures().size(); i < size; i++) {
			MappableTexture mappableTexture = getBindLevel().getLevel().getMappableTextures().get(i);
			
			if (!mForceBlendingOff) {
				if (mappableTexture.getBlending()) {
					// Blending is switched only when the batch state differs, because each change
					// flushes the sprites queued so far.
					if (!mBatch.isBlendingEnabled()) {
						mBatch.enableBlending();
					}
				} else {
					if (mBatch.isBlendingEnabled()) {
						mBatch.disableBlending();
					}	
				}
			}
			
			// Rotated textures are always drawn because the axis-aligned box test would not hold
			// for them. Both boxes are passed as left, top, right, bottom; with the camera at (6,
			// 10) the view box is 0..12 by 0..20.
			if (mappableTexture.getRotation() != 0.0f || BodyFactory.intersects(mappableTexture.getOriginX(), 
					mappableTexture.getOriginY() + mappableTexture.getHeight(), 
					mappableTexture.getOriginX() + mappableTexture.getWidth(), 
					mappableTexture.getOriginY(), 
					mCamera.position.x - (SCREEN_WORLD_WIDTH / 2.0f), mCamera.position.y + (SCREEN_WORLD_HEIGHT / 2.0f), 
					mCamera.position.x + (SCREEN_WORLD_WIDTH / 2.0f), mCamera.position.y - (SCREEN_WORLD_HEIGHT / 2.0f))) {
				mTextureMapping.drawTextureForMappable(mBatch, mappableTexture);
			}
		}
		// Leaves the batch blended for the bodies and particles that follow, even when blending is
		// forced off.
		mBatch.enableBlending();
		
		// Render the game graphics.
		renderGame(deltaTime, widthScreenPixels, heightScreenPixels);
		
		// Next draw any active particle effects on top of everything.
		mParticleEffectBlockExplosion.draw(mBatch, deltaTime);
		
		mBatch.end();
		
		if (mDebugRendering) {
			onRenderPerformDebugRendering();
		}
		
		// Execute stage rendering after everything else.
		mStage.act(Math.min(deltaTime, 1 / 30f));
		// act() above caps its delta at 1/30 s, so after a long frame UI actions advance at most
		// about 33 ms at once.
		mStage.draw();
		// mScreenCurrent must be set before the first frame; create() does this through
		// showInitialScreen().
		mScreenCurrent.render(deltaTime);
		mScreenCurrent.act(deltaTime);
	}
	
	protected void onRenderCenterCamera() {
		// Center the camera within the quadrants.
		if (mScreenCurrent == getScreenGame() && mBodyPackage != null && !mCameraModeDrag) {
			BodyFactory.centerCameraQuadrantsOn(mCamera, mBodyPackage, getBindLevel().getLevel().getWidth(), getBindLevel().getLevel().getHeight(), SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT);
		}
	}
	
	protected void onRenderPerformDebugRendering() {
		// This doesn't render to the batch, so it renders as if after everything else.
		mDebugRenderer.render(mWorld, mCamera.combined);
	}
	
	private void renderGame(float delta, float widthScreenPixels, float heightScreenPixels) {
		mPackageControlState.step(delta, mCannonControlState);
		mPackageControlState.render(delta, mBatch);
		
		if (mPackageControlState.isPackageBelowGround()) {
			mUserIsDead = true;
		}
		
		onRenderUpdateGameAnimations(delta, widthScreenPixels, heightScreenPixels);
		
		// While a cannon holds the package and is not firing, the package is pinned to the cannon
		// centre with zero velocity every frame, so gravity and contacts cannot carry it off.
		if (mCannonControlState.getBodyCannonCurrent() != null && !mCannonControlState.isFiring()) {
			// Make sure the Package follows the current cannon.
			mBodyPackage.setLinearVelocity(0, 0);
			mBodyPackage.setAngularVelocity(0);
			mBodyPackage.setTransform(
					mCannonControlState.getBodyCannonCurrent().getPosition().x,
					mCannonControlState.getBodyCannonCurrent().getPosition().y,
					0.0f);
		} 

		// Once the level is complete the cannon state no longer steps.
		if (!mIsLevelComplete) {
			mCannonControlState.step(delta);
		}
		
		if (mCannonControlState.shouldAutoFireNow()) {
			fireCannon();
		}
		
		for (int i = 0, size = getBindLevel().getBodies().size(); i < size; i++) {
			Body body = getBindLevel().getBodies().get(i);
			MappableBody mappableBody = (MappableBody)body.getUserData();
			
			// Only bodies on screen are stepped and drawn, so fading and state changes of
			// off-screen bodies wait until they come into view.
			if (BodyFactory.isBodyOnScreen(mCamera, body, mappableBody, SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT)) {
				mappableBody.getBindBody().step(delta, widthScreenPixels, heightScreenPixels, mappableBody);
				
				// Touched bodies are deactivated, faded out and then moved off stage instead of destroyed.
				if (mappableBody.getBindBody().getBodyState() == BindBody.STATE_REQUEST_RECYCLE) {
					// Body states run 1 (touched, set in preSolve), then 2 (fading), then 3 (moved
					// off stage), advancing once per on-screen frame.
					mappableBody.getBindBody().setBodyState(BindBody.STATE_RECYCLING);
					body.setActive(false);
					mappableBody.getBindBody().setBodyOpacity(100);
					
					// Also if it's a star increment the TotalCollected.
					if (mappableBody.getBindBody().getGameTypeAsInt() == GameTypes.GAME_TYPE_TARGET) {
						BindExtendedAttributesLevel bindLevelExtended = (BindExtendedAttributesLevel)getBindLevel().getBindExtendedAttributes();
						bindLevelExtended.setNumTargetsCollected( bindLevelExtended.getNumTargetsCollected() + 1);
						mScreenGame.onTargetCollected();
						
						mSoundManager.playSound(SoundManagerExtended.SOUND_TARGET_COLLECTED);
					}
				} else if (mappableBody.getBindBody().getBodyState() == BindBody.STATE_RECYCLING) {
					// Only an exact opacity of 0 ends the fade. Otherwise it drops by 5 per frame;
					// e.g. from 100 it takes 20 frames.
					if (mappableBody.getBindBody().getBodyOpacity() == 0) {
						mappableBody.getBindBody().setBodyState(BindBody.STATE_REQUEST_WAITING_OFF_STAGE);
						
						BodyRecycler.deactivateBodyOffStage(body);
					} else {
						mappableBody.getBindBody().setBodyOpacity(mappableBody.getBindBody().getBodyOpacity() - 5);
					}
				}
				
				if (!mForceBlendingOff) {
					if (mappableBody.getBlending()) {
						if (!mBatch.isBlendingEnabled()) {
							mBatch.enableBlending();
						}
					} else {
						if (mBatch.isBlendingEnabled()) {
							mBatch.disableBlending();
						}	
					}
				}

				mTextureMapping.drawTextureForMappable(mBatch, body, delta);
			}
		}
		
		onRenderCheckNumTargetsCollected();
	}
	
	protected void onRenderUpdateGameAnimations(float delta, float widthScreenPixels, float heightScreenPixels) {
		// Cause all BindAnimateJoint data to be synchronized to the AnimateJoint model.
		for (int i = 0, size = getBindLevel().getBindAnimateJoint().size(); i < size; i++) {
			getBindLevel().getBindAnimateJoint().get(i).step(delta, widthScreenPixels, heightScreenPixels);				
		}
	}
	
	protected void onRenderCheckNumTargetsCollected() {
		// Make sure to show the LevelCompleted screen if need be.
		if (mScreenCurrent == getScreenGame() && mIsLevelComplete) {
			mScreenGame.onLevelCompleted();
		}
	}
	
	protected void onPreSolveContactListener(Contact contact, Manifold oldManifold) {
		// This runs inside World.step(), while Box2D keeps the world locked, so bodies are not
		// destroyed or deactivated here. Touched targets only get state 1, and renderGame
		// deactivates them after the step.
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		
		MappableBody mappableBodyA = (MappableBody)contact.getFixtureA().getBody().getUserData();
		MappableBody mappableBodyB = (MappableBody)contact.getFixtureB().getBody().getUserData();
		
		{
			// Get the bodies most important for game logic.
			Body bodyTarget = Util.getBodyByType(bodyA, bodyB, GameTypes.GAME_TYPE_TARGET);
			Body bodyPackage = Util.getBodyByType(bodyA, bodyB, GameTypes.GAME_TYPE_PACKAGE);
			Body bodyCannon = Util.getBodyByType(bodyA, bodyB, GameTypes.GAME_TYPE_CANNON);
			Body bodyGoal = Util.getBodyByType(bodyA, bodyB, GameTypes.GAME_TYPE_GOAL);

			MappableBody mappableBodyTarget = (bodyTarget != null) ? ((MappableBody)bodyTarget.getUserData()) : null;
			MappableBody mappableBodyPackage = (bodyPackage != null) ? ((MappableBody)bodyPackage.getUserData()) : null;
			MappableBody mappableBodyCannon = (bodyCannon != null) ? ((MappableBody)bodyCannon.getUserData()) : null;
			
			// If the Package is caught by a Goal complete the level.
			if (!mIsLevelComplete && bodyGoal != null && bodyPackage != null && isPackageCloseEnoughToGoal(bodyPackage, bodyGoal)) {
				mIsLevelComplete = true;
				mPackageControlState.caughtByGoal();
				
				// Clearing the current cannon stops renderGame from pinning the package to a
				// cannon, leaving it free for the goal tween.
				mCannonControlState.setBodyCannonCurrent(null);
				
				// Disable the collision altogether.
				contact.setEnabled(false);
				
				// Slide the package into the goal.
				createAndPlayGoalCatchTween(bodyGoal);
			} else {
				if (mappableBodyTarget != null) {
					// This happens when the package hits a target body.
					if (mappableBodyPackage != null) {
						// The target is only flagged here; renderGame deactivates it, counts it
						// and fades it on a later frame.
						mappableBodyTarget.getBindBody().setBodyState(BindBody.STATE_REQUEST_RECYCLE);
						contact.setEnabled(false);
					}
					
					// All collisions with inactive bodies can be disabled.
					if (mappableBodyTarget.getKineticType() == Defines.KINETIC_TYPE_STATIC) {
						// A target with kinetic type 0 has every contact disabled, not only those
						// with the package.
						contact.setEnabled(false);
					}
				}
				
				// If either body filters the game type of the other, disable the collision.
				if (mappableBodyA.getBindBody().getFilterGameTypeAsInt0() == mappableBodyB.getBindBody().getGameTypeAsInt() || 
						mappableBodyA.getBindBody().getFilterGameTypeAsInt1() == mappableBodyB.getBindBody().getGameTypeAsInt() || 
						mappableBodyA.getBindBody().getFilterGameTypeAsInt2() == mappableBodyB.getBindBody().getGameTypeAsInt()) {
					contact.setEnabled(false);
				} else if (mappableBodyB.getBindBody().getFilterGameTypeAsInt0() == mappableBodyA.getBindBody().getGameTypeAsInt() || 
						mappableBodyB.getBindBody().getFilterGameTypeAsInt1() == mappableBodyA.getBindBody().getGameTypeAsInt() || 
						mappableBodyB.getBindBody().getFilterGameTypeAsInt2() == mappableBodyA.getBindBody().getGameTypeAsInt()) {
					contact.setEnabled(false);
				}
				
				// Check if a package has intersected a cannon.
				if (mappableBodyPackage != null && mappableBodyCannon != null) {
					// Catching while firing needs the package within 0.5 units and nearer after
					// moving 1/100 s along its velocity. E.g. cannon at (0,0), package at (0.4,0)
					// with velocity (-10,0) projects to (0.3,0): 0.4 > 0.3, so it is caught. With
					// velocity (+10,0) it projects to 0.5 and is not.
					if (mCannonControlState.isFiring()) {
						// Only catch the package when it is close enough and moving toward the cannon.
						if (isPackageCloseEnoughToCannon(mBodyPackage, bodyCannon) && 
								Util.distance(bodyCannon, mBodyPackage) > Util.distance(bodyCannon.getPosition().x, bodyCannon.getPosition().y,
								(mBodyPackage.getPosition().x + (mBodyPackage.getLinearVelocity().x / 100.0f)), 
								(mBodyPackage.getPosition().y + (mBodyPackage.getLinearVelocity().y / 100.0f)) )) {
							// Set cannon firing to FALSE because it's not actively firing anymore.
							mCannonControlState.setIsFiring(false);
							
							mCannonControlState.setBodyCannonCurrent(bodyCannon);
							mPackageControlState.caughtByCannon(bodyCannon);
						}
					} else {
						// Not firing and no current cannon: the touched cannon catches the package.
						if (mCannonControlState.getBodyCannonCurrent() == null) {
							mCannonControlState.setIsFiring(false);
							mCannonControlState.setBodyCannonCurrent(bodyCannon);
							mPackageControlState.caughtByCannon(bodyCannon);
						}
					}
				}

				// The package hit a body that is not a cannon, target or goal.
				if (mappableBodyPackage != null && mappableBodyTarget == null && mappableBodyCannon == null && bodyGoal == null) {
					mPackageControlState.hitNonCannonOrTargetBody();
					
					// The restitution can be scaled per body.
					if (mappableBodyA.getUnmappedAttributes().contains(UnmappedKeys.ATTR_RESTITUTION_MULTIPLIER)) {
						// Body A's multiplier is checked first; when both bodies carry one, only
						// A's is applied.
						contact.setRestitution( contact.getRestitution() * mappableBodyA.getUnmappedAttributes().getFloat(UnmappedKeys.ATTR_RESTITUTION_MULTIPLIER));
					} else if (mappableBodyB.getUnmappedAttributes().contains(UnmappedKeys.ATTR_RESTITUTION_MULTIPLIER)){
						contact.setRestitution( contact.getRestitution() * mappableBodyB.getUnmappedAttributes().getFloat(UnmappedKeys.ATTR_RESTITUTION_MULTIPLIER));
					}
				}
				
				// Loop through and check each condition.
				for (int i = getBindLevel().getBindAnimateCondition().size() - 1; i > -1; i--) {
					if (getBindLevel().getBindAnimateCondition().get(i).collide(getBindLevel(), contact.getFixtureA().getBody(), contact.getFixtureB().getBody(), mSoundManager)) {
						if (getBindLevel().getBindAnimateCondition().get(i).getAnimateCondition().getRemoveOnSatisfied()) {
							// Walking the list from the end means remove(i) only shifts entries
							// already visited, so no condition is skipped.
							getBindLevel().getBindAnimateCondition().remove(i);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean touchDown(int screenx, int screeny, int pointer, int button) {
		if (!mCameraModeDrag) {
			mBodyIntersectedTestPoint.set(screenx, screeny, 0);
			// unproject turns screen pixels (y down) into world units for the hit test.
			mCamera.unproject(mBodyIntersectedTestPoint);
			mBodyIntersectedTest = null;
			
			// Queries a 0.2 by 0.2 box around the touch; the callback keeps only a fixture that
			// actually contains the point.
			mWorld.QueryAABB(mBodyIntersectCallback, mBodyIntersectedTestPoint.x - 0.1f, mBodyIntersectedTestPoint.y - 0.1f, mBodyIntersectedTestPoint.x + 0.1f, mBodyIntersectedTestPoint.y + 0.1f);
			
			boolean wasClickProcessed = false;
			// Stays null when no fixture contains the point, and the tap then fires the cannon.
			if (mBodyIntersectedTest != null) {
				MappableBody mappableBody = (MappableBody)mBodyIntersectedTest.getUserData();
				if (mappableBody != null && mappableBody.getDestroyOnTap()) {
					// Boom! Destroy it!
					mParticleEffectBlockExplosion.setPosition(mBodyIntersectedTest.getPosition().x, mBodyIntersectedTest.getPosition().y);
					// The single effect is moved and restarted, so a second tap cuts off the first
					// explosion.
					mParticleEffectBlockExplosion.start();
					
					// The body is deactivated and parked at (-100, -100) rather than destroyed.
					mBodyIntersectedTest.setActive(false);
					mBodyIntersectedTest.setTransform(-100, -100, 0);
					wasClickProcessed = true;
					
					mSoundManager.playSound(SoundManagerExtended.SOUND_BURST_BREAKABLE);
				}
			}
			
			if (!wasClickProcessed) {
				// Default behaviour for tapping on a non destroyable body or non body area is a cannon fire.
				fireCannon();
			}
		} else {
			// Only bother camera dragging if the level is actually bigger than the viewport.
			if ((getBindLevel().getLevel().getWidth() > SCREEN_WORLD_WIDTH || getBindLevel().getLevel().getHeight() > SCREEN_WORLD_HEIGHT)) {
				// Dragging starts only when the level exceeds the 12 by 20 view in at least one
				// direction.
				mCameraIsBeingDragged = true;
				mCameraDraggingPoint.set(screenx, screeny);
			}
		}

		// Always returns false, so the event is never marked as handled.
		return false;
	}

	@Override
	public boolean touchDragged(int screenx, int screeny, int pointer) {
		if (mCameraIsBeingDragged) {
			// Handle the drag.
			float diffx = screenx - mCameraDraggingPoint.x;
			// 50 screen pixels move the camera one world unit; a 100 px drag moves it 2 units.
			// Subtracting makes the level follow the finger.
			diffx /= 50.0f;
			
			// Handle the X. Make sure it is in the visible range on the screen.
			mCamera.position.x -= diffx;
			// The camera centre stays half a view from the level edges: x within [6, width - 6].
			if (mCamera.position.x < (SCREEN_WORLD_WIDTH / 2)) {
				mCamera.position.x = (SCREEN_WORLD_WIDTH / 2);
			} else {
				if (mCamera.position.x > (getBindLevel().getLevel().getWidth() - (SCREEN_WORLD_WIDTH / 2))) {
					mCamera.position.x = getBindLevel().getLevel().getWidth() - (SCREEN_WORLD_WIDTH / 2);
				}
			}
			mCameraDraggingPoint.x = screenx;
			
			// The Y axis is inverted relative to the screen.
			float diffy = screeny - mCameraDraggingPoint.y;
			diffy /= 50.0f;
			// Screen y grows downward, so the difference is added to keep the level following the
			// finger.
			mCamera.position.y += diffy;
			
			// Same clamp for y: within [10, height - 10].
			if (mCamera.position.y < (SCREEN_WORLD_HEIGHT / 2)) {
				mCamera.position.y = (SCREEN_WORLD_HEIGHT / 2);
			} else {
				if (mCamera.position.y > (getBindLevel().getLevel().getHeight() - (SCREEN_WORLD_HEIGHT / 2))) {
					mCamera.position.y = getBindLevel().getLevel().getHeight() - (SCREEN_WORLD_HEIGHT / 2);
				}
			}
			mCameraDraggingPoint.y = screeny;
		}
		return false;
	}

	// Allows tapping and dragging to work.
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (mCameraIsBeingDragged) {
			// Handle the Release.
			mCameraIsBeingDragged = false;
		}
		
		return false;
	}
	
	@Override
	public boolean keyTyped(char character) {
		if (character == 'd') {
			// Typing 'd' toggles Box2D debug drawing, and 'b' forces blending off.
			mDebugRendering = (mDebugRendering ? false : true);
		} else if (character == 'b') {
			mForceBlendingOff = (mForceBlendingOff ? false : true);
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	
	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}
	
	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back arrives here only because create() calls setCatchBackKey(true).
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// On back button press go back to the ScreenSplash screen (if in game) also load a splash level.
			
			// User is currently on one of the "pause" screens, just drop back into the main game mode.
			if (mScreenCurrent instanceof ScreenModalPresenter && ((ScreenModalPresenter)mScreenCurrent).dismissModalDialog()) {
				// The dismissModalDialog returned true so this was already dealt with.
				// Do not apply the normal exit logic.
				return true;
			} else if (mScreenCurrent == getScreenGame() 
					|| mScreenCurrent == getScreenLevels() 
					|| mScreenCurrent == getScreenAbout() 
					|| mScreenCurrent == getScreenSettings() 
					|| mScreenCurrent == getScreenShortCode()) {
				// Force the user back to the splash screen.
				setScreen(getScreenSplash());
				// The screen switch stands even if the splash level fails to load; the error is
				// only logged.
				try {
					loadLevelPath("levels/splash.xml");
				} catch (Exception ex) {
					Log.e("Error loading splash screen.", ex);
				}
				return true;
				
			} else if (mScreenCurrent == getScreenSplash()) {
				// User pressed the back key at the splash screen, simply exit the app.
				Gdx.app.exit();
			}
		}
		// Other keys, back on the remaining screens, and back on the splash screen after exit is
		// requested are all reported unhandled.
		return false;
	}

	/**
	 * If the user is dead do stuff.
	 */
	protected void onDeath() {
		// Only show the died screen if not all stars were collected.
		if (!areAllStarsCollected()) {
			// With every star collected, falling below ground shows no died screen.
			setScreen(mScreenDied);
		}
	}
	
	/**
	 * Fire the Cannon! Not to be confused with the cannonball.
	 */
	private void fireCannon() {
		// Firing needs a cannon holding the package and no shot in progress; otherwise the call
		// does nothing.
		if (!mCannonControlState.isFiring() && mCannonControlState.getBodyCannonCurrent() != null) {
			mCannonControlState.setIsFiring(true);
			
			// Rotate the point straight above the cannon center by the cannon angle, then use the
			// direction from the package to that point as the firing force.
			Util.rotatePoint(mCannonControlState.getBodyCannonCurrent().getPosition().x, mCannonControlState.getBodyCannonCurrent().getPosition().y, 
					mCannonControlState.getBodyCannonCurrent().getPosition().x + 0, mCannonControlState.getBodyCannonCurrent().getPosition().y + 1, 
					mCannonControlState.getBodyCannonCurrent().getAngle(), mTupleTemp);
			
			mCannonFireForce.x =  mTupleTemp[0] - mBodyPackage.getPosition().x;
			mCannonFireForce.y =  mTupleTemp[1] - mBodyPackage.getPosition().y;
			
			// The package sits at the cannon centre while held, so the direction is the barrel's.
			// Scaled to length 14; e.g. angle 0 gives (0, 1), then (0, 14).
			mCannonFireForce.nor();
			mCannonFireForce.x *= 14.0f;
			mCannonFireForce.y *= 14.0f;
			
			mPackageControlState.fireCannon(mCannonControlState.getBodyCannonCurrent(), mCannonFireForce.x, mCannonFireForce.y, this, mSoundManager);
		}
	}
	
	/**
	 * @return true if all stars are collected on this latest run, false if otherwise.
	 */
	public boolean areAllStarsCollected() {
		BindExtendedAttributesLevel bindExtendedAttributes = ((BindExtendedAttributesLevel)(getBindLevel().getBindExtendedAttributes()));
		// A level with no targets counts as all collected (0 == 0).
		return bindExtendedAttributes.getNumTargetsCollected() == bindExtendedAttributes.getNumTargetsTotal();
	}
	
	/**
	 * Replace the current visible application screen with another.
	 * @param screen
	 */
	public void setScreen(ScreenExtended screen) {
		// The previous screen is neither hidden nor disposed; the new one gets show() and then a
		// resize to the current window size.
		mScreenCurrent = screen;
		mScreenCurrent.show();
		
		// Resize the screen fresh after each show.
		mScreenCurrent.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public ScreenGame getScreenGame() {
		return mScreenGame;
	}
	
	public ScreenLevels getScreenLevels() {
		return mScreenLevels;
	}
	
	public ScreenSplash getScreenSplash() {
		return mScreenSplash;
	}
	
	public ScreenAbout getScreenAbout() {
		return mScreenAbout;
	}

	public ScreenGameCompleted getScreenGameCompleted() {
		return mScreenGameCompleted;
	}
	
	public ScreenSettings getScreenSettings() {
		return mScreenSettings;
	}
	
	public ScreenShortCode getScreenShortCode() {
		return mScreenShortCode;
	}
	
	public SpriteBatch getSpriteBatch() {
		return mBatch;
	}
	
	public TextureAtlasMapper getTextureMapping() {
		return mTextureMapping;
	}
	
	public Stage getStage() {
		return mStage;
	}
	
	public Skin getSkin() {
		return mSkin;
	}
	
	public DeviceDependent getDeviceDependent() {
		return mDeviceDependent;
	}
	
	public World getWorld() {
		return mWorld;
	}
	
	public Camera getCamera() {
		return mCamera;
	}
	
	public Body getBodyPackage() {
		return mBodyPackage;
	}
	
	public boolean getDebugRendering() {
		return mDebugRendering;
	}
	
	public void setDebugRendering(boolean rendering) {
		mDebugRendering = rendering;
	}
	
	public boolean getCameraModeDrag() {
		return mCameraModeDrag;
	}
	
	/**
	 * Go in and out of Camera Drag Mode.
	 * 
	 * @param modeDrag
	 */
	public void setCameraModeDrag(boolean modeDrag) {
		mCameraModeDrag = modeDrag;
		// Leaving drag mode snaps the camera back onto the package, as at level start.
		if (!mCameraModeDrag) { 
			BodyFactory.centerCameraQuadrantsOnInitial(mCamera, mBodyPackage, 
					getBindLevel().getLevel().getWidth(), getBindLevel().getLevel().getHeight(), SCREEN_WORLD_WIDTH, SCREEN_WORLD_HEIGHT);
		}
	}
	
	/**
	 * Takes a scan thru each body in the world until it finds the body representing the
	 * current level physical package.
	 */
	public void findAndResetBodyPackageFromLevel() {
		// Stops at the first body of game type 2; if none exists mBodyPackage keeps its old value.
		// The gravity scale is not touched.
		Iterator<Body> iter = Util.getBodies(mWorld);
		while (iter.hasNext()) {
			Body body = iter.next();
			MappableBody mappableBody = (MappableBody)body.getUserData();
			if (mappableBody.getBindBody().getGameTypeAsInt() == GameTypes.GAME_TYPE_PACKAGE) {
				mBodyPackage = body;
				break;
			}
		}
	}
	
	public SoundManagerExtended getSoundManager() {
		return mSoundManager;
	}
	
	@Override
	public void resize(int width, int height) {
		if (mScreenCurrent != null) {
			mScreenCurrent.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (mScreenCurrent != null) {
			mScreenCurrent.pause();
		}
	}

	@Override
	public void resume() {
		if (mScreenCurrent != null) {
			mScreenCurrent.resume();
		}
	}

	@Override
	public void dispose() {
		if (mScreenCurrent != null) {
			// Only the current screen is disposed.
			mScreenCurrent.dispose();
		}
	}
	
	/**
	 * Records the body whose fixture contains the test point and stops the query there.
	 */
	private QueryCallback mBodyIntersectCallback = new QueryCallback() {
		@Override
		public boolean reportFixture(Fixture fixture) {
			// Returning false ends the query at the first fixture containing the point; true keeps
			// searching.
			if (fixture.testPoint(mBodyIntersectedTestPoint.x, mBodyIntersectedTestPoint.y)) {
				mBodyIntersectedTest = fixture.getBody();
				return false;
			} else {
				return true;
			}
		}
	};
	
	// All contact and collision handling. This is what runs and handles the majority of the game.
	private ContactListener mOnContactListener = new ContactListener() {
		@Override
		public void beginContact(Contact contact) {
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
			onPreSolveContactListener(contact, oldManifold);
		}
		
		// The impact sound plays when the package's first normal impulse exceeds 1.0; contacts
		// reporting no impulses are skipped.
		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
			// Play a sound when the package takes a strong impact.
			if ((contact.getFixtureA().getBody() == mBodyPackage || contact.getFixtureB().getBody() == mBodyPackage) && 
					impulse != null && impulse.getNormalImpulses() != null && impulse.getNormalImpulses().length > 0 && impulse.getNormalImpulses()[0] > 1.0f) {
				mSoundManager.playSound(SoundManagerExtended.SOUND_PACKAGE_COLLISION);
			}
		}
	};
	
	private void createAndPlayRandomKickbackBounce(Body bodyCannon) {
		Tween tween = Tween.to(bodyCannon, TweenAccessorBody.XY, 0.25f);
		// Four waypoints 0.2 units diagonally around the cannon, then back to its start, all
		// within 0.25 s.
		tween.waypoint(bodyCannon.getPosition().x + 0.20f, bodyCannon.getPosition().y + 0.20f);
		tween.waypoint(bodyCannon.getPosition().x - 0.20f, bodyCannon.getPosition().y - 0.20f);
		tween.waypoint(bodyCannon.getPosition().x + 0.20f, bodyCannon.getPosition().y - 0.20f);
		tween.waypoint(bodyCannon.getPosition().x - 0.20f, bodyCannon.getPosition().y + 0.20f);
		tween.target(bodyCannon.getPosition().x, bodyCannon.getPosition().y);
		tween.path(TweenPaths.linear);
		tween.ease(TweenEquations.easeNone);
		
		startTween(tween);
	}
	
	private void createAndPlayCannonKickbackTweenDirectional2(Body bodyCannon) {
		// Adding pi points away from the barrel, so the waypoint lies one unit behind the cannon
		// origin.
		float angle = bodyCannon.getAngle() + (float)Math.PI;
		MappableBody mappableBody = ((MappableBody)bodyCannon.getUserData());
		Util.rotatePoint(
				mappableBody.getOriginX(), 
				mappableBody.getOriginY(), 
				mappableBody.getOriginX() + 0, 
				mappableBody.getOriginY() + 1, 
				angle, 
				mTupleTemp);
		
		// The cannon moves to that point and back to its origin in 0.1 s. mTupleTemp is shared
		// with fireCannon and read here right after being filled.
		Tween tween = Tween.to(bodyCannon, TweenAccessorBody.XY, 0.1f);
		tween.waypoint(mTupleTemp[0], mTupleTemp[1]);
		tween.target(mappableBody.getOriginX(), mappableBody.getOriginY());
		tween.path(TweenPaths.linear);
		tween.ease(TweenEquations.easeNone);
		
		startTween(tween);
	}
	
	/**
	 * Makes the package appear to indeed fall into the goal.
	 */
	private void createAndPlayGoalCatchTween(Body bodyGoal) {
		// Slides the package from where it was caught to the goal centre in 0.075 s.
		Tween tween = Tween.to(mBodyPackage, TweenAccessorBody.XY, 0.075f);
		tween.waypoint(mBodyPackage.getPosition().x, mBodyPackage.getPosition().y);
		tween.target(bodyGoal.getPosition().x, bodyGoal.getPosition().y);
		tween.path(TweenPaths.linear);
		tween.ease(TweenEquations.easeNone);
		
		startTween(tween);
	}

	/**
	 * Catch radius is 0.5 units between centres.
	 */
	private static final boolean isPackageCloseEnoughToCannon(Body bodyPackage, Body bodyCannon) {
		return (Util.distance(bodyCannon.getPosition().x, bodyCannon.getPosition().y, 
				bodyPackage.getPosition().x, bodyPackage.getPosition().y) < 0.5f);
	}
	
	/**
	 * Goal radius is 1.25 units between centres.
	 */
	private static final boolean isPackageCloseEnoughToGoal(Body bodyPackage, Body bodyGoal) {
		return (Util.distance(bodyGoal.getPosition().x, bodyGoal.getPosition().y, 
				bodyPackage.getPosition().x, bodyPackage.getPosition().y) < 1.25f);
	}
	
	public int getNumTargetsCollected() {
		BindExtendedAttributesLevel bindExtendedAttributes = ((BindExtendedAttributesLevel)(getBindLevel().getBindExtendedAttributes()));
		return bindExtendedAttributes.getNumTargetsCollected();
	}
	
	public int getNumTargetsInLevel() {
		BindExtendedAttributesLevel bindExtendedAttributes = ((BindExtendedAttributesLevel)(getBindLevel().getBindExtendedAttributes()));
		return bindExtendedAttributes.getNumTargetsTotal();
	}

}
