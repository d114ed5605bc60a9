/*
 * Builds a joint model from a joint element's attribute text and writes a joint back out as a
 * self-closing tag. parse chooses one of four model classes from the exact "type" string. It reads
 * that type's own attributes first, attaches an animation definition for revolute and prismatic
 * joints, and then fills the attributes shared by every joint. readAttributes does nothing, so all
 * reading happens inside parse. Export writes the shared attributes, then a block picked by
 * comparing getType() with the type names. That block casts to the matching subclass, so the
 * stored type string must agree with the object's class.
 */
package com.obsabex.alphagame.levelparser;

import com.obsabex.alphagame.model.AnimateJointPrismatic;
import com.obsabex.alphagame.model.AnimateJointRevolute;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointPrismatic;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.MappableJointRope;

import java.text.DecimalFormat;

/**
 * Parses the mappable joint definitions in the level file.
 *
 */
public class ElementParserJoint extends ElementParser
{	
	public ElementParserJoint() {
		
	}
	
	public Object parse(String parsed) throws Exception
	{
		/* For reading type attribute only. */
		String strType = parseString(parsed, "type");
		
		MappableJoint m;

		// Only "revolute", "prismatic", "weld" and "rope" are accepted. The match is exact and
		// case-sensitive.
		if("revolute".equals(strType)) {
			/* Create the object and parse specific parameters. */
			MappableJointRevolute m2 = new MappableJointRevolute();
			// Angle limits and maximum torque apply only to revolute joints. Each defaults to 0.0
			// when absent.
			m2.setUpperAngle(parseFloat(parsed, "upperAngle", 0.0f));
			m2.setLowerAngle(parseFloat(parsed, "lowerAngle", 0.0f));
			m2.setMaxMotorTorque(parseFloat(parsed, "maxMotorTorque", 0.0f));
			m = m2;
			
			/* Create the animation definition. */
			AnimateJointRevolute m2anim = new AnimateJointRevolute(
					parseBoolean(parsed, "repeat", false),
					parseFloat(parsed, "delayStartTime", 0.0f),
					parseFloat(parsed, "motorDurationForward", 0.0f),
					parseFloat(parsed, "motorDurationReverse", 0.0f),
					parseFloat(parsed, "motorSpeedReverse", 0.0f));
			// Revolute and prismatic animations read the same attribute names (repeat,
			// delayStartTime, motorDurationForward, motorDurationReverse, motorSpeedReverse). The
			// definition is held on the base joint through setAnimateJoint.
			m.setAnimateJoint(m2anim);
		}
		else if("prismatic".equals(strType)) {
			/* Create the object and parse specific parameters. */
			MappableJointPrismatic m2 = new MappableJointPrismatic();
			// Translation limits, axis and maximum force apply only to prismatic joints, each
			// defaulting to 0.0.
			m2.setUpperTranslation(parseFloat(parsed, "upperTranslation", 0.0f));
			m2.setLowerTranslation(parseFloat(parsed, "lowerTranslation", 0.0f));
			m2.setAxisX(parseFloat(parsed, "axisX", 0.0f));
			m2.setAxisY(parseFloat(parsed, "axisY", 0.0f));
			m2.setMaxMotorForce(parseFloat(parsed, "maxMotorForce", 0.0f));
			m = m2;
			
			/* Create the animation definition. */
			AnimateJointPrismatic m2anim = new AnimateJointPrismatic(
					parseBoolean(parsed, "repeat", false),
					parseFloat(parsed, "delayStartTime", 0.0f),
					parseFloat(parsed, "motorDurationForward", 0.0f),
					parseFloat(parsed, "motorDurationReverse", 0.0f),
					parseFloat(parsed, "motorSpeedReverse", 0.0f));
			m.setAnimateJoint(m2anim);
		}

		/* Weld joints use the plain joint type. */
		else if("weld".equals(strType)) {
			// A weld joint gets no extra attributes and no animation definition.
			m = new MappableJoint();
		}
		else if("rope".equals(strType)) {
			MappableJointRope m2 = new MappableJointRope();
			// Local anchors A and B and the maximum length are read only for rope joints.
			m2.setLocalAnchorAX(parseFloat(parsed, "localAnchorAX", 0.0f));
			m2.setLocalAnchorAY(parseFloat(parsed, "localAnchorAY", 0.0f));
			m2.setLocalAnchorBX(parseFloat(parsed, "localAnchorBX", 0.0f));
			m2.setLocalAnchorBY(parseFloat(parsed, "localAnchorBY", 0.0f));
			m2.setMaxLength(parseFloat(parsed, "maxLength", 0.0f));
			m = m2;
		}
		else {
			// Any other type value aborts parsing, with the value shown in brackets in the
			// message.
			throw new Exception("Encountered unknown joint type [" + strType + "].");
		}
		
		/* Parse common parameters. */
		m.setName(parseString(parsed, "name", null));
		// The type string is stored exactly as parsed, which is the same text that chose the class
		// above. This keeps the casts in exportElementAttributes valid for parsed joints.
		m.setType(parseString(parsed, "type"));
		m.setBodyName0(parseString(parsed, "bodyName0"));
		m.setBodyName1(parseString(parsed, "bodyName1"));
		m.setAnchorX(parseFloat(parsed, "anchorX", 0.0f));
		m.setAnchorY(parseFloat(parsed, "anchorY", 0.0f));
		m.setEnableMotor(parseBoolean(parsed, "enableMotor", false));
		m.setMotorSpeed(parseFloat(parsed, "motorSpeed", 0.0f));
		m.setEnableLimit(parseBoolean(parsed, "enableLimit", false));
		// The animate flag is read for every joint type, defaulting to false.
		m.setAnimate(parseBoolean(parsed, "animate", false));
					
		return m;
	}	

	/**
	 * Left empty: parse must choose the subclass before any attribute can be stored, so it does
	 * all the reading itself.
	 */
	public void readAttributes(String parsed, Object o) throws Exception
	{
	}

	public void exportElementStart(StringBuilder sb, Object o) {
		sb.append("  <joint ");
	}

	/**
	 * Floats go through df, except the animation values, which are appended as plain float text.
	 */
	public void exportElementAttributes(StringBuilder sb, Object o, DecimalFormat df) {
		MappableJoint m = (MappableJoint)o;
		
		// The name is left out when it is null or empty; the type, body names, anchor, limit and
		// motor fields are always written.
		if (m.getName() != null && m.getName().length() > 0) {
			sb.append("name=\"");
			sb.append(m.getName());
			sb.append("\" ");
		}
		sb.append("type=\"");
		sb.append(m.getType());
		sb.append("\" ");
		sb.append("bodyName0=\"");
		sb.append(m.getBodyName0());
		sb.append("\" ");
		sb.append("bodyName1=\"");
		sb.append(m.getBodyName1());
		sb.append("\" ");
		sb.append("anchorX=\"");
		sb.append(df.format(m.getAnchorX()));
		sb.append("\" ");
		sb.append("anchorY=\"");
		sb.append(df.format(m.getAnchorY()));
		sb.append("\" ");
		sb.append("enableLimit=\"");
		sb.append(m.getEnableLimit());
		sb.append("\" ");
		sb.append("enableMotor=\"");
		sb.append(m.getEnableMotor());
		sb.append("\" ");
		sb.append("motorSpeed=\"");
		sb.append(df.format(m.getMotorSpeed()));
		sb.append("\" ");

		// Each type block below runs only when getType() matches its name, so weld joints export
		// only the shared attributes.
		if ("revolute".equals(m.getType())) {
			MappableJointRevolute m2 = (MappableJointRevolute)m;
			
			sb.append("maxMotorTorque=\"");
			sb.append(df.format(m2.getMaxMotorTorque()));
			sb.append("\" ");
			sb.append("lowerAngle=\"");
			sb.append(df.format(m2.getLowerAngle()));
			sb.append("\" ");
			sb.append("upperAngle=\"");
			sb.append(df.format(m2.getUpperAngle()));
			sb.append("\" ");
			
			// Null for a joint made in code rather than parsed; its animation values are then not
			// written.
			AnimateJointRevolute anim = (AnimateJointRevolute)m2.getAnimateJoint();
			// For revolute and prismatic joints, animate is written whether or not an animation
			// definition is present.
			sb.append("animate=\"");
			sb.append(m2.getAnimate());
			sb.append("\" ");
			if (anim != null) {
				sb.append("repeat=\"");
				sb.append(anim.getRepeat());
				sb.append("\" ");
				sb.append("delayStartTime=\"");
				sb.append(anim.getDelayStartTime());
				sb.append("\" ");
				sb.append("motorDurationForward=\"");
				sb.append(anim.getMotorDurationForward());
				sb.append("\" ");
				sb.append("motorDurationReverse=\"");
				sb.append(anim.getMotorDurationReverse());
				sb.append("\" ");
				sb.append("motorSpeedReverse=\"");
				sb.append(anim.getMotorSpeedReverse());
				sb.append("\" ");
			}
		}
		
		if ("prismatic".equals(m.getType())) {
			MappableJointPrismatic m2 = (MappableJointPrismatic)m;
			sb.append("maxMotorForce=\"");
			sb.append(df.format(m2.getMaxMotorForce()));
			sb.append("\" ");
			sb.append("lowerTranslation=\"");
			sb.append(df.format(m2.getLowerTranslation()));
			sb.append("\" ");
			sb.append("upperTranslation=\"");
			sb.append(df.format(m2.getUpperTranslation()));
			sb.append("\" ");
			sb.append("axisX=\"");
			sb.append(df.format(m2.getAxisX()));
			sb.append("\" ");
			sb.append("axisY=\"");
			sb.append(df.format(m2.getAxisY()));
			sb.append("\" ");
			
			// Same null rule as the revolute block: the animation values are written only when a
			// definition is attached.
			AnimateJointPrismatic anim = (AnimateJointPrismatic)m2.getAnimateJoint();
			sb.append("animate=\"");
			sb.append(m2.getAnimate());
			sb.append("\" ");
			if (anim != null) {
				sb.append("repeat=\"");
				sb.append(anim.getRepeat());
				sb.append("\" ");
				sb.append("delayStartTime=\"");
				sb.append(anim.getDelayStartTime());
				sb.append("\" ");
				sb.append("motorDurationForward=\"");
				sb.append(anim.getMotorDurationForward());
				sb.append("\" ");
				sb.append("motorDurationReverse=\"");
				sb.append(anim.getMotorDurationReverse());
				sb.append("\" ");
				sb.append("motorSpeedReverse=\"");
				sb.append(anim.getMotorSpeedReverse());
				sb.append("\" ");
			}
		}
		
		// Rope joints add their local anchors and maximum length, and export no animate flag.
		if ("rope".equals(m.getType())) {
			MappableJointRope m2 = (MappableJointRope)m;
			sb.append("localAnchorAX=\"");
			sb.append(df.format(m2.getLocalAnchorAX()));
			sb.append("\" ");
			sb.append("localAnchorAY=\"");
			sb.append(df.format(m2.getLocalAnchorAY()));
			sb.append("\" ");
			sb.append("localAnchorBX=\"");
			sb.append(df.format(m2.getLocalAnchorBX()));
			sb.append("\" ");
			sb.append("localAnchorBY=\"");
			sb.append(df.format(m2.getLocalAnchorBY()));
			sb.append("\" ");
			sb.append("maxLength=\"");
			sb.append(df.format(m2.getMaxLength()));
			sb.append("\" ");
		}
	}

	/**
	 * Closes the self-closing joint tag.
	 */
	public void exportElementEnd(StringBuilder sb, Object o) {
		sb.append("/>");
	}
}
