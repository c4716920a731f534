/*
 * Integer codes for login pages and results, passed to status callbacks. The groups are 0 to 3 for
 * initial and final outcomes, the 100s for login pages, the 200s for guest-upgrade results and 300
 * and up for pay pages. Within the 100s, declaration order differs from numeric order: 100 to 102,
 * 107, 112 to 114, then 103 to 106 and 109 to 111.
 */
package com.nornetia.gameplus.login.model;

public class LoginStatus {

	public static final int LOGIN_INIT = 0; //初始状态
	public static final int LOGIN_CANCEL = 1; //登录被取消
	public static final int LOGIN_DONE = 2; //登录成功
	public static final int LOGIN_UNKNOWN = 3; //未知异常
	public static final int LOGIN_SELECTMODE = 100; //选择登陆模式
	public static final int LOGIN_SMS = 101; //短信登陆/注册页面 显示
	public static final int LOGIN_PASSWORD = 102; //密码登陆页面
	public static final int LOGIN_GUEST = 107; //游客升级页面
	public static final int LOGIN_QUICKLOGIN = 112; //可快速登陆的界面
	/**
	 * PayManager.doPay opens this page when a guest id exists; closing it cancels without a
	 * dialog.
	 */
	public static final int LOGIN_PAY_GUEST_GRADE = 113;
	public static final int LOGIN_QUICK_GUEST = 114;

	public static final int LOGIN_EXTENDACCLOGIN = 103; //拓展帐号登陆页面
	public static final int LOGIN_SETPASSWORD = 104; //设置密码
	public static final int LOGIN_FILLREALINFO = 105; //填充实名信息
	public static final int LOGIN_ACTIVE = 106; //激活
	
	public static final int LOGIN_RESETPASSWORD = 109; //重置密码界面
	public static final int LOGIN_RESETPASSWORDINIT = 110; //重置密码的主界面
	public static final int LOGIN_RESETPASSWORDSMS = 111; //重置密码短信校验界面
	
	//绑定手机同一手机
	public final static int GUEST_UPGRADE_MODIFYDESC = 201; // 需要修改拓展帐号界面
	public final static int GUEST_UPGRADE_EXTEND_SUCCESS = 202; // 拓展帐号绑定成功
	public final static int GUEST_UPGRADE_DIRECT_SUCCESS = 203; // 绑定手机绑定成功
	public final static int GUEST_UPGRADE_CANCEL = 204; //游客升级取消

    //-----------------支付------------组-------
    public static final int PAY_FILLREALINFO = 301; //填充实名信息
	
}
