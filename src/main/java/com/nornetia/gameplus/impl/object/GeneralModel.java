/*
 * Holds a general server reply as strings: result, message, an existing-account marker, image
 * check code data (guid, URL, type, height, width) and a next action. Every field starts as "", so
 * getters return non-null values unless a setter stores null. The accessors copy values straight
 * through and do no checking or conversion. Because the fields are package-private, classes in
 * this package can also reach them directly.
 */
package com.nornetia.gameplus.impl.object;

/**
 * general的返回
 */
public class GeneralModel {
	/**
	 * 返回状态
	 */
	String result = "";

	/**
	 * 返回说明
	 */
	String message = "";
	
	/**
	 * 是否存有同样的帐号
	 */
	String existAppMid = "";
	
	/**
	 * Data for an image check code step: a guid, a URL to load, and the action to take next.
	 */
	String checkCodeGuid = "";
	String checkCodeUrl = "";
	String nextAction = "";
	
	String imagecodeType="";
	/**
	 * The size values are kept as strings and are not converted to numbers here.
	 */
	String sdg_height="";  
	String sdg_width="";
	
	public String getCheckCodeGuid() {
		return checkCodeGuid;
	}
	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}
	
	public String getExistAppMid() {
		return existAppMid;
	}
	
	public String getImagecodeType() {
		return imagecodeType;
	}

	public String getMessage() {
		return message;
	}
	
	public String getNextAction() {
		return nextAction;
	}
	
	public String getResult() {
		return result;
	}
	
	public String getSdg_height() {
		return sdg_height;
	}
	
	public String getSdg_width() {
		return sdg_width;
	}
	
	public void setCheckCodeGuid(String checkCodeGuid) {
		this.checkCodeGuid = checkCodeGuid;
	}
	
	public void setCheckCodeUrl(String checkCodeUrl) {
		this.checkCodeUrl = checkCodeUrl;
	}
	
	public void setExistAppMid(String existAppMid) {
		this.existAppMid = existAppMid;
	}
	
	public void setImagecodeType(String imagecodeType) {
		this.imagecodeType = imagecodeType;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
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

}
