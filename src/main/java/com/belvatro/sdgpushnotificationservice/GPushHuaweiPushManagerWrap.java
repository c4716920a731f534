/*
 * Wraps the Huawei PushManager: init requests a token, and setAliasAndTags sends only tags while
 * ignoring the alias argument.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 华为推送SDK的包装
 */
public class GPushHuaweiPushManagerWrap {

	// 申请device token，结果由GPushHuaweiPushEventReceiver.onToken返回
	public static void init(Context context) {
		PushManager.requestToken(context);
	}

	// 华为推送没有别名，只设置标签
	public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
		if (setTags != null && !setTags.isEmpty()) {
			// Each valid tag is both key and value, so "vip" maps to "vip"; a null or empty set
			// sends nothing.
			Map<String, String> mapTags = new HashMap<String, String>();
			for (String strTag : GPushInterface.filterValidTags(setTags)) {
				mapTags.put(strTag, strTag);
			}
			PushManager.setTags(context, mapTags);
		}
	}
}
