package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.AnimateCondition;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.model.TweenDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The task of a level importer is to read the XML string (from file) and get the
 * raw data contained in individual attributes extracted per element.
 */
public class LevelImporter 
{
	
	/**
	 * Parses the specified input String data, which is assumed to contain XML
	 *  data according to this level schema.
	 * 
	 * @param data the String data to parse.
	 * @return a Level object with all available data read and stored.
	 * @throws Exception if an error occurs parsing the data.
	 */
	public Level read(String data) throws Exception
	{
		// Stays null unless at least one scene element is parsed.
		Level level = null;
		
		// ====
		// read "level/scene" element attributes
		// ====
		
		ElementParser parserLevel = getElementParserTypeLevel();
		
		// If several scene elements exist, the last one wins, because each parse replaces the
		// level.
		List<String> elements = getElementsWithName(data, "scene");
		for(String element: elements)
		{
			level = (Level)parserLevel.parse(element);
		}
		elements.clear();
		// Reading fails without a scene element, since every other element is added to the level's
		// lists.
		if(level == null)
			throw new Exception("No <scene> tag found in level file!");
		
		
		// ====
		// read "simple" element attributes
		// ====
		
		ElementParser parserTexture = getElementParserTypeTexture();
		
		// Every element type is searched over the whole data string, so document order between
		// types does not matter. Only order within one type is kept.
		elements = getElementsWithName(data, "simple");
		for(String element: elements)
		{
			level.getMappableTextures().add((MappableTexture)parserTexture.parse(element));
		}
		elements.clear();
		
		
		// =====
		// read "body" element attributes
		// =====
		
		ElementParser parserBody = getElementParserTypeBody();
		
		elements = getElementsWithName(data, "body");
		for(String element: elements)
		{
			level.getMappableBodies().add((MappableBody)parserBody.parse(element));
		}
		elements.clear();
		
		
		// =====
		// read "joint" element attributes
		// =====
		
		ElementParser parserJoint = getElementParserTypeJoint();
		
		elements = getElementsWithName(data, "joint");
		for(String element: elements)
		{
			level.getMappableJoints().add((MappableJoint)parserJoint.parse(element));
		}
		elements.clear();
		
		
		// =====
		// read "condition" element attributes
		// =====
		
		ElementParser parserCondition = getElementParserTypeCondition();
		
		elements = getElementsWithName(data, "condition");
		for(String element: elements)
		{
			level.getAnimateCondition().add((AnimateCondition)parserCondition.parse(element));
		}
		elements.clear();
		
		
		// =====
		// read "tween" element attributes
		// =====
		
		ElementParser parserTweens = getElementParserTypeTweens();
		
		elements = getElementsWithName(data, "tween");
		for(String element: elements)
		{
			level.getTweens().add((TweenDefinition)parserTweens.parse(element));
		}
		elements.clear();
		
		return level;
	}

	
	/**
	 * Returns the attribute text of each element whose tag starts with "<" + name, self-closing
	 * or, like <scene ...>, an opening tag. The text runs from after the name and its spaces up
	 * to, but not including, "/>" or ">". For example, <body name="a" /> yields name="a" followed
	 * by one space. Matching is by prefix, so the search for "body" also matches "<bodyX". An
	 * element with no attributes, such as <body/>, adds nothing.
	 */
	protected List<String> getElementsWithName(String data, String name)
	{
		List<String> elements = new ArrayList<String>();
		String ename = "<" + name;
		int beg = data.indexOf(ename);
		int end = data.indexOf(">", beg);
		
		// Stops when the name or a later ">" is missing. It also stops if ">" comes before the
		// name, which cannot happen once both are found from the same start.
		while(beg != -1 && end != -1 && beg < end)
		{
			String element = data.substring(beg, data.charAt(end - 1) == '/' ? end - 1 : end);
			
			// get rid of "<simple" and following " " spaces
			for(int i = ename.length(); i < element.length(); i++)
			{
				// Only the space character is skipped. A tab or newline after the name stays in
				// the attribute text.
				if(element.charAt(i) == ' ') // skip spaces
					continue;
				
				// start of the attributes
				String attrData = element.substring(i);
				elements.add(attrData);
				break;
			}
			
			// find the next element
			beg = data.indexOf(ename, end);
			end = data.indexOf(">", beg);
		}
		
		return elements;
	}
	
	
	protected ElementParser getElementParserTypeLevel()
	{
		return new ElementParserLevel();
	}
	
	protected ElementParser getElementParserTypeTexture()
	{
		return new ElementParserTexture();
	}
		
	protected ElementParser getElementParserTypeBody()
	{
		return new ElementParserBody();
	}
	
	protected ElementParser getElementParserTypeJoint()
	{
		return new ElementParserJoint();
	}

	protected ElementParser getElementParserTypeCondition()
	{
		return new ElementParserCondition();
	}

	protected ElementParser getElementParserTypeTweens()
	{
		return new ElementParserTween();
	}
	
}
