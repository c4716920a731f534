/*
 * Percent-encodes text as UTF-8, as GLRequest does for form parameter values.
 */
package com.nornetia.gameplus.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtil {

	/** URL-encodes UTF-8 text; null gives "". */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Spaces become "+", so "a b&c" gives "a+b%26c".
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
