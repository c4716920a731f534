/*
 * Holds app configuration values as plain strings, with accessors and no parsing. Switches and
 * levels are kept as text, so callers compare strings rather than booleans. Most fields start as
 * "", so getters return non-null values unless a setter stores null. Two fields have other
 * defaults: the download URL and agreementVersion, which starts at "1.0.0". The fields are
 * package-private, so classes in this package can also read and write them directly, bypassing the
 * accessors.
 */
package com.nornetia.gameplus.impl.object;

/**
 * app_configuration 的返回
 */
public class AppConfigurationResponse {

	/**
	 * Each fields pair here (key or id, enable switch, and for one of them a redirect URL) is kept
	 * as separate strings.
	 */
	String weibo_appKey = "";

	String weibo_enable = "";

	String weibo_redirectUrl = "";

	String weixin_appId = "";

	String weixin_enable = "";

	String weixin_key = "";

	/**
	 * Two separate log level strings are kept, each with its own getter and setter.
	 */
	String greport_log_level = "";

	String log_level = "";

	/**
	 * This default stays in place unless setDaoyu_download_url replaces it.
	 */
	String daoyu_download_url = "http://a.vendor.example/u8000";

	String daoyu_enable = "";

	/**
	 * 返回第三方帐号列表的方式
	 */
	String display_thirdaccout = "";
	String guest_enable = "";//游客帐号开关
	
	String show_guest_confirm = "";//是否显示游客确认对话框
	
	/**
	 * Kept as "1.0.0" until setAgreementVersion stores another value.
	 */
	String agreementVersion = "1.0.0";
	
	public String getAgreementVersion() {
		return agreementVersion;
	}

	public void setAgreementVersion(String agreementVersion) {
		this.agreementVersion = agreementVersion;
	}

	public String getDaoyu_download_url() {
		return daoyu_download_url;
	}
	
	public String getDaoyu_enable() {
		return daoyu_enable;
	}
	public String getDisplay_thirdaccout() {
		return display_thirdaccout;
	}
	public String getGreport_log_level() {
		return greport_log_level;
	}
	public String getGuest_enable() {
		return guest_enable;
	}
	public String getLog_level() {
		return log_level;
	}
	
	public String getShow_guest_confirm() {
		return show_guest_confirm;
	}
	
	public String getWeibo_appKey() {
		return weibo_appKey;
	}
	public String getWeibo_enable() {
		return weibo_enable;
	}
	public String getWeibo_redirectUrl() {
		return weibo_redirectUrl;
	}
	public String getWeixin_appId() {
		return weixin_appId;
	}
	public String getWeixin_enable() {
		return weixin_enable;
	}

	public String getWeixin_key() {
		return weixin_key;
	}

	public void setDaoyu_download_url(String daoyu_download_url) {
		this.daoyu_download_url = daoyu_download_url;
	}
	public void setDaoyu_enable(String daoyu_enable) {
		this.daoyu_enable = daoyu_enable;
	}
	public void setDisplay_thirdaccout(String display_thirdaccout) {
		this.display_thirdaccout = display_thirdaccout;
	}
	public void setGreport_log_level(String greport_log_level) {
		this.greport_log_level = greport_log_level;
	}
	public void setGuest_enable(String guest_enable) {
		this.guest_enable = guest_enable;
	}
	public void setLog_level(String log_level) {
		this.log_level = log_level;
	}
	
	public void setShow_guest_confirm(String show_guest_confirm) {
		this.show_guest_confirm = show_guest_confirm;
	}
	
	public void setWeibo_appKey(String weibo_appKey) {
		this.weibo_appKey = weibo_appKey;
	}
	public void setWeibo_enable(String weibo_enable) {
		this.weibo_enable = weibo_enable;
	}
	public void setWeibo_redirectUrl(String weibo_redirectUrl) {
		this.weibo_redirectUrl = weibo_redirectUrl;
	}
	public void setWeixin_appId(String weixin_appId) {
		this.weixin_appId = weixin_appId;
	}
	public void setWeixin_enable(String weixin_enable) {
		this.weixin_enable = weixin_enable;
	}
	public void setWeixin_key(String weixin_key) {
		this.weixin_key = weixin_key;
	}

}
