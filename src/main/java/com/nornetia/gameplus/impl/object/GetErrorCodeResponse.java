/*
 * Holds a versioned list of error code entries. Each CodeItem keeps its values as strings and
 * returns "" for any field that is null. The outer getters return their fields as they are, so
 * codeArray and codeVersion read null until set. Callers should null-check the list before
 * iterating it.
 */
package com.nornetia.gameplus.impl.object;

import java.util.List;

public class GetErrorCodeResponse {
	/**
	 * 错误码数组
	 */
	List<CodeItem> codeArray;

	/**
	 * 版本号
	 */
	String codeVersion;
	
    /**
     * Every field is a string, including type and msg_from. This matches the string form that
     * ErrorCodeModel's second constructor accepts and parses.
     */
    public static class CodeItem {
    	String btntext;
		String code;
		String msg_from;
		String text;
		String title;
		String type;
		
		public String getBtntext() {
			// A null field is returned as "", so callers can pass these values on without null
			// checks.
			return btntext == null ? "" : btntext;
		}
		
		public String getCode() {
			return code == null ? "" :code;
		}
		
		public String getMsg_from() {
			return msg_from == null ? "" : msg_from;
		}
		
		public String getText() {
			return text == null ? "" :text;
		}
		
		public String getTitle() {
			return title == null ? "" : title;
		}
		
		public String getType() {
			return type == null ? "" : type;
		}
		
		public void setBtntext(String btntext) {
			this.btntext = btntext;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setMsg_from(String msg_from) {
			this.msg_from = msg_from;
		}
		public void setText(String text) {
			this.text = text;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
    }
	
	public List<CodeItem> getCodeArray() {
		return codeArray;
	}
	public String getCodeVersion() {
		return codeVersion;
	}
	public void setCodeArray(List<CodeItem> codeArray) {
		this.codeArray = codeArray;
	}
	/**
	 * The parameter is named version but is stored in codeVersion.
	 */
	public void setCodeVersion(String version) {
		this.codeVersion = version;
	}
	
}
