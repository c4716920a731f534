/*
 * Holds one error entry: code, title, text and button text as strings, plus an int type and an int
 * source. The source is one of the two constants below. One constructor takes ints directly. The
 * other takes strings and parses the two numeric ones. The class is Serializable, so every field
 * has to stay serializable.
 */
package com.nornetia.gameplus.impl.object;

import com.nornetia.gameplus.utils.StringUtils;

import java.io.Serializable;

public class ErrorCodeModel implements Serializable{
	//消息来源
	public static final int MSG_FROM_CODELIST = 1;
	/**
	 * Values for msg_from, telling which source the message text came from.
	 */
	public static final int MSG_FROM_RETURN = 2;
	
	private String text;
	private String code;
	private String title;
	private String btntext;
	private int msg_from;
	private int type;
	
	/**
	 * The argument order is code, type, msg_from, title, text, btntext, which differs from the
	 * field order above.
	 */
	public ErrorCodeModel(String code, int type, int msg_from, String title, String text, String btntext) {
		this.code = code;
		this.text = text;
		this.msg_from = msg_from;
		this.type = type;
		this.title = title;
		this.btntext = btntext;
	}
	
	/**
	 * When StringUtils.isNull reports type or msg_from as empty, that field is left at 0.
	 * Otherwise Integer.parseInt runs: "2" becomes 2, and "x" throws NumberFormatException out of
	 * the constructor.
	 */
	public ErrorCodeModel(String code, String type, String msg_from, String title, String text, String btntext) {
		this.code = code;
		this.text = text;
		this.msg_from = 0;
		if (!StringUtils.isNull(msg_from)) {
			this.msg_from = Integer.parseInt(msg_from);
		}
		this.type = 0;
		if (!StringUtils.isNull(type)) {
			this.type = Integer.parseInt(type);
		}
		this.title = title;
		this.btntext = btntext;
	}

	public String getBtntext() {
		return btntext;
	}

	public String getCode() {
		return code;
	}
	
	
	public int getMsg_from() {
		return msg_from;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}
	
	public int getType() {
		return type;
	}

	public void setBtntext(String btntext) {
		this.btntext = btntext;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg_from(int msg_from) {
		this.msg_from = msg_from;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
