package com.obsabex.alphagame;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.modelbinding.BindAnimateBodyTextureSequence;
import com.obsabex.alphagame.modelbinding.BindBody;
import com.obsabex.alphagame.modelbinding.BindTexture;
import com.obsabex.alphagame.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Give a list of atlas files to cache all base TextureRegions
 * mapping them by their name, to an integer index.  This "index mapping" of regions,
 * along with the map of textures -> regions is used to batch draw any MappableTexture
 * and/or MappableBody/BindBody/BindAnimateBodyTextureSequence.
 */
public class TextureAtlasMapper {
	//Atlas Texture files, mapping file name string -> texture obj
	private Map<String, TextureAtlas> mTextures;
	
	//List/map of TextureRegion objects by NAME -> INDEX
    private Map<String, Integer> mRegionNameMapping;
    private List<TextureAtlas.AtlasRegion> mRegionNameList;
	
	public TextureAtlasMapper(){
		mTextures = new HashMap<String, TextureAtlas>();
		
		mRegionNameMapping = new HashMap<String, Integer>();
  		mRegionNameList = new ArrayList<TextureAtlas.AtlasRegion>();
	}
	
	public void addAtlas(FileHandle atlasFile, boolean blending){
		TextureAtlas t = new TextureAtlas(atlasFile);
		if(blending){
	        // Only the texture of the first region gets the linear filter.
	        t.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		Array<TextureAtlas.AtlasRegion> regions = t.getRegions();
		// Indices continue across atlases in the order they are added. If a region name repeats,
		// the name maps to the newer index and the older region stays in the list unreachable by
		// name.
		for(int i=0; i < regions.size; i++){ 
			mRegionNameList.add(regions.get(i));
			mRegionNameMapping.put(regions.get(i).name, mRegionNameList.size()-1);
		}
		
		// The key is the file name without its directory, so two atlases with the same file name
		// replace each other here.
		mTextures.put(atlasFile.name(), t);
	}
	
	/**
	 * Sets mapping index to -1 if not found
	 * @param mappable
	 */
	public void cacheRegionReference(MappableTexture mappable){
		BindTexture bind = mappable.getBindTexture();

		// The index is reset first so that a name that no longer resolves does not keep an index
		// from an earlier lookup.
		bind.setTextureFileMappingIndex(-1);
		if(!Util.isEmpty(mappable.getTextureFileName()) && mRegionNameMapping.containsKey(mappable.getTextureFileName()) ){
			bind.setTextureFileMappingIndex(mRegionNameMapping.get(mappable.getTextureFileName()));
		}
	}
	
	/**
	 * Sets mapping index to -1 if not found
	 * ACCOUNTS FOR animate body texture sequence as well
	 * @param mappable
	 */
	public void cacheRegionReference(MappableBody mappable){
		BindBody bind = mappable.getBindBody();

		bind.setTextureFileMappingIndex(-1);
		if(!Util.isEmpty(mappable.getTextureFileName()) && mRegionNameMapping.containsKey(mappable.getTextureFileName()) ){
			bind.setTextureFileMappingIndex(mRegionNameMapping.get(mappable.getTextureFileName()));
		}
		if(bind.getAnimateBodyTextureManager() != null){
			for(BindAnimateBodyTextureSequence babt : bind.getAnimateBodyTextureManager().getBindAnimateBodyTextures()){
				// The index array must be at least as long as the texture name list. Entries line
				// up with the names by position.
				for(int i=0; i<babt.getAnimateBodyTexture().getTextureNames().size(); i++){
					String textureName = babt.getAnimateBodyTexture().getTextureNames().get(i);
					babt.getTextureFileMappingIndeces()[i] = mRegionNameMapping.get(textureName);
				}
			}
		}
	}
	
	/**
	 * The most convenient way to get texture *index* from a texture *string name* for external callers
	 * (because it handles null/empty and return -1 if not found, otherwise the index)
	 * 
	 * @param textureName String atlas region name
	 * @return
	 */
	public int getTextureIndexFor(String textureName){
		return !Util.isEmpty(textureName) && mRegionNameMapping.containsKey(textureName) ?
				mRegionNameMapping.get(textureName) : -1;
	}
	
	/**
	 * Draws the body's current texture (animated sequence or static) centered on the body,
	 * rotated by the body's angle.
	 * 
	 * @param spriteBatch
	 * @param body
	 * @param deltaTime
	 */
	public void drawTextureForMappable(SpriteBatch spriteBatch, Body body, float deltaTime){
		MappableBody mappable = (MappableBody)body.getUserData();
		
		if(mappable != null){
			BindBody bind = mappable.getBindBody();
			TextureAtlas.AtlasRegion atlasRegion = null;
			
			if(bind.getAnimateBodyTextureManager() != null)
				atlasRegion = mRegionNameList.get(bind.getAnimateBodyTextureManager().getCurrentThingToDraw(deltaTime));
			else if(bind.getTextureFileMappingIndex()>-1)
				atlasRegion = mRegionNameList.get(bind.getTextureFileMappingIndex());

			if(atlasRegion != null){
				Vector2 position = body.getPosition();
				float angle = body.getAngle() * MathUtils.radiansToDegrees;
				// Half the size is used so the texture is centred on the body position and rotates
				// about that centre. A width of 2 starts the draw at x - 1.
				float ox = mappable.getWidth()/2, oy = mappable.getHeight()/2;
					
				//opacity IF DIFFERENT
				Color cPrev = spriteBatch.getColor();
				// Body opacity is a percentage, so 50 becomes alpha 0.5. At 100 or above the batch
				// colour is left untouched.
				if(mappable.getBindBody().getBodyOpacity() < 100){
					spriteBatch.setColor(1,1,1, mappable.getBindBody().getBodyOpacity()/100f);
				}
				
				spriteBatch.draw(
						atlasRegion,
						position.x + mappable.getTextureOffsetX() - ox,
						position.y + mappable.getTextureOffsetY() - oy,
						ox,
						oy,
						mappable.getWidth(),
						mappable.getHeight(),
						mappable.getBindBody().getTextureScaleX(),
						mappable.getBindBody().getTextureScaleY(),
						angle);
				
				//opacity restore IF DIFFERENT
				if(mappable.getBindBody().getBodyOpacity() < 100)
					spriteBatch.setColor(cPrev);
			}
		}
	}
	
	/**
	 * Draws the texture at its origin plus the tween translation, with its scale and rotation.
	 * @param spriteBatch
	 * @param mappable
	 */
	public void drawTextureForMappable(SpriteBatch spriteBatch, MappableTexture mappable){
		if(mappable != null){
			BindTexture bind = mappable.getBindTexture();

			if(bind.getTextureFileMappingIndex()>-1){ //if texture was found...
				
				//opacity IF DIFFERENT
				if(mappable.getOpacity() < 1f){
					spriteBatch.setColor(1,1,1, mappable.getOpacity());
				}
				float ox = mappable.getOriginX();
				float oy = mappable.getOriginY();
				// The origin is treated as the centre of the scaled texture. An origin x of 100
				// with width 40 and scale 2 draws from 60.
				if(mappable.getOriginIsCenter()){
					ox = ox - ((mappable.getWidth()/2f)*bind.getTextureScaleX()) ;
					oy = oy - ((mappable.getHeight()/2f)*bind.getTextureScaleY());
				}
				spriteBatch.draw(
						mRegionNameList.get(bind.getTextureFileMappingIndex()),
						ox + (bind.getTweenRelativeTranslateCache()[0]) ,
						oy + (bind.getTweenRelativeTranslateCache()[1]) ,
						0f, 0f,
						mappable.getWidth(),
						mappable.getHeight(),
						bind.getTextureScaleX(),
						bind.getTextureScaleY(),
						mappable.getRotation());

				// Resets to opaque white rather than to the batch's previous colour.
				if(mappable.getOpacity() < 1f)
					spriteBatch.setColor(1,1,1,1f);
			}
		}
	}
	
	/**
	 * Names come out in index order, so position i holds the name of region index i.
	 */
	public String[] getTextureNames(){
		String[] names = new String[mRegionNameList.size()];
		for(int i=0; i<names.length; i++)
			names[i] = mRegionNameList.get(i).name;
		
		return names;
	}
	public String[] getTextureNamesSorted(){
		String[] names = getTextureNames();
		Arrays.sort(names);
		return names;
	}

	public String getTextureNameForIndex(int index){
		return mRegionNameList.get(index).name;
	}
	/**
	 * Falls back to index 0 when the name is unknown, unlike getTextureIndexFor, which returns -1.
	 */
	public int getTextureIndexForName(String name){
		Integer t = mRegionNameMapping.get(name);
		return t != null ? t : 0;
	}
	
	public TextureAtlas.AtlasRegion findAtlasRegion(String name){
    	Integer index = mRegionNameMapping.get(name);
    	if(index == null){
    		System.err.println("Could not find requested texture ["+name+"], here are contents:");
	        for (Map.Entry<String, Integer> it : mRegionNameMapping.entrySet()) {
	            System.err.println("  ["+it.getKey()+"] -> ["+it.getValue()+"]");
	        }
    		return null;
    	}
    	return mRegionNameList.get(index);
	}
	
	/**
	 * The name must be the atlas file name used in addAtlas. Regions from a disposed atlas keep
	 * their indices in the list and the name map.
	 */
	public void disposeTexture(String name){
		TextureAtlas t = mTextures.remove(name);
		if(t != null)
			t.dispose(); //dispose the actual texture
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(TextureAtlasMapper.class.getSimpleName());
		sb.append(":\n");
		
		//Files
		sb.append("  Texture files (");
		sb.append(mTextures.size());
		sb.append("):\n");
	    for (Map.Entry<String, TextureAtlas> it : mTextures.entrySet()) {
	        sb.append("    ");
	        sb.append(it.getKey());
	        sb.append("\n");
	    }
	    
	    //Regions
		sb.append("  Regions (");
		// This counts list entries, so it can exceed the number of names printed below when region
		// names repeat.
		sb.append(mRegionNameList.size());
		sb.append("):\n");
	    for (Map.Entry<String, Integer> it : mRegionNameMapping.entrySet()) {
	        sb.append(it.getKey());
	        sb.append("\n");
	    }
		
		return sb.toString();
	}
}
