package com.nornetia.gameplus.login.model;

/** 
 * 风控接口
 *
 */
public interface RiskCtrlInterface {
	/**
	 * 显示图形验证码
	 * @param checkCodeGuid 验证码的guid
	 * @param phone 手机号
	 * @param checkCodeUrl 图形验证码地址
	 * @param requestType 短信类型
	 */
	void showImageCode(String checkCodeGuid, String phone, String checkCodeUrl, String requestType);

	/**
	 * 显示快速验证
	 * @param checkCodeGuid 验证码的guid
	 * @param phone 手机号
	 * @param checkCodeUrl 快速验证页面地址
	 * @param requestType 短信类型
	 * @param picWidth 图片宽度
	 * @param picHeight 图片高度
	 */
	void showQuickValidate(String checkCodeGuid, String phone, String checkCodeUrl, String requestType, String picWidth, String picHeight);
}
