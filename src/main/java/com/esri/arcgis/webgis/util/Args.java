/*
 * Validates method arguments: checkForNull walks its varargs in order and throws
 * NullPointerException at the first null argument or empty string. The two message texts come from
 * the decoded table.
 */
package com.esri.arcgis.webgis.util;

import org.apache.commons.lang.StringUtils;

public class Args {

	public static void checkForNull(Object... objects) throws NullPointerException {
		for (Object o : objects) {
			if (o == null) {
				throw new NullPointerException(decoded[1]);
			} else if (o instanceof String) {
				if (StringUtils.isEmpty((String) o)) {
					throw new NullPointerException(decoded[0]);
				}
			}
		}
	}

	/**
	 * Built once at class load; index 1 is the message for a null argument and index 0 for an
	 * empty string.
	 */
	private static final String[] decoded = { unscramble(""), unscramble("") };

	// Restores the scrambled string constants.
	private static String unscramble(String scrambled) {
		char[] c = scrambled.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 115;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

}
