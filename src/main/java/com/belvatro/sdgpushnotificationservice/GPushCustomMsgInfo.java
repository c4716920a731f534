/*
 * Plain holder for one custom push message: the package it belongs to, its message ID and an extra
 * payload.
 */
package com.belvatro.sdgpushnotificationservice;

public class GPushCustomMsgInfo {
	public String m_strPackageName; // 所属应用的包名
	public int m_nMsgID; // 推送消息ID，非通知id；
	public String m_strMsgExtra; // 附加推送消息内容。
}
