package com.nornetia.gameplus.login.model;

import java.util.Map;

/**
 * Reports the result of a phone-number status check together with any linked account data.
 */
public interface StatusCallback {
    /**
     * @param code       主状态码
     * @param phoneno    操作的手机号
     * @param status     手机号的状态
     * @param subStatus  子状态
     * @param accountMap 附带的账号信息
     */
    void callback(int code, String phoneno, int status, int subStatus, Map<String, String> accountMap);
}
