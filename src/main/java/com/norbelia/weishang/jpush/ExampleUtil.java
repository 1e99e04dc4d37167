/*
 * Blank test: trim removes tabs and newlines too, so those count as blank.
 */
package com.norbelia.weishang.jpush;

public class ExampleUtil {

	/** True for null, "" or a string of blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
