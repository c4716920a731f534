/*
 * Shares web pages, images and music through the Tencent QQ SDK, sending to either QQ or QZone
 * depending on the platform config passed to onCreate. onCreate must run first: it stores the
 * context and config and creates the Tencent instance that share relies on. share checks the app
 * ID, the Tencent instance and whether QQ is installed, and reports each failure through the
 * caller's listener. It then writes the media's bitmap to a fixed temp file, fills a Bundle and
 * hands it to the SDK. The SDK reports back through m_uiListener, which forwards to whichever
 * listener the latest share call stored.
 */
package com.nornetia.gshare.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nornetia.gshare.GShareBaseEngine;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.util.GShareLogUtils;
import com.nornetia.gshare.util.GShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 腾讯QQ分享引擎类。
 * 
 */
public class GShareQQEngine extends GShareBaseEngine {
	// Member
	private Context 				m_context 		= null;				// The application context
	/**
	 * Replaced on every share call and passed to the SDK, so only the latest call's activity is
	 * kept.
	 */
	private Activity 				m_shareActivity = null;				// 分享让其执行的Activity
	/**
	 * Read by m_uiListener when the SDK reports back, so it must stay set until the share
	 * finishes; a later share call replaces it.
	 */
	private GShareListener 			m_shareListener;					// 分享请求监听器
	/**
	 * Null until onCreate creates it; while it is null, share reports an error and stops.
	 */
	private Tencent					m_tencent		= null;				// 腾讯SDK创建接口
	/**
	 * Cast from the config in onCreate; its platform type picks the QZone or QQ branch in share
	 * and tags every callback.
	 */
	private GSharePlatformConfig.GShareQQPlatform		m_platform;				// 本实例工作在那个平台上

	/**
	 * Only the two request codes below are handled; the data is forwarded to the SDK with a null
	 * listener, and the action type and result extras are only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 腾讯SDK分享的请求码
		if (10103 == requestCode || 10104 == requestCode) {
			GShareBaseUtility.doLogger("tencent qq share engine result, the requestCode is:" + String.valueOf(requestCode) 
					+ ", the resultCode is:" + String.valueOf(resultCode));
			
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
			if (data != null) {
				String strActionType = data.getStringExtra("key_action");
				if (strActionType != null && !TextUtils.isEmpty(strActionType)) {
					GShareBaseUtility.doLogger("tencent qq result, the action type is:" + strActionType);
				}
				
				String strResult = data.getStringExtra("result");
				if (strResult != null && !TextUtils.isEmpty(strResult)) {
					GShareBaseUtility.doLogger("tencent qq result, the result is:" + strResult);
				}
			}
		}
	}

	@Override
	public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform) {
		m_context = context;
		// The cast assumes a QQ platform config; any other config subtype throws
		// ClassCastException here.
		m_platform = (GSharePlatformConfig.GShareQQPlatform)platform;
		
		// With no platform config, no Tencent instance is created and m_tencent stays null.
		if (m_platform != null)
			m_tencent = Tencent.createInstance(m_platform.getAppID(), m_context);
	}

	@Override
	public void share(Activity activity, GShareBaseMedia media, GShareListener listener) {
		// Checks run in a fixed order (app ID, Tencent instance, QQ installed); the first failure
		// calls onError once and returns before the temp file is touched.
		if (m_platform.getAppID() == null) {
			String strError = "QQ平台暂未设置其APPID相关信息，导致分享失败。";
			GShareLogUtils.e(strError);
			if (listener != null) {
				listener.onError(m_platform.getPlatformType(), strError);
			}
			return ;
		}
		
		if (m_context != null) {
			GShareBaseUtility.doLogger("into tencent qq share engine share API, current package name is:" + m_context.getPackageName() 
					+ ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context)
					+ ", Tencent QQ app id is:" + m_platform.getAppID());
		}
		
		// Stored before the Tencent check, so the errors below and the later SDK callbacks all go
		// to this call's listener.
		m_shareActivity = activity;
		m_shareListener = listener;
		
		if (m_tencent == null) {
			GShareLogUtils.e("创建Tencent实例失败，当前应用可能未在腾讯QQ接入平台审核通过。");
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(), "创建Tencent实例失败，当前应用可能未在腾讯QQ接入平台审核通过。");
			}
			return ;
		}
		else {
			// Only the package name is used for the installation check.
			ComponentName componentName = new ComponentName("com.tencent.mobileqq", "");
			if (!GShareUtils.isInstalled(m_context, componentName)) {
				GShareLogUtils.e(componentName.getPackageName() + " app not installed.");
				if (listener != null) {
					listener.onError(m_platform.getPlatformType(), "腾讯QQ未安装。");
				}
				return ;
			}
		}
		
		// 临时保存图片位置
		String strSaveImagePath = m_context.getExternalFilesDir(null).toString() + "/gshare_qq_img_tmp.png";
		GShareBaseUtility.doLogger("QQ share, save image path is:" + strSaveImagePath);
		// Every share reuses this one path, so each share overwrites the previous image.
		File fileTmpImg = new File(strSaveImagePath);
		// 避免可能存在的上一次分享临时遗留文件, 在此直接主动删除掉
		if (fileTmpImg.exists()) {
			fileTmpImg.delete();
		}
		
		Bundle params = new Bundle();
		
		// QZone accepts only web media here; its image goes in as a one-item list under imageUrl,
		// while the QQ branch passes the same path as imageLocalUrl.
		if (m_platform.getPlatformType() == GSharePlatformType.QZONE_PLATFORM) {
			// do share QZone
			if (media instanceof GShareWebMedia) {
				GShareWebMedia webpageMedia = (GShareWebMedia) media;
				GShareBitmapUtils.saveBitmapFile(webpageMedia.getThumb(), strSaveImagePath);
				params.putInt("req_type", 1);
				params.putString("title", webpageMedia.getTitle());
				params.putString("summary", webpageMedia.getDescription());
				params.putString("targetUrl", webpageMedia.getWebPageUrl());
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(strSaveImagePath);
				params.putStringArrayList("imageUrl", imageList);
				m_tencent.shareToQzone(m_shareActivity, params, m_uiListener);
			}
			else {
				// No return is needed here, since nothing follows in the QZone branch.
				if (m_shareListener != null) {
					m_shareListener.onError(m_platform.getPlatformType(), "shareMedia error");
				}
			}
		}
		else {
			// do share QQ
			if (media instanceof GShareWebMedia) {
				GShareWebMedia webpageMedia = (GShareWebMedia) media;
				GShareBitmapUtils.saveBitmapFile(webpageMedia.getThumb(), strSaveImagePath);
				params.putInt("req_type", 1);
				params.putString("title", webpageMedia.getTitle());
				params.putString("summary", webpageMedia.getDescription());
				params.putString("targetUrl", webpageMedia.getWebPageUrl());
				params.putString("imageLocalUrl", strSaveImagePath);
			}
			else if (media instanceof GShareVendorSDKImageMedia) {
				GShareVendorSDKImageMedia imageMedia = (GShareVendorSDKImageMedia) media;
				GShareBitmapUtils.saveBitmapFile(imageMedia.getImage(), strSaveImagePath);
				// Only the type and the local image path are sent; the title and description that
				// the image media carries are not used.
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", strSaveImagePath);
			}
			else if (media instanceof GShareVendorSDKMusicMedia) {
				GShareVendorSDKMusicMedia musicMedia = (GShareVendorSDKMusicMedia) media;
				GShareBitmapUtils.saveBitmapFile(musicMedia.getThumb(), strSaveImagePath);
				params.putInt("req_type", 2);
				params.putString("title", musicMedia.getTitle());
				params.putString("summary", musicMedia.getDescription());
				params.putString("targetUrl", musicMedia.getMusicUrl());
				params.putString("imageLocalUrl", strSaveImagePath);
				// The music URL is sent both as the target link and as the audio URL.
				params.putString("audio_url", musicMedia.getMusicUrl());
			}
			else {
				// Media the QQ branch does not handle, such as text or video, reports an error and
				// returns before shareToQQ is called.
				if (m_shareListener != null) {
					m_shareListener.onError(m_platform.getPlatformType(), "shareMedia error");
				}
				return ;
			}
			
			m_tencent.shareToQQ(m_shareActivity, params, m_uiListener);
		}
	}

	/**
	 * 接收QQ分享完成后返回信息的监听器。
	 */
	private IUiListener m_uiListener = new IUiListener() {
		// Each callback forwards to the listener stored by the last share call, tagged with this
		// engine's platform type, and then logs.
		@Override
        public void onCancel() {
			if (m_shareListener != null) {
				m_shareListener.onCancel(m_platform.getPlatformType());
			}
			GShareBaseUtility.doLogger("tencent qq share canceled");
        }

		@Override
        public void onComplete(Object response) {
			if (m_shareListener != null) {
				m_shareListener.onComplete(m_platform.getPlatformType());
			}
			GShareBaseUtility.doLogger("tencent qq share complete.");
        }

		@Override
        public void onError(UiError e) {
			// The three UiError fields are joined into one string; for example, code -1, message x
			// and a null detail give "errcode=-1 errmsg=x errdetail=null".
			String strErrorMsg = "errcode=" + e.errorCode + " errmsg=" + e.errorMessage + " errdetail=" + e.errorDetail;
			GShareLogUtils.e(strErrorMsg);
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(), strErrorMsg);
			}
			GShareBaseUtility.doLogger("tencent qq share error, error msg is: " + strErrorMsg);
        }
    };
}
