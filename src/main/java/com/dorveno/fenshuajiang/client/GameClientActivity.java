/*
 * Connects a game shell (ShellClient) to the GHome account and payment SDK, the GShare sharing SDK
 * and the GPush notification service. The overridden hooks receive JSON strings, such as those for
 * login, pay, share and RoleData. Each hook parses its string, calls an SDK, and reports results
 * back through base-class callbacks such as onLoginSuccess, OnGuestUpgrade and onShare. onCreate
 * must run first: it initializes GHome, builds the handler that share depends on, sets up sharing
 * and push, and asks for storage permission. Sharing takes two steps: a LoadImage thread downloads
 * the image, then the handler passes the bitmap to OnImageLoaded, whose outcome returns through
 * onCancel, onComplete or onError.
 */
package com.dorveno.fenshuajiang.client;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.jallevio.shellclient.ShellClient;
import com.belvatro.sdgpushnotificationservice.GPushBasicNotificationBuilder;
import com.belvatro.sdgpushnotificationservice.GPushCustomNotificationBuilder;
import com.belvatro.sdgpushnotificationservice.GPushInterface;
import com.nornetia.bop.mi.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.quararex.ghome.sdk.GHome;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own GShare listener, so each share started in OnImageLoaded reports back to the
 * three listener methods at the end of this class.
 */
public class GameClientActivity extends ShellClient implements GShareListener {
    /**
     * Created in onCreate and bound to the thread that ran it, so bitmaps posted from LoadImage
     * are handled on that thread; it stays null if share runs before onCreate.
     */
    Handler m_LoadHandler = null;
    /**
     * Holds only the most recent share request's JSON; the handler reads it when the image
     * arrives, so overlapping shares both use the last stored value.
     */
    String m_ShareInfo;
    LoadImage m_LoadImage;
    /**
     * Storage permission that share requires before downloading an image; also requested once at
     * the end of onCreate.
     */
    String[]    m_aryPermission = new  String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true only when every listed permission is granted; an empty array also yields true.
     */
    private boolean CheckPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects each permission that is not granted, or for which the platform says a rationale
     * should be shown; the result may be empty.
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Does nothing when all permissions are already granted; otherwise it asks only for the ones
     * collected by getDeniedPermissions, under the fixed request code 10066329.
     */
    public void requestPermission(String[] permissions) {
        if (!CheckPermissions(permissions)) {
            List<String> needRequestPermissions = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this,
                    needRequestPermissions.toArray(new String[needRequestPermissions.size()]),
                    10066329);
        }
    }

    /**
     * Background thread that downloads one image; the caller must set m_Handle and m_Url before
     * start().
     */
    public class LoadImage extends Thread {
        public Handler m_Handle;
        public String m_Url;

        /**
         * Always posts exactly one message (what = 0) whose obj is the decoded bitmap, or null if
         * any step failed. A malformed URL leaves url null, so openConnection throws inside the
         * second try, the exception is caught, and null is still posted.
         */
        @Override
        public void run() {
            URL url = null;
            try {
                url = new URL(m_Url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            Bitmap bm = null;
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, which also reaches the
                // handler as a null bitmap.
                bm = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // disconnect runs in finally so the connection is released on both success and
                // failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            m_Handle.sendMessage(m_Handle.obtainMessage(0, bm));
        }
    }

    /**
     * The game ID comes from a string resource and is embedded in the login and payment JSON.
     */
    @Override
    protected String GetGID() {
        return getResources().getString(R.string.gid);
    }

    /**
     * Reads the APPLICATION_CHANNEL manifest meta-data entry. If meta-data or the key is missing,
     * the exception is caught and an empty string is returned.
     */
    @Override
    protected String GetPID() {
        String szChannel = "";

        try {
            ApplicationInfo appInfo = GameClientActivity.this.getPackageManager().getApplicationInfo(
                    GameClientActivity.this.getPackageName(), PackageManager.GET_META_DATA);
            szChannel = appInfo.metaData.get("APPLICATION_CHANNEL").toString();
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("NDK_LOG", "Get PID Error!!!");
        }

        return szChannel;
    }

    /**
     * Initializes push from the app ID and config path resources, then registers two notification
     * builders: a basic one with lights, and a custom one under builder ID 1 with the app icon as
     * large and status bar icon.
     */
    protected void InitPush() {
        GPushInterface.initWithCloudConfig(this,
                getResources().getString(R.string.gpush_app_id),
                getResources().getString(R.string.gpush_config_path));
        GPushInterface.setLatestNotificationNumber(this, 6);

        GPushBasicNotificationBuilder b = new GPushBasicNotificationBuilder();
        b.setNotificationDefaults(Notification.DEFAULT_LIGHTS);
        b.setNotificationFlags(Notification.FLAG_SHOW_LIGHTS);
        b.setStatusbarIcon(R.drawable.icon);
        GPushInterface.setBasicNotificationBuilder(this, b);

        GPushCustomNotificationBuilder c = new GPushCustomNotificationBuilder();
        c.setLargeIcon(R.drawable.icon);
        c.setStatusbarIcon(R.drawable.icon);
        GPushInterface.setCustomNotificationBuilder(this, 1, c);
    }

    /**
     * Converts the GHome login data map into the login JSON for onLoginSuccess, adding the game
     * ID, channel, push device ID and GamePlus device ID. For example, isGuest "true" becomes
     * "isGuest":"1", while any other value or a missing key becomes "0".
     */
    private void ExtendLoginSucc(Map<String, String> data) {
        boolean isGuest = false;
        if (data.containsKey("isGuest"))
            isGuest = data.get("isGuest").equals("true");

        // Values are concatenated directly into the string, so a missing userid or ticket appears
        // as the text null.
        String szLoginInfo = "{\"username\":\""+ data.get("userid") + "\",\"token\":\""+ data.get("ticket") + "\","
                + "\"gid\":\""+ GetGID() + "\",\"pid\":\""+ GetPID() + "\",\"isGuest\":\""+ (isGuest?1:0) + "\","
                + "\"szPushDeviceID\":\""+ GPushInterface.getDeviceID(this) + "\","
                + "\"szGHomeDeviceID\":\""+ GamePlus.getDeviceId(GameClientActivity.this) + "\"}";
        onLoginSuccess(szLoginInfo);
    }

    /**
     * param is not used; GHome shows its own login. Success goes to ExtendLoginSucc and cancel
     * goes to onLoginFailed with an empty string, while any other code reports nothing.
     */
    @Override
    protected void login(String param) {
        GHome.getInstance().login(GameClientActivity.this, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                if (code == 0)
                    ExtendLoginSucc(data);
                else if (code == Constants.ERROR_CODE_LOGIN_CANCEL)
                    onLoginFailed("");
            }
        });
    }

    /**
     * Only a zero result code triggers onLogoutSuccess; on failure the game is not notified.
     */
    @Override
    protected void logout(String param) {
        GHome.getInstance().logout(GameClientActivity.this, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {
                if (code == 0)
                    onLogoutSuccess();
            }
        });
    }

    /**
     * Runs GHome extension 1005; OnExitGame is called whatever code the callback returns.
     */
    @Override
    protected void ExitGame(String param) {
        GHome.getInstance().doExtend(this, 1005, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {
                OnExitGame();
            }
        });
    }

    /**
     * Runs GHome extension 1009 and reports true for code 0 and false for a cancel; other codes
     * report nothing.
     */
    @Override
    protected void GuestUpgrade(String param) {
        GHome.getInstance().doExtend(this, 1009, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {
                if (code == Constants.ERROR_CODE_LOGIN_CANCEL)
                    OnGuestUpgrade(false, "");
                else if (code == 0)
                    OnGuestUpgrade(true, "");
            }
        });
    }

    /**
     * Every field must be present in param, or getString throws JSONException, which is caught,
     * and no payment starts. The server ID, channel, game ID and account ID go into
     * strOutOrderInfo, and the order and product IDs are passed as their own arguments. The result
     * callback is empty, so nothing is reported back from here.
     */
    @Override
    protected void pay(String param) {
        try {
            JSONObject json = new JSONObject(param);
            String szServerID = json.getString("nServerID");
            String szAccountID = json.getString("szAccountID");
            String szOrderID = json.getString("szOrderID");
            String szProductID = json.getString("szProductID");
            String szChannel = json.getString("szChannel");

            String strOutOrderInfo= "{\"nServerID\":\""+ szServerID +"\",\"szChannel\":\""+ szChannel +"\""
                                    + ",\"nGameID\":\""+ GetGID() +"\",\"strAccountID\":\""+ szAccountID +"\"}";
            GHome.getInstance().pay(GameClientActivity.this, szOrderID , szServerID, szProductID,
                                    strOutOrderInfo, new IGHomeApi.Callback() {
                        @Override
                        public void callback(int code, String message, Map<String, String> extra) {

                        }
                    });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The area login sits inside the try, but extension 1008 is outside it, so it still runs when
     * param cannot be parsed.
     */
    @Override
    protected void OnEnterGame(String param){
        // 进入游戏
        try {
            JSONObject json = new JSONObject(param);
            String szServerID = json.getString("nServerID");
            GHome.getInstance().loginArea(GameClientActivity.this, szServerID);
        }catch(Exception e){
            e.printStackTrace();
        }

        GHome.getInstance().doExtend(this, 1008, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {

            }
        });
    }

    /**
     * Builds the role JSON for GHome extension 1003 from the submitted character fields. Level and
     * VIP level are always sent as "1", and the level update time equals the creation time.
     */
    @Override
    protected void RoleData(String param) {
        // 角色信息提交
        try {
            JSONObject json = new JSONObject(param);
            String szServerID = json.getString("nServerID");
            String szCharID = json.getString("szCharID");
            String szCharName = json.getString("szCharName");
            String szCharCreateTime = json.getString("szCharCreateTime");
            String szServerName = json.getString("szServerName");
            String nGlod = json.getString("nGlod");
            String nSubmitType = json.getString("nSubmitType");
            int nStatus;


            JSONObject roleObj = new JSONObject();
            // nSubmitType: 0 创建角色, 1 进入游戏, 2 等级提升
            nStatus = Integer.valueOf(nSubmitType);

            try {
                roleObj.put("roleId", szCharID);
                roleObj.put("roleName", szCharName);
                roleObj.put("roleLevel", "1");
                roleObj.put("roleCreateTime", szCharCreateTime);
                roleObj.put("roleLevelUpdateTime", szCharCreateTime);
                // A non-numeric nServerID throws NumberFormatException, which this inner catch
                // does not handle, so the outer catch ends the method.
                roleObj.put("zoneId", Integer.valueOf(szServerID));
                roleObj.put("zoneName", szServerName);
                roleObj.put("submitType", new String[]{"createRole", "enterServer", "levelUp"}[nStatus]);
                roleObj.put("roleBalance", nGlod);
                roleObj.put("vipLevel", "1");
                roleObj.put("partyName", "");

            } catch (JSONException e) {
            }


            Map<String,String> extendParams = new HashMap<>();
            extendParams.put("ucAction","loginGameRole");
            extendParams.put("data", roleObj.toString());
            GHome.getInstance().doExtend(this, 1003, extendParams, new IGHomeApi.Callback() {
                @Override
                public void callback(int code, String message, Map<String, String> extra) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the GHome floating icon before the base class processes the logout.
     */
    @Override
    protected void onLogoutSuccess() {
        GHome.getInstance().showFloatIcon(GameClientActivity.this, false, 0);
        super.onLogoutSuccess();
    }

    /**
     * Base-class handling runs first; then the floating icon is shown.
     */
    @Override
    protected void onLoginSuccess(String param) {
        super.onLoginSuccess(param);
        GHome.getInstance().showFloatIcon(GameClientActivity.this, true, 0);
    }

    /**
     * Called on the handler thread with the downloaded bitmap, which may be null. It maps
     * strChannel to a platform, with any unknown channel falling back to WEIXIN_CIRCLE_PLATFORM.
     * It then shares a web page with the bitmap as thumbnail, or the bitmap itself. A strType
     * other than "Page" or "Image" shares nothing.
     */
    protected void OnImageLoaded(String ShareInfo ,Bitmap image) {
        try {
            JSONObject json = new JSONObject(ShareInfo);
            String szType = json.getString("strType");
            String szChannel = json.getString("strChannel");
            json.getString("strImgUrl");

            // getInstance can return null here, and when it does the share is skipped silently.
            GShareInterface gShareFrame = GShareInterface.getInstance(getApplicationContext());
            if (gShareFrame != null) {
                GSharePlatformType ShareType = GSharePlatformType.WEIXIN_CIRCLE_PLATFORM;
                if(szChannel.equals("WeiXin"))
                    ShareType = GSharePlatformType.WEIXIN_PLATFORM;
                else if(szChannel.equals("WeiXinTimeline"))
                    ShareType = GSharePlatformType.WEIXIN_CIRCLE_PLATFORM;
                else if(szChannel.equals("QQ"))
                    ShareType = GSharePlatformType.QQ_PLATFORM;
                else if(szChannel.equals("QQSpace"))
                    ShareType = GSharePlatformType.QZONE_PLATFORM;

                if(szType.equals("Page")){
                    String szPageUrl = json.getString("strPageUrl");
                    String szTitile = json.getString("strTitile");
                    String szContent = json.getString("strContent");

                    GShareWebMedia web = new GShareWebMedia();
                    web.setTitle(szTitile);
                    web.setWebPageUrl(szPageUrl);
                    web.setDescription(szContent);
                    web.setThumb(image);
                    gShareFrame.doShareWithVendorSDK(GameClientActivity.this, ShareType, web, GameClientActivity.this);
                } else if(szType.equals("Image")){
                    GShareVendorSDKImageMedia imageMedia = new GShareVendorSDKImageMedia();
                    imageMedia.setImage(image);
                    gShareFrame.doShareWithVendorSDK(GameClientActivity.this, ShareType, imageMedia, GameClientActivity.this);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When storage permission is missing, this only requests it and returns; the share itself is
     * not retried afterwards. Otherwise it stores the request and starts a LoadImage thread, and
     * the result reaches OnImageLoaded through m_LoadHandler.
     */
    @Override
    protected void share(String ShareInfo) {
        if(!CheckPermissions(m_aryPermission)){
            requestPermission(m_aryPermission);
        }
        else{
           try {
                JSONObject json = new JSONObject(ShareInfo);
                // A missing strImgUrl throws before m_ShareInfo is stored, so no thread starts.
                String szUrl = json.getString("strImgUrl");

                m_ShareInfo = ShareInfo;
                m_LoadImage = new LoadImage();
                m_LoadImage.m_Handle = m_LoadHandler;
                m_LoadImage.m_Url = szUrl;
                m_LoadImage.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * GHome create and initialize must run before the other GHome calls in this class. The handler
     * must exist before share is called, because share gives m_LoadHandler to the download thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GHome.getInstance().create(this);

        String strAppID = getResources().getString(R.string.ghomeappid);
        GHome.getInstance().initialize(GameClientActivity.this, strAppID, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {
                // The initialize callback stays registered for account events: logout and
                // logout-only clear the session, and an account change logs out and then reports a
                // new login built from the extra map.
                if(code == 0){
                    // GHome初始化成功
                }else if(code == Constants.EVENT_ACCOUNT_LOGOUT){
                    // 退出账号
                    onLogoutSuccess();
                }else if(code == Constants.EVENT_ACCOUNT_CHANGED){
                    // 切换账号
                    onLogoutSuccess();
                    ExtendLoginSucc(extra);
                }else if(code == Constants.EVENT_ACCOUNT_LOGOUT_ONLY){
                    // 重新读取游戏
                    onLogoutSuccess();
                }
            }
        });
        m_LoadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bitmap bm = (Bitmap)msg.obj;
                OnImageLoaded(m_ShareInfo , bm);
            }
        };

        // Prepares the share environment from the ShareInitUrl resource; if no share instance is
        // available, sharing setup is skipped.
        GShareInterface gShareFrame = GShareInterface.getInstance(getApplicationContext());
        if (gShareFrame != null)
            gShareFrame.initChannelShareEnv(this, getResources().getString(R.string.ShareInitUrl));

        /* 配置推送 */
        InitPush();
        requestPermission(m_aryPermission);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GHome.getInstance().start(GameClientActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GHome.getInstance().stop(GameClientActivity.this);
    }

    /**
     * Clears the login state through onLogoutSuccess, which also hides the floating icon, before
     * destroying GHome; the base class is destroyed last.
     */
    @Override
    protected void onDestroy() {
        onLogoutSuccess();
        GHome.getInstance().destroy(GameClientActivity.this);
        Log.d("ghome","main activity onDestroy");
        super.onDestroy();
    }

    /**
     * After resuming GHome, this also runs extension 1004 on every resume and ignores its result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GHome.getInstance().resume(GameClientActivity.this);
        GHome.getInstance().doExtend(this, 1004, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> extra) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        GHome.getInstance().pause(GameClientActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GHome.getInstance().onNewIntent(intent);
    }

    /**
     * Results are passed to GHome and then to GShare, so both can handle activity results that
     * belong to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GHome.getInstance().onActivityResult(GameClientActivity.this, requestCode, resultCode, data);

        GShareInterface gShareFrame = GShareInterface.getInstance(getApplicationContext());
        if (gShareFrame != null)
            gShareFrame.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("ghome","main activity onSaveInstanceState");
    }

    /**
     * Maps the platform back to the channel names that OnImageLoaded accepts and reports the share
     * as failed with bSucc 0. An unmapped platform gives an empty szChannel.
     */
    @Override
    public void onCancel(GSharePlatformType type) {
        String ShareType = "";
        if(type == GSharePlatformType.WEIXIN_PLATFORM)
            ShareType = "WeiXin";
        else if(type == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)
            ShareType = "WeiXinTimeline";
        else if(type == GSharePlatformType.QQ_PLATFORM)
            ShareType = "QQ";
        else if(type == GSharePlatformType.QZONE_PLATFORM)
            ShareType = "QQSpace";

        onShare("{\"szChannel\":\""+  ShareType + "\", \"bSucc\":0}");
    }

    /**
     * Uses the same platform-to-channel mapping as onCancel, but reports success with bSucc 1.
     */
    @Override
    public void onComplete(GSharePlatformType type) {
        String ShareType = "";
        if(type == GSharePlatformType.WEIXIN_PLATFORM)
            ShareType = "WeiXin";
        else if(type == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)
            ShareType = "WeiXinTimeline";
        else if(type == GSharePlatformType.QQ_PLATFORM)
            ShareType = "QQ";
        else if(type == GSharePlatformType.QZONE_PLATFORM)
            ShareType = "QQSpace";

        onShare("{\"szChannel\":\""+  ShareType + "\", \"bSucc\":1}");
    }

    /**
     * Shows the platform and error text in a short toast, then reports failure with bSucc 0, the
     * same way onCancel does.
     */
    @Override
    public void onError(GSharePlatformType platformType, String error) {
        Toast.makeText(this, platformType + " share onError:" + error, Toast.LENGTH_SHORT).show();
        String ShareType = "";
        if(platformType == GSharePlatformType.WEIXIN_PLATFORM)
            ShareType = "WeiXin";
        else if(platformType == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)
            ShareType = "WeiXinTimeline";
        else if(platformType == GSharePlatformType.QQ_PLATFORM)
            ShareType = "QQ";
        else if(platformType == GSharePlatformType.QZONE_PLATFORM)
            ShareType = "QQSpace";

        onShare("{\"szChannel\":\""+  ShareType + "\", \"bSucc\":0}");
    }



}
