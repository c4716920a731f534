/*
 * Sends text, web page, image, music or video content to WeChat through its SDK, either to a chat
 * session or to the timeline depending on the configured platform type, and reports the outcome to
 * a GShareListener. onCreate must run first to create and register the IWXAPI with the platform's
 * app ID. share then builds a WXMediaMessage, tags it with a transaction string and sends it. The
 * reply comes back through GShareWXCallbackActivity into the inner event handler, which keeps only
 * responses matching the last transaction and passes them to onShareCallback to map the error
 * code. Two flags track whether a share is running and whether its result arrived, and
 * handleShareCompleteStayWX reads them to report success after a delay.
 */
package com.nornetia.gshare.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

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
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.util.GShareLogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享实现类。
 */
public class GShareWXEngine extends GShareBaseEngine {

	/**
	 * Byte limits: 512*1024 = 524288 for the full image and 32*1024 = 32768 for the thumbnail,
	 * both passed as targets to compressBitmap.
	 */
	private static final int sm_nMaxLenImageSupported = 512*1024;		// 微信支持的图片最大尺寸
	private static final int sm_nMaxLenThumbSupported = 32*1024;		// 微信支持的略缩图最大尺寸
	
	private Context m_context = null;
	private GSharePlatformConfig.GShareWeiXinPlatform m_platform = null;
	private GShareListener m_shareListener = null;
	private IWXAPI m_wxApi = null;
	private Activity m_activity = null;
	/**
	 * share overwrites this just before sending, so a response for an older request or for the
	 * other engine instance fails the match in the event handler and is ignored.
	 */
	private String m_lastTransaction = "";					// 最后回调的transaction事件
	/**
	 * share clears it, and onShareCallback or the delayed thread sets it, so the delayed thread
	 * does not report completion after a real result has already been delivered.
	 */
	private boolean m_bIsReceivedShareRet = false;			// 是否已经收到微信的授权分享返回值。
	/**
	 * share sets it before its checks and its early returns clear it again;
	 * handleShareCompleteStayWX does nothing while it is false.
	 */
	private boolean m_bIsShareProcessRunning = false;		// 分享是否正在处理当中。
	
	/**
	 * 获取当前IWXAPI的实例。
	 */
	public IWXAPI getWXApi(){
		return m_wxApi;
	}
	
	/**
	 * 获取当前WXAPIEventHandler的实例。
	 */
	public IWXAPIEventHandler getWXEventHandler(){
		return m_wxAPIEventHandler;
	}
	
	/**
	 * 处理分享后停留在微信界面的情况：3秒后若仍未收到微信好友分享的返回值，则视为分享完成。
	 */
	public void handleShareCompleteStayWX() {
		// The background thread waits 3000 ms and then calls onComplete only for the chat-session
		// platform and only if no real result arrived meanwhile, so timeline shares never take
		// this path. The listener is then invoked on that background thread.
		if(m_bIsShareProcessRunning){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						if(GSharePlatformType.WEIXIN_PLATFORM == m_platform.getPlatformType() 
								&& m_shareListener != null && !m_bIsReceivedShareRet){
							m_shareListener.onComplete(GSharePlatformType.WEIXIN_PLATFORM);
							m_bIsReceivedShareRet = true;
							m_bIsShareProcessRunning = false;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	@Override
	public boolean isInstall() {
		// Depends on onCreate having already assigned m_wxApi.
		return m_wxApi.isWXAppInstalled();
	}

	@Override
	public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform) {
		m_context = context;
		m_platform = (GSharePlatformConfig.GShareWeiXinPlatform)platform;
		// Each call builds and registers a fresh instance on the application context of the given
		// context.
		m_wxApi = WXAPIFactory.createWXAPI(m_context.getApplicationContext(), m_platform.getAppID());
		m_wxApi.registerApp(m_platform.getAppID());
	}

	
	/**
	 * 生成唯一标识发送请求。
	 */
	private String buildTransaction(String type) {
		// For example, type "text" at 1234 ms gives "text1234", and a null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 接收并处理来自微信平台回调给sdk的分享回调信息。
	 */
	private IWXAPIEventHandler m_wxAPIEventHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			// Responses are filtered by transaction before anything else, so a foreign response
			// leaves both flags unchanged.
			if (!m_lastTransaction.equals(resp.transaction)) return;
			switch (resp.getType()) {
			// Only this type is cast to SendMessageToWX.Resp; any other type is dropped and the
			// share stays marked as running.
			case 2:// 发送消息到微信的返回
				onShareCallback((SendMessageToWX.Resp) resp);
				break;
			default:
				break;
			}
		}

		@Override
		public void onReq(BaseReq req) {
		}
	};
	
	/**
	 * 接收微信平台给sdk的回调信息，并进行处理。
	 */
	protected void onShareCallback(SendMessageToWX.Resp resp) {
		// Both flags are set before the listener runs, so a delayed completion thread that wakes
		// later finds a result already received and stays silent.
		m_bIsReceivedShareRet = true;
		m_bIsShareProcessRunning = false;
		
		switch (resp.errCode) {
		case 0:// 用户同意
			if (m_shareListener != null) {
				GShareBaseUtility.doLogger("weixin share complete.");
				m_shareListener.onComplete(m_platform.getPlatformType());
			}
			break;
		case -2:// 用户取消
			if (m_shareListener != null) {
				GShareBaseUtility.doLogger("weixin share canceled.");
				m_shareListener.onCancel(m_platform.getPlatformType());
			}
			break;
		default:// 用户拒绝或者错误
			CharSequence errMsg = null;
			// For example, errCode -4 with errStr "denied" yields "weixin share error
			// (-4):denied".
			errMsg = TextUtils.concat("weixin share error (",String.valueOf(resp.errCode), "):",resp.errStr);
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(), errMsg.toString());
			}
			GShareBaseUtility.doLogger("weixin share error, " + errMsg.toString());
			break;
		}
	}

	@Override
	public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener listener) {
		// This check runs before any flag or listener is stored, so a missing app ID leaves the
		// previous share's state untouched.
		if(m_platform.getAppID() == null){
			GShareLogUtils.e("微信平台暂未设置其APPID相关信息，导致分享失败。");
			if (listener != null) {
				listener.onError(m_platform.getPlatformType(), "微信平台暂未设置其APPID相关信息，导致分享失败。");
			}
			return;
		}
		
		if(m_context != null){
			GShareBaseUtility.doLogger("into weixin share engine share API, current package name is:"+ m_context.getPackageName() 
					+ ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", weixin app id is:" + m_platform.getAppID());
		}
		
		m_bIsReceivedShareRet = false;
		m_bIsShareProcessRunning = true;
		this.m_activity = activity;
		// The listener is replaced on every call, and later callbacks, including the delayed
		// completion, report to the most recent one.
		this.m_shareListener = listener;
		
		if (!isInstall()) {
			if (m_shareListener != null) {
				this.m_shareListener.onError(m_platform.getPlatformType(), "微信APP未安装。");
			}
			GShareLogUtils.e("wx not install");
			m_bIsShareProcessRunning = false;
			return;
		}

		if (m_wxApi == null) {
			GShareLogUtils.e("创建IWXAPI实例失败，当前应用可能未在腾讯微信接入平台审核通过。");
			if (m_shareListener != null) {
				this.m_shareListener.onError(m_platform.getPlatformType(), "创建IWXAPI实例失败，当前应用可能未在腾讯微信接入平台审核通过。");
			}
			m_bIsShareProcessRunning = false;
			return;
		}

		WXMediaMessage message = new WXMediaMessage();
		String strTransaction;
		// Each branch fills mediaObject, the text fields and, where present, a thumbnail, and sets
		// the transaction prefix. Any other media type ends in an error.
		if (shareMedia instanceof GShareWebMedia) {
			strTransaction = "webpage";
			GShareWebMedia contentMedia = (GShareWebMedia) shareMedia;
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = contentMedia.getWebPageUrl();
			message.mediaObject = webpageObject;
			message.title = contentMedia.getTitle();
			message.description = contentMedia.getDescription();
			message.thumbData = GShareBitmapUtils.bitmap2Bytes(contentMedia.getThumb());
		} else if (shareMedia instanceof GShareTextMedia) {
			strTransaction = "text";
			GShareTextMedia textMedia = (GShareTextMedia) shareMedia;
			WXTextObject textObject = new WXTextObject();
			textObject.text = textMedia.getText();
			message.mediaObject = textObject;
			message.description = textMedia.getText();
		} else if (shareMedia instanceof GShareVendorSDKImageMedia) {
			strTransaction = "image";
			GShareVendorSDKImageMedia imageMedia = (GShareVendorSDKImageMedia) shareMedia;
			WXImageObject imageObject = new WXImageObject();
			// The full image is compressed toward 512 KB, and a separate 200x200 scaled copy
			// becomes the thumbnail. Both the copy and the caller's source bitmap are recycled
			// afterwards, so the media's image cannot be drawn again after sharing.
			imageObject.imageData = GShareBitmapUtils.compressBitmap(imageMedia.getImage(), sm_nMaxLenImageSupported);
			message.mediaObject = imageObject;
			Bitmap bmp = Bitmap.createScaledBitmap(imageMedia.getImage(), 200, 200, true);
			message.thumbData = GShareBitmapUtils.bitmap2Bytes(bmp);
			message.title = imageMedia.getTitle();
			message.description = imageMedia.getDescription();
			bmp.recycle();
			imageMedia.getImage().recycle();
		} else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
			strTransaction = "music";
			GShareVendorSDKMusicMedia musicMedia = (GShareVendorSDKMusicMedia) shareMedia;
			WXMusicObject musicObject = new WXMusicObject();
			musicObject.musicUrl = musicMedia.getMusicUrl();
			message.mediaObject = musicObject;
			message.title = musicMedia.getTitle();
			message.description = musicMedia.getDescription();
			message.thumbData = GShareBitmapUtils.bitmap2Bytes(musicMedia.getThumb());
		} else if (shareMedia instanceof GShareVendorSDKVideoMedia) {
			strTransaction = "video";
			GShareVendorSDKVideoMedia videoMedia = (GShareVendorSDKVideoMedia) shareMedia;
			WXVideoObject videoObject = new WXVideoObject();
			videoObject.videoUrl = videoMedia.getVideoUrl();
			message.mediaObject = videoObject;
			message.title = videoMedia.getTitle();
			message.description = videoMedia.getDescription();
			message.thumbData = GShareBitmapUtils.bitmap2Bytes(videoMedia.getThumb());
		} else {
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(),"shareMedia error");
			}
			m_bIsShareProcessRunning = false;
			return;
		}

		// Only oversized thumbnails are recompressed: a 40000-byte thumbnail is compressed toward
		// 32768 bytes, while a 30000-byte one is sent as is.
		if(message.thumbData != null && message.thumbData.length > sm_nMaxLenThumbSupported){
			message.thumbData = GShareBitmapUtils.compressBitmap(message.thumbData, sm_nMaxLenThumbSupported);
		}
		
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		req.transaction = buildTransaction(strTransaction);
		// Stored before sendReq so the response, which can arrive once WeChat returns, matches in
		// the event handler.
		m_lastTransaction = req.transaction;
		
		// 适配不同分享平台的可分享位置
		if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_PLATFORM) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// 调用api接口发送数据到微信
		if (!m_wxApi.sendReq(req)) {
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(),"sendReq fail");
			}
			GShareBaseUtility.doLogger("wxapi sendReq failed.");
			GShareLogUtils.e("wxapi sendReq fail");
		}
	}
}
