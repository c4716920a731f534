package com.nornetia.gameplus.login.model;

/** 
 * 风控接口
 *
 */
public interface RiskCtrlInterface {
	/**
	 * 显示图形验证码
	 * @param phoneno 手机号
	 * @param title 标题
	 * @param hint 提示
	 * @param isH5 是否是H5登录
	 */
	void showImageCode(String phoneno, String title, String hint, String isH5);

	/**
	 * 显示快速验证
	 * @param phoneno 手机号
	 * @param title 标题
	 * @param hint 提示
	 * @param actionToken actionToken
	 * @param action 需要短信验证的标记
	 * @param isH5 是否是H5登录
	 */
	void showQuickValidate(String phoneno, String title, String hint, String actionToken, String action, String isH5);
}
