/*
 * Drives an account upgrade for a guest: the user first authenticates by SMS, password or check
 * code. A successful authentication stores the returned LoginInfoModel in loginContext.loginData
 * and, unless a password must be set first, calls ServerApi.guestUpgrade with that ticket and
 * guestId. The upgrade reply's nextAction picks the outcome: "1" opens the account-description
 * page, "100" asks through confirmUpgrade whether to retry, and anything else ends with
 * GUEST_UPGRADE_DIRECT_SUCCESS. The flow opens on LOGIN_SMS, and the caller hears the final result
 * at most once through cbGuest, which is cleared after its first call.
 */
package com.nornetia.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.callback.HttpCallback;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.impl.ServerApi;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.LoginContext;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

//游客升级，为支付特供的过程
public class GuestManager extends LoginManager{
	private static final String TAG = "GuestManager";
	
	/**
	 * Sent with every upgrade request for the guest account being upgraded.
	 */
	protected String guestId = "";
	/**
	 * Receives 0 on finish or -100 on cancel, then is set to null so neither fires twice.
	 */
	protected Callback cbGuest = null;
	/**
	 * Dialog used when the upgrade reply's nextAction is "100".
	 */
	private LoginConfirm confirmUpgrade = null;
	
	public GuestManager(LoginContext context, String guestId, LoginConfirm confirmUpgrade, Callback cb){
    	this.loginContext = context;
    	this.guestId = guestId;
    	this.confirmUpgrade = confirmUpgrade;
    	this.cbGuest = cb;
	}
	
    @Override
    protected void checkCodePwdLogin(Object sender, Context context,
			boolean quickValidate, final String _phoneStr, final String busType,
			String checkCodeGuid, String imageCode, final StatusCallback sc) {
	    // Passes null for both dialog handlers, so a reply asking for another check code
	    // (nextAction "8") with a non-zero status takes the failure path carrying the new
	    // checkCodeGuid and checkCodeUrl instead of opening a challenge.
	    ServerApi.checkCodeAuth(sender, context, quickValidate, checkCodeGuid, imageCode, new HttpDefaultCallback<LoginInfoModel>(){
            @Override
            public void callback(int status, String message, LoginInfoModel rt){
                Log.debug(TAG, "checkCodeAuth code = " + status + ",message = " + message);
                onPwdLoginCallback(null, null, _phoneStr, sc, status, message, rt);
            }
        });
	}

	//点击确认
	@Override
	public void doClickConfirmAccDesc(Object sender, Context context, final String _phoneStr, final String _accDesc, final StatusCallback sc){
        // Sends the description the user typed, using the ticket stored in loginContext.loginData
        // by an earlier authentication; tryGuestUpgrade makes the same call with a null
        // description.
        ServerApi.guestUpgrade(sender, context, loginContext.loginData.getTicket(), guestId, _accDesc, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                if (code == 0) {
                    // The number the user entered is set on the reply before it is reported
                    // through onLoginSuccess and becomes the new loginData.
                    data.setPhone(_phoneStr);
                    onLoginSuccess(data, false, true, sc);
                    loginContext.loginData = data;
                    Map<String, String> mData = new HashMap<String, String>();
                    mData.put("phone", _phoneStr);
                    mData.put("accDesc", _accDesc);
                    // Uses the inherited context field, not the method's context parameter, and
                    // the guest id taken from the reply.
                    QuickLoginData.removeQuickLoginData(GuestManager.this.context, data.getGuestId());
                    onCallback(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS, sc, mData);
                }else{
                    onFailed(code, message, sc);
                }
            }
        });
	}
	
	//点击结束注册或取消注册
	@Override
	public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback sc){
		// Status 0 with the shared loginContext; clearing cbGuest afterwards makes any later
		// finish or cancel call do nothing.
		if(cbGuest != null){
			cbGuest.callback(Integer.parseInt("0"), loginContext, sc);
			cbGuest = null;
		}
	}
	
	//点击登录
	@Override
	public void doPwdLogin(Object sender, final Context context, final LoginConfirm _confirm, final RiskCtrlInterface _riskConfirm, final String _phoneStr, final String pwd, final StatusCallback sc){
	    // Both dialog handlers are passed on, so a nextAction "8" reply can open an image or
	    // quick-validate challenge.
	    ServerApi.pwdAuth(sender, context, _phoneStr, pwd, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug(TAG, "onPwdAuth Callback,code = " + code + ",message = " + message);
                onPwdLoginCallback(_confirm, _riskConfirm, _phoneStr, sc, code, message, data);
            }
        });
	}
	
	//点击设置密码
	@Override
	public void doSetPassword(Object sender, Context context, String pwd, final StatusCallback sc){
	    // Needs a ticket in loginContext.loginData, which doSmsLogin stores before opening the
	    // set-password page; success continues to the guest upgrade.
	    ServerApi.setPassword(sender, context, loginContext.loginData.getTicket(), pwd, new HttpCallback(){
            @Override
            public void callback(int code, String message, Map<?, ?> data) {
                Log.debug(TAG, "doSetPassword Callback,code = " + code + ",message = " + message);
                if (code == 0) {
                    onAuthSuccess(sc);
                }else{
                    onFailed(code, message, sc);
                }
            }
        });
	}
	
	//点击注册或登录
	@Override
	public void doSmsLogin(Object sender, Context context, final String _phoneStr, String smsCode,
			final String _type, final StatusCallback sc){
	    ServerApi.smsAuth(sender, context, _phoneStr, smsCode, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug(TAG, "doSmsAuth Callback,code = " + code + ",message = " + message);
                if (code != 0) {
                    onFailed(code, message, sc);
                }else{
                    data.setPhone(_phoneStr);
                    loginContext.loginData = data;
                    // Goes straight to the upgrade only for a plain SMS login (type "4") on an
                    // account whose noPassword flag is not "1"; a type "1" request, for example,
                    // always opens LOGIN_SETPASSWORD first, whatever the flag.
                    if (!"1".equals(data.getNoPassword()) && LoginContants.TYPE_SMSLOGIN_LOGIN.equals(_type)) {
                        onAuthSuccess(sc); 
                    }else{
                        Map<String, String> mData = new HashMap<String, String>();
                        mData.put("phone", _phoneStr);
                        onCallback(LoginStatus.LOGIN_SETPASSWORD, sc, mData);
                    }
                }
            }
        });
		
	}
	
	/**
	 * Resolves an authentication reply in priority order. A check-code request with a risk handler
	 * shows a challenge; otherwise a non-zero status fails; otherwise the reply becomes loginData
	 * and the upgrade starts. Example: status 5 with nextAction "8" and no handler fails with
	 * checkCodeGuid and checkCodeUrl in the data map.
	 */
	private void onPwdLoginCallback(LoginConfirm confirm, RiskCtrlInterface riskCtrlConfirm, String phoneStr, StatusCallback sc, int status, String message, LoginInfoModel rt) {
		if (rt != null && "8".equals(rt.getNextAction()) && riskCtrlConfirm != null) {
			// An empty type is handled as a plain image code; a type with no case below, such as
			// CODEKEY_TYPE_ALIYUN, shows nothing and sends no callback.
			if(TextUtils.isEmpty(rt.getImagecodeType())){
				riskCtrlConfirm.showImageCode(rt.getCheckCodeGuid(),phoneStr,rt.getCheckCodeUrl(),"");
			}else {
				switch (rt.getImagecodeType()){
					case LoginContants.CODEKEY_TYPE_IMAGE:
						riskCtrlConfirm.showImageCode(rt.getCheckCodeGuid(),phoneStr,rt.getCheckCodeUrl(),"");
						break;
					case LoginContants.CODEKEY_TYPE_GEETEST:
						// The quick-validate challenge also takes the width and height given in
						// the reply.
						riskCtrlConfirm.showQuickValidate(rt.getCheckCodeGuid(),phoneStr,rt.getCheckCodeUrl(),"",
								rt.getSdg_width(), rt.getSdg_height());
						break;
					default:
						break;
				}
			}
		}else if (status != 0) {
			Map<String, String> data = new HashMap<String, String>();
			if (rt != null && "8".equals(rt.getNextAction())) {
				data.put("checkCodeGuid", rt.getCheckCodeGuid());
				data.put("checkCodeUrl", rt.getCheckCodeUrl());
			}
			onPwdLoginFailedCallback(confirm, phoneStr, sc, status, message, data);
		}else{
			rt.setPhone(phoneStr);
			loginContext.loginData = rt;
			onAuthSuccess(sc);
		}
	}
	
	/**
	 * Each successful authentication path ends here, so all of them lead into the same upgrade
	 * request.
	 */
	private void onAuthSuccess(StatusCallback sc){
		Log.debug(TAG, "onAuthSuccess");
		//游客升级
		tryGuestUpgrade(sc);
	}
	
	//登录成功后进行游客升级，绑定手机
	private void tryGuestUpgrade(final StatusCallback _callback){
		Log.debug(TAG, "tryGuestUpgrade");
		// Java assertions are off unless enabled, so an empty guestId normally goes on to the
		// request rather than stopping here.
		assert guestId.length() != 0;
		// Sends no description; when the reply's nextAction is "1", the user is asked for one on
		// the next page.
		ServerApi.guestUpgrade(this, context, loginContext.loginData.getTicket(), guestId, null, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug(TAG, "onGuestUpgrade Callback,code = " + code + ",message = " + message);
                if (code != 0) {
                    onFailed(code, message, _callback);
                }else{
                    // Carries the phone from the stored authentication result over to the upgrade
                    // reply.
                    data.setPhone(loginContext.loginData.getPhone());
                    if("1".equals(data.getNextAction())){
                        Map<String, String> mData = new HashMap<String, String>();
                        mData.put("phone", loginContext.loginData.getPhone());
                        mData.put("accName", data.getSubName());
                        mData.put("accDesc", data.getSubDesc());
                        mData.put("guestId", guestId);
                        // The page data holds the phone, the proposed account name and
                        // description, and the guest id.
                        onCallback(LoginStatus.GUEST_UPGRADE_MODIFYDESC, _callback, mData);
                    }else if("100".equals(data.getNextAction())){
                        // Without a confirmUpgrade dialog, this reply ends with no callback.
                        if(confirmUpgrade != null){
                            ErrorCallback ecNo = new ErrorCallback() {
                                @Override
                                public void callback(int code, String message) {
                                    onCallback(LoginStatus.LOGIN_SMS, _callback,null);
                                }
                            };
                            ErrorCallback ecTryAgain = new ErrorCallback() {
                                @Override
                                public void callback(int code, String message) {
                                    // Each retry is a fresh request with the same callback, and
                                    // retries have no limit.
                                    tryGuestUpgrade(_callback);                                   
                                }
                            };
                            // Argument order follows LoginConfirm (ecOk, ecCancel, ecBack,
                            // ecClose). Only "ok" returns to the SMS page; every other choice
                            // retries the whole upgrade.
                            confirmUpgrade.confirm(message, ecNo, ecTryAgain, ecTryAgain, ecTryAgain);
                        }
                    }else{
                        // The upgrade reply replaces the authentication result as loginData.
                        loginContext.loginData = data;
                        //绑定手机成功
                        onLoginSuccess(data, false, true, _callback);
                        Map<String, String> mData = new HashMap<String, String>();
                        mData.put("phone", loginContext.loginData.getPhone());
                        // Uses the inherited context field, as doClickConfirmAccDesc does.
                        QuickLoginData.removeQuickLoginData(context, data.getGuestId());
                        onCallback(LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS, _callback, mData);
                    }
                }
            }
        });
	}
	
    @Override
    protected void initJump() {
        super.initJump();
        // Put after super.initJump(), so closing the password or SMS page, or going back from the
        // SMS page, maps to LOGIN_CANCEL.
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_CANCEL);
    }
	
    @Override
	protected void onStartPage(LoginConfirm confirm, StatusCallback sc) {
		// The flow always opens on the SMS login page; the confirm argument is not used.
		onCallback(LoginStatus.LOGIN_SMS, sc, null);
	}
	
    @Override
    protected void onJumpCancel(StatusCallback sc) {
    	Log.debug(TAG, "onJumpCancel 1");
        if (cbGuest != null) {
            // Cancel reports status -100 with no login context, and only while cbGuest is still
            // set.
            cbGuest.callback(Integer.parseInt("-100"), null, sc);
            Log.debug(TAG, "onJumpCancel 2");
            cbGuest = null;
        }
    }

    @Override
    protected void onJumpInit() {
    }
	
	@Override
    public void doCancel(LoginConfirm confirm, final StatusCallback _callback) {
    }
	
	/**
	 * As this class calls it, status is 0 with the login context when the upgrade finishes, and
	 * -100 with null when it is cancelled.
	 */
	public interface Callback {
		/**
		 * 游客登陆回调
		 *
		 * @param status       状态
		 * @param loginResult  LoginContext对象
		 * @param sc           StatusCallback回调
		 */
		public void callback(int status, LoginContext loginResult, StatusCallback sc);
	}

}
