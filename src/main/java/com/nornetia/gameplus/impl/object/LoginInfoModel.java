/*
 * Holds a login reply: account ids, ticket and key, phone binding, real-name flags, a check code
 * step and prompt texts. Nearly every field is a string starting as "". The exception is
 * hasExtendAccs, an int starting at 0. Some getters (autokey, guestId, message, phone, result,
 * subName, ticket, userid) turn null into "", while the rest return the field as it is. The fields
 * are protected, so subclasses and classes in this package read and write them directly. isGuest()
 * depends on guestId.
 */
package com.nornetia.gameplus.impl.object;

/**
 * mobileLogin 的返回
 */
public class LoginInfoModel {
	/**
	 * 返回状态
	 */
	protected String result = "";

	/**
	 * 返回说明
	 */
	protected String message = "";

	/**
	 * getUserid returns "" when this field is null.
	 */
	protected String userid = "";
	/**
	 * 游客ID
	 */
	protected String guestId = "";
	/**
	 * 子游戏名
	 */
	protected String subName = "";
	/**
	 * 手机号
	 */
	protected String phone = "";
	/**
	 * 是否已经绑定手机
	 */
	protected String is_bind = "";
	
	/**
	 * getAutokey and getTicket turn a null autokey or ticket into "".
	 */
	protected String autokey = "";
	
	protected String ticket = "";

	/**
	 * 手机激活码
	 */
	protected String activation = "";
	
	/**
	 * 提示信息
	 */
	protected String tip = "";
	
	/**
	 * 是否填写过实名信息
	 */
	protected String has_realInfo = "";
	
	/**
	 * 实名信息校验状态
	 */
	protected String realInfo_status = "";
	
	/**
	 * 进入登陆界面是否弹出实名登记
	 */
	protected String realInfo_force = "";
	
	/**
	 * 进入支付界面是否弹出实名登记
	 */
	protected String realInfo_force_pay = "";
	
	/**
	 * 支付时的实名信息校验状态
	 */
	protected String realInfo_status_pay = "";
	
	//登录后是否有附属帐号
	protected int hasExtendAccs = 0;
	
	/**
	 * noPassword and nextAction have no null guard in their getters.
	 */
	protected String noPassword = "";
	
	protected String nextAction = "";
	
	/**
	 * Image check code fields, the same kind that GeneralModel also holds.
	 */
	protected String imagecodeType="";
	
	protected String checkCodeUrl="";
	
	protected String checkCodeGuid="";
	
	protected String prompt_msg = "";
	
	/** 子游戏描述  */
	protected String subDesc = "";
	
	/**
	 * Height and width are kept as strings, without parsing.
	 */
	protected String sdg_height="";  
	protected String sdg_width="";
	/**
	 * Returns the field as it is, so the result is null if setActivation(null) was called.
	 */
	public String getActivation() {
		return activation;
	}

	public String getAutokey() {
		return autokey == null ? "" : autokey;
	}
	
	public String getCheckCodeGuid() {
		return checkCodeGuid;
	}
	
	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}
	
	public String getGuestId() {
		return guestId == null ? "" : guestId;
	}

	public int getHasExtendAccs() {
		return hasExtendAccs;
	}
	
	public String getHas_realInfo() {
		return has_realInfo;
	}
	
	public String getImagecodeType() {
		return imagecodeType;
	}

	public String getIs_bind() {
		return is_bind;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}
	
	public String getNextAction() {
		return nextAction;
	}
	
	public String getNoPassword() {
		return noPassword;
	}
	
	public String getPhone() {
		return phone == null ? "" : phone;
	}
	
	public String getPrompt_msg() {
		return prompt_msg;
	}
	
	public String getRealInfo_force() {
		return realInfo_force;
	}
	
	public String getRealInfo_force_pay() {
		return realInfo_force_pay;
	}
	
	public String getRealInfo_status() {
		return realInfo_status;
	}
	
	public String getRealInfo_status_pay() {
		return realInfo_status_pay;
	}
	
	public String getResult() {
		return result == null ? "" : result;
	}
	
	public String getSdg_height() {
		return sdg_height;
	}
	
	public String getSdg_width() {
		return sdg_width;
	}
	
	public String getSubDesc() {
		return subDesc;
	}

	public String getSubName() {
		return subName == null ? "" : subName;
	}
	
	public String getTicket() {
		return ticket == null ? "" : ticket;
	}

	public String getTip() {
		return tip;
	}
	
	public String getUserid() {
		return userid == null ? "" :userid;
	}

	/**
	 * Reads the field directly, not through getGuestId, so guestId must not be null. For example,
	 * "" gives false and "g1" gives true.
	 */
	public boolean isGuest(){
		return guestId.length() > 0;
	}
	
	public void setActivation(String activation) {
		this.activation = activation;
	}
	
	public void setAutokey(String autokey) {
		this.autokey = autokey;
	}
	
	public void setCheckCodeGuid(String checkCodeGuid) {
		this.checkCodeGuid = checkCodeGuid;
	}
	
	public void setCheckCodeUrl(String checkCodeUrl) {
		this.checkCodeUrl = checkCodeUrl;
	}
	
	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}
	
	public void setHasExtendAccs(int hasExtendAccs) {
		this.hasExtendAccs = hasExtendAccs;
	}
	
	
	public void setHas_realInfo(String has_realInfo) {
		this.has_realInfo = has_realInfo;
	}
	
	public void setImagecodeType(String imagecodeType) {
		this.imagecodeType = imagecodeType;
	}
	
	public void setIs_bind(String is_bind) {
		this.is_bind = is_bind;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
	}
	
	public void setNoPassword(String noPassword) {
		this.noPassword = noPassword;
	}
	
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setPrompt_msg(String prompt_msg) {
		this.prompt_msg = prompt_msg;
	}
	
	
	public void setRealInfo_force(String realInfo_force) {
		this.realInfo_force = realInfo_force;
	}
	
	public void setRealInfo_force_pay(String realInfo_force_pay) {
		this.realInfo_force_pay = realInfo_force_pay;
	}
	
	public void setRealInfo_status(String realInfo_status) {
		this.realInfo_status = realInfo_status;
	}

	public void setRealInfo_status_pay(String realInfo_status_pay) {
		this.realInfo_status_pay = realInfo_status_pay;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public void setSdg_height(String sdg_height) {
		this.sdg_height = sdg_height;
	}
	
	
	public void setSdg_width(String sdg_width) {
		this.sdg_width = sdg_width;
	}
	
	
	public void setSubDesc(String subDesc) {
		this.subDesc = subDesc;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
