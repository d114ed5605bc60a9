package com.obsabex.alphagame.levelparser;

import java.text.DecimalFormat;

/**
 * Extendable class to read/write specific XML elements by tag name and attributes.
 */
public abstract class ElementParser {
	
	// equals sign and opening quote that follow an attribute name
	public static final String XML_EQUALS_ASSIGNMENT = "=\"";
	
	/**
	 * Index of attrName followed by =", at the start of data or after whitespace, so that y is not
	 * found at the end of density; -1 when absent.
	 */
	protected static final int indexOfAttribute(String data, String attrName) {
		int beg = data.indexOf(attrName + XML_EQUALS_ASSIGNMENT);
		while (beg > 0 && !Character.isWhitespace(data.charAt(beg - 1))) {
			beg = data.indexOf(attrName + XML_EQUALS_ASSIGNMENT, beg + 1);
		}
		return beg;
	}
	
	/**
	 * Test for attrName followed by =", found as indexOfAttribute finds it.
	 */
	protected static final boolean parseContains(String data, String attrName) {
		return indexOfAttribute(data, attrName) > -1;
	}
	
	/**
	 * Required lookup: throws when the attribute or its closing quote is missing. Only the first
	 * occurrence counts, and the value runs to the next double quote.
	 */
	protected static final String parseString(String data, String attrName) throws Exception {
		int beg = indexOfAttribute(data, attrName);
		if (beg > -1) {
			// Skips past the name and =". For data x="3.5" and attrName x, beg 0 becomes 3 and end
			// is 6, giving 3.5.
			beg = beg + attrName.length() + XML_EQUALS_ASSIGNMENT.length();
			int end = data.indexOf("\"", beg);
			if (end > -1) {
				try {
					return data.substring(beg, end);
				} catch (Exception e) {
					throw new Exception("Couldn't parse string for attr name [" + attrName + "] with [" + data.substring(beg, end) + "] using data [" + data + "].");
				}
			}
		}
		throw new Exception("Couldn't parse string for attr name [" + attrName + "] in data [" + data + "].");
	}

	/**
	 * A missing attribute or closing quote yields defaultValue instead of an exception, and
	 * defaultValue may be null.
	 */
	protected static final String parseString(String data, String attrName, String defaultValue) throws Exception {
		String result = defaultValue;
		int beg = indexOfAttribute(data, attrName);
		if (beg > -1) {
			beg = beg + attrName.length() + XML_EQUALS_ASSIGNMENT.length();
			int end = data.indexOf("\"", beg);
			if (end > -1) {
				try {
					result = data.substring(beg, end);
				} catch (Exception e) {}
			}
		}
		return result;
	}

	/**
	 * An absent attribute gives defaultValue, but a present value that fails to parse, including
	 * an empty one, throws with the attribute name and raw text.
	 */
	protected static final float parseFloat(String data, String attrName, float defaultValue) throws Exception {
		float result = defaultValue;
		int beg = indexOfAttribute(data, attrName);
		if (beg > -1) {
			beg = beg + attrName.length() + XML_EQUALS_ASSIGNMENT.length();
			int end = data.indexOf("\"", beg);
			if (end > -1) {
				try {
					result = Float.parseFloat(data.substring(beg, end));
				} catch (Exception e) {
					throw new Exception("Couldn't parse float for attr name [" + attrName + "] with [" + data.substring(beg, end) + "] using data [" + data + "].");
				}
			}
		}
		return result;
	}
	
	/**
	 * Same rules as parseFloat: an absent attribute gives the default, and unparsable text throws.
	 */
	protected static final int parseInt(String data, String attrName, int defaultValue) throws Exception {		
		int result = defaultValue;
		int beg = indexOfAttribute(data, attrName);
		if (beg > -1) {
			beg = beg + attrName.length() + XML_EQUALS_ASSIGNMENT.length();
			int end = data.indexOf("\"", beg);
			if (end > -1) {
				try {
					result = Integer.parseInt(data.substring(beg, end));
				} catch (Exception e) {
					throw new Exception("Couldn't parse int for attr name [" + attrName + "] with [" + data.substring(beg, end) + "] using data [" + data + "].");
				}
			}
		}
		return result;
	}
	
	protected static final boolean parseBoolean(String data, String attrName, boolean defaultValue) throws Exception {		
		boolean result = defaultValue;
		int beg = indexOfAttribute(data, attrName);

		if (beg > -1) {
			beg = beg + attrName.length() + XML_EQUALS_ASSIGNMENT.length();
			int end = data.indexOf("\"", beg);
			if (end > -1) {
				try {
					// Boolean.parseBoolean never throws. Any text other than true, ignoring case,
					// yields false, not defaultValue.
					result = Boolean.parseBoolean(data.substring(beg, end));
				} catch (Exception e) {
					throw new Exception("Couldn't parse boolean for attr name [" + attrName + "] with [" + data.substring(beg, end) + "] using data [" + data + "].");
				}
			}
		}
		return result;
	}

	/**
	 * @param data The raw XML data from which to parse out information.
	 * @return An object representative of the element. e.g. MappableBody for "<body>"
	 * @throws Exception If anything goes wrong, we simply throw.
	 */
	public abstract Object parse(String data) throws Exception;

	/**
	 * 
	 * @param data The raw XML data from which to parse out information.
	 * @param obj The object to which to "attach" raw data. The parameter variable 'data' will help determine, more specifically, what raw data is used for an object.
	 * @throws Exception If the data can't be parsed.
	 */
	public abstract void readAttributes(String data, Object obj) throws Exception;

	/**
	 * Opening tag, e.g. "<body".
	 * @param sb The builder to append to.
	 */
	public abstract void exportElementStart(StringBuilder sb, Object obj);
	
	/**
	 * Attributes of the element.
	 * @param sb The builder to append to.
	 * @param df The format used for decimal values.
	 */
	public abstract void exportElementAttributes(StringBuilder sb, Object obj, DecimalFormat df);
	/**
	 * Ending tag, e.g. "/>"
	 * @param sb The builder to append to.
	 */
	public abstract void exportElementEnd(StringBuilder sb, Object obj);
}
