// Stand-in for the Sina Weibo login SDK 4.x (com.sina.weibo.sdk), which no registry serves: only
// the members that the login code calls. Authorising asks the Weibo app by an Intent.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
