package com.nornetia.gameplus.login.model;

import java.util.Map;

/**
 * Reports a login step: its result code and message, the page before and after it, and the page data.
 */
public interface StatusCallback {
    /**
     * @param code     结果码
     * @param msg      结果信息
     * @param prevPage 之前的页面
     * @param currPage 当前的页面
     * @param data     页面数据
     */
    void callback(int code, String msg, int prevPage, int currPage, Map<String, String> data);
}
