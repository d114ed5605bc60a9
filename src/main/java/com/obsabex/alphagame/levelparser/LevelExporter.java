package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.model.TweenDefinition;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This class is a kind of writing assistant, which is more or less just
 * responsible for orchestrating the string generation and the export
 * of a level.
 * 
 */
public class LevelExporter 
{
	/**
	 * Writes the level's opening tag and attributes first and its closing tag last, so textures,
	 * bodies, joints, conditions and tweens all fall inside the level block, in that order. An
	 * empty list writes nothing, not even its blank separator line.
	 */
	public String export(Level level)
	{
        // Keeps up to six fractional digits and drops trailing zeros, e.g. 2.46 stays "2.46" and
        // 3.0 becomes "3". The decimal separator is always the point that the importer reads.
        DecimalFormat df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
		StringBuilder sb = new StringBuilder();
		
		// =====
		// Level
		// =====
		
		ElementParser parserLevel = getElementParserTypeLevel();
		parserLevel.exportElementStart(sb, level);
		parserLevel.exportElementAttributes(sb, level, df);
		sb.append("\n"); // levels are the only start&end block, following infos are attributes and create a new line each
		sb.append("\n"); // one extra line to get a better structure
		
		
		// ========
		// Textures
		// ========
		
		ElementParser parserTextures = getElementParserTypeTexture();
		// Each texture is written as a single self-closing element followed by one newline.
		for(MappableTexture element: level.getMappableTextures())
		{
			parserTextures.exportElementStart(sb, element);
			parserTextures.exportElementAttributes(sb, element, df);
			parserTextures.exportElementEnd(sb, element);
			sb.append("\n");
		}
		
		// block separator (if available)
		if(level.getMappableTextures().size() > 0)
			sb.append("\n");
		
		
		// ======
		// Bodies
		// ======
		
		ElementParser parserBodies = getElementParserTypeBodies();
		for(MappableBody element: level.getMappableBodies())
		{
			parserBodies.exportElementStart(sb, element);
			parserBodies.exportElementAttributes(sb, element, df);
			parserBodies.exportElementEnd(sb, element);
			sb.append("\n");
		}
		
		// block separator (if available)
		if(level.getMappableBodies().size() > 0)
			sb.append("\n");
		
		
		// ======
		// Joints
		// ======
		
		ElementParser parserJoints = getElementParserTypeJoints();
		for(MappableJoint element: level.getMappableJoints())
		{
			parserJoints.exportElementStart(sb, element);
			parserJoints.exportElementAttributes(sb, element, df);
			parserJoints.exportElementEnd(sb, element);
			sb.append("\n");
		}
		
		// block separator (if available)
		if(level.getMappableJoints().size() > 0)
			sb.append("\n");
		
		
		// ==========
		// Conditions
		// ==========
		
		ElementParser parserConditions = getElementParserTypeCondition();
		for(AnimateCondition element: level.getAnimateCondition())
		{
			parserConditions.exportElementStart(sb, element);
			parserConditions.exportElementAttributes(sb, element, df);
			parserConditions.exportElementEnd(sb, element);
        	sb.append("\n");
		}
		
		// block separator (if available)
		if(level.getAnimateCondition().size() > 0)
			sb.append("\n");
		
		
		// ======
		// Tweens 
		// ======

		ElementParser parserTween = getElementParserTypeTween();
		for(TweenDefinition element: level.getTweens())
		{
			parserTween.exportElementStart(sb, element);
			parserTween.exportElementAttributes(sb, element, df);
			parserTween.exportElementEnd(sb, element);
        	sb.append("\n");
		}
		
		// block separator (if available)
		if(level.getTweens().size() > 0)
			sb.append("\n");
		
		
		// ===================
		// closing level block
		// ===================
		
		parserLevel.exportElementEnd(sb, level);
		
		
		return sb.toString();
	}
	
	
	/**
	 * These factories are protected so a subclass can supply other parsers. Each call creates a
	 * new instance.
	 */
	protected ElementParser getElementParserTypeLevel()
	{
		return new ElementParserLevel();
	}
	
	protected ElementParser getElementParserTypeTexture()
	{
		return new ElementParserTexture();
	}
		
	protected ElementParser getElementParserTypeBodies()
	{
		return new ElementParserBody();
	}
	
	protected ElementParser getElementParserTypeJoints()
	{
		return new ElementParserJoint();
	}

	protected ElementParser getElementParserTypeCondition()
	{
		return new ElementParserCondition();
	}

	protected ElementParser getElementParserTypeTween()
	{
		return new ElementParserTween();
	}

}
