/*
 * Shows a centered dialog whose WebView loads a check-code page and receives the user's answer
 * through a JavaScript bridge named VALIDATE. When the page calls the bridge, the answer goes with
 * the stored guid, phone and type to LoginController.doCheckCodeVerify. Success reports code 0 to
 * the ErrorCallback and cancels the dialog. Failure reports the error, stores the returned guid
 * and url, then reloads the page or cancels. The WebViewClient ties page loading to the shared
 * WaitingDialog: each page start shows it and each finish hides it.
 */
package com.nornetia.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.model.CheckCodeCallback;
import com.nornetia.gameplus.utils.AndroidJSObject;
import com.nornetia.gameplus.utils.DensityUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;
import com.nornetia.gameplus.utils.log.Log;

public class QuickValidateDialog extends Dialog {

    private String TAG = QuickValidateDialog.class.getSimpleName();
    private Context context;
    /**
     * Guid sent with each verification; after a failed attempt it becomes the returned newGuid, so
     * the next answer matches the page now loaded.
     */
    private String checkCodeGuid;
    private String checkCodeUrl;
    private String phone;
    private String type;
    private ErrorCallback callback;
    /**
     * Width and height are dp values as decimal strings. Null or empty falls back to 292 by 218
     * dp, and a non-numeric string makes Integer.parseInt throw NumberFormatException in
     * setDialogSize.
     */
    private String width;
    private String height;
    private WebView webView;

    public QuickValidateDialog(Context context, String phone, String checkCodeGuid,
                               String checkCodeUrl, String type, String width, String height,
                               ErrorCallback callback) {
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        this.context = context;
        this.checkCodeGuid = checkCodeGuid;
        this.phone = phone;
        this.checkCodeUrl = checkCodeUrl;
        this.type = type;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    /**
     * Converts the requested dp size to pixels and applies it to the window. For example, a null
     * width with height "300" gives dip2px(292) by dip2px(300). It needs the window to exist, so
     * onCreate calls it after setContentView.
     */
    private void setDialogSize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtil.dip2px(context,
                TextUtils.isEmpty(width) ? 292 : Integer.parseInt(width));
        layoutParams.height = DensityUtil.dip2px(context,
                TextUtils.isEmpty(height) ? 218 : Integer.parseInt(height));
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_quick_validate"));
        // Outside touches don't close the dialog; the iv_close icon cancels it.
        setCanceledOnTouchOutside(false);
        setDialogSize();

        webView = (WebView) findViewById(ResourceFinder.getId(context, "webview_quick_validate"));
        findViewById(ResourceFinder.getId(context, "iv_close")).setOnClickListener(
                new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        cancel();
                    }
                });

        WebSettings settings = webView.getSettings();
        // JavaScript is required because the page hands its answer back through the VALIDATE
        // bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportMultipleWindows(true);

        //缓存设置
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        settings.setSupportZoom(true);// 是否可以缩放,默认true
        settings.setBuiltInZoomControls(true); // 是否显示缩放按钮,默认false
        settings.setDisplayZoomControls(false);

        // These later calls set the same options again; the last call wins, so the page is laid
        // out with overview mode on.
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        settings.setLoadWithOverviewMode(true);

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //使得webview关闭长按显示选择框功能
        webView.setLongClickable(false);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        // Remote debugging is enabled only on Android 4.4+ when the host app is built debuggable.
        // The setting is static, so it applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mWebViewClient);

        AndroidJSObject jsInterface = new AndroidJSObject(context, new AndroidJSObject.JSCallback() {
            @Override
            public void callback(String value) {
                // The answer string from the page is verified with the guid and url held at the
                // moment of the call, which may already come from an earlier failed attempt.
                LoginController.getInstance().doCheckCodeVerify(
                        QuickValidateDialog.this, getContext(), true, checkCodeGuid, value, phone, type,
                        false, new CheckCodeCallback() {
                            @Override
                            public void callback(int code, String message, String newGuid, String url) {
                                Log.debug(TAG, "doCheckCodeLogin Callback,code = "
                                        + code + ",message = " + message + ",url = " + url);
                                // Code 0 is success: the caller receives (0, "") and the dialog
                                // closes, ending the WebView's use.
                                if (code == 0) {
                                    callback.callback(0, "");
                                    QuickValidateDialog.this.cancel();
                                } else {
                                    // On failure the caller gets the error first, then the fields
                                    // take the new guid and url for the next attempt. An empty url
                                    // cancels the dialog instead of loading.
                                    callback.callback(code, message);
                                    //截取guid,checkcodeurl
                                    checkCodeGuid = newGuid;
                                    checkCodeUrl = url;
                                    // An empty url means there is no next page, so the dialog
                                    // closes instead of showing a stale check.
                                    if (TextUtils.isEmpty(url)) {
                                        QuickValidateDialog.this.cancel();
                                    } else {
                                        webView.loadUrl(url);
                                    }
                                    // The failure message is toasted in both branches, after the
                                    // reload or cancel has been started.
                                    ToastUtil.showMessage(context, message);
                                }
                            }
                        });
            }
        });

        // Registered before loadUrl because an interface added with addJavascriptInterface is only
        // visible to pages loaded after the call.
        webView.addJavascriptInterface(jsInterface, "VALIDATE");
        webView.loadUrl(checkCodeUrl);
    }

    /**
     * Created when the dialog is constructed and installed in onCreate; every callback runs
     * against the dialog's own webView and context.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the WaitingDialog shown by onPageStarted, so each finished page releases one
            // outstanding show.
            WaitingDialog.hideUI(getContext());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WaitingDialog.showUI(getContext(), ResourceFinder.getStyleId(getContext(), Config.loginStyle));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Takes over every navigation. http and https links load into this same WebView, other
            // schemes and null urls are dropped, and returning true stops the WebView from
            // handling the url itself.
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called only on Android 6.0 and later, and it also fires for failed
            // subresources, so one broken image also shows the toast.
            ToastUtil.showMessage(context, "加载失败，请关闭后重试");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Also fires for HTTP error statuses on any resource the page requests, not only the
            // main document.
            ToastUtil.showMessage(context, "加载失败，请关闭后重试");
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };
}
