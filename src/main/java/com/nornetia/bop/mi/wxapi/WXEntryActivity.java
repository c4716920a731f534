/*
 * Activity that receives WeChat callbacks and forwards them to the share library's two WeChat
 * engines, the plain one and the circle one. On creation and on each new intent it fetches both
 * engines again from the share singleton and re-initialises each of them. It then asks the plain
 * engine's API to parse the current intent, with this activity as the handler, which leads to
 * onReq or onResp. Both handlers pass the event on and then finish the activity.
 */
package com.nornetia.bop.mi.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.weixin.GShareWXEngine;
import com.quararex.ghome.sdk.common.GHomeWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信事件处理
 */
public class WXEntryActivity extends GHomeWXEntryActivity implements IWXAPIEventHandler {
	protected GShareWXEngine m_wxEngine = null;
	protected GShareWXEngine m_wxCircleEngine = null;
	
	private void initWXEngine() {
		GShareInterface share = GShareInterface.getInstance(getApplicationContext());
		if (share != null) {
			m_wxCircleEngine = (GShareWXEngine)share.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
			if (m_wxCircleEngine != null) {
				// 重新初始化WXApi
				m_wxCircleEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
			}
			m_wxEngine = (GShareWXEngine)share.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
			if (m_wxEngine != null) {
				// 重新初始化WXApi
				m_wxEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
				IWXAPI api = m_wxEngine.getWXApi();
				if (api != null) {
					api.handleIntent(getIntent(), this);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWXEngine();
	}
	
	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before initWXEngine because handleIntent reads getIntent(); without
		// it, the intent that started the activity would be parsed again.
		setIntent(intent);
		initWXEngine();
	}

	@Override
	public void onReq(BaseReq req) {
		if (m_wxEngine != null)
			m_wxEngine.getWXEventHandler().onReq(req);
		// finish() runs even when no engine was found, so a request always closes this entry
		// activity.
		finish();
    }
 
    @Override
    public void onResp(BaseResp resp) {
    	// A response goes to both engines, each inside its own try block. An exception thrown by
    	// one handler then does not stop the other handler from seeing the response, and finish()
    	// still runs.
    	if (m_wxEngine != null && resp != null) {
    		try {
    			m_wxEngine.getWXEventHandler().onResp(resp);
    		}catch(Exception e) {
    			
    		}
    	}
    	if (m_wxCircleEngine != null && resp != null) {
    		try {
    			m_wxCircleEngine.getWXEventHandler().onResp(resp);
    		}catch(Exception e) {
    			
    		}
    	}
    	finish();
    }
}
