/*
 * Receives the result intent sent back after a share through the Sina Weibo SDK, passes it to the
 * shared engine, then closes itself. Whether the activity is created or reused with a new intent,
 * it fetches the engine, calls the engine's onCreate, and hands it the current intent. The engine
 * then calls back onResponse here, which forwards the result and finishes.
 */
package com.nornetia.gshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 使用新浪微博SDK分享到新浪微博时，返回数据处理Activity。
 */
public class GShareSinaWBCallbackActivity extends Activity implements IWeiboHandler.Response
{
	/**
	 * 新浪微博分享引擎引用。
	 */
	protected GShareSinaWBEngine m_sinaWBEngine = null;
	
	/**
	 * 初始化新浪微博SDK引擎对象。
	 */
	private void initSinaWBEngine()
	{
		GShareInterface shareInterface = GShareInterface.getInstance(getApplicationContext());
		if(null != shareInterface){
			m_sinaWBEngine = (GShareSinaWBEngine) shareInterface.getShareEngine(GSharePlatformType.SINA_WB_PLATFORM);
			if(null != m_sinaWBEngine){
				m_sinaWBEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.SINA_WB_PLATFORM));
			}
		}
		
		if(null != getIntent()){
			handleIntent(getIntent());
		}
	}
	
	/**
	 * 处理新浪微博分享时返回的数据。
	 */
	protected void handleIntent(Intent i_intent)
	{
		m_sinaWBEngine.onNewIntent(i_intent, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initSinaWBEngine();
	}

	@Override
	protected final void onNewIntent(Intent i_intent) 
	{
		super.onNewIntent(i_intent);
		// Replacing the stored intent makes getIntent inside initSinaWBEngine return this new
		// result rather than the one the activity was first started with.
		setIntent(i_intent);
		initSinaWBEngine();
	}

	@Override
	public void onResponse(BaseResponse baseResp) 
	{
		m_sinaWBEngine.onResponse(baseResp);
		
		finish();
	}
	
}
