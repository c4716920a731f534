/*
 * Full-screen activity that hosts the payment web page and reports how the user left it. onCreate
 * builds the page URL from the OrderModel extra. The encoded string is 3DES-encrypted with
 * Config.RANDOM_KEY, the plain string is signed, and both go into the query along with
 * Config.TOKEN. The page, the back-key confirmation and the page's window.close each end the flow
 * by calling finish(code, orderId). finish fires the static exit listener on the UI thread and
 * then closes the activity. Non-web links are sent to other apps through intents.
 */
package com.nornetia.gameplus.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.RequestConstant;
import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.nornetia.gameplus.utils.log.Log;
import com.nornetia.gameplus.utils.security.DESUtil;
import com.quararex.gsk.ui.WebViewGsk;

import java.net.URLDecoder;

public class PayActivity extends Activity {
	private static final String TAG = "PayActivity";

	/**
	 * Static exit listener, set by PayImpl.goPayActivity before each launch; a later launch
	 * replaces it, and when it is null no one is told.
	 */
	public static ExitPayActivityEvent event = null;

	private WebViewGsk mWebView;
	private ProgressDialog mProgressBar;
	/**
	 * URL of the page most recently started. onPageStarted writes it on the UI thread and
	 * closeWindow reads it on the JavaScript bridge thread, hence volatile.
	 */
	private volatile String mCurrentUrl = null;

	/**
	 * 初始化UI
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initUI() {
		// Window features must be requested before any content view is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置横竖屏
		if (Assembly.isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// 初始化webview
		this.mWebView = new WebViewGsk(this);

		WebSettings webSettings = this.mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// Exposes this activity's @JavascriptInterface methods, closeWindow and goBack, to page
		// scripts as window.gameplus.
		this.mWebView.addJavascriptInterface(this, "gameplus");

		this.mWebView.setWebViewClient(new MyWebViewClient());
		this.mWebView.setWebChromeClient(new MyWebChromeClient());

		this.mWebView.setHorizontalScrollBarEnabled(false);
		this.mWebView.setVerticalScrollBarEnabled(false);
		this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.mWebView.setScrollbarFadingEnabled(false);
		// Downloads are handed to another app through a browsable VIEW intent instead of being
		// saved by the WebView.
		this.mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.BROWSABLE");
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(this.mWebView, lp);
		addProgressbar();
	}

	/**
	 * 创建进度条
	 */
	protected void addProgressbar() {
		this.mProgressBar = new ProgressDialog(this);
		this.mProgressBar.setMessage("加载中, 请稍候...");
	}

	@JavascriptInterface
	public void closeWindow(final int payResultCode, final String orderId) {
		Log.debug(TAG, "web calling: closeWindow, code=" + payResultCode + ", orderId="
				+ orderId);
		// Any page loaded in the WebView can call the bridge. Only a page whose host matches the
		// pay web host, compared case-insensitively, may close the activity; a URL with no host
		// fails the check.
		if (!isPayPageLoaded()) {
			Log.debug(TAG, "closeWindow ignored, page=" + this.mCurrentUrl);
			return;
		}
		finish(payResultCode, orderId);
	}

	private boolean isPayPageLoaded() {
		String current = this.mCurrentUrl;
		if (current == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		String payHost = Uri.parse(RequestConstant.getPayWeb())
				.getHost();
		return host != null && host.equalsIgnoreCase(payHost);
	}

	/**
	 * 退出PayActivity
	 */
	public void finish(final int payResultCode, final String orderId) {
		// Bridge calls arrive off the UI thread, so the listener and finish() are moved onto it.
		// The listener runs before the activity finishes.
		runOnUiThread(new Runnable() {
			public void run() {
				if (event != null) {
					event.onEvent(payResultCode, orderId);
				}

				Log.debug(TAG, "PayActivity finish");

				PayActivity.this.finish();
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		if (this.mWebView.canGoBack()) {
			Log.debug(TAG, "WebView goBack");
			this.mWebView.goBack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.debug(TAG, "PayActivity onCreate start");
		super.onCreate(savedInstanceState);
		Log.debug(TAG, "PayActivity onCreate1");

		initUI();

		Intent intent = getIntent();
		// Without the orderData extra nothing is loaded and the page stays blank.
		OrderModel data = (OrderModel) intent.getSerializableExtra("orderData");
		if (data != null) {
			String sign = SignUtil.sign(data.getString());
			String cipher = "";
			try {
				cipher = DESUtil.des3encrypt(data.getEncodeString(),
						Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Resulting form: pay web URL?cipher=<encoded
			// cipher>&token=<Config.TOKEN>&sign=<signature>. Only the cipher is passed through
			// EncoderUtil.
			String url = RequestConstant.getPayWeb() + "?cipher="
					+ EncoderUtil.encode(cipher);

			String token = Config.TOKEN;
			url = url + "&token=" + token;

			url = url + "&sign=" + sign;
			this.mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		Log.debug(TAG, "PayActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// doBackKeyClick belongs to WebViewGsk. When it returns false, or there is no WebView,
			// the user is asked before leaving; back is consumed either way.
			if ((this.mWebView == null) || (!this.mWebView.doBackKeyClick())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否结束支付返回游戏？")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Leaving here reports code 0 with a null order id to the
										// exit listener.
										PayActivity.this.finish(0, null);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public static abstract interface ExitPayActivityEvent {
		public abstract void onEvent(int payResultCode, String orderId);
	}

	private class MyWebChromeClient extends WebChromeClient {
		private MyWebChromeClient() {

		}

		/**
		 * The page's window.close() also reports code 0 with no order id, the same as confirming
		 * the back-key dialog.
		 */
		@Override
		public void onCloseWindow(WebView window) {
			Log.debug(TAG, "PayActivity onCloseWindow");
			PayActivity.this.finish(0, null);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			if (message != null) {
				ToastUtil.showMessage(PayActivity.this, message);
			}

			// The alert is shown as a toast and answered at once, so the script resumes without
			// waiting. Returning true suppresses the WebView's own dialog.
			result.cancel();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());

			builder.setTitle("请确认").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});

			// Cancelling the dialog with back also answers the page, so confirm() gets a reply
			// whichever way the dialog is left.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			builder.show();

			return true;
		}
	}

	private class MyWebViewClient extends WebViewClient {
		private MyWebViewClient() {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Set for each page start, so closeWindow judges the page that is loading now.
			PayActivity.this.mCurrentUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any reported load error replaces the page with a fixed inline network-timeout
			// message.
			PayActivity.this.mWebView
					.loadData(
							"<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head>"
									+ "<body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍后再试！</body></html>",
							"text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String protocol = uri.getScheme();

			// Non-http(s) schemes leave the WebView. For example, sms:123?body=hi%20there becomes
			// a SENDTO intent to sms:123 with sms_body set to "hi there".
			if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
				try {
					Intent i = new Intent("android.intent.action.VIEW", uri);

					String[] urls = url.split("\\?body=");
					if ((protocol.equalsIgnoreCase("sms")) && (urls.length > 1)) {
						i = new Intent("android.intent.action.SENDTO",
								Uri.parse(urls[0]));
						i.putExtra("sms_body", URLDecoder.decode(urls[1]));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}

					view.getContext().startActivity(i);
				} catch (Exception e) {
				}
			} else {
				// http and https links load in this WebView. Returning true in both branches means
				// the WebView never follows a link on its own.
				view.loadUrl(url);
			}

			return true;
		}
	}
}
