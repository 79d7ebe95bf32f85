/*
 * True for null or a zero-length string; whitespace-only text counts as non-empty.
 */
package com.prisario.music.util;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
