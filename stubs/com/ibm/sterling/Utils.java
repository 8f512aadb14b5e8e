/*
 * Stand-in for the outside com.ibm.sterling.Utils class, which no package registry serves. It
 * holds only the two members Greex calls.
 */
package com.ibm.sterling;

public class Utils {

	/**
	 * True only for "true", ignoring case; null and any other text give false.
	 */
	public static boolean isTrue(String str) {
		return "true".equalsIgnoreCase(str);
	}

	/**
	 * True only for "false", ignoring case; null and any other text give false.
	 */
	public static boolean isFalse(String str) {
		return "false".equalsIgnoreCase(str);
	}
}
