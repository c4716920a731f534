/*
 * Keeps one MQTT session between the push service and a push server and carries all app requests
 * and incoming pushes over it. A server is found by fetching a list from a dispatcher over HTTP
 * and trying each entry in turn, using TLS when a socket factory can be built. A lost connection
 * starts a reconnect loop with random delays of up to five minutes, after which alias and tag
 * bindings are resent for every app the manager knows. Outgoing requests become JSON payloads that
 * are queued under a lock and sent by worker threads once the connection flag is set. Incoming
 * messages are acknowledged in a batch a second later, filtered for duplicates and passed to the
 * message processor. SetContext must run before any connect attempt, because the connect path
 * reads the files directory and device data through the context.
 */
package com.belvatro.sdgpushnotificationservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttUtility;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： service连接到推送server的对象包装类
 */
public class GPushMqttInteractiveWrap {
    /**
     * The single callback object attached to every MqttClient that connectServer creates; it
     * clears the connection flag on loss and receives every incoming message.
     */
    private MQTTCallbackImpl m_mqttCallback = new MQTTCallbackImpl();
	/**
	 * Wired back to this wrap in the constructor and given the same push info manager in
	 * SetContextPushInfoMgr, so both look up apps in one place.
	 */
	private GPushMsgProcessor m_msgProcessor = new GPushMsgProcessor();
	/**
	 * Replaced by a new client on every connect attempt; stays null until the dispatcher has
	 * returned at least one server entry.
	 */
	private MqttClient m_mqttClient = null;
	private Context m_context = null;
	/**
	 * Package names for which a register request has been queued; publish checks it so that any
	 * other request for an unseen app first queues a register.
	 */
	private Set<String> m_setRegisteredApp = new HashSet<String>();

	private GPushContextPushInfoMgr m_contextPushInfoMgr = null;
	
	/**
	 * Volatile because it is written by connect threads and the MQTT callback thread, and polled
	 * without a lock by every publish worker thread.
	 */
	private volatile boolean m_bIsConnectAccessServer = false;            
	/**
	 * Set once by startConnectServerProc and never cleared here, so the initial connect loop
	 * starts at most once per instance; later losses go through reconnectServer instead.
	 */
	private boolean m_bIsStartConnectServerProc = false;
	/**
	 * Guards m_listPublishInfos and the register check in publish.
	 */
	private Object m_objLockPublish = new Object();
	/**
	 * Guards m_listReceivedMsgs between messageArrived and the acknowledgement timer task.
	 */
	private Object m_objLockReceivedMsgs = new Object();
	
	/**
	 * Every key accepted so far; messageArrived skips any message whose key is already here.
	 */
	private Set<MsgFilterKey> m_setReceivedMsgs = new HashSet<MsgFilterKey>();
	/**
	 * Keys waiting to be acknowledged to the server; filled by messageArrived and drained in full
	 * by the next timer task that fires.
	 */
	private List<MsgFilterKey> m_listReceivedMsgs = new ArrayList<MsgFilterKey>();
	
	/**
	 * MQTT协议的回调
	 *
	 */
	private class MQTTCallbackImpl implements MqttCallback {

		/**
		 * Clearing the flag first makes publish workers wait again and stops connectServer() from
		 * returning early, so the reconnect loop really opens a new session.
		 */
		@Override
		public void connectionLost(Throwable cause) {
			GPushBaseUtility.doPushServiceLogger("in mqtt connect lost, current mqtt obj is: " + GPushMqttInteractiveWrap.this.toString());
			m_bIsConnectAccessServer = false;
			reconnectServer();
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
			MqttMessage msgCurrentDelivery = null;
			
			try {
				msgCurrentDelivery = token.getMessage();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			
			String strMsgDelivery = null;
			if(msgCurrentDelivery != null)
			{
				strMsgDelivery = new String(msgCurrentDelivery.getPayload());
				strMsgDelivery = StringEscapeUtils.unescapeHtml(strMsgDelivery);
			}
		}
		
		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			// The payload is decoded with the platform default charset and HTML entities are
			// unescaped before parsing, so an entity such as &quot; arrives as a plain quote in
			// the JSON text.
			String strMessagePayLoad = new String(message.getPayload());
			strMessagePayLoad = StringEscapeUtils.unescapeHtml(strMessagePayLoad);
			
			GPushBaseUtility.doPushServiceLogger("in mqtt message Arrived, current mqtt obj is: " + GPushMqttInteractiveWrap.this.toString());
			GPushBaseUtility.doPushServiceLogger("in mqtt message Arrived, topic is:" + topic + ", msg is: " + strMessagePayLoad);
			
			// A payload that is not JSON throws here, before any acknowledgement or duplicate
			// check, and the exception leaves the callback.
			JSONObject jsonObject = new JSONObject(strMessagePayLoad);
			MsgFilterKey key = new MsgFilterKey();
			// The topic is used as the package name because publish sends every request on the
			// app's package name as its topic.
			key.m_strPackageName = topic;
			int nMsgId = 0;
			int nMsgType = 0;
			
			try {
				// Messages without a msgId are dropped entirely: no acknowledgement, no duplicate
				// entry and no dispatch.
				if(jsonObject.isNull("msgId"))
				{
				    return;
				}
				
				nMsgId = jsonObject.getInt("msgId");
				key.m_nMsgId = nMsgId;
				
				if(!jsonObject.isNull("type"))
				{
					nMsgType = jsonObject.getInt("type");
				}
			} catch (JSONException e) {
				// malformed id or type: continue with the defaults
				nMsgType = 0;
			}
				
			// The key is queued for acknowledgement before the duplicate check, so a resent
			// message is confirmed to the server again even though it is not shown twice.
			synchronized (m_objLockReceivedMsgs) {
				m_listReceivedMsgs.add(key);
			}
			
			// confirm the received messages to the server after a short delay
			Timer timer = new Timer();  
	        // Each message creates its own one-shot timer, but the task drains the whole list;
	        // with three messages inside one second the first timer confirms all three and the
	        // other two find the list empty.
	        timer.schedule(new TimerTask() {  
	            public void run() {
	            	synchronized (m_objLockReceivedMsgs) {
		            	if(m_contextPushInfoMgr != null)
		            	{
		            		for(MsgFilterKey key : m_listReceivedMsgs)
		            		{
		            			// Keys whose package the manager does not know are dropped
		            			// unconfirmed when the list is cleared below.
		            			GPushContextInfo contextInfo = m_contextPushInfoMgr.getContextInfo(key.m_strPackageName);
		            			if(contextInfo != null)
		            			{
		            				// This publishes while holding m_objLockReceivedMsgs, and
		            				// publish then takes m_objLockPublish, so the lock order is
		            				// received-messages first, publish second.
		            				confirmMessageReceived(contextInfo, key.m_nMsgId);
		            			}
		            		}
		            	}
		            	
		            	m_listReceivedMsgs.clear();
					}
	            	// Cancelling after the single run ends this timer's background thread.
	            	timer.cancel();
	            }
	        }, 1000);
			
			// Equality is the case-insensitive package name plus the message ID; a second message
			// for "com.a" with ID 7 is only logged, not processed again.
			if(m_setReceivedMsgs.contains(key))
			{
	            GPushBaseUtility.doPushServiceLogger(String.format("current msg is received before, the msg id is: %d", nMsgId));
			}
			else
			{
				m_setReceivedMsgs.add(key);
				
				 // Type 0 is shown as a notification and type 1 is delivered as a custom message;
				 // any other type is marked as seen and then ignored.
				 switch (nMsgType) {
	                	case RECEIVED_SERVER_NOTIFICATION:
	                		processNotificationReceived(topic, strMessagePayLoad);
	                		break;
	                	case RECEIVED_SERVER_CUSTOM_MSG:
	                		processCustomMsgReceived(topic, strMessagePayLoad);
	                		break;
	                	default:
	                		break;
				}

			}
		}
	}
		
	/**
	 * Values of the "type" field in incoming messages.
	 */
	private static final int RECEIVED_SERVER_NOTIFICATION = 0;  //通知
	private static final int RECEIVED_SERVER_CUSTOM_MSG = 1;
	private static final int RECEIVED_SERVER_ERROR = -1;

	/**
	 * Values written to the "type" field of outgoing payloads by formatPayLoad.
	 */
	private static final int PUBLISH_REGISTER_TYPE = 1;
	private static final int PUBLISH_UNREGISTER_TYPE = 2;
	private static final int PUBLISH_BIND_TAGS_TYPE = 3;
	private static final int PUBLISH_UNBIND_TAGS_TYPE = 4;
	private static final int PUBLISH_BIND_ALIAS_TYPE = 5;
	private static final int PUBLISH_UNBIND_ALIAS_TYPE = 6;
	/**
	 * Report codes 100 to 102 carry the message ID as their data string.
	 */
	private static final int PUBLISH_RECEIVED_MESSAGE_TYPE = 100;
	private static final int PUBLISH_NOTIFICATION_CLICKED_TYPE = 101;
	private static final int PUBLISH_NOTIFICATION_REMOVED_TYPE = 102;

    private final static String DISPATCHER_QUERY_PUSH_SERVER_URL = "https://push-dispatch.example/?secure";
    
    /**
     * HTTP connection timeout in milliseconds for the dispatcher query.
     */
    private static final int MAX_CONNECT_TIMEOUT = 5000;
    private static final int KEEP_ALIVE_INTERVAL = 270; // in seconds;
    /**
     * Upper bound of the random wait before each reconnect attempt after a lost connection; 300000
     * ms is five minutes.
     */
    private static final int MAX_LOST_RECONNECT_SERVER_INTERVAL = 300000; // in milliseconds;
    /**
     * MQTT connection timeout passed to MqttConnectOptions.
     */
    private static final int CONNECT_TIME_OUT = 5; // in seconds;
    
    /**
     * Fixed pause between attempts of the initial connect loop in startConnectServerProc.
     */
    private static final int RETRY_CONNECT_SERVER_INTERVAL = 5000; // in milliseconds;
    
    /**
	 * 已接收消息的去重键：包名 + 消息ID
	 */
    class MsgFilterKey
    {
    	/**
    	 * Both fields must be set before a key enters a hash set, because equals and hashCode
    	 * dereference the package name.
    	 */
    	public String m_strPackageName;
    	public int m_nMsgId;
    	
    	@Override  
        public boolean equals(Object obj) {  
            if(obj == null)  
                return false;  
              
            if(obj == this)  
                return true;  
              
            if(!(obj instanceof MsgFilterKey))  
                return false;  
              
            MsgFilterKey other = (MsgFilterKey) obj;  
            if(other.m_strPackageName.equalsIgnoreCase(m_strPackageName)  
					&& other.m_nMsgId == m_nMsgId)
            {
            	return true;
            }

              
            return false;
        } 
  
        @Override  
        public int hashCode() {  
        	// Sum of the package name's hash code and the message ID.
        	return m_strPackageName.hashCode() + m_nMsgId;  
        }  
    }
    
    /**
     * Pairs a serialized payload with the app context whose package name becomes the topic when
     * the payload is finally sent.
     */
    private class PublishInfo
    {
    	public String m_strPublishInfo;
    	public GPushContextInfo m_contextInfo;
    }
    
    /**
     * Pending outgoing payloads in the order they were queued, guarded by m_objLockPublish and
     * drained by publish worker threads.
     */
    private List<PublishInfo> m_listPublishInfos = new ArrayList<PublishInfo>();

	/**
	 * 构造函数
	 */
	public GPushMqttInteractiveWrap()
	{
		super();
		
		if(m_msgProcessor != null)
		{
			// Gives the message processor a reference back to this wrap.
			m_msgProcessor.setMqttWrap(this);
		}
		
		GPushBaseUtility.doPushServiceLogger("in constructor, current mqtt obj is: " + toString());
	}

	/**
	 * 上下文
	 * @param context					上下文环境
	 * @see								Context
	 */
	public void SetContext(Context context)
	{
		// The context is needed by MqttUtility, the device ID, the network type and the dispatcher
		// config file, so it must be set before any connect attempt starts.
		m_context = context;
	}
	
	/**
	 * 设置上下文推送信息管理者
	 * @param contextPushInfoMgr									上下文推送信息管理者
	 * @see									GPushContextPushInfoMgr
	 */
	public void SetContextPushInfoMgr(GPushContextPushInfoMgr contextPushInfoMgr)
	{
		// Passed on to the message processor as well; incoming pushes are only dispatched while a
		// manager is set.
		m_contextPushInfoMgr = contextPushInfoMgr;
		
		if(m_msgProcessor != null)
		{
			m_msgProcessor.setContextPushInfoMgr(m_contextPushInfoMgr);
		}
	}
	
	/**
	 * 注册应用，并启动服务器连接
	 * @param inContextInfo													应用上下文信息
	 * @return 					true
	 * @see					GPushContextInfo
	 */
	public boolean appRegister(GPushContextInfo inContextInfo)
	{
		// Starts the background connect loop at most once per instance, then queues the register
		// request. It returns true as soon as the request is queued, before anything has been
		// sent.
		startConnectServerProc();

        GPushBaseUtility.doPushServiceLogger("register the app package name is: " + inContextInfo.m_strPackageName);
		
		register(inContextInfo);
		
		return true;
	}
	
	/**
	 * 注销应用，并启动服务器连接
	 * @param inContextInfo													应用上下文信息
	 * @see					GPushContextInfo
	 */
	public void appUnregister(GPushContextInfo inContextInfo)
	{
		// Unregister is the only request type that publish does not precede with an automatic
		// register.
		startConnectServerProc();
		
		unregister(inContextInfo);
	}
	
	/**
	 * 绑定别名
	 * @param inContextInfo													应用上下文信息
	 * @param inAlias														推送别名
	 * @see				    GPushContextInfo															  
	 */
	public void bindAlias(GPushContextInfo inContextInfo, String inAlias)
	{
		// An empty alias sends nothing; bindAliasAndTags checks for null before calling this.
		if(!inAlias.isEmpty())
		{
			publish(inContextInfo, PUBLISH_BIND_ALIAS_TYPE, inAlias);
		}
	}

	/**
	 * 绑定别名和标签
	 * @param inContextPushInfo												 应用推送信息
	 * @see					GPushContextPushInfo		
	 */
	public void bindAliasAndTags(GPushContextPushInfo inContextPushInfo)
	{
		// Builds a minimal context from the push info with only package name, app ID and class
		// name copied; m_strAppVersion is not copied, so a register triggered from here carries
		// whatever default that field has.
		GPushContextInfo contextInfo = new GPushContextInfo();
		contextInfo.m_strPackageName = inContextPushInfo.m_strPackageName;
		contextInfo.m_strAppID = inContextPushInfo.m_strAppID;
		contextInfo.m_strClassName = inContextPushInfo.m_strClassName;
		
		if(inContextPushInfo.m_strAlias != null
				&& !inContextPushInfo.m_strAlias.isEmpty())
		{
			bindAlias(contextInfo, inContextPushInfo.m_strAlias);
		}
		
		if(inContextPushInfo.m_setTags != null
				&& !inContextPushInfo.m_setTags.isEmpty())
		{
			List<String> listTags = new ArrayList<String>();
			// Tags are first passed through GPushInterface.filterValidTags; if every tag is
			// filtered out, bindTags receives an empty list and sends nothing.
			for(String strTag : GPushInterface.filterValidTags(inContextPushInfo.m_setTags))
			{
				listTags.add(strTag);
			}
			bindTags(contextInfo, listTags);
		}
	}
	/**
	 * 绑定标签
	 * @param inContextInfo														应用上下文信息
	 * @param listTags														标签集合
	 * @see					GPushContextInfo			
	 */
	public void bindTags(GPushContextInfo inContextInfo, List<String> listTags)
	{
		// Joins the tags with commas: for ["a","b","c"], index 0 adds "a,", index 1 adds "b,", and
		// at index 2, the last one, only "c" is appended, giving "a,b,c".
		if(!listTags.isEmpty())
		{
			StringBuffer buffPublishInfo = new StringBuffer();
			int nCurrentIndex = 0;
			for(String strTag : listTags)
			{
				buffPublishInfo.append(strTag);
				
				if(nCurrentIndex != listTags.size() - 1)
				{
					buffPublishInfo.append(',');
					nCurrentIndex++;
				}
			}
			
			String strPublishInfo = buffPublishInfo.toString();
			
			// The joined string can be empty only when the list is a single empty tag, such as
			// [""]; then nothing is sent.
			if(!strPublishInfo.isEmpty())
			{
				publish(inContextInfo, PUBLISH_BIND_TAGS_TYPE, strPublishInfo);
			}
		}
	}

	/**
	 * 连接服务器是否连接成功
	 * @param inSocketFactory													建立服务器连接工厂
	 * @param inURIFull												    服务器地址
	 * @param inClientID												客户端ID
	 * @param inIsCleanSession												
	 * @return 					是否连接成功
	 * @see					MqttSecurityException				 内部安全的异常
	 */
	public boolean connectServer(SocketFactory inSocketFactory, String inURIFull, String inClientID, boolean inIsCleanSession)
	{
		// Each call creates a new client with in-memory persistence, so unfinished QoS 1 sends are
		// not kept across a service restart.
		boolean bIsConnectServerSuccess = true;
		
		try {	
			MqttUtility.SetMqttContext(m_context);
			
			m_mqttClient = new MqttClient(inURIFull, inClientID, new MemoryPersistence());
			
			MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
			// The dispatcher path passes false here, so under MQTT semantics the broker keeps the
			// session state for this client ID across reconnects.
			mqttConnectOptions.setCleanSession(inIsCleanSession);
			mqttConnectOptions.setKeepAliveInterval(KEEP_ALIVE_INTERVAL);
            mqttConnectOptions.setConnectionTimeout(CONNECT_TIME_OUT);
						
			if(inSocketFactory != null)
			{
				mqttConnectOptions.setSocketFactory(inSocketFactory);
			}
			
			// Device details travel as the MQTT user name; see generateUserNameInfo.
			mqttConnectOptions.setUserName(generateUserNameInfo());
			
			try
			{
				m_mqttClient.connect(mqttConnectOptions);
				
	            GPushBaseUtility.doPushServiceLogger("current connect info is , " + "URI is:" + inURIFull + " client id is:" + inClientID);
			}
			catch (MqttSecurityException e) {
				e.printStackTrace();
				bIsConnectServerSuccess = false;
			} catch (MqttException e) {
				e.printStackTrace();
				bIsConnectServerSuccess = false;
			}
			
			// The flag follows the connect result, and the callback is attached in both cases,
			// including on a client that failed to connect.
			m_bIsConnectAccessServer = bIsConnectServerSuccess;
			m_mqttClient.setCallback(m_mqttCallback);
		} catch (MqttException e) {
			e.printStackTrace();
			bIsConnectServerSuccess = false;
		}
			
		return bIsConnectServerSuccess;
	}

	/**
	 * 通过分发服务器获取推送服务器列表并连接
	 * @return 					连接服务器是否成功
	 * @see				DefaultHttpClient
	 */
	public boolean connectServer()
	{
		// Once connected, repeated calls from the connect or reconnect loops return at once
		// without touching the network.
		if(m_bIsConnectAccessServer)
		{
			return true;
		}
		
		boolean bResult = false;
		
		GPushBaseUtility.doPushServiceLogger("into connect push server.");
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, MAX_CONNECT_TIMEOUT);  // Set the max connect timeout.
		
		HttpGet httpget;
		
		// A URI stored in the config file wins over the built-in dispatcher address.
		String strURI = queryDispatcherURI();
		
		try
		{
			// A malformed URI makes the HttpGet constructor throw; returning false lets the
			// calling loop try again after its delay.
			httpget = new HttpGet(strURI);
		}
		catch(Exception ex)
		{
            GPushBaseUtility.doPushServiceLogger("dispatcher uri is not valid, the uri is" + strURI);
			return bResult;
		}

		try
		{
			//增加https的实现
			if(strURI.startsWith("https"))
			{
                GPushBaseUtility.doPushServiceLogger("the dispatcher is using https protocol.");
				ClientConnectionManager clientConnectionMgr = httpClient.getConnectionManager();
				if(clientConnectionMgr == null)
				{
					GPushBaseUtility.doPushServiceLogger("clientConnectionMgr getting failed.");
					return bResult;
				}
				
				SchemeRegistry schemeRegistry = clientConnectionMgr.getSchemeRegistry();
				if(schemeRegistry == null)
				{
					GPushBaseUtility.doPushServiceLogger("schemeRegistry getting failed.");
					return bResult;
				}

		        Scheme https = new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443);
		        
		        schemeRegistry.register(https);
			}
			
			HttpResponse response = httpClient.execute(httpget);
			// Any status other than 200 leaves bResult false, so the caller retries.
			if(response.getStatusLine().getStatusCode() == 200)
			{
				String strRet = EntityUtils.toString(response.getEntity());

                GPushBaseUtility.doPushServiceLogger("will connect push server list is:\n" + strRet);
				
				// The body is split on CR and LF, and StringTokenizer skips empty tokens:
				// "a:1883\r\n\r\nb:8883" yields two entries, each the part of an MQTT URI after
				// the scheme.
				StringTokenizer stringTokenizer = new StringTokenizer(strRet, "\r\n");
				List<String> listServerUris = new ArrayList<String>();
				while(stringTokenizer.hasMoreElements())
				{
					listServerUris.add(stringTokenizer.nextToken());
				}

				// The device ID is the MQTT client ID for every server tried.
				String strClientID = GPushInterface.getDeviceID(m_context);
				
				for(String strURIFull : listServerUris)
				{
					String strURIFullJudge;
					SocketFactory factory = generateSSLFactory();
					if(factory == null)
					{
						strURIFullJudge = "tcp://".concat(strURIFull);
					}
					else
					{
						strURIFullJudge = "ssl://".concat(strURIFull);
					}
					
					// Entries are tried in the listed order, and the first successful connect ends
					// the loop.
					bResult = connectServer(factory, strURIFullJudge, strClientID, false);
					if(bResult)
					{
                        GPushBaseUtility.doPushServiceLogger("connect push server succeed." + strURIFullJudge);
						break;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	@SuppressLint("TrulyRandom")
	private SocketFactory generateSSLFactory()
	{
		SSLContext sslContext = null;
		SSLSocketFactory sslSocketFactory = null;
		GPushX509TrustManager[] trustManagers = null;
		
		try
		{
			trustManagers = new GPushX509TrustManager[] { new GPushX509TrustManager() };
			
			sslContext = SSLContext.getInstance("TLS");
			if(sslContext != null)
			{
				SecureRandom random = new SecureRandom();
				sslContext.init(null, trustManagers, random);
				sslSocketFactory = sslContext.getSocketFactory();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sslSocketFactory;
	}
	
	/**
	 * 断开服务器连接
	 */
	public void disconnectServer()
	{
		try {
			if (m_mqttClient != null)	// no client before the dispatcher named a push server
				m_mqttClient.disconnect();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}
	
	/******************************************************* 
     * @param inIntent 
     *            data between service and receiver
     ********************************************************/
	public void handleVendorPushMsg(Intent inIntent)
	{
		// Reports a push delivered through another channel back to the server. "msg_clicked" maps
		// to 101, "msg_removed" to 102, and any other or missing state to 100, received. It needs
		// a non-empty msg_source, a msg_id other than the default -1, and a package the manager
		// knows.
		if (null != inIntent) {
			String strPushSource = inIntent.getStringExtra("msg_source");
			if(null == strPushSource || TextUtils.isEmpty(strPushSource)) {
				return;
		    }
		    String state = inIntent.getStringExtra("msg_state");
		    int action = PUBLISH_RECEIVED_MESSAGE_TYPE;
		    if ("msg_clicked".equalsIgnoreCase(state)) {
		    	action = PUBLISH_NOTIFICATION_CLICKED_TYPE;
		    } else if ("msg_removed".equalsIgnoreCase(state)) {
		    	action = PUBLISH_NOTIFICATION_REMOVED_TYPE;
		    }
		    int msgId = inIntent.getIntExtra("msg_id", -1);
		    if (-1 == msgId) {
		    	//not support the push message which not from GPush Server
		    	return;
		    }
		    if (null != m_contextPushInfoMgr) {
			    String strPackageName = inIntent.getStringExtra("package_name");
			    if (null != strPackageName) {
			    	GPushContextInfo contextInfo = m_contextPushInfoMgr.getContextInfo(strPackageName);
			    	if (null != contextInfo) {
		    		    publish(contextInfo, action, String.valueOf(msgId));
			    	}
			    }
		    }
		}
	}
	
	
	/**
	 * 解绑别名
	 * @param inContextInfo													应用上下文信息
	 * @see					GPushContextInfo
	 */
	public void unbindAlias(GPushContextInfo inContextInfo)
	{
		// The data is empty; the server tells unbind requests apart only by the type code.
		publish(inContextInfo, PUBLISH_UNBIND_ALIAS_TYPE, "");
	}
    
	/**
	 * 解绑标签
	 * @param inContextInfo                                                       应用上下文信息
	 * @see					GPushContextInfo		
	 */
	public void unbindTags(GPushContextInfo inContextInfo)
	{
		publish(inContextInfo, PUBLISH_UNBIND_TAGS_TYPE, "");
	}
    
	/**
	 * 注销应用
	 * @param inContextInfo                                                     应用上下文信息
	 * @see					GPushContextInfo		
	 */
	public void unregister(GPushContextInfo inContextInfo)
	{
		// The package name stays in m_setRegisteredApp, so later requests for that app are sent
		// without a new register.
		publish(inContextInfo, PUBLISH_UNREGISTER_TYPE, "");
	}
    
	/**
	 * 用户删除通知
	 * @param context														上下文环境
	 * @param inIntent												通知数据
	 * @see					GPushActionReceiver				广播接收器
	 */
	public void userCancelNotification(Context context, Intent inIntent)
	{
		if(m_msgProcessor != null)
		{
			// Delegates to the message processor, which handles the intent from the broadcast
			// receiver.
			m_msgProcessor.userCancelNotification(context, inIntent);
		}
	}
	
	/**
	 * 向服务器上报通知被删除
	 * @param inContextInfo                                                 应用上下文信息
	 * @param inMsgID						                消息编号
	 * @see					GPushContextInfo		
	 */
	public void userCancelNotification(GPushContextInfo inContextInfo, int inMsgID)
	{
		// Sends report 102 with the message ID as its data.
		publish(inContextInfo, PUBLISH_NOTIFICATION_REMOVED_TYPE, String.valueOf(inMsgID));
	}
    
	/**
	 * 用户点击通知
	 * @param context														上下文环境
	 * @param inIntent                                             通知数据
	 * @see					GPushActionReceiver				广播接收器
	 */
	public void userClickedNotification(Context context, Intent inIntent)
	{
		if(m_msgProcessor != null)
		{
			m_msgProcessor.userClickedNotification(context, inIntent);
		}
	}
	

	/**
	 * 向服务器上报通知被点击
	 * @param inContextInfo                                                     应用上下文信息
	 * @param inMsgID												消息编号
	 * @see					GPushContextInfo						
	 */
	public void userClickedNotification(GPushContextInfo inContextInfo, int inMsgID)
	{
		// Sends report 101 with the message ID as its data.
		publish(inContextInfo, PUBLISH_NOTIFICATION_CLICKED_TYPE, String.valueOf(inMsgID));
	}
	
	/**
	 * 
	 * @param inContextInfo												上下文环境
	 * @param inMsgType												  消息类型
	 * @param inPublishInfo										   消息内容
	 * @return					JSON格式的消息
	 */
    private String formatPayLoad(GPushContextInfo inContextInfo, int inMsgType, String inPublishInfo) {
        // For example, bindAlias with "bob" for app ID "X" gives
        // {"appId":"X","type":5,"timestamp":<now in ms>,"data":"bob"}; with org.json, a null app
        // ID leaves the appId key out.
        JSONObject payload = new JSONObject();
        try {
            payload.put("appId", inContextInfo.m_strAppID);
            payload.put("type", inMsgType);
            payload.put("timestamp", System.currentTimeMillis());
            payload.put("data", inPublishInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    private String generateUserNameInfo()
    {
    	// The values are inserted in template order without URL encoding; String.format writes
    	// "null" for any value that is missing.
    	String userNameTemplate = "platform=0&osVersion=%s&sdkVersion=%s&manufacturer=%s&model=%s&networkType=%s";
    	
    	String strOSVersion = GPushDeviceInfoMgr.getOsVersion();	
    	String strSDKVersion = GPushInterface.GPUSH_SDK_VERSION_NO;
    	String strManufacturer = GPushDeviceInfoMgr.getDeviceManufacturer();
    	String strDeviceModel = GPushDeviceInfoMgr.getDeviceModel();
    	String strNetworkType = GPushDeviceInfoMgr.GetNetworkType(m_context);
    	
    	String strUserNameInfo = String.format(userNameTemplate, strOSVersion, strSDKVersion, strManufacturer, strDeviceModel, strNetworkType);
        GPushBaseUtility.doPushServiceLogger("user name info is: " + strUserNameInfo);

    	return strUserNameInfo;
    }
    
    private void confirmMessageReceived(GPushContextInfo inContextInfo, int nMsgId)
    {
    	// Sends report 100, received, for one incoming message ID.
    	publish(inContextInfo, PUBLISH_RECEIVED_MESSAGE_TYPE, String.valueOf(nMsgId));
    }
    
	/**
	 * A null context is ignored. Under the lock an automatic register runs first, re-entering this
	 * method on the same thread, so for an unregistered "com.a" a bindAlias leaves the queue as
	 * [register, bindAlias] and starts two worker threads.
	 */
	private void publish(GPushContextInfo inContextInfo, int inMsgType, String inPublishInfo) {
		if (null != inContextInfo) {
			final String strPublishInfo = formatPayLoad(inContextInfo, inMsgType, inPublishInfo);
			PublishInfo info = new PublishInfo();
			info.m_strPublishInfo = strPublishInfo;
			info.m_contextInfo = inContextInfo;
			
			synchronized (m_objLockPublish) {
				if (inMsgType != PUBLISH_UNREGISTER_TYPE
						&& !m_setRegisteredApp.contains(inContextInfo.m_strPackageName)) {
					register(inContextInfo);
				}
				
				m_listPublishInfos.add(info);
			}
			
			// wait for the connection, then send all queued publish infos
			Thread publishThread = new Thread(new Runnable() {
				public void run() {
					while (!m_bIsConnectAccessServer) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					List<PublishInfo> listcurrentPublishInfos = new ArrayList<PublishInfo>();
					
					synchronized (m_objLockPublish) {
						Iterator<PublishInfo> iterPublishInfos = m_listPublishInfos.iterator();
						while(iterPublishInfos.hasNext())
						{
							PublishInfo publishInfo = iterPublishInfos.next();
							listcurrentPublishInfos.add(publishInfo);
						}
						
						// The queue is copied and cleared under the lock, so sending happens
						// outside it and new requests can be queued meanwhile.
						m_listPublishInfos.clear();
					}

					Iterator<PublishInfo> iterPublishInfos = listcurrentPublishInfos.iterator();
					while(iterPublishInfos.hasNext())
					{
						PublishInfo publishInfo = iterPublishInfos.next();
						// Encoded with the platform default charset.
						byte[] data = publishInfo.m_strPublishInfo.getBytes();
						try {
		                    GPushBaseUtility.doPushServiceLogger("current publish package name is: " + publishInfo.m_contextInfo.m_strPackageName
		                    		+ ", current publish data is: " + publishInfo.m_strPublishInfo);
		                    // Sent with QoS 1, not retained, on the package name as topic; a
		                    // failed send is logged and not queued again.
		                    m_mqttClient.publish(publishInfo.m_contextInfo.m_strPackageName, data, 1, false);
						} catch (MqttPersistenceException e) {
							e.printStackTrace();
						} catch (MqttException e) {
							e.printStackTrace();
						}
					}
				}
			});

			publishThread.start();
		}
	}

	private String queryDispatcherURI()
	{
		// The whole content of GPushDispatcherInfo.dat in the app's files directory is used as the
		// dispatcher URI; a missing or empty file falls back to the built-in address.
		String strQueryURI = DISPATCHER_QUERY_PUSH_SERVER_URL;
		
		String strRealQueryURI = GPushBaseUtility.readTxtFile(m_context.getFilesDir() + "/GPushDispatcherInfo.dat");
		if(strRealQueryURI == null || strRealQueryURI.isEmpty())
		{
			strRealQueryURI = strQueryURI;
		}
		else
		{
            GPushBaseUtility.doPushServiceLogger("dispatcher server is read from config file, the uri is " + strRealQueryURI);
		}
		
		return strRealQueryURI;
	}
	
	private boolean reconnectServer()
	{
		// The worker waits a random time in [0, 300000) ms before every attempt, including the
		// first; Math.random() = 0.25 gives 75000 ms. After a successful connect it resends alias
		// and tags for each app the manager holds. The method returns false at once, whatever the
		// outcome.
		Thread reconnectThread = new Thread(new Runnable() {
			public void run() {
				boolean bResult = false;
				while(!bResult)
				{
					long nRandomLost;
					nRandomLost = (int)(Math.random() * MAX_LOST_RECONNECT_SERVER_INTERVAL);
					
					try {
						Thread.sleep(nRandomLost);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					bResult = connectServer();
				}
				
				if(m_contextPushInfoMgr != null)
				{
					for(GPushContextPushInfo currentContextPushInfo : m_contextPushInfoMgr.getAllAppPushInfos())
					{
						bindAliasAndTags(currentContextPushInfo);
					}
				}
			}
		});
		
		reconnectThread.start();
		
		return false;
	}
	
	/**
	 * The package is added to m_setRegisteredApp before publishing, so the register check inside
	 * publish finds it and does not call register again in an endless loop.
	 */
	private void register(GPushContextInfo inContextInfo) {
		if(!m_setRegisteredApp.contains(inContextInfo.m_strPackageName))
		{
			m_setRegisteredApp.add(inContextInfo.m_strPackageName);
		}

		// Builds "appVersion=V" and, for each vendor parameter, adds "&key=value" in map iteration
		// order; for example, {"k":"v"} gives "appVersion=V&k=v".
		String strRegisterInfo = "appVersion=" + inContextInfo.m_strAppVersion;
		
		if(m_contextPushInfoMgr != null)
		{
			GPushContextPushInfo contextPushInfo = m_contextPushInfoMgr.getContextPushInfo(inContextInfo.m_strPackageName);
			
			if(contextPushInfo != null)
			{
				if(contextPushInfo.m_mapVendorPushsParams != null
						&& !contextPushInfo.m_mapVendorPushsParams.isEmpty())
				{
					for (Map.Entry<String, String> entry : contextPushInfo.m_mapVendorPushsParams.entrySet()) {
						strRegisterInfo += "&";
						strRegisterInfo += entry.getKey();
						strRegisterInfo += "=";
						strRegisterInfo += entry.getValue();
					}
					
					GPushBaseUtility.doPushServiceLogger("adapt the rom vendor sdk, the register info is: " + strRegisterInfo);
				}
			}
		}
		
		publish(inContextInfo, PUBLISH_REGISTER_TYPE, strRegisterInfo);
	}

	/**
	 * Re-parses the payload and fills the notification from the nested "msg" object, defaulting
	 * the title to "GPush", the text to "GPush Info" and the open type to
	 * DEFAULT_OPEN_NOTIFICATION. Without "msg", only the ID and package are set. It is shown only
	 * if the manager has both push info and context info for the package, push is not stopped, and
	 * the current time is inside the push time.
	 */
	private void processNotificationReceived(String inPackageName, String inMsg)
	{
		if(m_msgProcessor != null)
		{
			try
			{
                GPushBaseUtility.doPushServiceLogger("into processNotificationReceived");
				
				JSONObject jsonMsg = new JSONObject(inMsg);
				GPushNotificationMsgInfo msgInfo = new GPushNotificationMsgInfo();
				
				msgInfo.m_strPackageName = inPackageName;
				
				if(!jsonMsg.isNull("msgId"))
				{
					msgInfo.m_nMsgID = jsonMsg.getInt("msgId");
				}
				
				if(!jsonMsg.isNull("msg"))
				{
					jsonMsg = jsonMsg.getJSONObject("msg");
					
					if(!jsonMsg.isNull("openType"))
					{
						msgInfo.m_nOpenType = jsonMsg.getInt("openType");
					}
					else
					{
						msgInfo.m_nOpenType = GPushNotificationMsgInfo.DEFAULT_OPEN_NOTIFICATION;
					}
					
					if(!jsonMsg.isNull("title"))
					{
						msgInfo.m_strNotificationTitle = jsonMsg.getString("title");
					}
					else
					{
						msgInfo.m_strNotificationTitle = "GPush";
					}
					
					if(!jsonMsg.isNull("notifBuilderId"))
					{
						msgInfo.m_nBuilderId = jsonMsg.getInt("notifBuilderId");
					}
					
					if(!jsonMsg.isNull("notifBasicStyle"))
					{
						msgInfo.m_nBasicStyle = jsonMsg.getInt("notifBasicStyle");
					}
					if(!jsonMsg.isNull("pkgContent"))
					{
						msgInfo.m_strUri = jsonMsg.getString("pkgContent");
					}

					if(!jsonMsg.isNull("url"))
					{
						msgInfo.m_strUrl = jsonMsg.getString("url");
					}
					
					if(!jsonMsg.isNull("description"))
					{
						msgInfo.m_strNotificationContents = jsonMsg.getString("description");
					}
					else
					{
						msgInfo.m_strNotificationContents = "GPush Info";
					}
					
					if(!jsonMsg.isNull("customContent"))
					{
						msgInfo.m_strNotificationExtra = jsonMsg.getString("customContent");
					}
				}
				
				if(m_contextPushInfoMgr != null)
				{
                    GPushBaseUtility.doPushServiceLogger("context push info mgr is ok.");
					
					GPushContextPushInfo pushInfo = m_contextPushInfoMgr.getContextPushInfo(inPackageName);
					
					GPushContextInfo contextInfo = m_contextPushInfoMgr.getContextInfo(inPackageName);
					
					if(pushInfo != null && contextInfo != null)
					{
						if(!m_contextPushInfoMgr.isPushStopped(contextInfo))//cancel all push info
						{
							if(m_contextPushInfoMgr.isInPushTime(contextInfo, null))
							{
                                GPushBaseUtility.doPushServiceLogger("msg processor will process the notification.");
								m_msgProcessor.processNotificationReceived(m_context, pushInfo, msgInfo);
							}
							else
							{
                                GPushBaseUtility.doPushServiceLogger("current time is not in the push time.");                 
							}
						}
						else
						{
                            GPushBaseUtility.doPushServiceLogger("current time is not in the push time.");
						}
					}
					else
					{
                        GPushBaseUtility.doPushServiceLogger("the app " + inPackageName + " is not register, maybe it is uninstalled.");
					}
				}
			}
			catch(JSONException jsonException)
			{
				// A parse error here drops the notification, but it has already been marked as
				// seen and queued for acknowledgement by messageArrived.
				jsonException.printStackTrace();
			}
		}
	}

	/**
	 * Custom messages are dispatched when the app is known and push is not stopped; unlike
	 * notifications, they are not checked against the push time.
	 */
	private void processCustomMsgReceived(final String inPackageName, String inMsg)
	{
		if(m_msgProcessor != null)
		{
			try
			{
				JSONObject jsonMsg = new JSONObject(inMsg);
				GPushCustomMsgInfo customMsgInfo = new GPushCustomMsgInfo();
				
				if(!jsonMsg.isNull("msgId"))
				{
					customMsgInfo.m_nMsgID = jsonMsg.getInt("msgId");
				}
				
				if(!jsonMsg.isNull("msg"))
				{
					// The "msg" value is read with getString and passed on unchanged as the
					// message extra.
					customMsgInfo.m_strMsgExtra = jsonMsg.getString("msg");
				}

				customMsgInfo.m_strPackageName = inPackageName;
				
				if(m_contextPushInfoMgr != null)
				{
					GPushContextPushInfo pushInfo = m_contextPushInfoMgr.getContextPushInfo(inPackageName);
					GPushContextInfo contextInfo = m_contextPushInfoMgr.getContextInfo(inPackageName);
					if(pushInfo != null && contextInfo != null)
					{
						if(!m_contextPushInfoMgr.isPushStopped(contextInfo))
						{
							m_msgProcessor.processCustomMsgReceived(m_context, pushInfo, customMsgInfo);
						}
						else
						{
                            GPushBaseUtility.doPushServiceLogger("current push is stopped.");
						}
					}
				}
			}
			catch(JSONException jsonException)
			{
				jsonException.printStackTrace();
			}
		}
	}


	/**
	 * Runs at most once per instance, and only when not yet connected. The worker calls
	 * connectServer() and sleeps 5000 ms after each failure, with no retry limit, until a server
	 * accepts the connection.
	 */
	private void startConnectServerProc()
	{
		if(!m_bIsStartConnectServerProc)
		{
			m_bIsStartConnectServerProc = true;
			
            GPushBaseUtility.doPushServiceLogger("into start connect server proc.");
			
			if(!m_bIsConnectAccessServer)
			{
				Thread connectThread = new Thread(new Runnable() {
					public void run() {
						boolean bResult = false;
						
						while(!bResult)
						{
							bResult = connectServer();
							if(bResult)
							{
								break;
							}
							
							try {
								Thread.sleep(RETRY_CONNECT_SERVER_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
				connectThread.start();
			}
		}
	}
}
