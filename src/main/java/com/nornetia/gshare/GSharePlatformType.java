/*
 * Five share targets, each with an engine and config entry.
 */
package com.nornetia.gshare;

public enum GSharePlatformType
{
	// vendor sdk platform
	WEIXIN_PLATFORM, 
	WEIXIN_CIRCLE_PLATFORM,
	QQ_PLATFORM, 
	QZONE_PLATFORM, 
	SINA_WB_PLATFORM
}
