/*
 * Holds the GHome result codes, game event codes and one shared table from code to user-facing
 * message. The static block fills the table once, when the class loads, and getErrorMsg reads from
 * it. Error codes are negative, success is 0 and event codes are small positive numbers, so they
 * share the table without clashing. GHome.java passes these codes and messages to its callers
 * through doCallback.
 */
package com.quararex.ghome.sdk.common;

import android.util.SparseArray;

/**
 * 静态常量类：定义错误码，错误码映射关系等。
 */
public class Constants {

    // GHome错误码
    public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613;
    /**
     * Channel-side error codes; all are negative, and only those added in the static block below
     * get their own message.
     */
    public static final int ERROR_PAY_RESULT_NOT_GET = -10869605;
    public static final int ERROR_INIT_FAILED = -10869610;
    public static final int ERROR_REPEAT_PURCHASE_NOT_PERMITTED = -10869614;
    public static final int ERROR_INIT_NOT_FINISHED = -10869611;
    public static final int ERROR_CHANNEL_RETURN = -10869603;
    public static final int ERROR_NETWORK_TIMEOUT = -10869601;
    public static final int ERROR_LOGIN_FAILED = -10869608;
    public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606;
    public static final int ERROR_GUEST_ORDERID_NOT_FINISH = -10869632;
    public static final int ERROR_CODE_QRLOGIN_SUCCESS = -10869637;
    public static final int ERROR_CODE_QRPAY_SUCCESS = -10869638;
    public static final int ERROR_CODE_QRRESULT = -10869639;
    public static final int ERROR_CODE_QRCANCELED = -10869640;
    public static final int ERROR_SERVER_RETURN = -10869602;
    public static final int ERROR_CHECK_ORDER_CANCEL = -10869641;
    public static final int ERROR_GUEST_ORDERID_NOT_PASS = -10869633;
    public static final int ERROR_PAY_CANCEL = -10869609;
    public static final int ERROR_PAY_FAILED = -10869604;
    public static final int ERROR_GUEST_ORDERID_NOT_EXIT = -10869631;
    public static final int ERROR_USER_NOT_LOGIN = -10869607;
    public static final int ERROR_PARAMS_ERROR = -10869612;

    // GHome success, cancel, cancelLogin所对应的code
    public static final int ERROR_CODE_SUCCESS = 0;
    /**
     * Channel login results for cancel are translated into this code by GHome.channelLoginUI.
     */
    public static final int ERROR_CODE_LOGIN_CANCEL = -100;
    // GHome游戏变化事件
    public static final int EVENT_ACCOUNT_LOGOUT = 1;
    public static final int EVENT_GAME_FORCE_CLOSE = 2;
    public static final int EVENT_ACCOUNT_CHANGED = 3;
    public static final int EVENT_ACCOUNT_LOGOUT_ONLY = 4;
    public static final int EVENT_EXIT_GAME = 5;

    // 错误码与错误说明的映射
    public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<>(0);

    static {
        // Codes not added here, such as ERROR_GUEST_ORDERID_NOT_EXIT,
        // ERROR_GUEST_ORDERID_NOT_PASS, ERROR_GUEST_ORDERID_NOT_FINISH and
        // ERROR_CHECK_ORDER_CANCEL, have no entry.
        MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
        MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
        MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
        MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
        MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
        MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
        MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
        MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
        MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
        MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
        MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
        MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
        MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
        MAP_ERROR_CODE.put(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, "该商品不可重复购买！");
        MAP_ERROR_CODE.put(ERROR_CODE_QRLOGIN_SUCCESS, "扫码登录成功");
        MAP_ERROR_CODE.put(ERROR_CODE_QRPAY_SUCCESS, "扫码支付成功");
        MAP_ERROR_CODE.put(ERROR_CODE_QRRESULT, "二维码内容非登录亦非支付");
        MAP_ERROR_CODE.put(ERROR_CODE_QRCANCELED, "扫码取消");

        // Now Game Event Type
        MAP_ERROR_CODE.put(EVENT_ACCOUNT_LOGOUT, "渠道用户中心注销！");
        MAP_ERROR_CODE.put(EVENT_GAME_FORCE_CLOSE, "游戏退出！");
    }

    /**
     * Looks up the message, with "未知错误。" as the default for unmapped codes: -10869613 gives
     * "操作不支持！", while 3 (EVENT_ACCOUNT_CHANGED) gives the default.
     */
    public static String getErrorMsg(int errorCode) {
        return MAP_ERROR_CODE.get(errorCode, "未知错误。");
    }
}
