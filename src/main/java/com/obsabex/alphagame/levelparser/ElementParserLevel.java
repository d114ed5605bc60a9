/*
 * Reads the level-wide name, size and number into a Level, and writes the opening and closing
 * scene tags that wrap every other element. Unlike the other element parsers,
 * exportElementAttributes ends the start tag with ">" and exportElementEnd writes a separate
 * closing tag. All child elements must therefore be appended between those two calls.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.Level;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Parses top-level attributes of a level definition.
 *
 */
public class ElementParserLevel extends ElementParser
{	
	public ElementParserLevel() {
		
	}
	
	public Object parse(String parsed) throws Exception
	{
		Level m = new Level();
		readAttributes(parsed, m);
		return m;
	}	

	public void readAttributes(String parsed, Object o) throws Exception
	{
		Level m = (Level)o;
		m.setName(parseString(parsed, "name", null));
		// Absent size attributes default to a width of 12 and a height of 20.
		m.setWidth(parseFloat(parsed, "width", 12.0f));
		m.setHeight(parseFloat(parsed, "height", 20.0f));
		m.setLevelNumber(parseInt(parsed, "levelNumber", 0));
	}

	public void exportElementStart(StringBuilder sb, Object o) {
		sb.append("<!-- Copyright ");
		// The year comes from the clock at export time, so the header text depends on when the
		// file is written.
		sb.append(Calendar.getInstance().get(Calendar.YEAR));
		sb.append(" Alex Sample -->");
		sb.append("\n");
		sb.append("\n");
		sb.append("<scene ");
	}

	public void exportElementAttributes(StringBuilder sb, Object o, DecimalFormat df) {
		Level m = (Level)o;
		sb.append("name=\"");
		sb.append(m.getName());
		sb.append("\" ");
		sb.append("width=\"");
		// Width and height are appended as plain float text, not through df.
		sb.append(m.getWidth());
		sb.append("\" ");
		sb.append("height=\"");
		sb.append(m.getHeight());
		sb.append("\" ");
		sb.append("levelNumber=\"");
		sb.append(m.getLevelNumber());
		sb.append("\" ");
		// Closes the start tag here, because this element contains children and ends with a
		// separate closing tag.
		sb.append(">");
	}

	public void exportElementEnd(StringBuilder sb, Object o) {
		sb.append("</scene>");
	}
}
