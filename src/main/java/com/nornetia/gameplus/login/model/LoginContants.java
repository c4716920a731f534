/*
 * Shared constants for the login flow: numeric login-method ids, SMS send and SMS-login type
 * codes, image check-code types and third-party company ids. The string codes are compared with
 * equals against request types and server fields. For example, GuestManager treats an SMS login of
 * type "4" as a plain login and any other type as needing a new password.
 */
package com.nornetia.gameplus.login.model;

public class LoginContants {
	public static final int LOGIN_METHOD_UNLOGIN = 0;
	public static final int LOGIN_METHOD_AUTOLOGIN = 1;
	public static final int LOGIN_METHOD_QUICKLOGIN = 2;
	public static final int LOGIN_METHOD_SMS = 3;
	public static final int LOGIN_METHOD_PASSWORD = 4;
	public static final int LOGIN_METHOD_RESETPASSWORD = 5;
	public static final int LOGIN_METHOD_GUEST = 6;
	public static final int LOGIN_METHOD_EXTEND = 7;
	public static final int LOGIN_METHOD_THIRD = 8;
	public static final int LOGIN_METHOD_GUESTUPGRADE = 9;
	
	//發送短信的類型
	public static final String TYPE_SEND_SMS_FINDPASSWORD = "1";
	public static final String TYPE_SEND_SMS_RESETPASSWORD = "2";
	public static final String TYPE_SEND_SMS_LOGIN = "4";
	//短信登录類型
	public static final String TYPE_SMSLOGIN_FINDPASSWORD = "1";
	public static final String TYPE_SMSLOGIN_LOGIN = "4";
	//图形验证码类型
	public static final String CODEKEY_TYPE_IMAGE  = "1";
	public static final String CODEKEY_TYPE_GEETEST  = "2";
	public static final String CODEKEY_TYPE_ALIYUN  = "3";

	public static final String COMPANY_ID_WEIXIN = "300";
	public static final String COMPANY_ID_WEIBO = "302";
	public static final String COMPANY_ID_DAOYU = "998";
	
}
