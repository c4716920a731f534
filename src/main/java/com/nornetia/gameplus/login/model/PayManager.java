/*
 * Runs the guest upgrade as a step before payment, then moves on to the pay real-name check. doPay
 * skips straight to that check when there is no guest id, and otherwise opens the
 * LOGIN_PAY_GUEST_GRADE page. When the upgrade finishes, doClickConfirmGuestUpgradeFinish saves
 * the login info and calls onPayRealInfo. onCallback intercepts LOGIN_DONE and turns it into a
 * single call to cbGuest with status 0, so the caller learns of success only through that
 * callback.
 */
package com.nornetia.gameplus.login.model;

import android.content.Context;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.LoginContext;
import com.nornetia.gameplus.login.LoginData;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

//游客升级，为支付特供的过程
public class PayManager extends GuestManager{
    private final String TAG = "PayManager";
    
    public PayManager(LoginContext context, String guestId, LoginConfirm confirmUpgrade, Callback cb) {
        super(context, guestId, confirmUpgrade, cb);
    }

    //登录成功后检测逻辑
    private void onPayRealInfo(StatusCallback _callback) {
        // Reads the pay flags of loginResult.realInfoData. When no real-name step is needed it
        // reports LOGIN_DONE, which onCallback below turns into the cbGuest call; otherwise it
        // opens PAY_FILLREALINFO with force "1" or "0".
        if(!loginContext.loginResult.realInfoData.showForPay()){
            onCallback(LoginStatus.LOGIN_DONE, _callback,null);
        }else{
            Map<String, String> data = new HashMap<String, String>();
            data.put("force", loginContext.loginResult.realInfoData.isForceForPay()?"1":"0");
            onCallback(LoginStatus.PAY_FILLREALINFO, _callback, data);
        }
    }
    
    @Override
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback sc){
        // Saves the login info with the inherited context field, then goes to the pay real-name
        // check instead of calling cbGuest directly.
        LoginData.setLoginInfo(this.context, loginContext.loginData);
        //进入填写实名信息
        onPayRealInfo(sc);
    }
    
    //用户点击从开始注册界面关闭
    @Override
    public void doClose(LoginConfirm confirm, final StatusCallback _callback) {
        // A null confirm cancels at once, and so does closing the pay-guest or real-name page; on
        // other pages a dialog is shown first.
        if(confirm == null){
            onJumpCancel(_callback);
        }else{
            Log.debug(TAG, "doClose state = " + state);
            if (LoginStatus.LOGIN_PAY_GUEST_GRADE == this.state || LoginStatus.LOGIN_FILLREALINFO == this.state) {
                onJumpCancel(_callback);
            } else {
                ErrorCallback ecReturn = new ErrorCallback() {
                    @Override
                    public void callback(int status, String message) {
                        onCallback(state, _callback, null);
                    }
                };

                ErrorCallback ecClose = new ErrorCallback() {
                    @Override
                    public void callback(int status, String message) {
                        onJump("doClose", _callback);
                    }
                };
                // Only the cancel choice closes, through the "doClose" jump; ok, back and close
                // all show the current page again.
                confirm.confirm(null, ecReturn, ecClose, ecReturn, ecReturn);
            }
        }
    }
    
    /**
     * Status 0 records the guest-upgrade login method and completes the login with the given
     * result; any other status reports LOGIN_CANCEL.
     */
    public void doGuestCallback(int status, LoginInfoModel _result, StatusCallback sc) {
        Log.debug(TAG, "doGuestCallback status = " + status);
        if (status == 0) {
            loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
            onLoginSuccess(_result, false, false, sc);
        } else {
            //取消游客注册
            onCallback(LoginStatus.LOGIN_CANCEL, sc, null);
        }
    }

    @Override
    protected void onCallback(int status, StatusCallback sc, Map<String, String> data) {
        Log.debug(TAG, "onCallback status = " + status);
        //注册成功，作为支付接口时，回调成功
        if (LoginStatus.LOGIN_DONE == status) {
            // Success reaches the caller only here and at most once; LOGIN_DONE itself is not
            // passed on to the base onCallback.
            if (cbGuest != null) {
                cbGuest.callback(Integer.parseInt("0"), loginContext, sc); //只有注册成功回调
                cbGuest = null;
            }
        } else {
            super.onCallback(status, sc, data);
        }
    }
	
	@Override
	public String getGuestId() {
		return this.guestId;
	}
	
	//在支付前，需要绑定游客账号
	public void doPay(RealInfoData realInfoData, StatusCallback callback) {
	    // Resets the page state to LOGIN_INIT before choosing the first step.
	    this.state = 0;
	    if (StringUtils.isNull(getGuestId())) {
            //直接去填充实名信息
            loginContext.loginResult.realInfoData = realInfoData;
            onPayRealInfo(callback);
        } else {
            onCallback(LoginStatus.LOGIN_PAY_GUEST_GRADE, callback, null);
        }
	}
	
	@Override
	protected Map<String, String> getLoginDoneData() {
        return null;
    }
	
    @Override
    protected void initJump() {
        super.initJump();
        // Adds close-to-cancel for the password page and both real-name pages, on top of the SMS
        // mappings from GuestManager.
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);
    }
}
