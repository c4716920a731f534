package com.nornetia.gameplus.config;

/**
 * Settings of the account/pay SDK, read everywhere and set at initialisation and by the server's
 * replies. DOMAIN is the server address; it comes from the shipped setting (assets/ghome.properties).
 */
public class Config {
	public static String DOMAIN = "";
	public static String APP_ID = "";
	public static String APP_VERSION = "";
	public static String SDK_VERSION = "";
	public static String CHANNEL_SDK_VERSION = "";
	public static String GAME_ENGINE = "";
	public static String AREA_ID = "";
	public static String PROMOTERID = "";
	public static String FLOW_ID = "";
	public static String GROUP_ID = "";
	public static String TOKEN = "";
	public static String RANDOM_KEY = "";
	public static String AGREEMENT_URL = "";
	/** The style of the waiting dialog. */
	public static String loginStyle = "gl_app_theme_light";
	/** -1 until GHomeHttp has checked for a simulator, then 1 simulator or 0 device. */
	public static int DEVICE_TYPE = -1;
	/** Seconds before a new SMS or voice code may be asked for. */
	public static int SMS_WAIT_TIME = 60;
	public static int VOICE_WAIT_TIME = 60;
	public static boolean GUEST_ENABLE = false;
	public static boolean WEIBO_ENABLE = false;
	public static boolean WEIXIN_ENABLE = false;
	public static boolean DAOYU_ENABLE = false;
	public static boolean DISPLAY_THRIDACCOUNT = false;
	public static boolean SHOW_GUEST_CONFIRM = false;
	public static String WEIXIN_APPID = "";
	public static String WEIBO_APPKEY = "";
	public static String WEIBO_REDIRECTURL = "";
	public static String DAOYU_DOWNLOAD_URL = "";
}
