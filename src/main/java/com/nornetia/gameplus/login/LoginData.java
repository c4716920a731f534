/*
 * Saves and restores the current login in shared preferences under fixed keys. setLoginInfo writes
 * either guest fields or account fields, depending on isGuest. getLoginInfo uses the stored user
 * id to decide which set to read back: an empty user id means the guest fields. A null model
 * clears the autokey, user id and ticket.
 */
package com.nornetia.gameplus.login;

import android.content.Context;

import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.utils.SharedPreferencesUtil;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.log.Log;

public class LoginData {

	private static final String TAG = "LoginData";
	public static final String KEY_LOGIN_TICKET = "gl_ticket";
	public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";
	public static final String KEY_LOGIN_PHONE = "gl_phone";
	public static final String KEY_LOGIN_USERID = "gl_userid";
	public static final String KEY_LOGIN_GUESTID = "gl_guestid";
	
	/**
	 * Returns null only for a null context; otherwise it always builds a new model, with missing
	 * keys read as empty strings.
	 */
	public static LoginInfoModel getLoginInfo(Context context)
	{
		LoginInfoModel data = null;
		if (context == null) {
			return data;
		}
		data = new LoginInfoModel();
		if (SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_USERID, "").equals("")) { // 是否为游客模式
			// Example: after a guest save gl_userid is empty, so this branch loads the autokey,
			// guest id and ticket, and the phone field is never set.
			data.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_AUTOKEY, ""));
			data.setGuestId(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_GUESTID, ""));
			data.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_TICKET, ""));
		} else {
			// An account model is read with phone, autokey, user id and ticket; the guest id is
			// not loaded here even if one is stored.
			data.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_PHONE, ""));
			data.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_AUTOKEY, ""));
			data.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_USERID, ""));
			data.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_TICKET, ""));
		}
		return data;
	}
	
	public static void setLoginInfo(Context context, LoginInfoModel loginData) {
		Log.debug(TAG, "setLoginInfo");
		if(context == null)
		{
			return ;
		}
		if(loginData==null)
		{
			// Clearing empties gl_userid, so the next getLoginInfo takes the guest branch; the
			// phone and guest id keep their stored values.
			SharedPreferencesUtil.setSharedPreferences( context,
					KEY_LOGIN_AUTOKEY, "");
			SharedPreferencesUtil.setSharedPreferences( context,
					KEY_LOGIN_USERID, "");
			SharedPreferencesUtil.setSharedPreferences( context,
					KEY_LOGIN_TICKET, "");
		}else
		{
			// 游客与正式账号分别保存各自的字段
			if (loginData.isGuest()) {
				// The guest save empties KEY_LOGIN_USERID, as getLoginInfo reads the guest fields
				// only while that key is empty.
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_USERID, "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_AUTOKEY, loginData.getAutokey() + "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_GUESTID, loginData.getGuestId() + "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_TICKET, loginData.getTicket() + "");
				if (StringUtils.isNull(loginData.getGuestId())) {
				}
			} else {
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_PHONE, loginData.getPhone() + "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_AUTOKEY, loginData.getAutokey() + "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_USERID, loginData.getUserid() + "");
				SharedPreferencesUtil.setSharedPreferences(context,
						KEY_LOGIN_TICKET, loginData.getTicket() + "");
				if (StringUtils.isNull(loginData.getUserid())) {
				}
			}
		}
	}
}
