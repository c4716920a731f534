/*
 * Builds and splits phone strings of the form "code-number" and checks phone and password input,
 * showing a toast on each rejection. getPhoneStr joins code and number with "-", while
 * getPhoneCountryCode and getPhoneNum take such a string apart again. "+86" is the default code,
 * and getPhone leaves it off.
 */
package com.nornetia.gameplus.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 电话号码截取  等等
 */
public class PhoneStrUtil {
    /***
     * 获取国家区号  +86-13800000000 --> +86
     */
    public static String getPhoneCountryCode(String phoneStr) {
        // Input that StringUtils.isNull rejects gets "+86". With no dash, as in "13800000000", the
        // whole string comes back. With more than one dash, the part before the first is returned.
        String result = "+86";
        if (StringUtils.isNull(phoneStr))
            return result;
        String[] data = phoneStr.split("-");
        if (2 != data.length) {
            if ('-' == phoneStr.charAt(0))
                return "+86";
            return data[0];
        }
        result = data[0];
        return result;
    }

    public static String getPhone(String countryCode, String phone) {
        // Numbers under "+86" stay bare. Any other code is prefixed with no separator, e.g. "+1"
        // and "5550100" give "+15550100".
        return countryCode.equals("+86") ? phone : (countryCode + phone);
    }

    /***
     * 获取手机号  +86-13800000000  -13800000000 --> 13800000000
     */
    public static String getPhoneNum(String phoneStr) {
        String result = "";
        if (StringUtils.isNull(phoneStr))
            return result;
        // "+86-13800000000" and "-13800000000" both split into two parts, the second being the
        // number. Without a dash the result is "".
        String[] data = phoneStr.split("-");
        if (2 != data.length) {
            if ('-' == phoneStr.charAt(0))
                return data[0];
            return result;
        }
        result = data[1];
        return result;
    }

    public static String getPhoneStr(CharSequence phoneCode, CharSequence phoneStr) {
        // All three overloads trim both parts and join them with "-", the form the split methods
        // above expect.
        return phoneCode.toString().trim() + "-" + phoneStr.toString().trim();
    }

    public static String getPhoneStr(String phoneCode, CharSequence phoneStr) {
        return phoneCode.trim() + "-" + phoneStr.toString().trim();

    }

    public static String getPhoneStr(String phoneCode, String phoneStr) {
        return phoneCode.trim() + "-" + phoneStr.trim();
    }

    /***
     * 判断密码 是否 6-30位  true pass  false not pass
     */
    public static boolean isPasswordFormatRight(Activity activity, String pwd) {
        if (StringUtils.isNull(pwd)) {
            ToastUtil.showMessage(activity, "请输入密码！");
            return false;
        }

        // Only the length is checked, 6 to 30 characters inclusive.
        if (pwd.length() < 6 || pwd.length() > 30) {
            ToastUtil.showMessage(activity, "请输入6-30位字母或数字");
            return false;
        }

        return true;
    }

    /**
     * True when the password is empty, the opposite sense to isPasswordFormatRight.
     */
    public static boolean isPasswordNull(Activity activity, String pwd) {
        if (StringUtils.isNull(pwd)) {
            ToastUtil.showMessage(activity, "请输入密码！");
            return true;
        }
        return false;
    }

    public static boolean isPhoneFormatRight(Context context, String countryCode, String[] phoneNum) {
        // phoneNum must hold one or two elements, and only phoneNum[0] is checked. Under "+86" it
        // must be exactly 11 characters. For every code it must be 6 to 15 characters and pass
        // StringUtils.isNumber. Each failure shows the same toast.
        if (phoneNum.length > 2 || phoneNum.length == 0) {
            ToastUtil.showMessage(context, "请输入正确手机号码");
            return false;
        }

        if (countryCode.equals("+86") && (StringUtils.isNULL(phoneNum[0]) || phoneNum[0].length() != 11)) {
            ToastUtil.showMessage(context, "请输入正确手机号码");
            return false;
        }

        if (StringUtils.isNull(phoneNum[0]) || phoneNum[0].length() < 6 || phoneNum[0].length() > 15 || !StringUtils.isNumber(phoneNum[0])) {
            ToastUtil.showMessage(context, "请输入正确手机号码");
            return false;
        }

        return true;
    }
}
