/*
 * Converts between a tween element's attributes and a TweenDefinition, including its tuple values.
 * The tuples are stored as a single string attribute. On reading, that string is decoded with the
 * tuple dimension; on export, the definition serializes it again. Export writes one self-closing "
 * <tween ... />" tag through the usual start, attributes and end calls.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.TweenDefinition;

import java.text.DecimalFormat;

/**
 * Parses definitions for tweens in the game.
 */
public class ElementParserTween extends ElementParser
{	
	public ElementParserTween() {
		
	}
	
	public Object parse(String parsed) throws Exception
	{
		TweenDefinition m = new TweenDefinition();
		readAttributes(parsed, m);
		return m;
	}	

	public void readAttributes(String parsed, Object o) throws Exception
	{
		// Numeric fields default to 0 when absent, and the target and name default to null.
		TweenDefinition m = (TweenDefinition)o;
		m.setBodyNameTarget(parseString(parsed, "bodyNameTarget", null));
		m.setTextureNameTarget(parseString(parsed, "textureNameTarget", null));
		
		m.setDelay(parseFloat(parsed, "delay", 0.0f));
		m.setDuration(parseFloat(parsed, "duration", 0.0f));
		m.setName(parseString(parsed, "name", null));
		m.setNumTimesRepeat(parseInt(parsed, "numTimesRepeat", 0));
		m.setNumTimesRepeatYoYo(parseInt(parsed, "numTimesRepeatYoYo", 0));
		
		/* Deserialize these values from strings in the level file. */
		m.setTupleDimension(parseInt(parsed, "tupleDimension", 0));
		m.setTweeningOnPropertyId(parseInt(parsed, "tweeningOnPropertyId", 0));
		String tuplesRaw = parseString(parsed, "tuples", null);
		// The raw tuple string can be null here when the attribute is missing; it is passed to the
		// decoder unchanged.
		m.setTuples(TweenDefinition.deserializeTuples(m.getTupleDimension(), tuplesRaw));
		
	}

	public void exportElementStart(StringBuilder sb, Object o) {
		sb.append("  <tween ");
	}

	public void exportElementAttributes(StringBuilder sb, Object o, DecimalFormat df) {
		TweenDefinition m = (TweenDefinition)o;
		
		// The target body, timing, name, repeat counts, dimension and property id are always
		// written.
		sb.append("bodyNameTarget=\"");
		sb.append(m.getBodyNameTarget());
		sb.append("\" ");
		
		sb.append("delay=\"");
		sb.append(df.format(m.getDelay()));
		sb.append("\" ");
		
		sb.append("duration=\"");
		sb.append(df.format(m.getDuration()));
		sb.append("\" ");
		
		sb.append("name=\"");
		sb.append(m.getName());
		sb.append("\" ");
		
		sb.append("numTimesRepeat=\"");
		sb.append(m.getNumTimesRepeat());
		sb.append("\" ");

		sb.append("numTimesRepeatYoYo=\"");
		sb.append(m.getNumTimesRepeatYoYo());
		sb.append("\" ");
		
		sb.append("tupleDimension=\"");
		sb.append(m.getTupleDimension());
		sb.append("\" ");
		
		sb.append("tweeningOnPropertyId=\"");
		sb.append(df.format(m.getTweeningOnPropertyId()));
		sb.append("\" ");
		
		// The texture target is written only when it is non-null.
		if (m.getTextureNameTarget() != null) {
			sb.append("textureNameTarget=\"");
			sb.append(m.getTextureNameTarget());
			sb.append("\" ");
		}
		
		// Tuples are written only when present, using the definition's own serializer, which pairs
		// with deserializeTuples on the way in.
		if (m.getTuples() != null) {
			sb.append("tuples=\"");
			sb.append(m.serializeTuples());
			sb.append("\" ");
		}
	}

	/**
	 * Closes the self-closing tween tag.
	 */
	public void exportElementEnd(StringBuilder sb, Object o) {
		sb.append("/>");
	}
}
