/*
 * Shows a dialog with a WebView that displays the agreement page bundled in the app's assets, plus
 * a close icon that cancels the dialog. All views are looked up and wired in onCreate, so they
 * exist only after the dialog has been created.
 */
package com.nornetia.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.utils.ResourceFinder;

public class AgreementDialog extends BaseDialog {
    private WebView webView;

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not dismiss it; the close icon is the visible way out.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));
        webView = (WebView) findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        webView.loadUrl("file:///android_asset/agreement.html");

        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
    }
}
