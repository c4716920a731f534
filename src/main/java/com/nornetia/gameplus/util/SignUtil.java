/*
 * Builds MD5 request signatures. Parameter maps become key-sorted query strings, which are hashed
 * together with a key; the input is lowercased and the digest uppercased.
 */
package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.security.MD5Util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

	public static String sign(String... oriStr) {
		StringBuffer oriSB = new StringBuffer();
		for (String s : oriStr) {
			oriSB.append(s);
		}
		// Inputs that differ only in letter case give the same signature, because the joined text
		// plus Config.RANDOM_KEY is lowercased before hashing.
		return MD5Util.md5((oriSB.toString() + Config.RANDOM_KEY)
				.toLowerCase()).toUpperCase();
	}

	/**
	 * 生成规则 <br>
	 * 按参数名排序后拼接成一个字符串（例如:x=一&y=1）  <br>
	 *  
	 * @param params
	 * @return
	 */
	public static String toSortedQueryString(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		TreeMap<String, String> data = new TreeMap<String, String>(params);
		for (String key : data.keySet()) {
			// Adds "&" before a pair once the buffer holds more than one char. For example,
			// {b:"2", a:null} gives "a=&b=2".
			if (sb.length() > 1) {
				sb.append("&");
			}
			sb.append(key).append("=");
			String value = data.get(key);
			if (value == null) {
				value = "";
			}
			sb.append(value);
		}
		return sb.toString();
	}

	public static String sign(Map<String, String> ori) {
		String oriStr = toSortedQueryString(ori);
		return sign(oriStr);
	}

	/**
	 *  
	 * <br>
	 *  1.参数名ASCII码从小到大排序（字典序）；<br>
	 *  2.前后拼接signKey后转小写，取MD5并转大写。<br>
	 * 
	 * @param params
	 * @return
	 */
	public static String paySign(Map<String, String> params, String signKey) {

		String oriStr = toSortedQueryString(params);
		oriStr = (signKey + oriStr + signKey).toLowerCase();
		return MD5Util.md5(oriStr).toUpperCase();

	}

}
