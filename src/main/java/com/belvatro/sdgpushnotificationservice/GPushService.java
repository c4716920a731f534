/*
 * Android service that hosts the push client: it keeps itself in the foreground, restores saved
 * app registrations when created, and passes start intents and binder calls to a shared
 * context-info manager and an MQTT wrapper. Start intents are tried in turn as a vendor push
 * message, then a notification click or cancel event, and finally an app registration request.
 * Bound clients use the IGPushService stub, which stores settings in the manager and, for alias,
 * tags and unregistration, also calls the MQTT wrapper. init() wires the manager into the wrapper,
 * and onCreate runs it before recovery or any command. Notification events go out as broadcasts
 * addressed to the target app's package.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GPushService extends Service{
	/**
	 * Extra keys read by handlePrimalPushRegisterCommand; each missing or empty value falls back
	 * to a default taken from this service's own package, and the vendor params extra is cast to
	 * HashMap.
	 */
	public final static String INTENT_PARAM_APP_ID = "appid";
	public final static String INTENT_PARAM_PACKAGE_NAME = "packagename";
	public final static String INTENT_PARAM_CLASS_NAME = "classname";
	public final static String INTENT_PARAM_APP_VERSION = "appversion";
	public final static String INTENT_PARAM_VENDOR_PUSHS_PARAMS = "vendor_pushs_params";
	/**
	 * Extra key that carries the foreground notification ID from onCreate to InnerService; both
	 * sides must use this same key.
	 */
	private static String FOREGROUND_ID_PARAM = "foreground_id";
	/**
	 * Foreground ID chosen in onCreate on API 18 and later; stays 0 on older versions.
	 */
	private int m_nForegroundID = 0;
	/**
	 * Short-lived helper started by onCreate: it calls startForeground with the ID it receives,
	 * then stops itself right away.
	 */
	public static class InnerService extends Service
	{

		@Override
		public IBinder onBind(Intent intent) {
			// Binding is not supported; this service is only ever started.
			return null;
		}
		
		@Override
		public void onCreate() {
			super.onCreate();
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			super.onStartCommand(intent, flags, startId);
			GPushBaseUtility.doPushServiceLogger("into inner service onStartCommand.");
			if(intent != null)
			{
				// A missing extra gives ID 0.
				int nForegroundID = intent.getIntExtra(FOREGROUND_ID_PARAM, 0);
				startForeground(nForegroundID, new Notification());
				GPushBaseUtility.doPushServiceLogger(String.format("inner service foreground id is: %d", nForegroundID));
			}
			
			// Stops itself whether or not an intent arrived, so this service does not stay
			// running.
			stopSelf();
			return START_STICKY;
		}
	}
	/**
	 * Binder handed to every client in onBind. Its methods read m_contextPushInfoMgr and
	 * m_mqttWrap only when called, so those fields being declared after this one does no harm:
	 * both are set once construction finishes.
	 */
	private final IGPushService.Stub m_binder = new IGPushService.Stub()
	{

		@Override
		public void clearAllNotifications(GPushContextInfo contextInfo)
				throws RemoteException {
			m_contextPushInfoMgr.clearAllNotifications(contextInfo);
		}

		@Override
		public void clearNotificationById(GPushContextInfo contextInfo,
				int nNotifyID) throws RemoteException {
			m_contextPushInfoMgr.clearNotificationById(contextInfo, nNotifyID);
		}

		@Override
		public boolean isPushStopped(GPushContextInfo contextInfo)
				throws RemoteException {
			return m_contextPushInfoMgr.isPushStopped(contextInfo);
		}

		@Override
		public void resumePush(GPushContextInfo contextInfo)
				throws RemoteException {
			m_contextPushInfoMgr.resumePush(contextInfo);
		}

		@Override
		public void setAliasAndTags(GPushContextInfo contextInfo, String alias,
				List<String> tags) throws RemoteException {
			// The manager always gets the full call. The MQTT side then treats alias and tags
			// separately: null leaves it unchanged, empty unbinds and non-empty binds. Example:
			// alias "" with tags null only unbinds the alias.
			m_contextPushInfoMgr.setAliasAndTags(contextInfo, alias, tags);
			if(alias != null)
			{
				GPushBaseUtility.doPushServiceLogger("into setAliasAndTags.");
				if(alias.isEmpty())
				{
					m_mqttWrap.unbindAlias(contextInfo);
				}
				else
				{
					GPushBaseUtility.doPushServiceLogger("do setAliasAndTags, alias is :" + alias);
					m_mqttWrap.bindAlias(contextInfo, alias);
				}
			}
			
			if(tags != null)
			{
				if(tags.isEmpty())
				{
					m_mqttWrap.unbindTags(contextInfo);
				}
				else
				{
					m_mqttWrap.bindTags(contextInfo, tags);
				}
			}
		}

		@Override
		public void setBasicNotificationBuilder(GPushContextInfo contextInfo,
				GPushBasicNotificationBuilder basicBuilder)
				throws RemoteException {
			m_contextPushInfoMgr.setBasicNotificationBuilder(contextInfo, basicBuilder);
		}

		@Override
		public void setCustomNotificationBuilder(GPushContextInfo contextInfo,
				int nNotifyID, GPushCustomNotificationBuilder customBuilder)
				throws RemoteException {
			m_contextPushInfoMgr.setCustomNotificationBuilder(contextInfo, nNotifyID, customBuilder);
		}

		@Override
		public void setLatestNotificationNumber(GPushContextInfo contextInfo,
				int nNotifyNumber) throws RemoteException {
			m_contextPushInfoMgr.setLatestNotificationNumber(contextInfo, nNotifyNumber);
			
		}

		@Override
		public void setPushTime(GPushContextInfo contextInfo,
				List<String> daysOfTheWeek, int nStartHour, int nEndHour)
				throws RemoteException {
			// Days arrive as decimal strings, so ["1","3"] becomes {1,3}. Duplicates collapse in
			// the set, a null or empty list passes an empty set, and a non-numeric entry throws
			// NumberFormatException out of this call.
			Set<Integer> daysOfTheWeekInt = new HashSet<Integer>();
			if(daysOfTheWeek != null && false == daysOfTheWeek.isEmpty())
			{
				for(String strDay: daysOfTheWeek)
					daysOfTheWeekInt.add(Integer.parseInt(strDay));
			}
			
			m_contextPushInfoMgr.setPushTime(contextInfo, daysOfTheWeekInt, nStartHour, nEndHour);
		}

		@Override
		public void setSilenceTime(GPushContextInfo contextInfo,
				int nStartHour, int nStartMinute, int nEndHour, int nEndMinute)
				throws RemoteException {
			m_contextPushInfoMgr.setSilenceTime(contextInfo, nStartHour, nStartMinute, nEndHour, nEndMinute);
		}

		@Override
		public void stopPush(GPushContextInfo contextInfo)
				throws RemoteException {
			m_contextPushInfoMgr.stopPush(contextInfo);
		}

		@Override
		public void unregisterApp(String appid) throws RemoteException {
			// An unknown appid yields null and the call does nothing. The context is fetched
			// before removeContext, so the MQTT unregister still receives it.
			GPushContextInfo contextInfo = m_contextPushInfoMgr.getContextInfo(appid);
			if(contextInfo != null)
			{
				GPushBaseUtility.doPushServiceLogger("into unregisterApp.");
				m_mqttWrap.appUnregister(contextInfo);
				m_contextPushInfoMgr.removeContext(appid);
			}
		}
		
	};
	/**
	 * Shared by the binder, the intent handlers and recovery; holds per-app push state and is
	 * handed to m_mqttWrap in init().
	 */
	private GPushContextPushInfoMgr m_contextPushInfoMgr = new GPushContextPushInfoMgr();
	private GPushMqttInteractiveWrap m_mqttWrap = new GPushMqttInteractiveWrap();
	
	
	public GPushService() {
		super();
		GPushBaseUtility.doPushServiceLogger("new service obj created. obj is : " + this.toString());
	}
	
	/**
	 * Handles notification events that carry a "type" extra. The monitor broadcast goes out for
	 * any non-null type, but only "click" and "cancel" (any case) are claimed. Any other type
	 * returns false, so onStartCommand goes on to try registration.
	 */
	private boolean handlePrimalNotificationMsgCommand(Intent intent)
	{
		boolean bRet = false;
		if(intent == null)
			return bRet;
		
		String strType = intent.getStringExtra("type");
		if(strType == null)
			return bRet;
		notifyNotificationMonitor(intent);
		if(strType.equalsIgnoreCase("click"))
		{
			if(m_mqttWrap != null)
			{
				GPushBaseUtility.doPushServiceLogger("click notification, current service object is: " + this.toString());
				m_mqttWrap.userClickedNotification(this, intent);
			}

			bRet = true;
		}
		else if(strType.equalsIgnoreCase("cancel"))
		{
			if(m_mqttWrap != null)
			{
				GPushBaseUtility.doPushServiceLogger("cancel notification, current service object is: " + this.toString());
				m_mqttWrap.userCancelNotification(this, intent);
			}
			
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Builds a GPushContextInfo from the intent, filling each missing or empty field from this
	 * service's own package: the package name, the class of its launcher activity, the "app_id"
	 * string resource and the app version. Registration happens only when all four end up
	 * non-empty; otherwise false is returned and nothing is stored.
	 */
	private boolean handlePrimalPushRegisterCommand(Intent intent)
	{
		
		boolean bRet = false;
		
		if(intent == null)
			return bRet;
		GPushContextInfo pushContext = new GPushContextInfo();
		pushContext.m_strPackageName = intent.getStringExtra(INTENT_PARAM_PACKAGE_NAME);
		if(pushContext.m_strPackageName == null || pushContext.m_strPackageName.isEmpty())
			pushContext.m_strPackageName = getPackageName();
		pushContext.m_strClassName = intent.getStringExtra(INTENT_PARAM_CLASS_NAME);
		if(pushContext.m_strClassName == null || pushContext.m_strClassName.isEmpty())
		{
			// Looks up the launcher class in this service's package, not in the package named by
			// the intent.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if(launchIntent != null)
			{
				ComponentName compName = launchIntent.getComponent();
				if(compName != null)
					pushContext.m_strClassName = compName.getClassName();
			}
		}
		pushContext.m_strAppID = intent.getStringExtra(INTENT_PARAM_APP_ID);
		if(pushContext.m_strAppID == null || pushContext.m_strAppID.isEmpty())
		{
			int nID = getResources().getIdentifier("app_id", "string", getPackageName());
			// getIdentifier returns 0 when no such resource exists, which leaves the app ID null
			// and makes the check below fail.
			if(nID != 0)
				pushContext.m_strAppID = getResources().getString(nID);

		}
		pushContext.m_strAppVersion = intent.getStringExtra(INTENT_PARAM_APP_VERSION);
		if(pushContext.m_strAppVersion == null || pushContext.m_strAppVersion.isEmpty())
			pushContext.m_strAppVersion = GPushBaseUtility.getAppVersion(this);
		Map vendorPushsParams = (HashMap)intent.getSerializableExtra(INTENT_PARAM_VENDOR_PUSHS_PARAMS);
			
		if(pushContext.m_strPackageName == null || pushContext.m_strPackageName.isEmpty()
				|| pushContext.m_strClassName == null || pushContext.m_strClassName.isEmpty() 
				|| pushContext.m_strAppID == null || pushContext.m_strAppID.isEmpty()
				|| pushContext.m_strAppVersion == null || pushContext.m_strAppVersion.isEmpty())
		{
			return bRet;
		}
		
		// A non-empty vendor params map selects the overload that stores it; a null or empty map
		// uses the plain one.
		if(vendorPushsParams != null && false == vendorPushsParams.isEmpty())
			m_contextPushInfoMgr.addContext(pushContext, vendorPushsParams);
		else
			m_contextPushInfoMgr.addContext(pushContext);
		// The context is added to the manager before the server registration.
		m_mqttWrap.appRegister(pushContext);
		bRet = true;
		return bRet;
	}
	
	/**
	 * Claims any intent with a non-empty "msg_source". The intent goes to the MQTT wrapper first
	 * and is then reported to the app: "notification_msg" goes to the notification monitor and any
	 * other msg_type to the custom message receiver. A missing msg_type still counts as handled.
	 */
	private boolean handleVendorPushMsgCommand(Intent intent)
	{
		
		boolean bRet = false;
		
		if(intent == null)
			return bRet;
		String strSource = intent.getStringExtra("msg_source");
		if(strSource == null || TextUtils.isEmpty(strSource))
			return bRet;
		GPushBaseUtility.doPushServiceLogger(strSource + "push msg is handled.");
		if(m_mqttWrap != null)
			m_mqttWrap.handleVendorPushMsg(intent);
		String strMsgType = intent.getStringExtra("msg_type");
		if(strMsgType == null || TextUtils.isEmpty(strMsgType))
			return true;
		if(strMsgType.equalsIgnoreCase("notification_msg"))
			notifyVendorPushNotificationMonitor(intent);
		else
			notifyVendorPushCustomMsg(intent);
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * Must run before recovery or any command: the wrapper needs the manager and a Context, and
	 * the manager is initialised before it is handed over.
	 */
	private void init()
	{
		m_contextPushInfoMgr.init(this);
		m_mqttWrap.SetContextPushInfoMgr(m_contextPushInfoMgr);
		m_mqttWrap.SetContext(this);
		
	}
	
	/**
	 * Forwards a notification event to the app named by "package_name". Nothing is sent when that
	 * extra or "type" is missing or empty; msg_id and notification_id default to -1.
	 */
	private void notifyNotificationMonitor(Intent intent)
	{
		Intent notificationMonitorIntent = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
		String strPackageName = intent.getStringExtra("package_name");
		if(strPackageName == null || strPackageName.isEmpty())
			return;
		Intent realIntent = intent.getParcelableExtra("real_intent");
		int nMsgID = intent.getIntExtra("msg_id", -1);
		notificationMonitorIntent.putExtra("real_intent", realIntent);
		notificationMonitorIntent.putExtra("package_name", strPackageName);
		notificationMonitorIntent.putExtra("msg_id", nMsgID);
		notificationMonitorIntent.putExtra("notification_id", intent.getIntExtra("notification_id", -1));
		String strState = intent.getStringExtra("type");
		if(strState == null || strState.isEmpty())
			return;
		notificationMonitorIntent.putExtra("type", strState);
		notificationMonitorIntent.setPackage(strPackageName);
		sendBroadcast(notificationMonitorIntent);
	}
	
	/**
	 * Re-broadcasts a vendor custom message to the package in "package_name", moving msg_extra and
	 * msg_id to custom_ keys; a missing msg_id becomes -1.
	 */
	private void notifyVendorPushCustomMsg(Intent intent)
	{
		/**发送广播通知客户端行为*/
		Bundle args = new Bundle();
		//msg_extra : really user custom data.
		args.putString("custom_msg_extra", intent.getStringExtra("msg_extra"));
		args.putInt("custom_msg_id", intent.getIntExtra("msg_id", -1));
		args.putString("package_name", intent.getStringExtra("package_name"));
		Intent customIntent = new Intent("sdg.gpush.android.intent.CUSTOM_MSG_RECEIVED");
		customIntent.putExtras(args);
		customIntent.setPackage(intent.getStringExtra("package_name"));
		sendBroadcast(customIntent);
	}
	
	/**
	 * Reports a vendor notification to the app's monitor receiver. msg_state sets the monitor's
	 * "type": "msg_clicked" gives "click", "msg_removed" gives "cancel", and anything else,
	 * including a missing state, gives "notification_received".
	 */
	private void notifyVendorPushNotificationMonitor(Intent intent)
	{
		//GPush sdk receiver.
		Intent notificationMonitorIntent = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
		
		String strPackageName = intent.getStringExtra("package_name");
		if(strPackageName == null || strPackageName.isEmpty())
			return;
		
		notificationMonitorIntent.putExtra("package_name", strPackageName);
		
		String strSource = intent.getStringExtra("msg_source");
		notificationMonitorIntent.putExtra("msg_source", strSource);
		
		//from real vendor push sdk.
		int nMsgID = intent.getIntExtra("msg_id", -1);
		notificationMonitorIntent.putExtra("msg_id", nMsgID);
		
		int nNotificationID = intent.getIntExtra("notification_id", -1);
		notificationMonitorIntent.putExtra("notification_id", nNotificationID);
		
		// The vendor extras are passed on under the key notification_extra.
		HashMap<String, String> message_extra = (HashMap<String, String>) intent.getSerializableExtra("msg_extra");
		notificationMonitorIntent.putExtra("notification_extra",  message_extra);
		
		String strMsgState = intent.getStringExtra("msg_state");
		String strState = "notification_received";
		if("msg_clicked".equalsIgnoreCase(strMsgState))
			strState = "click";
		else if("msg_removed".equalsIgnoreCase(strMsgState))
			strState = "cancel";
		notificationMonitorIntent.putExtra("type", strState);
		notificationMonitorIntent.setPackage(strPackageName);
		sendBroadcast(notificationMonitorIntent);
	}
	
	/**
	 * Reloads the app push info saved on disk. Apps still installed are registered again and have
	 * their alias and tags rebound; apps that are no longer installed are unregistered from the
	 * server. Does nothing when nothing was saved.
	 */
	private void recoveryLastPush()
	{
		/**recover push info from disk, recover push config.*/
		GPushBaseUtility.doPushServiceLogger("into recover last app push env.");
		
		List<GPushContextPushInfo> pushInfos = m_contextPushInfoMgr.loadAppPushInfos(this);
		if(pushInfos == null || pushInfos.isEmpty())
			return ;
		
		for(GPushContextPushInfo pushInfo : pushInfos)
		{
			GPushContextInfo pushContextInfo = new GPushContextInfo();
			pushContextInfo.m_strAppID = pushInfo.m_strAppID;
			pushContextInfo.m_strPackageName = pushInfo.m_strPackageName;
			pushContextInfo.m_strClassName = pushInfo.m_strClassName;
			pushContextInfo.m_strAppVersion = pushInfo.m_strAppVersion;
			
			if(GPushBaseUtility.isAppUninstalled(GPushService.this, pushInfo.m_strPackageName) == false)
			{
				m_mqttWrap.appRegister(pushContextInfo);
				m_mqttWrap.bindAliasAndTags(pushInfo);
			}
			else
			{
				m_mqttWrap.appUnregister(pushContextInfo);
				GPushBaseUtility.doPushServiceLogger("current unregister app id is: " + pushContextInfo.m_strAppID + ". app package name is " + pushContextInfo.m_strPackageName);
				
			}
			
		}
		
		
	}
	@Override
	protected void finalize() {
		GPushBaseUtility.doPushServiceLogger("in service finalize.");
	}
	@Override
	public IBinder onBind(Intent intent) {
		GPushBaseUtility.doPushServiceLogger("current service object is: " + this.toString());
		GPushBaseUtility.doPushServiceLogger("into push service on bind.");
		// Every bind returns the same binder object.
		return m_binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
		GPushBaseUtility.doPushServiceLogger("into push service create.");
		// Below API 18 the ID comes from hashCode: a hash of 1234567 gives 4567, and a negative
		// hash gives a negative ID down to -9999.
		int nPushServiceHash = hashCode();
		if(Build.VERSION.SDK_INT < 18)
			startForeground(nPushServiceHash % 10000, new Notification());
		else
		{
			GPushBaseUtility.doPushServiceLogger("into inner service start.");
			Intent intent = new Intent(this, InnerService.class);
			// On API 18 and later a generated ID is used both here and by InnerService, which
			// starts foreground with the same ID and then stops.
			m_nForegroundID = GPushBaseUtility.generateUniqueNotificationID(this);
			intent.putExtra(FOREGROUND_ID_PARAM, m_nForegroundID);
			startForeground(m_nForegroundID, new Notification());
			GPushBaseUtility.doPushServiceLogger(String.format("push service foreground id is: %d", m_nForegroundID));
			startService(intent);
		}
		
		// Recovery runs last, after init() has connected the manager and the wrapper.
		recoveryLastPush();
	}
	
	@Override
	public void onDestroy() {
		GPushBaseUtility.doPushServiceLogger("into push service ondestroy.");
		// Disconnects from the server before the base class tears the service down.
		m_mqttWrap.disconnectServer();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStartCommand(intent, flags, startId);
		GPushBaseUtility.doPushServiceLogger("into onStartCommand.");
		// A sticky restart can deliver a null intent; then nothing is handled and the service
		// simply stays started.
		if(intent != null)
		{
			GPushBaseUtility.doPushServiceLogger("onStartCommand intent is not null.");
			// Order matters: vendor messages are recognised by msg_source, notification events by
			// type, and anything left over is treated as a registration request.
			boolean bHandled = handleVendorPushMsgCommand(intent);
			if(bHandled)
				return START_STICKY;
			bHandled = handlePrimalNotificationMsgCommand(intent);
			if(bHandled)
				return START_STICKY;
		
			handlePrimalPushRegisterCommand(intent);
		}
	
		// Every path asks the system to restart the service if it is killed.
		return START_STICKY;
	}

}
