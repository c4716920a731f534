package com.nornetia.gshare.listener;

import com.nornetia.gshare.GSharePlatformType;

/**
 * 分享事件监听接口。
 * 
 */
public interface GShareListener {
	/**
	 * 分享平台返回用户取消执行分享。
	 * 
	 * @param platform 分享的目标平台。
	 */
	void onCancel(GSharePlatformType platform);

	/**
	 * 分享平台返回执行分享完毕。
	 * 
	 * @param platform 分享的目标平台。
	 */
	void onComplete(GSharePlatformType platform);

	/**
	 * 分享平台返回执行分享失败。
	 * 
	 * @param platform 尝试执行分享的目标平台。
	 * @param strErrorMsg 发生错误的原因的文本表达描述。
	 */
	void onError(GSharePlatformType platform, String strErrorMsg);
}
