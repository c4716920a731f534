/*
 * Statically holds one app's connection to a push service and routes configuration calls to it.
 * init picks the service package, builds the start Intent, may first start a vendor push SDK and
 * wait on a worker thread for its registration ID, then starts and binds the service. Until the
 * binder arrives, each setter stores its values in m_pushInfo and raises a pending flag.
 * onServiceConnected replays them through effectivePushSettings. When m_bIsAdaptCurrentRom is on
 * and m_nRomType is one of the three vendor ROM types, several calls go to the vendor wrapper
 * classes or return early instead. init must run first, because m_context and m_intentPushService
 * are set only there.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务应用程序接入口
 */
public class GPushInterface {

    public static final String NOTIFICATION_RECEIVER_ACTION_NAME = "android.intent.action.GPushNotificationReceiver";                  //接收通知的广播接收的Action名称
    public static final String CUSTOM_MSG_RECEIVED_RECEIVER_NAME = "sdg.gpush.android.intent.CUSTOM_MSG_RECEIVED";                   //接收到推送的自定义消息的广播信息名称
    /**
     * Action of the Intent that init builds to start and bind the service;
     * getPushServicePackageName also uses it to stop a running older copy.
     */
    public static final String GPUSH_SERVICE_ACTION_NAME = "com.belvatro.sdgpushnotificationservice.ISDGPushService";                //推送服务的Action名称
    public static final String NOTIFICATION_RECEIVED_RECEIVER_NAME = "sdg.gpush.android.intent.NOTIFICATION_RECEIVED";           //接收到推送通知的广播信息名称
    public static final String USER_CLICKED_NOTIFICATION_RECEIVER_NAME = "sdg.gpush.android.intent.USER_CLICKED_NOTIFICATION";   //用户点击通知的广播信息名称
    public static final String NOTIFICATION_MONITOR_RECEIVER_ACTION_NAME = "android.intent.action.GPushNotificationMonitorReceiver";                  //接收通知的广播接收的Action名称

    public static final String GPUSH_SDK_VERSION_NO = "2.0.2.0";                //gpush sdk 版本号

    public static final String CUSTOM_MSG_APP_PACKAGE_NAME = "package_name";    //自定义消息字段，用于记录app的包名
    public static final String CUSTOM_MSG_ID = "custom_msg_id";                 //自定义消息字段，消息id
    public static final String CUSTOM_MSG_EXTRA = "custom_msg_extra";           //自定义消息字段，消息负载

    public static final String NOTIFICATION_CONTENT_TITLE = "notification_content_title";   //推送通知消息字段，通知的标题
    public static final String NOTIFICATION_CONTENT_TEXT = "notification_content_text";     //推送通知消息字段，通知的内容
    public static final String NOTIFICATION_MSG_ID = "notification_msg_id";                 //推送通知消息字段，消息id
    public static final String NOTIFICATION_EXTRA = "notification_extra";                   //推送通知消息字段，消息负载
    protected static String GPUSH_MSG_ID_PARAM = "gpush_msg_id";                            //GPush消息id参数名
    protected static String GPUSH_USER_DATA_PARAM = "gpush_user_data";                      //GPush用户自定义消息负载参数名
    public static final String NOTIFICATION_ID = "notification_id";                         //通知id字段名
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String   MI_PUSH_APP_ID_PARAM = "mi_push_app_id";                     //小米推送appid参数名
    public static String   MI_PUSH_APP_KEY_PARAM = "mi_push_app_key";                   //小米推送appkey参数名
    public static String   MI_PUSH_APP_SECRET_PARAM = "mi_push_app_secret";             //小米推送appsecret参数名
    /**
     * Key under which waitMiPushRegister puts the received registration ID into the map sent to
     * the service; callers do not supply it.
     */
    protected static String   MI_PUSH_REG_ID_PARAM = "mi_push_reg_id";
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String   HUAWEI_PUSH_APP_ID_PARAM = "huawei_push_app_id";             //华为推送ID
    public static String   HUAWEI_PUSH_APP_SECRET_PARAM = "huawei_push_app_secret";     //华为推送APP_SECRET
    /**
     * Key under which waitHuaweiPushRequestToken adds the received device token to the parameters
     * passed to the service.
     */
    protected static String   HUAWEI_PUSH_DEVICE_TOKEN_PARAM = "huawei_push_device_token";
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String FLYME_PUSH_APP_ID_PARAM = "flyme_push_app_id";
    /**
     * The Flyme app ID and key must both be non-empty for init to take the Flyme path; the secret
     * is optional and is only copied on by waitFlymePushRegister.
     */
    public static String FLYME_PUSH_APP_KEY_PARAM = "flyme_push_app_key";
    public static String FLYME_PUSH_APP_SECRET_PARAM = "flyme_push_app_secret";
    /**
     * Key for the push ID that waitFlymePushRegister adds after registration succeeds.
     */
    protected static String FLYME_PUSH_APP_PUSH_ID_PARAM = "flyme_push_id";

    //通知属性
    private static GPushContextPushInfo m_pushInfo = new GPushContextPushInfo();

    /**
     * Set only by a successful init. startPushService, effectivePushSettings and the worker
     * threads all read it, so those paths depend on init having run.
     */
    private static Context m_context = null;
    /**
     * Both this and m_strAppVersion are copied into every GPushContextInfo that
     * generateGPushContextInfo builds, so requests made before init carry null here.
     */
    private static String m_strAppID = null;                //应用程序ID
    private static String m_strAppVersion = null;           //应用程序版本

    /**
     * Built once by init. The wait methods replace its "vendor_pushs_params" extra before
     * startPushService uses it, and the retry thread changes its target package.
     */
    private static Intent m_intentPushService = null;
    /**
     * Null means not bound. Every setter checks it to choose between a remote call and caching,
     * and it is volatile because the connection callbacks write it while the watchdog thread in
     * startPushService reads it.
     */
    private static volatile IGPushService m_pushServiceBinder = null;
    /**
     * One shared connection object, reused by the rebind in the watchdog thread, so each
     * successful connection replays the cached settings again.
     */
    private static ServiceConnection m_pushServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // effectivePushSettings runs only when asInterface returns a non-null interface;
            // otherwise the cached settings stay pending.
            m_pushServiceBinder = IGPushService.Stub.asInterface(service);
            if (null != m_pushServiceBinder) {
                GPushBaseUtility.doPushServiceLogger("bind remote push service succeed.");
                //进行推送设置生效操作
                effectivePushSettings();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, setters fall back to caching and raising pending flags, which
            // the next onServiceConnected replays.
            m_pushServiceBinder = null;
        }
    };

    /**
     * Each pending flag is raised by its setter when no binder is available and cleared by
     * effectivePushSettings after replay. The stop/resume state has no flag and is reapplied on
     * every connection.
     */
    private static boolean m_bIsPushTimePending = false;                //是否有推送时间段设置需要生效
    private static boolean m_bIsMaxReservedNotificationsPending = false;//是否有最大显示通知的数量设置需要生效
    private static boolean m_bIsSilenceTimePending = false;              //是否有铃声、振动静默模式设置需要生效
    private static boolean m_bIsAliasAndTagsPending = false;            //是否有别名和标签需要生效
    private static boolean m_bIsBasicBuilderPending = false;            //是否有默认样式通知栏设置需要生效
    private static boolean m_bIsCustomBuilderPending = false;           //是否有自定义样式通知栏设置需要生效

    //推送三方厂商参数
    private static boolean m_bIsAdaptCurrentRom = true;

    //rom类型：1 小米，2 华为，3 魅族
    private static int m_nRomType = GPushDeviceInfoMgr.ROM_TYPE_OTHER;
    /**
     * The received-flags are volatile so the polling loops on the init worker thread see the
     * updates written by the receive callbacks.
     */
    private static volatile boolean m_bIsReceivedHuaweiPushDeviceToken = false;
    private static String m_strHuaweiPushDeviceToken = "";
    private static volatile boolean m_bIsReceivedMiPushRegisterResult = false;
    private static String m_strMiPushRegID = "";

    private static volatile boolean m_bIsReceivedFlymePushRegisterResult = false;
    private static String m_strFlymePushID = "";

    /**
     * One entry of a channel's "gpush_infos" array in the cloud config. initWithCloudConfig
     * compares m_nRomID with the ROM_TYPE constants to choose which parameter keys to fill.
     */
    private static class GPushChannelRomPushInfo
    {
        public int m_nRomID;
        public String m_strAppID;
        public String m_strAppKey;
        public String m_strAppSecret;
    }

    /**
     * One element of "channels_gpush_infos", stored by parseChannelsCloudConfig under its
     * channel_id.
     */
    private static class GPushChannelRomsPushInfo
    {
        public String m_strChannelID;
        public String m_strPackageName;
        public List<GPushChannelRomPushInfo> m_lstRomsPushInfos;

        public GPushChannelRomsPushInfo() { m_lstRomsPushInfos = new ArrayList<GPushChannelRomPushInfo>(); }
    }

    /**
     * 取消与应用的绑定关系
     * @param strAppID
     */
    protected static void appUnregister(String strAppID) {
        // Acts only while bound; otherwise nothing is cached and the request is dropped. A
        // RemoteException is printed and ignored.
        if (null != m_pushServiceBinder) {
            try {
                m_pushServiceBinder.unregisterApp(strAppID);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除所有通知
     * @param context
     */
    public static void clearAllNotifications(Context context) {
        if (null != context) {
            // Under adaptation, ROM_TYPE_XIAOMI delegates to its wrapper, while ROM_TYPE_HUAWEI
            // and ROM_TYPE_MEIZU return without clearing anything.
            if (m_bIsAdaptCurrentRom) {
                if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                    GPushMiPushClientWrap.clearAllNotifications(context);
                    return;
                } else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType) {
                    return;
                } else if(GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                    return;
                }
            }

            // Platform path: cancels every notification this app posted, then tells the service or
            // the local cache.
            NotificationManager notificationMgr =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationMgr) {
                notificationMgr.cancelAll();
            }
            if (null != m_pushServiceBinder && null != context) {
                try {
                    // The service is told as well, so its own record of notifications is cleared
                    // too.
                    m_pushServiceBinder.clearAllNotifications(generateGPushContextInfo(context));
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            else {
                // When not bound, the locally cached list of notification IDs in m_pushInfo is
                // emptied instead.
                m_pushInfo.m_listNotificationIDs.clear();
            }
        }
    }

    /**
     * 根据id清除通知
     * @param context
     * @param nNotificationId
     */
    public static void clearNotificationById(Context context, int nNotificationId) {
        if (null != context) {
            // Same vendor routing as clearAllNotifications. Unlike that method, nothing local is
            // updated when the service is not bound.
            if (m_bIsAdaptCurrentRom) {
                if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                    GPushMiPushClientWrap.clearNotificationById(context, nNotificationId);
                    return;
                } else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType) {
                    return;
                } else if(GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                    return;
                }
            }

            NotificationManager notificationMgr =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationMgr) {
                notificationMgr.cancel(nNotificationId);
            }
            if (null != m_pushServiceBinder && null != context) {
                try {
                    m_pushServiceBinder.clearNotificationById(
                            generateGPushContextInfo(context),
                            nNotificationId);
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据客户端设置使所有推送属性设置生效
     */
    private static void effectivePushSettings() {
        //暂停或恢复推送
        if (m_pushInfo.m_bIsPushStopped) {
            // The binder has just been set, so stopPush or resumePush normally takes its remote
            // branch here and sends the cached stopped state on every connection.
            stopPush(m_context);
        }
        else {
            resumePush(m_context);
        }

        //设置别名和标签
        if (m_bIsAliasAndTagsPending) {
            // Replays the last cached alias and tags. Each flag below is cleared only after its
            // setter has been called.
            setAliasAndTags(m_context, m_pushInfo.m_strAlias, m_pushInfo.m_setTags);
            m_bIsAliasAndTagsPending = false;
        }

        //设置推送时间
        if (m_bIsPushTimePending) {
            setPushTime(m_context, m_pushInfo.m_setPushDays, m_pushInfo.m_nPushStartHour, m_pushInfo.m_nPushEndHour);
            m_bIsPushTimePending = false;
        }

        //设置最多保留的通知
        if (m_bIsMaxReservedNotificationsPending) {
            setLatestNotificationNumber(m_context, m_pushInfo.m_nMaxReservedNotifications);
            m_bIsMaxReservedNotificationsPending = false;
        }

        //设置消息静默期
        if (m_bIsSilenceTimePending) {
            setSilenceTime(m_context, m_pushInfo.m_nSilenceTimeStartHour, m_pushInfo.m_nSilenceTimeStartMinute,
                    m_pushInfo.m_nSilenceTimeEndHour, m_pushInfo.m_nSilenceTimeEndMinute);
            m_bIsSilenceTimePending = false;
        }

        //设置默认样式通知栏
        if (m_bIsBasicBuilderPending) {
            setBasicNotificationBuilder(m_context, m_pushInfo.m_basicBuilder);
            m_bIsBasicBuilderPending = false;
        }

        //设置自定义通知栏
        if (m_bIsCustomBuilderPending) {
            // Every cached custom builder is sent in map iteration order. The map is not emptied,
            // so if another builder is cached later, all stored ones are sent again on the next
            // connection.
            Iterator<Map.Entry<Integer, GPushCustomNotificationBuilder>> it =
                    m_pushInfo.m_mapCustomBuilder.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, GPushCustomNotificationBuilder> entry = it.next();
                setCustomNotificationBuilder(m_context, entry.getKey(), entry.getValue());
            }
            m_bIsCustomBuilderPending = false;
        }
    }

    /**
     * 进行tag的有效性过滤
     * @param setTags
     * @return
     */
    public static Set<String> filterValidTags(Set<String> setTags) {
        // A null input gives null, not an empty set. Otherwise a new set keeps only tags accepted
        // by isTagValid, for example {"news_1","a-b"} gives {"news_1"}. Elements must be non-null
        // because isTagValid reads their length.
        Set<String> setResult = null;
        if (null == setTags) {
            setResult = null;
        }
        else {
            setResult = new HashSet<String>();
            Iterator<String> it = setTags.iterator();
            while (it.hasNext()) {
                String strTag = it.next();
                if (isTagValid(strTag)) {
                    setResult.add(strTag);
                }
            }
        }
        return setResult;
    }

    /**
     * 生成推送服务绑定用的ContextInfo
     * @param context
     * @return
     */
    private static GPushContextInfo generateGPushContextInfo(Context context) {
        // Identifies the caller to the service: the package name, the runtime class of the given
        // context, and the app ID and version stored by init. With a null context all fields keep
        // their defaults.
        GPushContextInfo contextInfo = new GPushContextInfo();
        if (null != context) {
            contextInfo.m_strPackageName = context.getPackageName();
            contextInfo.m_strClassName = context.getClass().getName();
            contextInfo.m_strAppID = m_strAppID;
            contextInfo.m_strAppVersion = m_strAppVersion;
        }
        return contextInfo;
    }

    /**
     * 获取设备ANDROID ID
     * @param context
     * @return
     */
    public static String getAndroidID(Context context) {
        // Like getDeviceID and getImei below, a direct delegation to GPushDeviceInfoMgr.
        return GPushDeviceInfoMgr.getAndroidID(context);
    }

    /**
     * 获取设备ID
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        return GPushDeviceInfoMgr.getDeviceID(context);
    }

    /**
     * 获取IMEI
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        return GPushDeviceInfoMgr.getImei(context);
    }

    /**
     * 获得推送服务的包名
     * @return
     */
    protected static String getPushServicePackageName(Context context) {
        // Starts from this app's own package and looks for a running service whose class is
        // GPushService. If that running copy has a lower meta-data versionCode than this app's
        // copy, or is not exported, it is stopped and the own package is kept. Otherwise its
        // package is used. Example: own 5 and running 3 gives a stop and the own package; own 5
        // and running 7 exported gives the running package. Returns null for a null context.
        if (null != context) {
            String strPushServicePackageName = context.getPackageName();
            ComponentName componentName = new ComponentName(context.getPackageName(), GPushService.class.getName());
            // A missing versionCode meta-data reads as 0, so a declaration without it never
            // outranks a running copy.
            int nPushServiceVersionCode = getPushServiceVersionCode(context, componentName);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (GPushService.class.getName().equals(service.service.getClassName())) {
                    int nRunningPushServiceVersionCode = getPushServiceVersionCode(context, service.service);
                    boolean bIsServiceExported = getServiceExportedAttri(context,
                            new ComponentName(service.service.getPackageName(), service.service.getClassName()));
                    // Equal versions keep the running exported copy, since only a strictly higher
                    // own version triggers the stop.
                    if (nPushServiceVersionCode > nRunningPushServiceVersionCode || !bIsServiceExported) {
                        GPushBaseUtility.doPushServiceLogger("the push service is running now, its package name is: "
                                + strPushServicePackageName + ", but and its version code is lower than current package. it will be stopped.");
                        Intent intent = new Intent(GPUSH_SERVICE_ACTION_NAME);
                        // Limits the implicit stop Intent to the package that owns the matched
                        // running service.
                        intent.setPackage(service.service.getPackageName());
                        context.stopService(intent);
                    }
                    else {
                        strPushServicePackageName = service.service.getPackageName();
                        GPushBaseUtility.doPushServiceLogger("the push service is running now, its package name is: "
                                + strPushServicePackageName + ", and its version code is higher than current package.");
                    }
                    // Only the first matching running service is examined.
                    break;
                }
            }
            return strPushServicePackageName;
        }
        return null;
    }

    /**
     * 获取推送服务的版本号
     * @param pushService
     * @return
     */
    private static int getPushServiceVersionCode(Context context, ComponentName pushService) {
        // Reads the integer meta-data "versionCode" from the service declaration. It stays 0 when
        // the component is not found, has no meta-data, or lacks the key, since Bundle.getInt
        // defaults to 0.
        int nResult = 0;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                try {
                    ServiceInfo serviceInfo = pm.getServiceInfo(pushService,
                            PackageManager.GET_META_DATA);
                    if ((null != serviceInfo) && (null != serviceInfo.metaData)) {
                        nResult = serviceInfo.metaData.getInt("versionCode");
                    }
                }
                catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return nResult;
    }

    private static boolean getServiceExportedAttri(Context context, ComponentName serviceName) {
        // False when the component cannot be found, so an unresolvable service is treated like a
        // non-exported one by getPushServicePackageName.
        boolean bIsExported = false;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                try {
                    ServiceInfo serviceInfo = pm.getServiceInfo(serviceName, 0);
                    if (null != serviceInfo) {
                        bIsExported = serviceInfo.exported;
                    }
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return bIsExported;
    }

    private static void handleVendorPushInit(Intent intent ) {
        // A worker thread is used because each wait method blocks with sleep loops, and the
        // service must start only after the vendor registration result has been merged into
        // m_intentPushService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //判断当前手机的品牌
                if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                    //如果为小米手机，则需要首先获取小米的推送注册id
                    waitMiPushRegister();
                } else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType) {
                    waitHuaweiPushRequestToken();
                } else if (GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                    waitFlymePushRegister();
                }

                // Runs on this worker thread once the wait returns, so the start Intent carries
                // whatever vendor parameters the wait method left in it.
                startPushService();
            }
        }).start();
    }

    /**
     * 推送服务初始化
     * @param context
     * @param strAppID
     */
    public static void init(Context context, String strAppID) {
        // Passing null parameters skips every vendor branch and starts the service directly.
        init(context, strAppID, null);
    }

    /**
     * 推送服务初始化
     * @param context
     * @param strAppID
     * @param vendorPushParams 三方推送相关参数
     */
    public static void init(Context context, String strAppID, Map<String , String > vendorPushParams) {
        GPushBaseUtility.doPushServiceLogger("into init.");

        // Refreshed on every call, before the context check, so even a failed init updates the ROM
        // type used by all other methods.
        m_nRomType = GPushDeviceInfoMgr.getROMType();

        if (null == context) {
            GPushBaseUtility.doPushServiceLogger("context is not valid, init failed");
        }
        else {
            m_context = context;
            Intent intent = new Intent(GPUSH_SERVICE_ACTION_NAME);
            // May stop another app's older service as a side effect, as described in
            // getPushServicePackageName.
            intent.setPackage(getPushServicePackageName(context));
            // These extras identify the calling app to the service when it is started or bound.
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("classname", context.getClass().getName());
            intent.putExtra("appid", strAppID);
            String appVersion = GPushBaseUtility.getAppVersion(context);
            intent.putExtra("appversion", appVersion);
            m_strAppID = strAppID;
            m_strAppVersion = appVersion;

            m_intentPushService = intent;

            // The vendor path needs adaptation on and a non-null parameter map. If ROM_TYPE_XIAOMI
            // or ROM_TYPE_MEIZU lack their app ID or key, control falls through to the plain
            // startPushService below.
            if (m_bIsAdaptCurrentRom && vendorPushParams != null) {
                GPushBaseUtility.doPushServiceLogger("user set to auto adapt current rom.");
                if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                    String miPushAppID = vendorPushParams.get(MI_PUSH_APP_ID_PARAM);
                    String miPushAppKey = vendorPushParams.get(MI_PUSH_APP_KEY_PARAM);
                    if (null != miPushAppID && !TextUtils.isEmpty(miPushAppID)
                            && null != miPushAppKey && !TextUtils.isEmpty(miPushAppKey)) {
                        GPushMiPushClientWrap.init(context, miPushAppID, miPushAppKey);
                        // Copied into a HashMap so it travels as a Serializable extra; the wait
                        // methods read it back under the same key.
                        intent.putExtra("vendor_pushs_params", new HashMap<String, String>(vendorPushParams));
                        handleVendorPushInit(intent);
                        return;
                    }
                } else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType) {
                    // Unlike the other two vendor branches, no parameter is checked before
                    // initialising here.
                    GPushHuaweiPushManagerWrap.init(context);
                    intent.putExtra("vendor_pushs_params", new HashMap<String, String>(vendorPushParams));
                    handleVendorPushInit(intent);
                    return;
                } else if (GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                    String flymePushAppID = vendorPushParams.get(FLYME_PUSH_APP_ID_PARAM);
                    String flymePushAppKey = vendorPushParams.get(FLYME_PUSH_APP_KEY_PARAM);
                    if (null != flymePushAppID && !TextUtils.isEmpty(flymePushAppID)
                            && null != flymePushAppKey && !TextUtils.isEmpty(flymePushAppKey)) {
                        GPushFlymePushManagerWrap.init(context, flymePushAppID, flymePushAppKey);
                        intent.putExtra("vendor_pushs_params", new HashMap<String, String>(vendorPushParams));
                        handleVendorPushInit(intent);
                        return;
                    }
                }
            }

            // Reached for a non-vendor ROM, when adaptation is off, without parameters, or when
            // required vendor keys are missing.
            startPushService();
        }
    }

    /**
     * 解析渠道云配置内容
     * @param strJsonConfigData
     * @return
     */
    private static Map<String , GPushChannelRomsPushInfo> parseChannelsCloudConfig(String strJsonConfigData) {
        // Expects a root "channels_gpush_infos" array of channel objects, each holding a
        // "gpush_infos" array of rom entries. Absent or JSON-null fields stay null or 0. On a
        // JSONException the channels already stored are returned, because the map is filled one
        // channel at a time.
        Map<String , GPushChannelRomsPushInfo> mapResultInfo = new HashMap<String , GPushChannelRomsPushInfo>();

        try {
            JSONObject rootJsonObject = new JSONObject(strJsonConfigData);
            // isNull is true for both a missing key and an explicit JSON null.
            if(!rootJsonObject.isNull("channels_gpush_infos")) {
                Object objChannelsGpushInfos = rootJsonObject.get("channels_gpush_infos");
                // A value that is not an array is ignored, leaving the result empty.
                if (objChannelsGpushInfos instanceof JSONArray) {
                    JSONArray objChannelsGpushInfosArray = (JSONArray)objChannelsGpushInfos;
                    for (int i = 0; i < objChannelsGpushInfosArray.length(); i++) {
                        GPushChannelRomsPushInfo infoConfig = new GPushChannelRomsPushInfo();
                        // Throws JSONException if an element is not an object, which ends the
                        // whole parse.
                        JSONObject channelGpushInfoObject = objChannelsGpushInfosArray.getJSONObject(i);
                        if (!channelGpushInfoObject.isNull("channel_id")) {
                            infoConfig.m_strChannelID = channelGpushInfoObject.getString("channel_id");
                        }
                        if (!channelGpushInfoObject.isNull("package_name")) {
                            infoConfig.m_strPackageName = channelGpushInfoObject.getString("package_name");
                        }

                        if (!channelGpushInfoObject.isNull("gpush_infos")) {
                            Object objGpushInfos = channelGpushInfoObject.get("gpush_infos");
                            if (objGpushInfos instanceof JSONArray) {
                                JSONArray gpushInfosArray = (JSONArray)objGpushInfos;
                                for (int j = 0; j < gpushInfosArray.length(); j++) {
                                    JSONObject gpushInfoObject = gpushInfosArray.getJSONObject(j);
                                    GPushChannelRomPushInfo romPushInfo = new GPushChannelRomPushInfo();
                                    if (!gpushInfoObject.isNull("rom_id")) {
                                        romPushInfo.m_nRomID = gpushInfoObject.getInt("rom_id");
                                    }
                                    if (!gpushInfoObject.isNull("app_id")) {
                                        romPushInfo.m_strAppID = gpushInfoObject.getString("app_id");
                                    }
                                    if (!gpushInfoObject.isNull("app_key")) {
                                        romPushInfo.m_strAppKey = gpushInfoObject.getString("app_key");
                                    }
                                    if (!gpushInfoObject.isNull("app_secret")) {
                                        romPushInfo.m_strAppSecret = gpushInfoObject.getString("app_secret");
                                    }
                                    infoConfig.m_lstRomsPushInfos.add(romPushInfo);
                                }
                            }

                        }

                        // A channel without channel_id is stored under a null key, and a repeated
                        // channel_id replaces the earlier entry.
                        mapResultInfo.put(infoConfig.m_strChannelID, infoConfig);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mapResultInfo;
    }

    /**
     * 通过云配置初始化推送服务
     * @param context
     * @param strAppID
     * @param strRomPushCloudConfigUrl
     */
    public static void initWithCloudConfig(final Context context, final String strAppID, final String strRomPushCloudConfigUrl) {
        // Runs on a new thread because it downloads the config, and init is then called from that
        // same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String , String> vendorPushParams = new HashMap<String, String>();
                String strContent = GPushBaseUtility.downloadTxtFile(strRomPushCloudConfigUrl);
                // A failed or empty download leaves vendorPushParams empty, which leads to the
                // plain init.
                if (strContent != null && !TextUtils.isEmpty(strContent)) {
                    Map<String , GPushChannelRomsPushInfo> mapChannelsPushInfos = parseChannelsCloudConfig(strContent);
                    String channelID = GPushBaseUtility.getChannelID(context);
                    if (channelID != null && !TextUtils.isEmpty(channelID)) {
                        // If this app's channel is absent from the config, no vendor parameters
                        // are set.
                        if (mapChannelsPushInfos.containsKey(channelID)) {
                            GPushChannelRomsPushInfo romsPushInfo = mapChannelsPushInfos.get(channelID);
                            // Keys for all listed ROM types are filled whatever the device ROM is,
                            // and init later picks the ones matching m_nRomType. Unknown rom_id
                            // values are skipped, and a repeated rom_id overwrites earlier values.
                            for (GPushChannelRomPushInfo romPushInfo : romsPushInfo.m_lstRomsPushInfos) {
                                switch (romPushInfo.m_nRomID) {
                                    case GPushDeviceInfoMgr.ROM_TYPE_XIAOMI: {
                                        vendorPushParams.put(MI_PUSH_APP_ID_PARAM, romPushInfo.m_strAppID);
                                        vendorPushParams.put(MI_PUSH_APP_KEY_PARAM, romPushInfo.m_strAppKey);
                                        vendorPushParams.put(MI_PUSH_APP_SECRET_PARAM, romPushInfo.m_strAppSecret);
                                    } break;
                                    case GPushDeviceInfoMgr.ROM_TYPE_HUAWEI: {
                                        vendorPushParams.put(HUAWEI_PUSH_APP_ID_PARAM, romPushInfo.m_strAppID);
                                        vendorPushParams.put(HUAWEI_PUSH_APP_SECRET_PARAM, romPushInfo.m_strAppSecret);
                                    } break;
                                    case GPushDeviceInfoMgr.ROM_TYPE_MEIZU: {
                                        vendorPushParams.put(FLYME_PUSH_APP_ID_PARAM, romPushInfo.m_strAppID);
                                        vendorPushParams.put(FLYME_PUSH_APP_KEY_PARAM, romPushInfo.m_strAppKey);
                                        vendorPushParams.put(FLYME_PUSH_APP_SECRET_PARAM, romPushInfo.m_strAppSecret);
                                    } break;
                                }
                            }
                        }
                    }
                }

                // An empty map becomes the two-argument init, so no vendor branch can run.
                if (vendorPushParams.isEmpty()) {
                    init(context, strAppID);
                } else {
                    init(context, strAppID, vendorPushParams);
                }
            }
        }).start();
    }

    /**
     * 判断推送是否被暂停
     * @param context
     * @return
     */
    public static boolean isPushStopped(Context context) {
        // Starts from the cached flag. Under adaptation, ROM_TYPE_XIAOMI asks its wrapper;
        // otherwise the bound service is asked. If that call throws a RemoteException or the
        // service is unbound, the cached value is returned. ROM_TYPE_HUAWEI and ROM_TYPE_MEIZU go
        // through the service.
        boolean bIsStopped = m_pushInfo.m_bIsPushStopped;
        if (m_bIsAdaptCurrentRom && GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
            bIsStopped = GPushMiPushClientWrap.isPushStopped(context);
        }
        else if (null != m_pushServiceBinder && null != context) {
            try {
                bIsStopped = m_pushServiceBinder.isPushStopped(generateGPushContextInfo(context));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bIsStopped;
    }

    /**
     * 进行tag的有效性校验
     * @param strTag
     * @return
     */
    private static boolean isTagValid(String strTag) {
        // Returns false at the first character that is not a letter, a Chinese character, a digit
        // or an underscore. Example: "ab_9" is true, while "a b" is false at the space. An empty
        // string passes because the loop never runs.
        boolean bValid = false;
        for(int i = 0; i < strTag.length(); i++) {
            char nCharacter = strTag.charAt(i);
            if (!(GPushBaseUtility.isAlpha(nCharacter)
                    || GPushBaseUtility.isChineseChar(nCharacter)
                    || GPushBaseUtility.isDigit(nCharacter)
                    || ('_' == nCharacter))) {
                return bValid;
            }
        }
        bValid = true;
        return bValid;
    }

    /**
     * 接收到华为推送的device token
     * @param strPushDeviceToken
     */
    protected static void receivedHuaweiPushDeviceToken(String strPushDeviceToken) {
        // Setting the flag ends the polling loop in waitHuaweiPushRequestToken, which then reads
        // the token.
        m_bIsReceivedHuaweiPushDeviceToken = true;
        m_strHuaweiPushDeviceToken = strPushDeviceToken;
    }

    /**
     * 接收到魅族推送的注册结果
     * @param strPushID
     */
    protected static void receivedFlymePushRegisterResult(String strPushID) {
        // Ends the unbounded wait in waitFlymePushRegister; an empty ID leaves the original vendor
        // parameters in place.
        m_bIsReceivedFlymePushRegisterResult = true;
        m_strFlymePushID = strPushID;
    }

    /**
     * 接收到小米推送的注册结果
     * @param strRegID
     */
    protected static void receivedMiPushRegisterResult(String strRegID) {
        // Ends the unbounded wait in waitMiPushRegister; an empty ID leaves the original vendor
        // parameters in place.
        m_bIsReceivedMiPushRegisterResult = true;
        m_strMiPushRegID = strRegID;
    }

    /**
     * 注册系统广播TIME_TICK，等待定时回调
     * @param context
     */
    private static void registerTimeTick(Context context) {
        // The platform delivers ACTION_TIME_TICK once a minute only to receivers registered at
        // runtime. A new receiver instance is registered on each call, and startPushService calls
        // this on every run.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        context.registerReceiver(new GPushTimeTickReceiver(), filter);
    }

    /**
     * 恢复推送
     * @param context
     */
    public static void resumePush(Context context) {
        // Only ROM_TYPE_XIAOMI has a vendor branch. When not bound, the cached stopped flag is
        // cleared so effectivePushSettings resumes on connection.
        if (m_bIsAdaptCurrentRom && GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
            GPushMiPushClientWrap.resumePush(context);
        }
        else if (null != m_pushServiceBinder && null != context) {
            try {
                m_pushServiceBinder.resumePush(generateGPushContextInfo(context));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            m_pushInfo.m_bIsPushStopped = false;
        }
    }

    /**
     * 设置sdk是否自动适配当前手机rom
     * @param bIsAdaptCurrentRom
     */
    public static void setAdaptCurrentRom(boolean bIsAdaptCurrentRom) {
        // Read by every routing decision in this class, and by init, which only consults it at
        // call time.
        m_bIsAdaptCurrentRom = bIsAdaptCurrentRom;
    }

    /**
     * 设置别名和标签
     * @param context
     * @param strAlias
     * @param setTags
     */
    public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
        // The vendor wrapper is called in addition to the service path below, not instead of it.
        if (m_bIsAdaptCurrentRom) {
            if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                GPushMiPushClientWrap.setAliasAndTags(context, strAlias, setTags);
            } else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType) {
                GPushHuaweiPushManagerWrap.setAliasAndTags(context, strAlias, setTags);
            }else if (GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                GPushFlymePushManagerWrap.setAliasAndTags(context, strAlias, setTags);
            }
        }

        // Filters with filterValidTags and drops empty strings. If nothing remains, listTags stays
        // null, so the service receives null rather than an empty list. Example: {"vip","","a-b"}
        // gives ["vip"].
        if (null != m_pushServiceBinder && null != context) {
            List<String> listTags = null;
            if (null != setTags) {
                setTags = filterValidTags(setTags);
                Iterator<String> it = setTags.iterator();
                while(it.hasNext()) {
                    String strTag = it.next();
                    if ((null != strTag) && (!strTag.isEmpty())) {
                        if (null == listTags) {
                            listTags = new ArrayList<String>();
                        }
                        listTags.add(strTag);
                    }
                }
            }
            try {
                m_pushServiceBinder.setAliasAndTags(
                        generateGPushContextInfo(context),
                        strAlias,
                        listTags);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            // The unfiltered set is cached and filtered only when replayed. Each call replaces the
            // previously cached alias and tags as a whole.
            m_pushInfo.m_strAlias = strAlias;
            m_pushInfo.m_setTags = setTags;
            m_bIsAliasAndTagsPending = true;
        }
    }

    /**
     * 设置默认样式的通知栏
     * @param context
     * @param basicBuilder
     */
    public static void setBasicNotificationBuilder(
            Context context,
            GPushBasicNotificationBuilder basicBuilder) {
        // Under adaptation on any of the three vendor ROMs the builder is neither sent nor cached.
        if (m_bIsAdaptCurrentRom && (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType)) {
            return;
        }
        if (null != m_pushServiceBinder && null != context) {
            try {
                m_pushServiceBinder.setBasicNotificationBuilder(generateGPushContextInfo(context), basicBuilder);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            // Only the most recent basic builder is kept for replay.
            m_pushInfo.m_basicBuilder = basicBuilder;
            m_bIsBasicBuilderPending = true;
        }
    }

    /**
     * 设置自定义样式通知栏
     * @param context
     * @param nCustomBuilderID
     * @param customBuilder
     */
    public static void setCustomNotificationBuilder(
            Context context,
            int nCustomBuilderID,
            GPushCustomNotificationBuilder customBuilder) {
        // Ignored entirely on vendor ROMs under adaptation, like setBasicNotificationBuilder.
        if (m_bIsAdaptCurrentRom && (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType)) {
            return;
        }
        if (null != m_pushServiceBinder && null != context) {
            try {
                m_pushServiceBinder.setCustomNotificationBuilder(generateGPushContextInfo(context), nCustomBuilderID, customBuilder);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            // Cached per builder ID; a later builder with the same ID replaces the earlier one.
            m_pushInfo.m_mapCustomBuilder.put(nCustomBuilderID, customBuilder);
            m_bIsCustomBuilderPending = true;
        }
    }

    /**
     * 设置最多显示的消息条数
     * @param context
     * @param nReservedNotificationNumber
     */
    public static void setLatestNotificationNumber(Context context,
                                                   int nReservedNotificationNumber) {
        // Ignored entirely on vendor ROMs under adaptation.
        if (m_bIsAdaptCurrentRom && (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType)) {
            return;
        }
        // A non-positive count is never sent even while bound; it is cached and flagged instead,
        // so a value of 0 stays pending.
        if (null != m_pushServiceBinder && null != context && nReservedNotificationNumber > 0) {
            try {
                m_pushServiceBinder.setLatestNotificationNumber(generateGPushContextInfo(context),
                        nReservedNotificationNumber);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            m_pushInfo.m_nMaxReservedNotifications = nReservedNotificationNumber;
            m_bIsMaxReservedNotificationsPending = true;
        }
    }

    /**
     * 设置推送时间
     * @param context
     * @param setPushDay
     * @param nPushStartHour
     * @param nPushEndHour
     */
    public static void setPushTime(Context context, Set<Integer> setPushDay, int nPushStartHour,
                                   int nPushEndHour) {
        // ROM_TYPE_XIAOMI hands the window to its wrapper; ROM_TYPE_HUAWEI and ROM_TYPE_MEIZU drop
        // it without caching.
        if (m_bIsAdaptCurrentRom) {
            if (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
                GPushMiPushClientWrap.setPushTime(context, setPushDay, nPushStartHour, nPushEndHour);
                return;
            }else if (GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType
                    || GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType) {
                return;
            }
        }

        if (null != m_pushServiceBinder && null != context) {
            List<String> listPushDay = null;
            // Days are sent as decimal strings, for example {1,5} gives ["1","5"]. A null or empty
            // set is sent as a null list.
            if ((null != setPushDay) && (!setPushDay.isEmpty())) {
                listPushDay = new ArrayList<String>();
                Iterator<Integer> it = setPushDay.iterator();
                while(it.hasNext()) {
                    String strDay = Integer.toString(it.next());
                    listPushDay.add(strDay);
                }
            }
            try {
                m_pushServiceBinder.setPushTime(
                        generateGPushContextInfo(context),
                        listPushDay,
                        nPushStartHour,
                        nPushEndHour);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            // The caller's set object itself is cached, so changes the caller makes to it before
            // replay are what gets sent.
            m_pushInfo.m_setPushDays = setPushDay;
            m_pushInfo.m_nPushStartHour = nPushStartHour;
            m_pushInfo.m_nPushEndHour = nPushEndHour;
            m_bIsPushTimePending = true;
        }
    }

    /**
     * 静默期设置
     * @param context
     * @param nPushStartHour
     * @param nPushStartMinute
     * @param nPushEndHour
     * @param nPushEndMinute
     */
    public static void setSilenceTime(Context context,
                                      int nPushStartHour,
                                      int nPushStartMinute,
                                      int nPushEndHour,
                                      int nPushEndMinute) {
        // Ignored entirely on vendor ROMs under adaptation.
        if (m_bIsAdaptCurrentRom && (GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_HUAWEI == m_nRomType
                || GPushDeviceInfoMgr.ROM_TYPE_MEIZU == m_nRomType)) {
            return;
        }
        if (null != m_pushServiceBinder && null != context) {
            try {
                m_pushServiceBinder.setSilenceTime(generateGPushContextInfo(context), nPushStartHour,
                        nPushStartMinute, nPushEndHour, nPushEndMinute);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            // All four values are cached together and replayed as one setSilenceTime call.
            m_pushInfo.m_nSilenceTimeStartHour = nPushStartHour;
            m_pushInfo.m_nSilenceTimeEndHour = nPushEndHour;
            m_pushInfo.m_nSilenceTimeStartMinute = nPushStartMinute;
            m_pushInfo.m_nSilenceTimeEndMinute = nPushEndMinute;
            m_bIsSilenceTimePending = true;
        }
    }

    /**
     * 启动推送服务
     */
    private static void startPushService() {
        // Needs m_context and m_intentPushService from init. The service is started before binding
        // so it keeps running independently of this binding. BIND_AUTO_CREATE lets the bind create
        // it if the start has not yet done so.
        m_context.startService(m_intentPushService);
        m_context.bindService(m_intentPushService, m_pushServiceConnection, Context.BIND_AUTO_CREATE);
        registerTimeTick(m_context);
        // A one-shot watchdog: 10 * 1000 ms after start, if no binder has arrived, it stops the
        // service, retargets the Intent to this app's own package, and starts and binds once more.
        // There is no further retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10 * 1000);
                    if (null == m_pushServiceBinder) {
                        GPushBaseUtility.doPushServiceLogger("bind remote push service failed, stop the remote servie, and reboot it.");
                        m_context.stopService(m_intentPushService);
                        // Switching to the own package drops any other app's service that
                        // getPushServicePackageName chose, so the retry uses this app's copy.
                        m_intentPushService.setPackage(m_context.getPackageName());
                        m_context.startService(m_intentPushService);
                        m_context.bindService(m_intentPushService, m_pushServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 暂停推送
     * @param context
     */
    public static void stopPush(Context context) {
        // Mirror of resumePush: only ROM_TYPE_XIAOMI uses its wrapper, and when unbound the
        // stopped state is cached for replay on connection.
        if (m_bIsAdaptCurrentRom && GPushDeviceInfoMgr.ROM_TYPE_XIAOMI == m_nRomType) {
            GPushMiPushClientWrap.stopPush(context);
        }
        else if (null != m_pushServiceBinder && null != context) {
            try {
                m_pushServiceBinder.stopPush(generateGPushContextInfo(context));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            m_pushInfo.m_bIsPushStopped = true;
        }
    }

    /**
     * 检测魅族Push注册结果
     */
    private static void waitFlymePushRegister() {
        // Polls once per second with no time limit until receivedFlymePushRegisterResult is
        // called, so startPushService waits for it.
        while (!m_bIsReceivedFlymePushRegisterResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (m_intentPushService != null) {
            Map<String , String> vendorPushParams = new HashMap<String , String>();
            // With a non-empty push ID, the extra is replaced by a new map holding only the
            // non-empty app ID, key and secret plus the push ID. With an empty ID, the extra from
            // init is left untouched.
            if (!TextUtils.isEmpty(m_strFlymePushID)) {
                // The cast matches the HashMap that init stored under this key.
                HashMap<String , String > mapVendorParams = (HashMap<String , String >)m_intentPushService.getSerializableExtra("vendor_pushs_params");

                String strFlymePushAppID = mapVendorParams.get(FLYME_PUSH_APP_ID_PARAM);
                if (strFlymePushAppID != null && !TextUtils.isEmpty(strFlymePushAppID)) {
                    vendorPushParams.put(FLYME_PUSH_APP_ID_PARAM, strFlymePushAppID);
                }

                String strFlymePushAppKey = mapVendorParams.get(FLYME_PUSH_APP_KEY_PARAM);
                if (strFlymePushAppKey != null && !TextUtils.isEmpty(strFlymePushAppKey)) {
                    vendorPushParams.put(FLYME_PUSH_APP_KEY_PARAM, strFlymePushAppKey);
                }

                String strFlymePushAppSecret = mapVendorParams.get(FLYME_PUSH_APP_SECRET_PARAM);
                if (strFlymePushAppSecret != null && !TextUtils.isEmpty(strFlymePushAppSecret)) {
                    vendorPushParams.put(FLYME_PUSH_APP_SECRET_PARAM, strFlymePushAppSecret);
                }

                vendorPushParams.put(FLYME_PUSH_APP_PUSH_ID_PARAM, m_strFlymePushID);

                // putExtra with the same key replaces the map stored by init.
                m_intentPushService.putExtra("vendor_pushs_params", (Serializable)vendorPushParams);
                // The vendor push is started only after a non-empty push ID was received.
                GPushFlymePushManagerWrap.startPush(m_context);
            }
        }
    }

    /**
     * 检测华为Push注册结果
     */
    private static void waitHuaweiPushRequestToken() {
        // Every 10 seconds without a token, the vendor manager is initialised again, up to 3
        // times. Trace: re-inits happen at 10, 20 and 30 s, and at 40 s nTryCount is 3 so the loop
        // breaks, giving at most about 40 s.
        int nTryCount = 0;
        int nWaitSeconds = 0;
        while (!m_bIsReceivedHuaweiPushDeviceToken) {
            try {
                Thread.sleep(1 * 1000);
                nWaitSeconds++;
                if (nWaitSeconds == 10) {
                    if (nTryCount < 3) {
                        GPushHuaweiPushManagerWrap.init(m_context);
                        nWaitSeconds = 0;
                        nTryCount++;
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Map<String , String> vendorPushParams = new HashMap<String , String>();
        // After a timeout the token is still empty, so the original parameters from init are
        // passed on unchanged.
        if (!TextUtils.isEmpty(m_strHuaweiPushDeviceToken)) {
            HashMap<String , String > mapVendorParams = (HashMap<String , String >)m_intentPushService.getSerializableExtra("vendor_pushs_params");

            String strHuaweiPushAppID = mapVendorParams.get(HUAWEI_PUSH_APP_ID_PARAM);
            if (strHuaweiPushAppID != null && !TextUtils.isEmpty(strHuaweiPushAppID)) {
                vendorPushParams.put(HUAWEI_PUSH_APP_ID_PARAM, strHuaweiPushAppID);
            }

            String strHuaweiPushAppSecret = mapVendorParams.get(HUAWEI_PUSH_APP_SECRET_PARAM);
            if (strHuaweiPushAppSecret != null && !TextUtils.isEmpty(strHuaweiPushAppSecret)) {
                vendorPushParams.put(HUAWEI_PUSH_APP_SECRET_PARAM, strHuaweiPushAppSecret);
            }

            // The device token is the only added entry; the app ID and secret are copied only when
            // non-empty.
            vendorPushParams.put(HUAWEI_PUSH_DEVICE_TOKEN_PARAM, m_strHuaweiPushDeviceToken);

            m_intentPushService.putExtra("vendor_pushs_params", (Serializable)vendorPushParams);
        }
    }

    /**
     * 检测小米Push注册结果
     */
    private static void waitMiPushRegister() {
        // Like the Flyme wait: polls every second without a limit until
        // receivedMiPushRegisterResult runs.
        while (!m_bIsReceivedMiPushRegisterResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (m_intentPushService != null) {
            Map<String , String> vendorPushParams = new HashMap<String , String>();
            // A non-empty registration ID triggers the rebuild of the parameter map; otherwise the
            // extra from init stays as it was.
            if (!TextUtils.isEmpty(m_strMiPushRegID)) {
                HashMap<String , String > mapVendorParams = (HashMap<String , String >)m_intentPushService.getSerializableExtra("vendor_pushs_params");

                String strMiPushAppID = mapVendorParams.get(MI_PUSH_APP_ID_PARAM);
                if (strMiPushAppID != null && !TextUtils.isEmpty(strMiPushAppID)) {
                    vendorPushParams.put(MI_PUSH_APP_ID_PARAM, strMiPushAppID);
                }

                String strMiPushAppKey = mapVendorParams.get(MI_PUSH_APP_KEY_PARAM);
                if (strMiPushAppKey != null && !TextUtils.isEmpty(strMiPushAppKey)) {
                    vendorPushParams.put(MI_PUSH_APP_KEY_PARAM, strMiPushAppKey);
                }

                String strMiPushAppSecret = mapVendorParams.get(MI_PUSH_APP_SECRET_PARAM);
                if (strMiPushAppSecret != null && !TextUtils.isEmpty(strMiPushAppSecret)) {
                    vendorPushParams.put(MI_PUSH_APP_SECRET_PARAM, strMiPushAppSecret);
                }

                // Added under MI_PUSH_REG_ID_PARAM next to the copied app ID, key and secret, and
                // the whole map then replaces the earlier extra.
                vendorPushParams.put(MI_PUSH_REG_ID_PARAM, m_strMiPushRegID);

                m_intentPushService.putExtra("vendor_pushs_params", (Serializable)vendorPushParams);
            }
        }
    }
}
