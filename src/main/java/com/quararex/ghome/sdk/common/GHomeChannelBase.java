package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.impl.GHomeHttp;
import com.nornetia.gameplus.impl.ServerApi;
import com.nornetia.gameplus.impl.object.AppConfigurationResponse;
import com.nornetia.gameplus.impl.object.GetErrorCodeResponse;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.thirdLogin.ThirdLogin;
import com.nornetia.gameplus.utils.IMEIUtil;
import com.nornetia.gameplus.utils.ManifestUtil;
import com.nornetia.gameplus.utils.json.ObjectMapper;
import com.nornetia.gameplus.utils.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of GHome that every channel shares: the game's calls come here, the channel's own
 * sign-in and billing do their part through the channel*UI methods, and the game's server
 * (Config.DOMAIN) turns the channel's account into the game account and makes the orders.
 * Answers come on the UI thread.
 */
public abstract class GHomeChannelBase {

    private static final String TAG = "GHomeChannelBase";
    /** The shipped setting (assets): domain, appId, appKey, orientation. */
    private static final String SETTINGS = "ghome.properties";
    protected static final Map<String, String> EMPTY_MAP =
            Collections.unmodifiableMap(new HashMap<String, String>());

    /** The initialize callback, kept for the later events (Constants.EVENT_*). */
    private IGHomeApi.Callback eventCallback;
    /** The game account of the last login: userid, ticket, isGuest. */
    private Map<String, String> loginData = EMPTY_MAP;

    /**
     * Reads the shipped setting: sets Config.DOMAIN and answers appId, appKey and orientation.
     */
    public Map<String, String> getConfigMap(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.error(TAG, "no " + SETTINGS + ": " + e);
        }
        Config.DOMAIN = settings.getProperty("domain", Config.DOMAIN);
        Map<String, String> configs = new HashMap<String, String>();
        for (String key : new String[]{"appId", "appKey", "orientation"}) {
            if (settings.getProperty(key) != null) {
                configs.put(key, settings.getProperty(key));
            }
        }
        return configs;
    }

    public void initialize(final Activity activity, String appId, final IGHomeApi.Callback callback) {
        eventCallback = callback;
        Config.APP_ID = appId;
        Config.SDK_VERSION = getGHomeSDKVersion();
        Config.CHANNEL_SDK_VERSION = getChannelSDKVersion();
        ManifestUtil.setMarketCode(getChannelCode());
        Map<String, String> configs = getConfigMap(activity);
        try {
            Config.APP_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.error(TAG, "no version: " + e);
        }
        ServerApi.getErrorCodeList(activity, activity, "android", new HttpDefaultCallback<GetErrorCodeResponse>() {
            @Override
            public void callback(int code, String message, GetErrorCodeResponse data) {
                if (code == Constants.ERROR_CODE_SUCCESS) {
                    ErrorCodeUtil.setErrorCodeList(data);
                }
            }
        });
        ServerApi.getAppConfiguration(activity, activity, getChannelCode(), new HttpDefaultCallback<AppConfigurationResponse>() {
            @Override
            public void callback(int code, String message, AppConfigurationResponse data) {
                if (code == Constants.ERROR_CODE_SUCCESS && data != null) {
                    Config.GUEST_ENABLE = "1".equals(data.getGuest_enable());
                    Config.SHOW_GUEST_CONFIRM = "1".equals(data.getShow_guest_confirm());
                    Config.WEIBO_ENABLE = "1".equals(data.getWeibo_enable());
                    Config.WEIXIN_ENABLE = "1".equals(data.getWeixin_enable());
                    Config.DAOYU_ENABLE = "1".equals(data.getDaoyu_enable());
                    Config.DISPLAY_THRIDACCOUNT = "1".equals(data.getDisplay_thirdaccout());
                    Config.WEIBO_APPKEY = data.getWeibo_appKey();
                    Config.WEIBO_REDIRECTURL = data.getWeibo_redirectUrl();
                    Config.WEIXIN_APPID = data.getWeixin_appId();
                    Config.DAOYU_DOWNLOAD_URL = data.getDaoyu_download_url();
                }
            }
        });
        channelInitialUI(activity, configs, callback);
    }

    /**
     * Signs in at the channel, then exchanges the channel's uid and session at the server for the
     * game account: userid, ticket and isGuest ("true"/"false").
     */
    public void login(final Activity activity, final IGHomeApi.Callback callback) {
        channelLoginUI(activity, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                if (code != Constants.ERROR_CODE_SUCCESS) {
                    doCallback(activity, callback, code, message, data);
                    return;
                }
                Map<String, String> params = new HashMap<String, String>(data);
                params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(activity));
                GHomeHttp.postSecurity(activity, activity, getLoginUrl(), params, new HttpDefaultCallback<LoginInfoModel>() {
                    @Override
                    public void callback(int code, String message, LoginInfoModel account) {
                        if (code != Constants.ERROR_CODE_SUCCESS || account == null) {
                            doCallback(activity, callback, code == Constants.ERROR_CODE_SUCCESS ? Constants.ERROR_LOGIN_FAILED : code, message, EMPTY_MAP);
                            return;
                        }
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("userid", account.getUserid());
                        result.put("ticket", account.getTicket());
                        result.put("isGuest", String.valueOf(account.isGuest()));
                        loginData = result;
                        doCallback(activity, callback, code, message, result);
                    }
                });
            }
        });
    }

    public void logout(Activity activity, IGHomeApi.Callback callback) {
        loginData = EMPTY_MAP;
        channelLogoutUI(activity, callback);
    }

    /**
     * Makes the order at the server, then pays it through the channel with the order's money,
     * gorder_id and waresid and the areaId.
     */
    public void pay(final Activity activity, String orderId, final String areaId, String productId,
            String extend, final IGHomeApi.Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", orderId);
        params.put("areaid", areaId);
        params.put("productid", productId);
        params.put("extend", extend);
        params.put("userid", loginData.get("userid"));
        params.put("ticket", loginData.get("ticket"));
        GHomeHttp.postSecurity(activity, activity, getOrderUrl(), params, new GetDataCallback() {
            @Override
            public void callback(int code, String message, String data) {
                Map<String, String> order = code == Constants.ERROR_CODE_SUCCESS ? ObjectMapper.bindDataToMap(data) : null;
                if (order == null) {
                    doCallback(activity, callback, code == Constants.ERROR_CODE_SUCCESS ? Constants.ERROR_PAY_FAILED : code, message, EMPTY_MAP);
                    return;
                }
                order.put("areaId", areaId);
                channelPayUI(activity, order, callback);
            }
        });
    }

    public void doExtend(Activity activity, int type, Map<String, String> param, IGHomeApi.Callback callback) {
        doExtendUI(activity, type, param, callback);
    }

    /**
     * The base's part of an extension: 1003 (role data) is reported to the server. The channel
     * answers.
     */
    public void doExtendUI(Activity activity, int type, Map<String, String> param, IGHomeApi.Callback callback) {
        if (type == 1003 && param != null && param.get("data") != null) {
            try {
                JSONObject role = new JSONObject(param.get("data"));
                ServerApi.reportRole(activity, activity, role.optString("roleName"), role.optString("roleLevel"),
                        getChannelCode(), role.optString("zoneId"), null);
            } catch (JSONException e) {
                Log.error(TAG, "role data: " + e);
            }
        }
    }

    /** Reports the game area the player entered to the server. */
    public void loginArea(Activity activity, String areaId) {
        Config.AREA_ID = areaId;
        String userId = loginData.get("userid");
        ServerApi.updateUserGameAreaInfo(activity, activity, userId == null ? "" : userId, areaId, Config.GROUP_ID);
    }

    public void showFloatIcon(Activity activity, boolean show, int position) {
        showFloatIconUI(activity, show, position);
    }

    /** The channel's float icon; the base has none. */
    public void showFloatIconUI(Activity activity, boolean show, int position) {
    }

    // The lifecycle of the game's activity; a channel that needs it overrides these.
    public void create(Activity activity) {
    }

    /** Breaks off the requests of the activity. */
    public void destroy(Activity activity) {
        GHomeHttp.cancel(activity);
    }

    public void resume(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void start(Activity activity) {
    }

    public void stop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** Hands the activity results on to the account SDK's third-party logins (Weibo, Daoyu). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdLogin.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** Tells the game of a channel event (Constants.EVENT_*) through the initialize callback. */
    protected void doEvent(Activity activity, int event, Map<String, String> data) {
        doCallback(activity, eventCallback, event, Constants.getErrorMsg(event), data);
    }

    /** Answers on the UI thread; a null callback is not answered. */
    protected void doCallback(Activity activity, final IGHomeApi.Callback callback, final int code,
            final String message, final Map<String, String> data) {
        if (callback == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(code, message, data);
            }
        });
    }

    public abstract String getChannelCode();

    protected abstract String getChannelKey();

    protected abstract String getChannelSDKVersion();

    protected abstract String getGHomeSDKVersion();

    protected abstract String getLoginUrl();

    protected abstract String getOrderUrl();

    protected abstract void channelInitialUI(Activity activity, Map<String, String> configs, IGHomeApi.Callback callback);

    protected abstract void channelLoginUI(Activity activity, IGHomeApi.Callback callback);

    protected abstract void channelLogoutUI(Activity activity, IGHomeApi.Callback callback);

    protected abstract void channelPayUI(Activity activity, Map<String, String> payInfo, IGHomeApi.Callback callback);
}
