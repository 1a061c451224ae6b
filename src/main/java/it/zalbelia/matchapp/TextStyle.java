package it.zalbelia.matchapp;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum values for text styles.
 */
public enum TextStyle {

	NORMAL(0), HEADING1(1), HEADING2(2), SMALL(3), TITLE(4), BIGTITLE(5);

	private int code;

	/**
	 * Filled once in the static block; codes must be unique or a later style replaces an earlier
	 * one. fromCode returns null for an unknown code such as 6.
	 */
	private static final Map<Integer, TextStyle> byCode = new HashMap<Integer, TextStyle>();

	static {
		for (TextStyle textStyle : EnumSet.allOf(TextStyle.class)) {
			byCode.put(textStyle.getCode(), textStyle);
		}
	}

	/** @param code unique code */
	TextStyle(int code) {
		this.code = code;
	}

	/** @return unique code */
	public int getCode() {
		return code;
	}

	/**
	 *
	 * @param code unique code
	 * @return TextStyle values for code
	 */
	public static TextStyle fromCode(int code) {
		return byCode.get(code);
	}

}
