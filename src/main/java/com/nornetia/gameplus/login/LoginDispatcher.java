/*
 * Routes every login screen action to whichever LoginManager is current in the manager field. That
 * field starts as the shared loginManager. The pay and guest-upgrade flows swap in a PayManager or
 * GuestManager and give it a callback that restores the previous manager when the flow ends, so
 * actions taken during the flow reach the temporary manager. isGuestProcess and isPayProcess
 * report which kind is current by its runtime type. The field has no synchronisation.
 */
package com.nornetia.gameplus.login;

import android.content.Context;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.model.GuestManager;
import com.nornetia.gameplus.login.model.LoginContants;
import com.nornetia.gameplus.login.model.LoginConfirm;
import com.nornetia.gameplus.login.model.LoginManager;
import com.nornetia.gameplus.login.model.PayManager;
import com.nornetia.gameplus.login.model.RiskCtrlInterface;
import com.nornetia.gameplus.login.model.StatusCallback;
import com.nornetia.gameplus.login.ui.QuickLoginView;
import com.nornetia.gameplus.utils.StringUtils;

/**
 * 将登录操作分发给当前的 LoginManager
 */

public class LoginDispatcher {

    private static final String TAG = "LoginDispatcher";

    /**
     * The manager that receives forwarded calls; it changes during pay and guest-upgrade flows.
     */
    protected LoginManager manager = null;
    /**
     * The base manager, kept even while another one is current, so doPay can read its real-info
     * data and init can restore it.
     */
    protected LoginManager loginManager = new LoginManager();


    public LoginDispatcher() {
        manager = loginManager;
    }

    // 钩子 - 入口 ↓
    public void init(Context context) {
        // Besides initialising the base manager, init resets manager to it, which ends any
        // temporary flow in progress.
        loginManager.init(context);
        manager = loginManager;
    }

    public boolean isActivate() {
        return manager.isActivate();
    }

    public void doActivate(Object tag, Context context, String code, StatusCallback callback) {
        manager.doActivate(tag, context, code, callback);
    }

    // 主界面点击方法
    public void doClickGuestLogin(Object tag, Context context, StatusCallback callback) {
        manager.doClickGuestLogin(tag, context, callback);
    }

    // 游戏内游客升级
    public void doGameGuestUpgrade(Context context, LoginConfirm loginConfirm, StatusCallback callback) {
        // manager.init() runs on the current manager first. The stored guest id is then passed
        // with isManagerLoginCallback false, so doClickGuestUpgrade uses it unless
        // StringUtils.isNull holds for it.
        LoginInfoModel loginInfoModel = LoginData.getLoginInfo(context);
        String guestId = "";
        if (loginInfoModel != null) {
            guestId = loginInfoModel.getGuestId();
        }
        manager.init();
        doClickGuestUpgrade(context, false, guestId, loginConfirm, callback);
    }

    // 支付流程，结束后切回原来的 manager
    public void doPay(Context context, LoginConfirm loginConfirm, StatusCallback callback, final StatusCallback callback2) {
        // Prefers the guest id saved in LoginData, and falls back to the current manager's id when
        // StringUtils.isNull holds for the saved one.
        String guestIdForGuestDelete = manager.getGuestId();
        LoginInfoModel loginInfoModel = LoginData.getLoginInfo(context);
        String guestId = "";
        if (loginInfoModel != null) {
            guestId = loginInfoModel.getGuestId();
        }
        if (StringUtils.isNull(guestId)) {
            guestId = guestIdForGuestDelete;
        }
        // Captured before the swap below so the callback can restore it. The restore then re-inits
        // that manager before passing the result to doPayGuestCallback, with false as the second
        // argument.
        final LoginManager oldManager = this.manager;
        GuestManager.Callback callbackPay = new GuestManager.Callback() {
            @Override
            public void callback(int successCode, LoginContext loginContext, StatusCallback callback) {
                LoginDispatcher.this.manager = oldManager;
                
                LoginDispatcher.this.manager.init();
                LoginDispatcher.this.manager.doPayGuestCallback(successCode, false, loginContext, callback);
            }
        };

        // Built from the current manager's LoginContext and prepared by initNoInitRealInfoData.
        // The real-info data comes from the base loginManager, not from whichever manager is
        // current.
        PayManager payGuestUpgradeManager = new PayManager(manager.getLoginContext(), guestId, loginConfirm, callbackPay);
        payGuestUpgradeManager.initNoInitRealInfoData(context);
        // manager must point at the PayManager before doPay runs, so that actions raised during
        // the flow are forwarded to it.
        this.manager = payGuestUpgradeManager;
        payGuestUpgradeManager.doPay(loginManager.getRealInfoData(), callback);
    }


    // 游客升级流程，结束后切回原来的 manager
    public void doClickGuestUpgrade(final Context context, final boolean isManagerLoginCallback, String guestIdForGuestReturn, LoginConfirm loginConfirm, StatusCallback callback) {
        String guestIdForGuestDelete = this.manager.getGuestId();
        // Example of the guest id choice: with isManagerLoginCallback true, the current manager's
        // id is always used. With false, a returned id of "g1" wins, while a returned id for which
        // StringUtils.isNull holds falls back to the manager's id.
        String guestId = isManagerLoginCallback ? guestIdForGuestDelete : (StringUtils.isNull(guestIdForGuestReturn) ? guestIdForGuestDelete : guestIdForGuestReturn);
        LoginContext loginContext = this.manager.getLoginContext();
        final LoginManager oldManager = this.manager;
        GuestManager.Callback callbackGuest = new GuestManager.Callback() {
            @Override
            public void callback(int successCode, LoginContext loginContext, StatusCallback callback) {
                // Unlike the pay callback, this one does not re-init the restored manager before
                // doGuestCallback receives the result and the isManagerLoginCallback flag.
                LoginDispatcher.this.manager = oldManager;
                LoginDispatcher.this.manager.doGuestCallback(successCode, isManagerLoginCallback, loginContext, callback);
            }
        };

        GuestManager guestManager = new GuestManager(loginContext, guestId, loginConfirm, callbackGuest);
        guestManager.init(context);
        // The swap happens before doClickGuestUpgrade, so that call and every later forwarded
        // action reach the GuestManager.
        this.manager = guestManager;
        this.manager.doClickGuestUpgrade(callback);
    }

    public void doClickPayGuestUpgrade(Context context, LoginConfirm loginConfirm, StatusCallback callback) {
        // Forwards to the current manager without creating a GuestManager or swapping managers.
        this.manager.doClickGuestUpgrade(callback);
    }

    // 主界面点击方法
    public void doClickPwdLogin(StatusCallback callback) {
        // This method and the click methods below only forward to the current manager, so their
        // effect depends on which manager a flow has installed.
        this.manager.doClickPwdLogin(callback);
    }

    // 主界面点击方法
    public void doClickSmsLogin(StatusCallback callback) {
        this.manager.doClickSmsLogin(callback);
    }

    // 主界面点击方法
    public void doOtherLogin(StatusCallback callback) {
        this.manager.doOtherLogin(callback);
    }

    // 密码登录界面点击方法
    public void doClickForgetPassword(Context context, String phone, StatusCallback callback) {
        this.manager.doClickForgetPassword(phone, callback);
    }

    // 密码登录 - 登录方法
    public void doPwdLogin(Object tag, Context context, LoginConfirm loginConfirm, RiskCtrlInterface riskCtrlInterface, String phone, String pwd, StatusCallback callback) {
        this.manager.doPwdLogin(tag, context, loginConfirm, riskCtrlInterface, phone, pwd, callback);
    }

    // 设置密码界面点击方法
    public void doSetPassword(Object tag, Context context, String pwd, StatusCallback callback) {
        this.manager.doSetPassword(tag, context, pwd, callback);
    }

    // 返回键
    public void doBack(StatusCallback callback) {
        this.manager.doBack(callback);
    }

    // 重设密码页点击下一步方法
    public void doClickResetPasswordNext(String phone, StatusCallback callback) {
        this.manager.doClickResetPasswordNext(phone, callback);
    }
    
    // 验证码正确性验证
    public void doCheckCodeVerify(Object tag, Context context, boolean quickValidate, String phone, String busType, String checkCodeGuid, String imageCode, boolean voiceMsg, StatusCallback callback) {
        this.manager.doCheckCodeVerify(tag, context, quickValidate, phone, busType, checkCodeGuid, imageCode, voiceMsg, callback);
    }

    // 短信登录界面点击方法, 登录按钮
    public void doSmsLogin(Object tag, Context context, String phone, String code, String type, StatusCallback callback) {
        this.manager.doSmsLogin(tag, context, phone, code, type, callback);
    }
    
    // 短信登录界面点击方法, 发送验证码
    public void doClickSendSms(Object tag, Context context, RiskCtrlInterface riskCtrlInterface, String phone, String busType, boolean voiceMsg, StatusCallback callback) {
        this.manager.doClickSendSms(tag, context, riskCtrlInterface, phone, busType, voiceMsg, callback);
    }

    // 确认方法
    public void doFillRealName(Object tag, Context context, String realName, String idCard, boolean forPay, StatusCallback callback) {
        this.manager.doFillRealName(tag, context, realName, idCard, forPay, callback);
    }

    // 取消 - backui
    public void doClickCancelFillRealInfo(StatusCallback callback) {
        this.manager.doClickCancelFillRealInfo(callback);
    }

    public void doClickConfirmAccDesc(Object tag, Context context, String phone, String accDesc, StatusCallback callback) {
        this.manager.doClickConfirmAccDesc(tag, context, phone, accDesc, callback);
    }

    // 游客升级 - 确认完成
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback callback) {
        assert (this.manager instanceof GuestManager);
        this.manager.doClickConfirmGuestUpgradeFinish(context, callback);
    }

    // 附属帐号登录
    public void doSmallAccountLogin(Object tag, Context context, String accdisplay, StatusCallback callback) {
        this.manager.doSmallAccountLogin(tag, context, accdisplay, callback);
    }

    // 快捷登录
    public void doQuickLogin(Object tag, Context context, String userId, boolean isGuest, LoginConfirm loginConfirm, QuickLoginView.QuickLoginCallback quickLoginCallback, StatusCallback callback) {
        this.manager.doQuickLogin(tag, context, userId, isGuest, loginConfirm, quickLoginCallback, callback);
    }

    // 快捷登录 - delete
    public void doQuickLoginRemove(Context context, String userId, StatusCallback callback) {
        this.manager.doQuickLoginRemove(context, userId, callback);
    }

    // 游客进入游戏
    public void doClickGuestEnterGame(StatusCallback callback) {
        this.manager.doClickGuestEnterGame(callback);
    }

    // 游客快捷登录
    public void doQuickGuestLogin(Object tag, Context context, StatusCallback callback) {
        this.manager.doQuickGuestLogin(tag, context, callback);
    }

    public void doCancel(LoginConfirm loginConfirm, StatusCallback callback) {
        // During a pay or guest flow, cancel and close reach the temporary manager, whose callback
        // is what restores the previous manager.
        this.manager.doCancel(loginConfirm, callback);
    }

    public void doClose(LoginConfirm loginConfirm, StatusCallback callback) {
        this.manager.doClose(loginConfirm, callback);
    }

    public void doStart(LoginConfirm loginConfirm, StatusCallback callback) {
        this.manager.doStart(loginConfirm, callback);
    }

    public void doLogout(Object tag, Context context, StatusCallback callback) {
        this.manager.doLogout(tag, context, callback);
    }

    // 第三方登录，渠道 998 走 doDaoyuLogin
    public void doThirdLogin(Object tag, Context context, String token, String channelId, StatusCallback callback) {
        if (LoginContants.COMPANY_ID_DAOYU.equals(channelId)) {
            // Only doDaoyuLogin omits channelId; every other channel passes it on to doThirdLogin.
            this.manager.doDaoyuLogin(tag, context, token, callback);
        } else {
            this.manager.doThirdLogin(tag, context, token, channelId, callback);
        }
    }
    
    // 用作传递消息使用
    LoginContext getLoginContext() {
        // Package-private; it returns the current manager's context, so during a pay or guest flow
        // this is the temporary manager's context.
        return this.manager.getLoginContext();
    }


    public boolean isGuestProcess() {
        // True for a GuestManager or any subclass of it, because the check uses instanceof.
        if (this.manager instanceof GuestManager) {
            return true;
        }
        return false;
    }
    
    public boolean isFillRealInfo() {
    	return this.manager.isFillRealInfo();
    }

    public boolean isPayProcess() {
        if (this.manager instanceof PayManager) {
            return true;
        }
        return false;
    }
    
    /**
     * 启用游客模式，参数不影响结果
     */
	public void setGuestEnable(boolean guest) {
		// Writes the static Config.GUEST_ENABLE, so the setting holds for the whole process, not
		// just this dispatcher.
		Config.GUEST_ENABLE = true;
		
	}

    // 钩子 - 入口 ↑
}
