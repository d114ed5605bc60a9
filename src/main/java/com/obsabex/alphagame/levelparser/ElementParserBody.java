/*
 * Reads a body element into a MappableBody by splitting it on whitespace and handing each
 * key/value pair to a dispatcher, and writes a MappableBody back as a self-closing body tag.
 * Reading applies no defaults: only keys present in the text are assigned. Keys it does not
 * recognise go to the body's unmapped-attribute store, and the exporter writes that store back
 * after the known attributes and any blink effects. Export appends start, attributes and end,
 * which form a tag only in that order on one StringBuilder.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.effect.Effect;
import com.obsabex.alphagame.model.effect.EffectBlink;

import java.text.DecimalFormat;
import java.util.Map;

public class ElementParserBody extends ElementParser {

    public ElementParserBody() {
        
    }

    /**
     * A new body is used, so every absent attribute keeps the value MappableBody begins with.
     */
    @Override
    public Object parse(String data) throws Exception {
        MappableBody mappable = new MappableBody();
        readAttributes(data, mappable);
        return mappable;
    }

    @Override
    public void readAttributes(String data, Object obj) throws Exception {
        MappableBody m = (MappableBody)obj;

        // Tokens without an equals sign, such as <body and />, are skipped. A value must hold no
        // whitespace and no equals sign: whitespace splits it across tokens, and a token with two
        // equals signs splits into three parts and is ignored, as is name= with nothing after it.
        String[] whitespacedTokens = data.split("\\s+");

        for (int i = 0; i < whitespacedTokens.length; i++) {
        	if (whitespacedTokens[i].contains("=")) {
            	String [] pair = whitespacedTokens[i].split("=");
            	if (pair.length == 2) {
                	String key = pair[0];
                	// For x="2.5" the second part is "2.5" with its quotes, and stripping gives
                	// 2.5; name="" gives the empty string. The exporter's space before /> matters
                	// here, because x="2.5"/> would strip to 2.5"/ and make Float.parseFloat
                	// throw.
                	String value = pair[1].substring(1, pair[1].length() - 1); // removes first and last characters (should be double quote)
                	                	
                	this.parseKeyValue(m, key, value);
            	}
            }
        }        
	}
    
    /**
     * Numeric keys throw NumberFormatException on text Float.parseFloat rejects, and that
     * propagates out of readAttributes; boolean keys never throw, since Boolean.parseBoolean gives
     * true only for true in any case. A repeated single-valued key keeps its last occurrence.
     */
    private void parseKeyValue(MappableBody m, String key, String value) throws Exception {
    	// Go through cases, trying to move highest probability (i.e. guess) first...
    	if ("x".equals(key)) { m.setOriginX(Float.parseFloat(value)); } 
    	else if ("y".equals(key)) { m.setOriginY(Float.parseFloat(value)); } 
    	else if ("width".equals(key)) { m.setWidth(Float.parseFloat(value)); } 
    	else if ("height".equals(key)) { m.setHeight(Float.parseFloat(value)); } 
    	else if ("rotation".equals(key)) { m.setRotation(Float.parseFloat(value)); } 
    	else if ("density".equals(key)) { m.setDensity(Float.parseFloat(value)); } 
    	else if ("linearDamping".equals(key)) { m.setLinearDamping(Float.parseFloat(value)); } 
    	else if ("angularDamping".equals(key)) { m.setAngularDamping(Float.parseFloat(value)); } 
    	else if ("friction".equals(key)) { m.setFriction(Float.parseFloat(value)); } 
    	else if ("restitution".equals(key)) { m.setRestitution(Float.parseFloat(value)); } 
    	else if ("gameType".equals(key)) { m.setGameType(value); } 
    	else if ("active".equals(key)) { m.setActive(Boolean.parseBoolean(value)); } 
    	else if ("textureOffsetX".equals(key)) { m.setTextureOffsetX(Float.parseFloat(value)); } 
    	else if ("textureOffsetY".equals(key)) { m.setTextureOffsetY(Float.parseFloat(value)); } 
    	else if ("kineticType".equals(key)) { m.setKineticType(Defines.kineticTypeStringToInt(value)); } 
    	else if ("shapeType".equals(key)) { m.setShapeType(Defines.shapeTypeStringToInt(value)); } 
    	else if ("texture".equals(key)) { m.setTextureFileName(value); } 
    	else if ("name".equals(key)) { m.setName(value); } 
    	else if ("destroyOnTap".equals(key)) { m.setDestroyOnTap(Boolean.parseBoolean(value)); } 
    	else if ("blending".equals(key)) { m.setBlending(Boolean.parseBoolean(value)); } 
    	else if ("oneSidedHorizontalPlatform".equals(key)) { m.setOneSidedHorizontalPlatform(Boolean.parseBoolean(value)); } 
    	else if ("filterGameType".equals(key)) {
			// Slots fill in document order, and a fourth value throws instead of being dropped.
			if (m.getFilterGameType0() == null) {
				m.setFilterGameType0(value);
			} else if (m.getFilterGameType1() == null) {
				m.setFilterGameType1(value);
			} else if (m.getFilterGameType2() == null) {
				m.setFilterGameType2(value);
			} else {
				throw new Exception("Found more than three filterGameType elements, but we only support a max of three!");
			} 
		} 
    	else if ("effect-blink".equals(key)) {
    		// Each effect-blink adds a new EffectBlink holding the value as its blink texture
    		// name, so repeated keys give several effects rather than replacing one.
    		EffectBlink effect = new EffectBlink();
    		effect.setTextureNameBlink(value);
    		m.getEffects().add(effect);
		}
		
    	// anything not recognized above is kept as an unmapped attribute
    	else { m.getUnmappedAttributes().parse(key, value); }
    }

    @Override
    public void exportElementStart(StringBuilder sb, Object obj) {
        // The two spaces indent the tag, and the trailing space separates the tag name from the
        // first attribute.
        sb.append("  <body ");
    }

    @Override
    public void exportElementAttributes(StringBuilder sb, Object obj, DecimalFormat df) {
        MappableBody m = (MappableBody)obj;

        // gameType, texture and name are left out when null or empty, so on read-back they keep
        // the body's starting values.
        if (m.getGameType() != null && m.getGameType().length() > 0) {
            sb.append("gameType=\"");
            sb.append(m.getGameType());
            sb.append("\" ");
        }

        if (m.getTextureFileName() != null && m.getTextureFileName().length() > 0) {
            sb.append("texture=\"");
            sb.append(m.getTextureFileName());
            sb.append("\" ");
        }

        if (m.getName() != null && m.getName().length() > 0) {
            sb.append("name=\"");
            sb.append(m.getName());
            sb.append("\" ");
        }

        // first, position/dimension values...
        sb.append("x=\"");
        sb.append(df.format(m.getOriginX()));
        sb.append("\" ");

        sb.append("y=\"");
        sb.append(df.format(m.getOriginY()));
        sb.append("\" ");

        sb.append("width=\"");
        sb.append(df.format(m.getWidth()));
        sb.append("\" ");

        sb.append("height=\"");
        sb.append(df.format(m.getHeight()));
        sb.append("\" ");

        // ...then we can explain how rotated we are.
        sb.append("rotation=\"");
        sb.append(df.format(m.getRotation()));
        sb.append("\" ");

        // kineticType and shapeType are always written as names from Defines, and parseKeyValue
        // turns them back through the matching StringToInt methods.
        sb.append("kineticType=\"");
        sb.append(Defines.kineticTypeIntToString(m.getKineticType()));
        sb.append("\" ");

        // These floats are written as StringBuilder.append(float) text, so 0.5 stays 0.5 and 1
        // becomes 1.0, which Float.parseFloat reads back unchanged.
        sb.append("density=\"");
        sb.append(m.getDensity());
        sb.append("\" ");

        sb.append("friction=\"");
        sb.append(m.getFriction());
        sb.append("\" ");

        sb.append("restitution=\"");
        sb.append(m.getRestitution());
        sb.append("\" ");

        sb.append("linearDamping=\"");
        sb.append(m.getLinearDamping());
        sb.append("\" ");

        sb.append("angularDamping=\"");
        sb.append(m.getAngularDamping());
        sb.append("\" ");

        sb.append("shapeType=\"");
        sb.append(Defines.shapeTypeIntToString(m.getShapeType()));
        sb.append("\" ");

        // Texture offsets are written only when not exactly zero; on read-back, absent offsets
        // keep the body's starting values.
        if (m.getTextureOffsetX() != 0f) {
            sb.append("textureOffsetX=\"");
            sb.append(m.getTextureOffsetX());
            sb.append("\" ");
        }
        if (m.getTextureOffsetY() != 0f) {
            sb.append("textureOffsetY=\"");
            sb.append(m.getTextureOffsetY());
            sb.append("\" ");
        }

        // blending and active are each written only when false, so a true flag is absent from the
        // output and reads back as whatever the body starts with.
        if (!m.getBlending()) {
            sb.append("blending=\"");
            sb.append("false");
            sb.append("\" ");
        }

        if (!m.getActive()) {
            sb.append("active=\"");
            sb.append("false");
            sb.append("\" ");
        }

        // destroyOnTap and oneSidedHorizontalPlatform are written only when true.
        if (m.getDestroyOnTap()) {
            sb.append("destroyOnTap=\"");
            sb.append("true");
            sb.append("\" ");
        }

        if (m.getOneSidedHorizontalPlatform()) {
            sb.append("oneSidedHorizontalPlatform=\"");
            sb.append("true");
            sb.append("\" ");
        }

        // Filled slots are written in slot order, and parseKeyValue refills them in that order, so
        // each value returns to its own slot.
        if (m.getFilterGameType0() != null) {
            sb.append("filterGameType=\"");
            sb.append(m.getFilterGameType0());
            sb.append("\" ");
        }
        if (m.getFilterGameType1() != null) {
            sb.append("filterGameType=\"");
            sb.append(m.getFilterGameType1());
            sb.append("\" ");
        }
        if (m.getFilterGameType2() != null) {
            sb.append("filterGameType=\"");
            sb.append(m.getFilterGameType2());
            sb.append("\" ");
        }

        // Only EffectBlink entries are written, one effect-blink attribute each; other Effect
        // subtypes in the list produce no output.
        for (Effect effect : m.getEffects()) {
			if (effect instanceof EffectBlink) {
				EffectBlink e = (EffectBlink)effect;
				sb.append("effect-blink=\"");
	            sb.append(e.getTextureNameBlink());
	            sb.append("\" ");
			}
		}
        
        // Unrecognised keys kept during reading are written last, each value through
        // StringBuilder.append(Object), which uses String.valueOf.
        for (Map.Entry<String, Object> it : m.getUnmappedAttributes().getAll().entrySet()) {
			sb.append(it.getKey());
            sb.append("=\"");
            sb.append(it.getValue());
            sb.append("\" ");
		}
    }

    @Override
    public void exportElementEnd(StringBuilder sb, Object obj) {
        // Every attribute ends with a space, so this close always follows a space and the last
        // value token stays clean when read back.
        sb.append("/>");
    }

}
