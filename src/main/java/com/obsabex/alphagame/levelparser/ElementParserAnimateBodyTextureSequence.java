/*
 * Maps a body element's attributes onto a MappableBody and writes one back as a self-closing body
 * tag. readAttributes pulls each named attribute out of the raw text through the inherited lookup
 * helpers, giving fixed defaults to most numeric and boolean fields, and then scans the text for
 * repeated filterGameType attributes. Export is split into start, attributes and end calls, which
 * together form the tag only when appended in that order to one StringBuilder.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;

import java.text.DecimalFormat;

public class ElementParserAnimateBodyTextureSequence extends ElementParser {
	
	public ElementParserAnimateBodyTextureSequence() {
		
	}
	
	/**
	 * The body is always new, so any attribute skipped by the conditional branches in
	 * readAttributes keeps the value MappableBody starts with.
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
		
		// These ten floats are always assigned: an absent attribute takes the default given here
		// (x and y 5, width and height 1), while a present value that Float.parseFloat rejects
		// makes parseFloat throw instead of falling back.
		m.setOriginX(parseFloat(data, "x", 5.0f));
		m.setOriginY(parseFloat(data, "y", 5.0f));
		m.setWidth(parseFloat(data, "width", 1.0f));
		m.setHeight(parseFloat(data, "height", 1.0f));
		m.setRotation(parseFloat(data, "rotation", 0.0f));
		m.setDensity(parseFloat(data, "density", 1.0f));
		m.setLinearDamping(parseFloat(data, "linearDamping", 0.0f));
		m.setAngularDamping(parseFloat(data, "angularDamping", 0.01f));
		m.setFriction(parseFloat(data, "friction", 0.5f));
		m.setRestitution(parseFloat(data, "restitution", 0.5f));
		// by default, use null, then check for presence...
		m.setGameType(parseString(data, "gameType", null));
		// An absent active means true; the exporter writes active only when it is false, so the
		// two agree.
		m.setActive(parseBoolean(data, "active", true));
		
		// Do we even have a kineticType?
		if (parseContains(data, "kineticType")) {
			// We've been given a code to parse, let's use this opportunity to fail... 
			m.setKineticType(Defines.kineticTypeStringToInt(parseString(data, "kineticType")));
		}
		
		if (parseContains(data, "shapeType")) {
			// We've been given a code to parse, let's use this opportunity to fail... 
			m.setShapeType(Defines.shapeTypeStringToInt(parseString(data, "shapeType")));
		}
		
		// Present only if parseContains found it, so the parseString overload without a default
		// can throw here only when the closing quote is missing.
		if (parseContains(data, "texture")) {
			m.setTextureFileName(parseString(data, "texture"));
		}
		
		if (m.getGameType() != null && m.getGameType().length() > 0) {
			m.setGameType(parseString(data, "gameType"));
		}
		
		if (parseContains(data, "name")) {
			m.setName(parseString(data, "name"));
		}

		// Unlike blending below, destroyOnTap is left untouched when absent; when present, any
		// value other than true (in any case) gives false.
		if (parseContains(data, "destroyOnTap")) {
			m.setDestroyOnTap(parseBoolean(data, "destroyOnTap", false));
		}

		// blending and oneSidedHorizontalPlatform are always overwritten, with false when absent.
		m.setBlending(parseBoolean(data, "blending", false));
		
		m.setOneSidedHorizontalPlatform(parseBoolean(data, "oneSidedHorizontalPlatform", false));
		
		// filter game type is a special case -- we are going to have multiple elements...
		final String filterGameTypePattern = "filterGameType=\"";
		// The pattern is 16 characters long. For filterGameType="a" filterGameType="b", the first
		// pass finds beg 0 and end 17, giving a; the next search starts at that closing quote and
		// finds beg 19 and end 36, giving b; after that beg is -1 and the loop stops.
		int beg = 0;
		int end = 0;
		beg = data.indexOf(filterGameTypePattern, end);
		end = data.indexOf("\"", beg + filterGameTypePattern.length());
		while (beg != -1 && end != -1 && beg < end) {	
			String val = data.substring(beg + filterGameTypePattern.length(), end);
			// Values fill the first empty slot of three in document order; a fourth or later value
			// is dropped without error, and slots already set on the passed object stay as they
			// are.
			if (m.getFilterGameType0() == null) { // filterGameType0 is still clear, so use it...
				m.setFilterGameType0(val);
			} else if (m.getFilterGameType1() == null) {
				m.setFilterGameType1(val);
			} else if (m.getFilterGameType2() == null) {
				m.setFilterGameType2(val);
			}
			beg = data.indexOf(filterGameTypePattern, end);
			end = data.indexOf("\"", beg + filterGameTypePattern.length());
		}
	}

	@Override
	public void exportElementStart(StringBuilder sb, Object obj) {
		// The two leading spaces indent the tag, and the trailing space separates the tag name
		// from the first attribute.
		sb.append("  <body ");
	}

	@Override
	public void exportElementAttributes(StringBuilder sb, Object obj, DecimalFormat df) {
		MappableBody m = (MappableBody)obj;
		
		// gameType, texture and name are left out when null or empty, so on read-back gameType
		// becomes null and the other two stay untouched.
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
		
		// kineticType and shapeType are always written as names from Defines, and readAttributes
		// turns them back into codes through the matching StringToInt methods.
		sb.append("kineticType=\"");
		sb.append(Defines.kineticTypeIntToString(m.getKineticType()));
		sb.append("\" ");
	
		// Density, friction, restitution and damping use plain float text rather than df.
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

		// blending and oneSidedHorizontalPlatform are written only when true and active only when
		// false, matching the read defaults of false and true, so an omitted flag reads back as
		// the same value.
		if (m.getBlending()) {
			sb.append("blending=\"");
			sb.append("true");
			sb.append("\" ");
		}

		if (!m.getActive()) {
			sb.append("active=\"");
			sb.append("false");
			sb.append("\" ");
		}
	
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
		
		// Each filled slot becomes its own filterGameType attribute in slot order, and the reading
		// loop refills the slots in that same order.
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

	}

	@Override
	public void exportElementEnd(StringBuilder sb, Object obj) {
		// Every attribute ends with a space, so this close always follows a space.
		sb.append("/>");
	}
	
}
