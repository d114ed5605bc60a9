/*
 * Converts between a "simple" element's attributes and a MappableTexture. parse fills a new object
 * through readAttributes, and export writes one back as a self-closing tag with optional
 * attributes left out.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.MappableTexture;

import java.text.DecimalFormat;

/**
 * Parses MappableTexture elements in a level definition.
 *
 */
public class ElementParserTexture extends ElementParser
{	
	public ElementParserTexture() {
		
	}
	
	public Object parse(String parsed) throws Exception
	{
		MappableTexture m = new MappableTexture();
		readAttributes(parsed, m);
		return m;
	}	

	public void readAttributes(String parsed, Object o) throws Exception
	{
		MappableTexture m = (MappableTexture)o;
		// The x and y attributes become the origin and default to (5, 5). Width and height default
		// to 1, and opacity defaults to 1.0.
		m.setOriginX(parseFloat(parsed, "x", 5.0f));
		m.setOriginY(parseFloat(parsed, "y", 5.0f));
		m.setWidth(parseFloat(parsed, "width", 1.0f));
		m.setHeight(parseFloat(parsed, "height", 1.0f));
		m.setRotation(parseFloat(parsed, "rotation", 0.0f));
		m.setName(parseString(parsed, "name", null));
		m.setTextureFileName(parseString(parsed, "texture", null));
		m.setBlending(parseBoolean(parsed, "blending", false));
		m.setOpacity(parseFloat(parsed, "opacity", 1.0f));
		m.setOriginIsCenter(parseBoolean(parsed, "originIsCenter", false));
	}

	public void exportElementStart(StringBuilder sb, Object o) {
		sb.append("  <simple ");
	}

	public void exportElementAttributes(StringBuilder sb, Object o, DecimalFormat df) {
		MappableTexture m = (MappableTexture)o;
		
		// A texture file name or name that is null or empty is left out of the output.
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
		// Position, size and rotation are always written through df; opacity is appended as plain
		// float text.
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
		sb.append("rotation=\"");
		sb.append(df.format(m.getRotation()));
		sb.append("\" ");
		sb.append("blending=\"");
		sb.append(m.getBlending());
		sb.append("\" ");
		// Opacity is written only when below 1.0. Any value of 1.0 or more is omitted, and reading
		// it back gives the 1.0 default.
		if (m.getOpacity() < 1.0f) {
			sb.append("opacity=\"");
			sb.append(m.getOpacity());
			sb.append("\" ");
		}
		// Written only when true, which matches its false default.
		if(m.getOriginIsCenter()) {
			sb.append("originIsCenter=\"");
			sb.append(m.getOriginIsCenter());
			sb.append("\" ");			
		}
	}

	public void exportElementEnd(StringBuilder sb, Object o) {
		sb.append("/>");
	}
}
