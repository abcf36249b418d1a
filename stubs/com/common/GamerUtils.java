// Stand-in for com.common.GamerUtils (another maker's package, not served): it recognises encoded
// text, that is text other than plain JSON, and decodes none of it.
package com.common;

public final class GamerUtils {
	public static boolean isEncoded(String text) {
		return text != null && !text.trim().startsWith("{");
	}

	/** Decodes nothing: the text comes back as it is. */
	public static String stringDecode(String text) {
		return text;
	}
}
