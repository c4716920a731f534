/*
 * Checks phone and password input for a form. When a check fails, it shows a toast with the error
 * and reports the failure (false, or true for isPasswordNull). getPhone builds the number to
 * submit from the area code and the number.
 */
package com.nornetia.gameplus.util.sdp;

import android.app.Activity;

import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

public class PhoneCheckUtil {

	public static boolean isPhoneFormatRight(Activity activity, String strArea,
			String[] strPhones) {
		// The array must hold one or two entries and strArea must be non-null. Only strPhones[0]
		// is checked.
		if (strPhones.length > 2 || strPhones.length == 0) {
			ToastUtil.showMessage(activity, "请输入正确手机号码");
			return false;
		}

		else if (strArea.equals("+86")
				&& (StringUtils.isNULL(strPhones[0]) || strPhones[0].length() != 11)) {
			ToastUtil.showMessage(activity, "请输入正确手机号码");
			return false;
		} else {
			// Runs for every number that passed the branches above, so a "+86" number must also be
			// numeric and 6-15 digits. For example, "+1" with "5551234" passes.
			if (StringUtils.isNull(strPhones[0])
					|| strPhones[0].length() < 6
					|| strPhones[0].length() > 15
					|| StringUtils.isNumber(strPhones[0]) == false) {
				ToastUtil.showMessage(activity, "请输入正确手机号码");
				return false;
			}
		}
		return true;
	}

	public static boolean isPasswordFormatRight(Activity activity, String strPwd) {
		if (StringUtils.isNull(strPwd)) {
			ToastUtil.showMessage(activity, "请输入密码！");
			return false;
		} else if (strPwd.length() < 6 || strPwd.length() > 30) {
			ToastUtil.showMessage(activity, "请输入6-30位字母或数字");
			return false;
		}
		return true;
	}

	public static boolean isPasswordNull(Activity activity, String strPwd) {
		if (StringUtils.isNull(strPwd)) {
			ToastUtil.showMessage(activity, "请输入密码！");
			return true;
		}
		return false;
	}

	public static String getPhone(String strArea, String strPhone) {
		String phone;
		if (strArea.equals("+86")) {
			phone = strPhone;
		} else {
			// For example, "+1" and "5551234" give "+15551234", while "+86" numbers are returned
			// bare.
			phone = strArea + strPhone;
		}

		return phone;
	}

}
