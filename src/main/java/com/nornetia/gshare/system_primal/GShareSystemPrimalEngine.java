/*
 * Shares text or local media files by starting a target app's share activity directly with an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent, without any vendor SDK. One engine instance holds
 * the context and a cache of target component names. share runs a fixed order of checks: platform
 * configuration and known component, then target app installed, then media type accepted. It
 * reports the first failure to the listener, and only after all checks pass does it build the
 * intent from the media and start it.
 */
package com.nornetia.gshare.system_primal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalImageMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareLogUtils;
import com.nornetia.gshare.util.GShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GShareSystemPrimalEngine 
{
	/**
	 * 分享到各平台时，调用对应的APP的组件名称信息。
	 */
	private final Map<GSharePlatformType, ComponentName> m_mapComponentName = new HashMap<GSharePlatformType, ComponentName>();
	/**
	 * Context引用。
	 */
	private Context m_context = null;
	/**
	 * 引擎自身对象。
	 */
	private static GShareSystemPrimalEngine sm_systemPrimalEngine = null;
	
	/**
	 * 系统分享引擎构造函数。
	 */
	private GShareSystemPrimalEngine(Context i_context)
	{
		m_context = i_context;
	}
	
	/**
	 * 创建GShareSystemPrimalEngine对象实例的唯一途径。
	 */
	public static GShareSystemPrimalEngine getInstance(Context i_context)
	{
		// Created lazily on the first call, using that call's context. Later calls return the same
		// object and ignore their context argument.
		if(null == sm_systemPrimalEngine){
			sm_systemPrimalEngine = new GShareSystemPrimalEngine(i_context);
		}
		
		return sm_systemPrimalEngine;
	}
	
	/**
	 * 获取各分享平台的组件名称，用于通过系统分享时调用其分享能力。
	 * @param i_platformType				分享平台类型。
	 * @return	返回分享平台的组件名称对象，如果传入的平台类型不支持，则返回null。
	 */
	private ComponentName getPlatformComponentName(GSharePlatformType i_platformType)
	{
		// Looks in the cache first and fills it on the first request for each supported platform.
		// A type with no case gets null, is not cached, and is looked up again on every call.
		ComponentName componentName = m_mapComponentName.get(i_platformType);
		if(null == componentName){
			switch (i_platformType) {
			case WEIXIN_PLATFORM:
				componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
				m_mapComponentName.put(GSharePlatformType.WEIXIN_PLATFORM, componentName);
				break;
			case WEIXIN_CIRCLE_PLATFORM:
				componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
				m_mapComponentName.put(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, componentName);
				break;
			case QQ_PLATFORM:
				componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
				m_mapComponentName.put(GSharePlatformType.QQ_PLATFORM, componentName);
				break;
			case QZONE_PLATFORM:
				componentName = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
				m_mapComponentName.put(GSharePlatformType.QZONE_PLATFORM, componentName);
				break;
			case SINA_WB_PLATFORM:
				componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
				m_mapComponentName.put(GSharePlatformType.SINA_WB_PLATFORM, componentName);
				break;
			default:
				break;
			}
		}
		
		return componentName;
	}

	/**
	 * 判断所要分享的平台是否支持指定的媒体类型。
	 * @param i_platformType					所选分享平台。
	 * @param i_gshareMedia						所要分享的媒体类型。
	 * @return 	如果此平台能够分享引入的媒体，则返回true；否则返回false；
	 */
	private boolean isPlatformSupportTheMedia(GSharePlatformType i_platformType,GShareBaseMedia i_gshareMedia)
	{
		// Encodes which media classes each platform accepts; any platform type without a case, and
		// any media not listed for it, falls through to false. For example, WEIXIN_CIRCLE_PLATFORM
		// with a GShareTextMedia matches nothing and returns false.
		switch (i_platformType) {
		case WEIXIN_PLATFORM://分享至微信平台，支持文字、图片、视频分享。
		{
			if((i_gshareMedia instanceof GShareTextMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalImageMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalVideoMedia)){
				return true;
			}
		}
			break;
		case WEIXIN_CIRCLE_PLATFORM://分享至微信朋友圈平台，仅支持图片分享。
		{
			if((i_gshareMedia instanceof GShareSystemPrimalImageMedia)){
				return true;
			}
		}
			break;
		case QQ_PLATFORM://分享至QQ平台，支持文字、图片、视频、音乐分享。
		{
			if((i_gshareMedia instanceof GShareTextMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalVideoMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalImageMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalMusicMedia)){
				return true;
			}
		}
			break;
		case QZONE_PLATFORM://分享至QQ空间平台，支持文字、图片分享。
		{
			if((i_gshareMedia instanceof GShareTextMedia)
					||(i_gshareMedia instanceof GShareSystemPrimalImageMedia)){
				return true;
			}
		}
			break;
		case SINA_WB_PLATFORM://分享至新浪微博平台，支持文字、图片分享。
		{
			if((i_gshareMedia instanceof GShareTextMedia)
				||(i_gshareMedia instanceof GShareSystemPrimalImageMedia)){
				return true;
			}
		}
			break;
		}
		
		return false;
	}
	
	/**
	 * 执行通过系统分享功能分享内容至指定平台的方法。
	 * @param i_activity								当前运行的Activity，此方法中未使用。
	 * @param i_platformType						准备分享目标平台。
	 * @param i_gshareMedia							所要分享的媒体内容。分享时需要根据分享平台的要求传入所要的内容。
	 * @param listener									分享结果回调监听器。
	 */
	public void share(Activity i_activity, GSharePlatformType i_platformType,
			GShareBaseMedia i_gshareMedia,GShareListener listener)
	{
		// A missing context or media returns without telling the listener.
		if((null == m_context)||(null == i_gshareMedia)){
			return ;
		}
		
		GSharePlatformConfig.GSharePlatform platform = GSharePlatformConfig.getPlatform(i_platformType);
		ComponentName platformComponent = getPlatformComponentName(i_platformType);
		if((null == platform)||(null == platformComponent)){
			GShareLogUtils.e("platform not support this media.");
			if(null != listener){
				listener.onError(i_platformType,"暂不支持当前选择的分享平台。平台类型："+ i_platformType);
			}
			
			GShareBaseUtility.doLogger("platform not support this media. platform type is:"+i_platformType);
			return ;
		}		
		
		// Installation is checked against the target component, while the error text names the app
		// through the platform's configured related app name.
		if(!GShareUtils.isInstalled(m_context, platformComponent)){
			GShareLogUtils.e(platformComponent.getPackageName()+" app not installed.");
			if(null != listener){
				listener.onError(i_platformType, platform.getRelatedAppName()+"未安装。");
			}
			
			GShareBaseUtility.doLogger(platform.getRelatedAppName()+" not installed.");
			return ;
		}
		
		if(!isPlatformSupportTheMedia(i_platformType, i_gshareMedia)){
			GShareLogUtils.e("platform not support this media.");
			if(null != listener){
				listener.onError(i_platformType, platform.getPlatformName()+"不支持分享"+i_gshareMedia.getMediaName());
			}
			
			GShareBaseUtility.doLogger(platform.getPlatformName()+" does not supported "+i_gshareMedia.getMediaName());
			return ;
		}
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);// 启动分享发送的属性
		if(i_gshareMedia instanceof GShareTextMedia){
			sendIntent.setType("text/plain");
			
			GShareTextMedia textMedia = (GShareTextMedia) i_gshareMedia; 
			sendIntent.putExtra(Intent.EXTRA_TEXT, textMedia.getText());
		}else{
			// Only non-text media that passed the support check reach this branch. They are read
			// as GShareSystemPrimalMedia to get their paths, type and description.
			GShareSystemPrimalMedia systemMedia = (GShareSystemPrimalMedia) i_gshareMedia;
			List<String> mediaPathList = systemMedia.getMediaPaths();
			if(mediaPathList.isEmpty()){
				if(null != listener){
					listener.onError(i_platformType, "未传入媒体资源。");
				}
				GShareBaseUtility.doLogger("通过系统分享失败，未传入所需分享媒体的路径。");
				return ;
			}
			
			// With one path the action stays ACTION_SEND, and a stream URI is attached only if the
			// path names an existing regular file. Otherwise the intent goes out with no stream
			// and the share still proceeds.
			if(1 == mediaPathList.size()){
				File file = new File(mediaPathList.get(0));
				if ((null != file)&&file.exists()&&file.isFile()) {
					Uri uri = Uri.fromFile(file);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
			}else{
				// Several paths switch the action to ACTION_SEND_MULTIPLE and keep only existing
				// regular files. Three paths with one missing give a list of two, and if none
				// exist an empty list is still attached.
				sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);// 执行的动作
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				for(String mediaPath:mediaPathList){
					File f = new File(mediaPath);
					if ((null != f)&&f.exists()&&f.isFile()) {
						imageUris.add(Uri.fromFile(f));
					}
				}
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}
			
			sendIntent.setType(systemMedia.getMediaType());
			
			// The description goes in EXTRA_TEXT for four of the platforms, but
			// WEIXIN_CIRCLE_PLATFORM receives it under the "Kdescription" key instead; other types
			// add no text.
			switch (i_platformType) {
			case WEIXIN_PLATFORM://分享至微信平台，支持文字、图片、视频分享。
			case QQ_PLATFORM://分享至QQ平台，支持文字、图片、视频、音乐分享。
			case QZONE_PLATFORM://分享至QQ空间平台，支持文字、图片分享。
			case SINA_WB_PLATFORM://分享至新浪微博平台，支持文字、图片分享。
			{
				sendIntent.putExtra(Intent.EXTRA_TEXT, systemMedia.getDescription());// 描述信息
			}
				break;
			case WEIXIN_CIRCLE_PLATFORM://分享至微信朋友圈平台，仅支持图片分享。
			{
				sendIntent.putExtra("Kdescription", systemMedia.getDescription());// 描述信息
			}
				break;

			default:
				break;
			}
		}
		// The new-task flag is needed because m_context may be an application context, and Android
		// starts activities from such a context only in a new task. Setting the component sends
		// the intent straight to the chosen app, with no chooser.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 以新任务启动目标页面
		sendIntent.setComponent(platformComponent); 

		try {
			// onComplete here means only that the activity was started, not that the user finished
			// sharing. Any exception from the launch, such as no matching activity, is turned into
			// onError.
			m_context.startActivity(sendIntent);
			if(null != listener){
				listener.onComplete(i_platformType);
			}
			
			GShareBaseUtility.doLogger("通过系统分享成功。");
		}catch (Exception e) {
			if(null != listener){
				listener.onError(i_platformType, "分享失败。");
			}
			
			GShareBaseUtility.doLogger("通过系统分享失败，启动对应的APP失败。平台类型："+ i_platformType);
		}
	}
	
}
