/*
 * Converts between the attribute text of a condition element and an AnimateCondition, in both
 * directions. parse creates a fresh AnimateCondition and hands it to readAttributes. Single-valued
 * fields go through the inherited parse helpers with defaults. The reaction lists (delete, motor
 * on, motor off, animation on, rotate) are scanned straight from the raw text, because their keys
 * may repeat. Export takes three calls that must run in order (exportElementStart,
 * exportElementAttributes, exportElementEnd), producing one "  <condition ... />" tag in which
 * each list entry comes back out as its own repeated attribute.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.AnimateCondition;

import java.text.DecimalFormat;

/**
 * Parses AnimateCondition definitions in a level file.
 *
 */
public class ElementParserCondition extends ElementParser
{	
	public ElementParserCondition() {
		
	}
	
	/**
	 * Returns a new AnimateCondition filled by readAttributes, so parsing and re-reading share one
	 * set of attribute rules.
	 */
	public Object parse(String parsed) throws Exception
	{
		AnimateCondition m = new AnimateCondition();
		readAttributes(parsed, m);
		return m;
	}	

	/**
	 * The object must be an AnimateCondition, or the cast below throws ClassCastException. Absent
	 * scalar attributes take the defaults given here: null for names and sound, and true for
	 * removeOnSatisfied.
	 */
	public void readAttributes(String parsed, Object o) throws Exception
	{
		AnimateCondition m = (AnimateCondition)o;
		
		m.setBodyNameCollide0(parseString(parsed, "bodyNameCollide0", null));
		m.setBodyNameCollide1(parseString(parsed, "bodyNameCollide1", null));
		m.setGameTypeCollide0(parseString(parsed, "gameTypeCollide0", null));
		m.setGameTypeCollide1(parseString(parsed, "gameTypeCollide1", null));
		
		m.setSoundFilename(parseString(parsed, "soundFilename", null));

		m.setRemoveOnSatisfied(parseBoolean(parsed, "removeOnSatisfied", true));
		
		/* Reaction is to delete this body. */
		{
			final String s = "bodyNameDelete=\"";
			int searchFrom = 0;
			int keyIndex = parsed.indexOf(s, searchFrom);
			// If the key is absent, keyIndex is -1 and the loop ends before this end index is used.
			int valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			// Collects every occurrence of the key in document order. For example,
			// bodyNameDelete="a" x="1" bodyNameDelete="b" adds "a" and then "b". If a key has no
			// closing quote, valueEnd is -1 and scanning stops without adding that value.
			while(keyIndex != -1 && valueEnd != -1 && keyIndex < valueEnd) {
				String bodyName = parsed.substring(keyIndex + s.length(), valueEnd);
				m.getReactionBodyNamesToDelete().add(bodyName);
				
				/* Adjust search range. */
				searchFrom = valueEnd;
				// The next search starts at the closing quote of the value just read, so the same
				// key is never matched twice. Without this step the loop would never end.
				keyIndex = parsed.indexOf(s, searchFrom);
				valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			}
		}
		
		/* Reaction is to turn on a joint's motor. */
		{
			final String s = "jointNameMotorOn=\"";
			int searchFrom = 0;
			int keyIndex = parsed.indexOf(s, searchFrom);
			int valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			// Uses the same scan as the delete list: each jointNameMotorOn occurrence is appended
			// in order.
			while(keyIndex != -1 && valueEnd != -1 && keyIndex < valueEnd) {
				String jointName = parsed.substring(keyIndex + s.length(), valueEnd);
				m.getReactionJointNamesMotorOn().add(jointName);
				
				/* Adjust search range. */
				searchFrom = valueEnd;
				keyIndex = parsed.indexOf(s, searchFrom);
				valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			}
		}

		/* Reaction is to turn off a joint's motor. */
		{
			final String s = "jointNameMotorOff=\"";
			int searchFrom = 0;
			int keyIndex = parsed.indexOf(s, searchFrom);
			int valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			// Same repeated-key scan, here filling the motor-off list.
			while(keyIndex != -1 && valueEnd != -1 && keyIndex < valueEnd) {
				String jointName = parsed.substring(keyIndex + s.length(), valueEnd);
				m.getReactionJointNamesMotorOff().add(jointName);
				
				/* Adjust search range. */
				searchFrom = valueEnd;
				keyIndex = parsed.indexOf(s, searchFrom);
				valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			}
		}
		
		/* Reaction is to turn on a joint's animation. */
		{
			final String s = "jointNameAnimationOn=\"";
			int searchFrom = 0;
			int keyIndex = parsed.indexOf(s, searchFrom);
			int valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			// Same repeated-key scan, here filling the animation-on list.
			while(keyIndex != -1 && valueEnd != -1 && keyIndex < valueEnd) {
				String jointName = parsed.substring(keyIndex + s.length(), valueEnd);
				m.getReactionJointNameAnimationsOn().add(jointName);
				
				/* Adjust search range. */
				searchFrom = valueEnd;
				keyIndex = parsed.indexOf(s, searchFrom);
				valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			}
		}		
		
		/* Reaction is to rotate a body. */
		{
			final String s = "bodyNameRotate=\"";
			int searchFrom = 0;
			int keyIndex = parsed.indexOf(s, searchFrom);
			int valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			// Same repeated-key scan, here collecting the names of bodies to rotate.
			while(keyIndex != -1 && valueEnd != -1 && keyIndex < valueEnd) {
				String bodyName = parsed.substring(keyIndex + s.length(), valueEnd);
				m.getReactionBodyNamesToRotate().add(bodyName);
				
				/* Adjust search range. */
				searchFrom = valueEnd;
				keyIndex = parsed.indexOf(s, searchFrom);
				valueEnd = parsed.indexOf("\"", keyIndex + s.length());
			}
			
			// One amount, in degrees, for every body named above.
			m.setReactionBodyNamesToRotateAmount(parseFloat(parsed, "bodyNameRotateAmount", 0.0f));
		}
		
		/* Reaction is to apply linear impulses to the colliding bodies. */
		m.setBody0LinearImpulseX(parseFloat(parsed, "body0LinearImpulseX", 0.0f));
		// Each impulse component that is absent defaults to 0.0 on its own. A level can therefore
		// set only some of the four components.
		m.setBody0LinearImpulseY(parseFloat(parsed, "body0LinearImpulseY", 0.0f));
		m.setBody1LinearImpulseX(parseFloat(parsed, "body1LinearImpulseX", 0.0f));
		m.setBody1LinearImpulseY(parseFloat(parsed, "body1LinearImpulseY", 0.0f));
	}


	/**
	 * Opens the tag with a two-space indent and no closing bracket; exportElementAttributes must
	 * follow before exportElementEnd.
	 */
	public void exportElementStart(StringBuilder sb, Object o) {
		sb.append("  <condition ");
	}

	/**
	 * Each attribute is followed by a space, so the output stays well separated when
	 * exportElementEnd appends "/>".
	 */
	public void exportElementAttributes(StringBuilder sb, Object o, DecimalFormat df) {
		AnimateCondition m = (AnimateCondition)o;
		
		// A null or empty collision name or game type is left out of the output rather than
		// written as an empty value.
		if (m.getBodyNameCollide0() != null && m.getBodyNameCollide0().length() > 0) {
			sb.append("bodyNameCollide0=\"");
			sb.append(m.getBodyNameCollide0());
			sb.append("\" ");
		}
		if (m.getBodyNameCollide1() != null && m.getBodyNameCollide1().length() > 0) {
			sb.append("bodyNameCollide1=\"");
			sb.append(m.getBodyNameCollide1());
			sb.append("\" ");
		}
		if (m.getGameTypeCollide0() != null && m.getGameTypeCollide0().length() > 0) {
			sb.append("gameTypeCollide0=\"");
			sb.append(m.getGameTypeCollide0());
			sb.append("\" ");
		}
		if (m.getGameTypeCollide1() != null && m.getGameTypeCollide1().length() > 0) {
			sb.append("gameTypeCollide1=\"");
			sb.append(m.getGameTypeCollide1());
			sb.append("\" ");
		}
		
		if (m.getSoundFilename() != null && m.getSoundFilename().length() > 0) {
			sb.append("soundFilename=\"");
			sb.append(m.getSoundFilename());
			sb.append("\" ");
		}

		// Written whether true or false, so a false value is not replaced by the true default when
		// the file is read back.
		sb.append("removeOnSatisfied=\"");
		sb.append(m.getRemoveOnSatisfied());
		sb.append("\" ");
		
		/* Reaction body names for deletion. */
		for(String bodyName : m.getReactionBodyNamesToDelete()) {
			sb.append("bodyNameDelete=\"");
			sb.append(bodyName);
			sb.append("\" ");
		}
		
		/* Reaction joint names for turning motor on. */
		for(String jointName : m.getReactionJointNamesMotorOn()) {
			sb.append("jointNameMotorOn=\"");
			sb.append(jointName);
			sb.append("\" ");
		}
		
		/* Reaction joint names for turning motor off. */
		for(String jointName : m.getReactionJointNamesMotorOff()) {
			sb.append("jointNameMotorOff=\"");
			sb.append(jointName);
			sb.append("\" ");
		}
		
		/* Reaction body names to rotate. */
		for(String bodyName : m.getReactionBodyNamesToRotate()) {
			sb.append("bodyNameRotate=\"");
			sb.append(bodyName);
			sb.append("\" ");
		}
		// The rotation amount is written even when no body is listed for rotation.
		sb.append("bodyNameRotateAmount=\"");
		sb.append(m.getReactionBodyNamesToRotateAmount());
		sb.append("\" ");
		
		/* Reaction joint names to turn animation on. */
		for(String jointName : m.getReactionJointNameAnimationsOn()) {
			sb.append("jointNameAnimationOn=\"");
			sb.append(jointName);
			sb.append("\" ");
		}
		
		/* Impulses are written when any of them is set. */
		if(m.getBody0LinearImpulseX() != 0.0f || m.getBody0LinearImpulseY() != 0.0f
				|| m.getBody1LinearImpulseX() != 0.0f || m.getBody1LinearImpulseY() != 0.0f) {
			// If all four components are 0.0, nothing is written, and reading back gives the same
			// zeros through the 0.0 defaults.
			sb.append("body0LinearImpulseX=\"");
			sb.append(m.getBody0LinearImpulseX());
			sb.append("\" ");
			sb.append("body0LinearImpulseY=\"");
			sb.append(m.getBody0LinearImpulseY());
			sb.append("\" ");
			sb.append("body1LinearImpulseX=\"");
			sb.append(m.getBody1LinearImpulseX());
			sb.append("\" ");
			sb.append("body1LinearImpulseY=\"");
			sb.append(m.getBody1LinearImpulseY());
			sb.append("\" ");
		}
	}

	/**
	 * Closes the self-closing tag opened by exportElementStart.
	 */
	public void exportElementEnd(StringBuilder sb, Object o) {
		sb.append("/>");
	}
}
