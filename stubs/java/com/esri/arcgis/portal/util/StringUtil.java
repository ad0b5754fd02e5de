/*
 * Stand-in for the portal's string utility, which can't be had here: only what this project calls.
 */
package com.esri.arcgis.portal.util;

public class StringUtil {

	/**
	 * @return true for null, an empty text and a text of white space only
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
