package com.nornetia.gameplus.utils;

public class StringUtils {

	/** Null, or only blanks. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Like isNull, and also the text "null" (as "" + a null value gives). */
	public static boolean isNULL(String str) {
		return isNull(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Only digits, at least one. */
	public static boolean isNumber(String str) {
		return !isEmpty(str) && str.matches("[0-9]+");
	}
}
