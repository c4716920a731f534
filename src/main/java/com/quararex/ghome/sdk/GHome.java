/*
 * Connects the Xiaomi game center SDK (MiCommplatform) to the GHome channel base class. Login,
 * logout, pay and extend requests come in through the base class's hooks, are passed to the Mi SDK
 * where needed, and the Mi result codes are turned into Constants codes reported through
 * doCallback. One shared instance comes from getInstance. Role data submitted through doExtendUI
 * type 1003 is kept in mSubmitUserInfo and attached to each later payment, so it should be
 * submitted before paying. The Mi SDK itself is initialised in GHomeApplication.onCreate, and
 * channelInitialUI only reports success.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeChannelBase;
import com.quararex.ghome.sdk.common.IGHomeApi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类负责实现各渠道的专有方法。
 */
public final class GHome extends GHomeChannelBase {

    /**
     * Channel identity values handed to the base class by the getters at the end of the class; the
     * two paths are appended to Config.DOMAIN to form full server URLs.
     */
    private static final String CHANNEL_MARKET_CODE = "G14";
    private static final String CHANNEL_SDK_VERSION = "V1.5.2_11051_201801081415";
    private static final String GHOME_KEY = "YOUR_GHOME_CHANNEL_KEY";
    private static final String LOGIN_URL = "/v1/gchannel/third/account/xiaomi/user";
    private static final String PAY_ORDER_URL = "/v1/gchannel/third/pay/xiaomi/order";

    // 定义成单例
    private static GHome instance = null;
    private String appId;
    private boolean isPortrait;
    /**
     * Role data from the last successful doExtendUI 1003 call, sent as the Mi purchase's extra
     * info; it is null until such a call succeeds.
     */
    private Bundle mSubmitUserInfo;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static GHome getInstance() {
        if (instance == null) {
            instance = new GHome();
        }
        return instance;
    }

    /**
     * Reports success with an empty map at once, without calling the Mi SDK, because
     * MiCommplatform.Init has already run in GHomeApplication.onCreate.
     */
    @Override
    protected void channelInitialUI(final Activity activity, Map<String, String> configs,
            final IGHomeApi.Callback callback) {
        // 上号初始化成功
        doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "初始化成功", new HashMap<String, String>());
    }

    /**
     * Each lifecycle hook calls the base class first and then only logs, so any per-activity work
     * stays in GHomeChannelBase.
     */
    @Override
    public void create(Activity activity) {
        super.create(activity);
        LogDebugger.println("GHome.create() ->activity=" + activity);
        LogDebugger.println("GHome.create() -> end");
    }

    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
        LogDebugger.println("GHome.destroy()->activity=" + activity);
        LogDebugger.println("GHome.destroy() -> end");
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        LogDebugger.println("GHome.resume() ->activity=" + activity);
        LogDebugger.println("GHome.resume() -> end");
    }

    @Override
    public void pause(Activity activity) {
        super.pause(activity);
        LogDebugger.println("GHome.pause() ->activity=" + activity);
        LogDebugger.println("GHome.pause() -> end");
    }

    /**
     * 供外部调用的登录方法。
     * 需要衍生渠道实现的抽象方法
     *
     * @param activity
     * @param callback
     */
    @Override
    protected void channelLoginUI(final Activity activity, final IGHomeApi.Callback callback) {
        // Login result arrives asynchronously in finishLoginProcess, which decides which single
        // callback (if any) the caller gets.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                LogDebugger.println("login response code = " + code);
                // Mapping: 0 gives success with uid and session, -12 gives
                // ERROR_CODE_LOGIN_CANCEL, -102 and every unlisted code give ERROR_LOGIN_FAILED,
                // and -18006 returns without calling back.
                switch (code) {
                    case -18006:
                        break;
                    case -12:
                        doCallback(activity, callback, Constants.ERROR_CODE_LOGIN_CANCEL, Constants
                                .getErrorMsg(Constants.ERROR_CODE_LOGIN_CANCEL), EMPTY_MAP);
                        break;
                    case 0:
                        // The Mi uid is turned into text so that the result map holds only
                        // strings, e.g. uid 123456 becomes "123456" under key "uid".
                        String miUserId = String.valueOf(accountInfo.getUid());
                        String miSessionId = accountInfo.getSessionId();
                        Map<String, String> data = new HashMap<>();
                        data.put("uid", miUserId);
                        data.put("session", miSessionId);
                        doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "登录成功", data);
                        break;
                    case -102:
                    default:
                        doCallback(activity, callback, Constants.ERROR_LOGIN_FAILED, Constants.getErrorMsg(
                                Constants.ERROR_LOGIN_FAILED), EMPTY_MAP);
                        break;
                }
            }
        });
    }

    @Override
    protected void channelLogoutUI(Activity activity, IGHomeApi.Callback callback) {
        doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "", EMPTY_MAP);
    }

    @Override
    protected void channelPayUI(final Activity activity, Map<String, String> payInfo,
            final IGHomeApi.Callback callback) {
        String amountString = payInfo.get("money");
        float amount = Float.parseFloat(amountString);
        int price = (int) (amount * 100);
        // The GHome order id becomes the Mi CP order id, which the inline note says must be unique
        // per order.
        String ghomeOrderId = payInfo.get("gorder_id");
        //调用支付的方法接口
        String waresid = payInfo.get("waresid");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(ghomeOrderId);//订单号唯一
        miBuyInfo.setProductCode(waresid);//消费的商品编码
        miBuyInfo.setCount(1);//商品数量
        // Carries the role Bundle stored by doExtendUI 1003; if that was never submitted, null is
        // passed here.
        miBuyInfo.setExtraInfo(mSubmitUserInfo);
        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
                    new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            //开发者可以在这里处理自身业务 code返回支付状态码
                            LogDebugger.println("pay response code = " + code);
                            // Mapping: 0 gives success, -18004 and -12 give ERROR_PAY_CANCEL,
                            // -18005 gives ERROR_REPEAT_PURCHASE_NOT_PERMITTED, and any other code
                            // gives ERROR_PAY_FAILED.
                            switch (code) {
                                case 0:
                                    doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "", new HashMap<String, String>());
                                    break;
                                case -18004:
                                case -12:
                                    doCallback(activity, callback, Constants.ERROR_PAY_CANCEL,
                                            Constants.getErrorMsg(Constants.ERROR_PAY_CANCEL),
                                            new HashMap<String, String>());
                                    break;
                                case -18005:
                                    doCallback(activity, callback, Constants.ERROR_REPEAT_PURCHASE_NOT_PERMITTED,
                                            Constants.getErrorMsg(Constants.ERROR_REPEAT_PURCHASE_NOT_PERMITTED),
                                            new HashMap<String, String>());
                                    break;
                                default:
                                    doCallback(activity, callback, Constants.ERROR_PAY_FAILED,
                                            Constants.getErrorMsg(Constants.ERROR_PAY_FAILED),
                                            new HashMap<String, String>());
                                    break;
                            }
                        }
                    });
        } catch (RemoteException e) {

            // A RemoteException from starting the payment is reported the same way as an unknown
            // Mi pay code, so the caller still gets exactly one result.
            doCallback(activity, callback, Constants.ERROR_PAY_FAILED, Constants.getErrorMsg(Constants.ERROR_PAY_FAILED),
                    new HashMap<String, String>());
            e.printStackTrace();
        }
    }

    @Override
    public void doExtendUI(Activity activity, final int type, Map<String, String> param,
            final IGHomeApi.Callback callback) {
        // The base class is given null instead of the callback; the caller's result comes from the
        // doCallback calls in the switch below.
        super.doExtendUI(activity, type, param, null);
        final Map<String, String> outMap = new HashMap<>();
        // Every reply echoes the request type as text, e.g. type 1003 yields
        // doExtendRequestCommand = "1003", so callers can match replies to requests.
        outMap.put("doExtendRequestCommand", String.valueOf(type));
        switch (type) {
            // 提交用户游戏信息
            case 1003:
                // A missing parameter map is rejected with ERROR_PARAMS_ERROR and leaves the
                // stored role data unchanged.
                if (param == null) {
                    doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, Constants.getErrorMsg
                            (Constants.ERROR_PARAMS_ERROR), outMap);
                    break;
                }
                try {
                    String data = param.get("data");
                    JSONObject jsonExData = new JSONObject(data);
                    // The new Bundle replaces the previous one only once all four keys are read,
                    // so text that is not valid JSON or misses a key keeps the previous one.
                    Bundle userInfo = new Bundle();
                    // Game JSON keys are renamed for the Mi SDK: roleLevel to lv, zoneName to
                    // serverName, while roleName and roleId keep their names.
                    userInfo.putString("lv", jsonExData.getString("roleLevel"));
                    userInfo.putString("roleName", jsonExData.getString("roleName"));
                    userInfo.putString("roleId", jsonExData.getString("roleId"));
                    userInfo.putString("serverName", jsonExData.getString("zoneName"));
                    mSubmitUserInfo = userInfo;

                    LogDebugger.println(mSubmitUserInfo.toString());
                    doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "提交用户游戏信息成功.", outMap);
                } catch (JSONException e) {
                    // Any JSON error, from unparsable text to a missing key, is reported as
                    // ERROR_PARAMS_ERROR.
                    e.printStackTrace();
                    doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, Constants.getErrorMsg
                            (Constants.ERROR_PARAMS_ERROR), outMap);
                }
                break;
            case 1005:
                //退出接口
                MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // The caller is called back only when the exit listener reports 10001; any
                        // other exit code gives no callback.
                        if (code == 10001) {
                            doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "", outMap);
                        }
                    }
                });
                break;
            // Types other than 1003 and 1005 get ERROR_OPERATION_NOT_SUPPORTED with the echoed
            // type in the map.
            default:
                doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED, Constants.getErrorMsg
                        (Constants.ERROR_OPERATION_NOT_SUPPORTED), outMap);
        }
    }

    @Override
    public void showFloatIconUI(Activity activity, boolean show, int position) {
        // Adds nothing to the base class behaviour; the float icon is handled entirely by
        // GHomeChannelBase.
        super.showFloatIconUI(activity, show, position);
    }

    /***********************GHomeChannelBase的抽象方法*****************************************************/
    @Override
    public String getChannelCode() {
        return CHANNEL_MARKET_CODE;
    }

    @Override
    protected String getChannelKey() {
        return GHOME_KEY;
    }

    @Override
    protected String getChannelSDKVersion() {
        return CHANNEL_SDK_VERSION;
    }

    @Override
    protected String getGHomeSDKVersion() {
        return Version.VERSION;
    }

    @Override
    protected String getLoginUrl() {
        // Full login URL is Config.DOMAIN followed by LOGIN_URL; getOrderUrl builds the order URL
        // the same way with PAY_ORDER_URL.
        return Config.DOMAIN + LOGIN_URL;
    }

    @Override
    protected String getOrderUrl() {
        return Config.DOMAIN + PAY_ORDER_URL;
    }
    /***********************GHomeChannelBase的抽象方法*****************************************************/
}
