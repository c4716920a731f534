/*
 * Tracks what still has to happen after a login: setting a password, activating the account,
 * offering extended accounts and real-name checks, the last delegated to RealInfoData. Each step
 * is a pair of flags, one set by update() from the server reply and one set when the client
 * completes the step. The need queries return true only while the first is set and the second is
 * not. init() clears every flag and resets the real-name data.
 */
package com.nornetia.gameplus.login.model;

import com.nornetia.gameplus.impl.object.LoginInfoModel;

public class LoginResult {
	
	//登录成功后客户端后是否需要设置密码，如果后台返回需要设置密码，则再客户端接口处需要做一次判断，如果客户端返回已经设置了密码则hasSetPassword=true不再显示设置密码界面
	private boolean isNeedSetPassword = false;
	private boolean hasSetPassword = false;
	
	private boolean isNeedActive = false;
	private boolean hasActive = false;
	
	private boolean hasExtendAcc = false;
	private boolean isExtendAccLogin = false;
	
	public RealInfoData realInfoData = new RealInfoData();
	
	/**
	 * 激活转变
	 */
	public void activeSuccess(){
		this.hasActive = true;
	}
	
	/**
	 * 取消实名登录和支付
	 */
	public void cancelRealInfo(boolean isPay){
		if (isPay){
			realInfoData.cancelPayRealInfo();
		}else{
			realInfoData.cancelRealInfo();
		}
	}

    /**
     * 填充实名逻辑
     */
    public void fillRealInfo(){
        realInfoData.fillRealInfo();
    }
	
	/**
	 * 初始化
	 */
	public void init(){
		isNeedSetPassword = false;
		hasSetPassword = false;
		isNeedActive = false;
		hasActive = false;
		hasExtendAcc = false;
		isExtendAccLogin = false;//true为拓展帐号登录，为false可根据hasExtendAcc开启拓展中心
		realInfoData.initData();
	}
	
	/**
	 * 强实名
	 */
	public boolean isForceForLogin(){
        return realInfoData.isForceForLogin();
	}
	
	public boolean isHasExtendAcc(){
		// True only when extended accounts exist and this login is not itself through an extended
		// account.
		return (hasExtendAcc && !isExtendAccLogin);
	}
	
	/**
	 * 需要激活的
	 */
	public boolean isNeedActive(){
		return (isNeedActive && !hasActive);
	}
	
	/**
	 * 需要设置密码的
	 */
	public boolean isNeedSetPassword(){
		return (isNeedSetPassword && !hasSetPassword);
	}
	
	public boolean isShowForLogin(){
	    return realInfoData.showForLogin();
	}
	
	public void setPasswordSuccess(){
		hasSetPassword = true;
	}

    /**
     * 实名点击取消
     */
    public void setSetCancelRealInfo(boolean isSetCancel){
        realInfoData.setHasShowFullRealInfoForPay(isSetCancel);
    }
	
	public void update(LoginInfoModel rt){
		// update() never touches hasSetPassword or hasActive, so a completed step stays done until
		// init() runs.
		isNeedSetPassword = "1".equals(rt.getNoPassword());
		isNeedActive = "1".equals(rt.getActivation());
		realInfoData.updateRealInfo(rt);
		hasExtendAcc = (rt.getHasExtendAccs() > 0);
	}
}
