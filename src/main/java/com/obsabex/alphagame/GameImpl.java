/*
 * Turns raw level data into a running scene: the importer parses it, then animate conditions,
 * texture and body mappings, Box2D bodies and joints, and tweens are built and linked to each
 * other by name inside one BindLevel. After loading, worldStepFixed advances physics in fixed
 * steps and drives the shared TweenManager, and the tween methods start, pause, resume or kill the
 * stored tweens. mBindLevel is null until loadLevelAndCreateBinding runs, so startTweens,
 * pauseTweens, resumeTweens and areTweensRunningBestGuess need a level loaded first.
 */
package com.obsabex.alphagame;

import com.obsabex.alphagame.util.Util;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obsabex.alphagame.levelparser.LevelImporter;
import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.GameTypesMapper;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointPrismatic;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.model.TweenDefinition;
import com.obsabex.alphagame.model.effect.Effect;
import com.obsabex.alphagame.model.effect.EffectBlink;
import com.obsabex.alphagame.modelbinding.BindAnimateCondition;
import com.obsabex.alphagame.modelbinding.BindAnimateJointPrismatic;
import com.obsabex.alphagame.modelbinding.BindAnimateJointRevolute;
import com.obsabex.alphagame.modelbinding.BindLevel;
import com.obsabex.alphagame.modelbinding.effect.BindEffectBlink;
import com.obsabex.alphagame.util.SoundManager;
import com.obsabex.alphagame.util.TweenAccessorBody;
import com.obsabex.alphagame.util.TweenAccessorLabel;
import com.obsabex.alphagame.util.TweenAccessorMappableTexture;
import com.obsabex.alphagame.util.TweenStarter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameImpl implements TweenStarter{
	
	/**
	 * Holds every binding for the current level; replaced on each load.
	 */
	private BindLevel mBindLevel;
	
	/**
	 * Shared by the stored level tweens and by tweens passed to startTween; worldStepFixed is what
	 * advances it.
	 */
	private TweenManager mTweenManager;
	/**
	 * Frame time not yet consumed by a physics step, carried over between calls to worldStepFixed.
	 */
	private float mWorldFixStepAccum;
	/**
	 * Fixed physics step of 1/60 s.
	 */
	private float mWorldFixStepStep;

	public GameImpl() {
		// Registering these accessors is what lets Tween.to below take a Body, MappableTexture or
		// Label as its target.
		Tween.registerAccessor(Body.class, new TweenAccessorBody());
		Tween.registerAccessor(MappableTexture.class, new TweenAccessorMappableTexture());
		Tween.registerAccessor(Label.class, new TweenAccessorLabel());
		// Every tuple but the last becomes a waypoint, so this caps how many tuples a tween
		// definition can use.
		Tween.setWaypointsLimit(60);
		
		mTweenManager = new TweenManager();
		
		mWorldFixStepAccum = 0f;
		mWorldFixStepStep = 1f / 60f;
	}
	
	/**
	 * Load from raw data, create binding objects (with Box2D Bodies, Joints, Tweens, etc)
	 * @throws Exception 
	 */
	protected void loadLevelAndCreateBinding(LevelImporter importer, String data, World world, TextureAtlasMapper textureMapping, GameTypesMapper gameTypesMapper, SoundManager soundManager) throws Exception{
		List<String> bindErrors = new ArrayList<String>();

		// A parse failure is thrown out of this method before any binding state is touched.
		Level level = importer.read(data);
		
		mBindLevel = new BindLevel();
		mBindLevel.setLevel(level);

		//Create animate condition bindings
		for(AnimateCondition condition : level.getAnimateCondition()){
			BindAnimateCondition bac = new BindAnimateCondition(condition);
			
			//Setup convenience stored data - sound file and game type indeces
			if(condition.getSoundFilename()!=null && condition.getSoundFilename().length()>0)
				bac.setSoundFileAsInt(soundManager.getSoundFileIndexForSoundFilename(condition.getSoundFilename()));
			
			// Game type strings are turned into ints only when non-empty; otherwise the setter is
			// not called at all.
			if(condition.getGameTypeCollide0()!=null && condition.getGameTypeCollide0().length()>0)
				bac.setGameTypeCollide0(gameTypesMapper.gameTypeStringToInt(condition.getGameTypeCollide0()));
			
			if(condition.getGameTypeCollide1()!=null && condition.getGameTypeCollide1().length()>0)
				bac.setGameTypeCollide1(gameTypesMapper.gameTypeStringToInt(condition.getGameTypeCollide1()));
			
			mBindLevel.getBindAnimateCondition().add(bac);
		}
		
		//Right away cache region reference... that shouldn't change
		for(MappableTexture mappable : level.getMappableTextures()){
			// Textures are cached before bodies so each texture's mapping index is set before any
			// tween is built against it.
			textureMapping.cacheRegionReference(mappable);
		}
        
        //Add each body from level to world, along with its corresponding rendering object
	    for( MappableBody mappable : level.getMappableBodies()){
	    	// Bodies are created in level order, and the same order is kept in the bind level's
	    	// body list.
	    	Body body = BodyFactory.createBody(world, mappable);
	    	mBindLevel.getBodies().add(body);

			textureMapping.cacheRegionReference(mappable);
			
			//Setup convenience stored data - as index of strings contained in Level obj
			mappable.getBindBody().setGameTypeAsInt(gameTypesMapper.gameTypeStringToInt(mappable.getGameType()));
			// The three filter game types are mapped unconditionally, unlike the condition game
			// types above.
			mappable.getBindBody().setFilterGameTypeAsInt0(gameTypesMapper.gameTypeStringToInt(mappable.getFilterGameType0()));
			mappable.getBindBody().setFilterGameTypeAsInt1(gameTypesMapper.gameTypeStringToInt(mappable.getFilterGameType1()));
			mappable.getBindBody().setFilterGameTypeAsInt2(gameTypesMapper.gameTypeStringToInt(mappable.getFilterGameType2()));
			
	    	//Is this a reaction or collision body for an animate condition?
	    	for(BindAnimateCondition bac : mBindLevel.getBindAnimateCondition()){
	    		// Conditions must all exist before this loop, because each body is matched against
	    		// every condition's name lists; a name listed twice adds the same body twice.
	    		for(String name : bac.getAnimateCondition().getReactionBodyNamesToDelete()){
		    		if(name.equals(mappable.getName())){
		    			bac.getReactionBodiesToDelete().add(body);
		    		}
	    		}
	    		for(String name : bac.getAnimateCondition().getReactionBodyNamesToRotate()){
		    		if(name.equals(mappable.getName())){
		    			bac.getReactionBodiesToRotate().add(body);
		    		}
	    		}
				//Is this our "primary" collision body?
				if(bac.getAnimateCondition().getBodyNameCollide0()!=null &&
						bac.getAnimateCondition().getBodyNameCollide0().equals(mappable.getName())){
					// If several bodies share the collide name, the last one created wins.
					bac.setCollisionBody0(body);
				}
				if(bac.getAnimateCondition().getBodyNameCollide1()!=null &&
						bac.getAnimateCondition().getBodyNameCollide1().equals(mappable.getName())){
					bac.setCollisionBody1(body);
				}
			}
	    	
			//Setup Effects for Body
			for(Effect effect : mappable.getEffects()){
				// Only blink effects get a binding; any other effect type is passed over.
				if(effect instanceof EffectBlink){
					mappable.getBindBody().addEffect(new BindEffectBlink(body, (EffectBlink)effect, textureMapping));
				}
			}
	    }
	    
	    //Joints
	    for( MappableJoint mappableJoint : level.getMappableJoints()){
	    	Joint joint = BodyFactory.createJoint(world, mappableJoint);
	    	// Joints of any other type are still created in the world and matched to conditions
	    	// below, but get no animate binding.
	    	if( "prismatic".equals(mappableJoint.getType()) ){
		    	mBindLevel.getBindAnimateJoint().add(new BindAnimateJointPrismatic((MappableJointPrismatic)mappableJoint, (PrismaticJoint)joint));
	    	}else if( "revolute".equals(mappableJoint.getType()) ){
		    	mBindLevel.getBindAnimateJoint().add(new BindAnimateJointRevolute((MappableJointRevolute)mappableJoint, (RevoluteJoint)joint));
	    	}
	    	
	    	//Find any conditions for this joint
	    	for(BindAnimateCondition bac : mBindLevel.getBindAnimateCondition()){
	    		for(String name : bac.getAnimateCondition().getReactionJointNamesMotorOn()){
		    		if(name.equals(mappableJoint.getName()) ){
		    			bac.getReactionJointNamesMotorOn().add(joint);
		    		}
	    		}
	    		for(String name : bac.getAnimateCondition().getReactionJointNamesMotorOff()){
		    		if(name.equals(mappableJoint.getName()) ){
		    			bac.getReactionJointNamesMotorOff().add(joint);
		    		}
	    		}
	    	}
	    }
	    
	    //Tweens - very last thing... get rid of all existing tweens, and update pending
	    //in case tweens are currently running, to make last changes per tween
	    mTweenManager.killAll();
	    mTweenManager.update(0f);
	    
	    for(TweenDefinition def : level.getTweens()){
	    	Tween tween;
	    	//Is this a tween on a MappableBody?
	    	Body body = findBodyByName(world, def.getBodyNameTarget());
	    	if(body != null){
	    		tween = Tween.to(body, def.getTweeningOnPropertyId(), def.getDuration());
	    	}
	    	else{
	    		//Must be a MappableTexture...
	    		MappableTexture mt = findMappableTextureByName(def.getTextureNameTarget());
	    		
	    		tween = Tween.to(mt, def.getTweeningOnPropertyId(), def.getDuration());
	    	}
	    	
	    	//Settings
    		tween.delay(def.getDelay());
    		// A count of zero leaves repeating off; both plain and yoyo repeats can be set on the
    		// same tween.
    		if(def.getNumTimesRepeat() != 0)
    			tween.repeat(def.getNumTimesRepeat(), 0f);
    		if(def.getNumTimesRepeatYoYo() != 0)
    			tween.repeatYoyo(def.getNumTimesRepeatYoYo(), 0f);
    		if(def.getTuples() != null){
    			// With three tuples, tuples 0 and 1 become waypoints and tuple 2 the final target.
    			for(int i=0; i<def.getTuples().length - 1; i++)
    				tween.waypoint(def.getTuples()[i]);
    			tween.target(def.getTuples()[ def.getTuples().length-1 ]);
    		}
    		
    		//Default path and easing:
    		tween.path(TweenPaths.linear);
    		// Linear path and no easing apply to every level tween; definitions cannot change
    		// them.
    		tween.ease(TweenEquations.easeNone);//Linear
	    	
	    	// Tweens are stored unstarted; startTweens is what starts them.
	    	mBindLevel.getBindTweens().add(tween);
	    }

	    for(String error : bindErrors){
	    	System.err.println("Error binding level: "+error);
	    }
	}
	
	protected void onLoadLevelComplete(){
		//override to add custom code
	}
	
	protected void worldStepFixed(World world, float delta){
		mWorldFixStepAccum += delta;
		// Example: the accumulator is 0 and delta is 0.04; two steps of about 0.0167 run, and
		// about 0.0067 is kept. Because the test is strict, an accumulator exactly equal to one
		// step waits until the next call.
		while( mWorldFixStepAccum > mWorldFixStepStep ){
			world.step(mWorldFixStepStep, 3, 3);
			mWorldFixStepAccum -= mWorldFixStepStep;
		}
		// Tweens advance by the real frame time from Gdx, not by the delta argument or the number
		// of physics steps taken.
		mTweenManager.update(Gdx.graphics.getDeltaTime());
	}

	/**
	 * Traverses the list of all bodies from the world to find the desired name.
	 */
	public Body findBodyByName(World world, String name){
		Body body;
		if(name != null){
			// Every body's user data is cast to MappableBody, so all bodies in the world are
			// expected to carry one.
			Iterator<Body> iter = Util.getBodies(world);
			while(iter.hasNext()){
				body = iter.next();
				MappableBody m = (MappableBody)body.getUserData();
				
				if(name.equals(m.getName()) ) {
					return body;
				}
			}
		}
		return null;
	}
	
	public MappableTexture findMappableTextureByName(String name){
		// Returns null while no level with textures is loaded.
		if(name != null && mBindLevel != null && mBindLevel.getLevel() != null && mBindLevel.getLevel().getMappableTextures() != null ){
			Iterator<MappableTexture> iterator = mBindLevel.getLevel().getMappableTextures().iterator();
			while(iterator.hasNext()){
				MappableTexture mt = iterator.next();
				
				if(name.equals(mt.getName()) ) {
					return mt;
				}
			}
		}
		return null;
	}

	public BindLevel getBindLevel(){
		return mBindLevel;
	}
	
	@Override
	public void startTween(Tween tween){
		// Lets other code run one-off tweens on the same manager that worldStepFixed updates.
		tween.start(mTweenManager);
	}
	
	/**
	 * Start all tweens, delayed or non-delayed, and fast forward their time 
	 * frame by some factor.
	 * @param fastForwardWorldTimeBy
	 */
	public void startTweens(float fastForwardWorldTimeBy){
		for(Tween tween : mBindLevel.getBindTweens() ){
		    tween.start(mTweenManager);
		    // The extra update counts the delay too: with a delay of 2 and a fast-forward of 3,
		    // the tween starts 1 s into its animation.
		    tween.update(fastForwardWorldTimeBy); //go to most recent time
		}
	}
	
	public void pauseTweens(){
		for(Tween tween : mBindLevel.getBindTweens() ){
		    tween.pause();
		}
	}
	
	public void resumeTweens(){
		for(Tween tween : mBindLevel.getBindTweens() ){
		    tween.resume();
		}
	}

	public void stopTweens(){
		// Kills everything in the manager, including tweens from startTween; the level's tween
		// list itself stays filled.
		mTweenManager.killAll();
	}

	/**
	 * Only the first stored tween is inspected; an empty list reports running.
	 */
	public boolean areTweensRunningBestGuess(){
		boolean running=true;
		//Assume so unless shown otherwise
		
		//If the first tween is PAUSED, then tweens are taken as NOT RUNNING
		for(Iterator<Tween> iterator = mBindLevel.getBindTweens().iterator(); iterator.hasNext(); ){
		    Tween tween = iterator.next();
		    if(tween.isPaused())
		    	running = false;
		    // Unconditional break, so the loop body runs at most once.
		    break;
		}
		return running;
	}
}
