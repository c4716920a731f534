package com.quararex.gsk.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's web view: a WebView whose back key steps back through the pages it has shown.
 */
public class WebViewGsk extends WebView {

	public WebViewGsk(Context context) {
		super(context);
	}

	/**
	 * Goes back one page if there is one. Returns false when there is none, so the caller handles
	 * the back key itself.
	 */
	public boolean doBackKeyClick() {
		if (canGoBack()) {
			goBack();
			return true;
		}
		return false;
	}
}
