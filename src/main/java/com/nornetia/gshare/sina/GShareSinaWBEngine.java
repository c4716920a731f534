/*
 * Shares web pages, text, images, music and video through the Sina Weibo SDK, and turns the SDK's
 * result codes into listener calls. onCreate must run first, because it builds and registers the
 * SDK API from the configured app key, and both share and onNewIntent depend on that API. share
 * checks the key, the API and the installed client, stores the activity and listener, wraps the
 * media into one multi-message and sends it. The reply comes back later through onNewIntent, which
 * has the SDK call a handler's onResponse; onResponse here reports to the listener that share
 * stored.
 */
package com.nornetia.gshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nornetia.gshare.GShareBaseEngine;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKVideoMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareLogUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 分享至新浪微博分享引擎类。
 */
public class GShareSinaWBEngine extends GShareBaseEngine
{
	/**
	 * Activity引用。
	 */
	private Activity m_activity = null;
	/**
	 * 上下文引用。
	 */
	private Context m_context = null;
	/**
	 * 新浪微博分享组件SDK引用。
	 */
	private IWeiboShareAPI m_sinaWBShareAPI = null;
	/**
	 * 分享至新浪微博平台对象引用。
	 */
	private GSharePlatformConfig.GShareSinaWBPlatform m_platform = null;
	/**
	 * 分享状态监听器。
	 */
	private GShareListener m_shareListener = null;
	
	@Override
	public void onCreate(Context i_context,GSharePlatformConfig.GSharePlatform i_platform) 
	{
		m_context = i_context;
		// The cast expects the configuration passed for this platform to be a
		// GShareSinaWBPlatform. A null platform builds no SDK API here, and share then stops at
		// its first check.
		m_platform = (GSharePlatformConfig.GShareSinaWBPlatform) i_platform;
		
		if(null != m_platform){
			m_sinaWBShareAPI = WeiboShareSDK.createWeiboAPI(m_context, m_platform.getAppKey());
			if(null != m_sinaWBShareAPI){
				m_sinaWBShareAPI.registerApp();//将应用注册到微博客户端
			}
		}
	}
	
	/**
	 * 分享成功后，新浪微博客户端通过此方法调用返回数据。
	 */
	public void onNewIntent(Intent i_intent,IWeiboHandler.Response i_response)
	{
		if(null != m_sinaWBShareAPI){
			// The SDK reads the result out of the intent and calls back i_response. When onCreate
			// never built the API, the intent is dropped and no response arrives.
			m_sinaWBShareAPI.handleWeiboResponse(i_intent, i_response);
		}
	}

	/**
	 * 保留的接口，当前不做任何处理。
	 */
	public static void setRedirctUrl(String redirectUrl)
	{
	}
	
	/**
	 * Maps the SDK result code to one listener call: 0 to onComplete, 1 to onCancel, and 2 to
	 * onError with the code and message in the text, e.g. "error code is: 2 error msg is: ...".
	 * Any other code, a null response or no stored listener produces no callback. The listener is
	 * the one kept by the most recent share call.
	 */
	public void onResponse(BaseResponse baseResp) 
	{
		if(null != baseResp){
			switch (baseResp.errCode) {
			case 0://分享成功
				if(null != m_shareListener){
					GShareBaseUtility.doLogger("sina weibo share complete.");
					m_shareListener.onComplete(m_platform.getPlatformType());
				}
				break;
			case 1://分享取消
				if(null != m_shareListener){
					GShareBaseUtility.doLogger("sina weibo share canceled.");
					m_shareListener.onCancel(m_platform.getPlatformType());
				}				
				break;
			case 2://分享失败
				if(null != m_shareListener){
					String msg = "error code is: "+baseResp.errCode+" error msg is: "+baseResp.errMsg;
					GShareBaseUtility.doLogger("sina weibo share error, "+msg);
					m_shareListener.onError(m_platform.getPlatformType(), msg);
				}				
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//无需处理
	}

	@Override
	public void share(Activity i_activity, GShareBaseMedia i_gshareMedia,GShareListener listener) 
	{
		// A missing platform configuration and a missing app key both end here, before any state
		// is stored, so the listener passed on this call is told directly instead of
		// m_shareListener.
		if(null == m_platform || null == m_platform.getAppKey()){
			GShareLogUtils.e("新浪微博平台暂未设置其APPID相关信息，导致分享失败。");
			if(null != listener){
				listener.onError(GSharePlatformType.SINA_WB_PLATFORM, "新浪微博平台暂未设置其APPID相关信息，导致分享失败。");
			}
			return;
		}
		
		if(null != m_context){
			GShareBaseUtility.doLogger(
					"into sina weibo share engine share API, current package name is:"+m_context.getPackageName()
					+", app signature is: "+GShareBaseUtility.getSignatureMD5(m_context)
					+", sina weibo app key is:"+m_platform.getAppKey());
		}
		
		// The listener is kept beyond this call because the result arrives later through
		// onResponse. A second share replaces it, so only the latest caller hears the outcome.
		m_activity = i_activity;
		m_shareListener = listener;
		
		if(null == m_sinaWBShareAPI){
			GShareLogUtils.e("创建IWeiboShareAPI实例失败，当前应用可能未在新浪微博接入平台审核通过。");
			if(null != m_shareListener){
				m_shareListener.onError(m_platform.getPlatformType(), "创建IWeiboShareAPI实例失败，当前应用可能未在新浪微博接入平台审核通过。");
			}
			return ;
		}
		
		if(!m_sinaWBShareAPI.isWeiboAppInstalled()){
			if(null != m_shareListener){
				m_shareListener.onError(m_platform.getPlatformType(), "新浪微博APP未安装。");
			}
			GShareLogUtils.e("sina weibo not install");
			return ;
		}

		// Each media branch below fills one slot of the message: mediaObject for web, music and
		// video, textObject for text, and imageObject for images.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
		
		if(i_gshareMedia instanceof GShareWebMedia){
			GShareWebMedia webMedia = (GShareWebMedia) i_gshareMedia;
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = webMedia.getTitle();
			mediaObject.description = webMedia.getDescription();
			
			Bitmap thumb = webMedia.getThumb();
			//设置缩略图。
			mediaObject.setThumbImage(thumb);
			mediaObject.actionUrl = webMedia.getWebPageUrl();
			weiboMessage.mediaObject = mediaObject;
		}else if(i_gshareMedia instanceof GShareTextMedia){
			GShareTextMedia textMedia = (GShareTextMedia) i_gshareMedia;
			
			TextObject textObject = new TextObject();
			textObject.text = textMedia.getText();
			weiboMessage.textObject = textObject;
		}else if(i_gshareMedia instanceof GShareVendorSDKImageMedia){
			GShareVendorSDKImageMedia imageMedia = (GShareVendorSDKImageMedia) i_gshareMedia;
			
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(imageMedia.getImage());
			weiboMessage.imageObject = imageObject;
		}else if(i_gshareMedia instanceof GShareVendorSDKMusicMedia){
			GShareVendorSDKMusicMedia musicMedia = (GShareVendorSDKMusicMedia) i_gshareMedia;
			
			MusicObject musicObject = new MusicObject();
			musicObject.identify = Utility.generateGUID();
			musicObject.title = musicMedia.getTitle();
			musicObject.description = musicMedia.getDescription();
			
			Bitmap thumb = musicMedia.getThumb();
			
			musicObject.setThumbImage(thumb);
			// The same music URL serves as the action, data and HD data address. Duration and
			// default text are fixed values here, not taken from the media.
			musicObject.actionUrl = musicMedia.getMusicUrl();
			musicObject.dataUrl = musicMedia.getMusicUrl();
			musicObject.dataHdUrl = musicMedia.getMusicUrl();
			musicObject.duration = 10;
			musicObject.defaultText = "music 默认文案";
			
			weiboMessage.mediaObject = musicObject;
		}else if(i_gshareMedia instanceof GShareVendorSDKVideoMedia){
			GShareVendorSDKVideoMedia videoMedia = (GShareVendorSDKVideoMedia) i_gshareMedia;
			
			VideoObject videoObject = new VideoObject();
			videoObject.identify = Utility.generateGUID();
			videoObject.title = videoMedia.getTitle();
			videoObject.description = videoMedia.getDescription();
			
			Bitmap thumb = videoMedia.getThumb();
			//设置缩略图。
			videoObject.setThumbImage(thumb);
			videoObject.actionUrl = videoMedia.getVideoUrl();
			videoObject.dataUrl = videoMedia.getVideoUrl();
			videoObject.dataHdUrl = videoMedia.getVideoUrl();
			videoObject.duration = 10;
			videoObject.defaultText = "Vedio 默认文案";
			
			weiboMessage.mediaObject = videoObject;
		}else{
			if(null != m_shareListener){
				m_shareListener.onError(m_platform.getPlatformType(), "shareMedia error");
			}
			return ;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds as a string; for example, a clock
		// reading of 1234 ms gives "1234".
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
        //发送请求消息到微博，唤起微博分享界面
		m_sinaWBShareAPI.sendRequest(m_activity, request);
	}

}
