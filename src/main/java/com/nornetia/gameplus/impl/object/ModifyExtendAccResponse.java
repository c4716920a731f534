/*
 * Holds the result of changing a secondary account: its MId, the parent MId, a nickname, a
 * description and an int app id. There are no explicit defaults, so the strings start as null and
 * appid as 0.
 */
package com.nornetia.gameplus.impl.object;

public class ModifyExtendAccResponse {
	/**
	 * 附属帐号MId
	 */
	String extendMid;

	/**
	 * 母帐MId
	 */
	String parentMId;

	/**
	 * 帐号昵称
	 */
	String accname;

	/**
	 * 帐号描述
	 */
	String accdesc;

	/**
	 * An int, unlike the string ids above, so an unset value reads 0.
	 */
	int appid;

	public String getAccdesc() {
		return accdesc;
	}

	public String getAccname() {
		return accname;
	}

	public int getAppid() {
		return appid;
	}

	public String getExtendMid() {
		return extendMid;
	}

	public String getParentMId() {
		return parentMId;
	}

	public void setAccdesc(String accdesc) {
		this.accdesc = accdesc;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setExtendMid(String extendMid) {
		this.extendMid = extendMid;
	}

	public void setParentMId(String parentMId) {
		this.parentMId = parentMId;
	}

}
