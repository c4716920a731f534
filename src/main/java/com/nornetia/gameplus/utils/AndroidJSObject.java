/*
 * Bridges a WebView page to Java: the page's JavaScript calls quickValidateResult, which hands the
 * string to the JSCallback given at construction.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class AndroidJSObject {

    private JSCallback jsCallback;
    private Context context;

    public AndroidJSObject(Context context, JSCallback jsCallback) {
        this.context = context;
        this.jsCallback = jsCallback;
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, not on the UI
     * thread.
     */
    @JavascriptInterface
    public void quickValidateResult(String validateResult) {
        jsCallback.callback(validateResult);
    }

    public interface JSCallback {
        void callback(String userInfo);
    }

}
