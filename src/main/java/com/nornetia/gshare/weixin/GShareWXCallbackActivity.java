/*
 * Receives the intent that the WeChat app sends back after a share and closes itself once the
 * result has been handed on. On each creation and each new intent, it fetches the friend-share and
 * timeline-share engines from the GShareInterface instance, re-initializes both, and lets the
 * friend engine's IWXAPI parse the intent. The parsed request or response is forwarded to the
 * engines' own event handlers, and every callback ends with finish().
 */
package com.nornetia.gshare.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信开放平台返回的回调Activity类。
 * 同时，接收原本微信平台授权分享的回调处理过程类。
 */
public class GShareWXCallbackActivity extends Activity implements IWXAPIEventHandler {

	protected GShareWXEngine m_wxEngine = null;
	protected GShareWXEngine m_wxCircleEngine = null;
	
	/**
	 * 初始化shareEngine类。
	 */
	private void initWXEngine(){
		GShareInterface shareInterface = GShareInterface.getInstance(getApplicationContext());
		if(shareInterface != null){
			// 获取微信朋友圈分享引擎类
			m_wxCircleEngine = (GShareWXEngine)shareInterface.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
			if(m_wxCircleEngine != null){
				// onCreate replaces the engine's IWXAPI with a newly created and registered
				// instance, while its listener, flags and last transaction stay as they were.
				m_wxCircleEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
			}
			
			// 获取微信好友分享引擎类
			m_wxEngine = (GShareWXEngine)shareInterface.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
			if(m_wxEngine != null){
				m_wxEngine.onCreate(getApplicationContext(),GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
				IWXAPI weixinApi = m_wxEngine.getWXApi();
				if(weixinApi != null){
					// Only the friend engine's API parses the intent; a response still reaches the
					// timeline engine because onResp below passes it to both handlers.
					weixinApi.handleIntent(getIntent(), this);
				}
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWXEngine();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected final void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Without setIntent, getIntent() in initWXEngine would still return the intent that first
		// started the activity, and the new result would be lost.
		setIntent(intent);
		initWXEngine();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onReq(com.tencent.mm.sdk.modelbase.BaseReq)
	 */
	@Override
	public void onReq(BaseReq baseRequest) {
		if(m_wxEngine != null){
			m_wxEngine.getWXEventHandler().onReq(baseRequest);
		}
		// onReq is forwarded only to the friend engine, and the activity closes whether or not an
		// engine exists.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onResp(com.tencent.mm.sdk.modelbase.BaseResp)
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// Both engines receive the same response, and each drops it unless its transaction matches
		// the one that engine last sent, so only the engine that started the share reports a
		// result. Exceptions are swallowed so the second handler still runs and finish() is always
		// reached.
		if(m_wxEngine != null && baseResp != null){
			try{
				m_wxEngine.getWXEventHandler().onResp(baseResp);
			}catch(Exception e){
			}
		}
		
		if(m_wxCircleEngine != null && baseResp != null){
			try{
				m_wxCircleEngine.getWXEventHandler().onResp(baseResp);
			}catch(Exception e){
			}
		}
		finish();
	}
}
