// Stand-in for the Sina Weibo login SDK 4.x: single sign-on through the Weibo app. authorize asks
// the app with an Intent (startActivityForResult); without the app the login fails. The app's
// answer comes back through the caller's onActivityResult into authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO_AUTHORIZE";
    public static final int REQUEST_CODE_SSO = 3273;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent(ACTION_SSO).setPackage(WEIBO_PACKAGE);
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey());
            intent.putExtra("redirectUri", info.getRedirectUrl());
            intent.putExtra("scope", info.getScope());
            intent.putExtra("packagename", info.getPackageName());
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onFailure(new WbConnectErrorMessage());
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token")));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else {
            listener.onFailure(new WbConnectErrorMessage());
        }
    }
}
