/*
 * Keeps each registered app's push settings in memory and persists them as one JSON file in the
 * push files directory. Two maps give a two-step lookup, package name to context and context to
 * push info; most setters change that push info and then call saveAppPushInfoChange, which turns
 * every entry into one JSON string and queues it. A writer thread started by the constructor waits
 * for queued strings, sleeps five seconds and writes only the newest one to disk. init must supply
 * a Context before any change is saved, and loadAppPushInfos reads the file back and registers the
 * entries whose apps are still installed. isInPushTime and isPushInSilenceTime compare a local
 * time against each app's allowed days and hours and its silence window.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPushContextPushInfoMgr
{
	//app信息保存的文件名字
	private static final String			APP_INFOS_FILE_NAME			= "push_app_infos.json";

	/**
	 * Key of the top-level array; each element is one app's object as built by
	 * generateAppPushInfo, and parseAppPushInfos reads only this key.
	 */
	private static final String			APP_INFOS_ROOT_NODE			= "app_infos";

	// 程序的包名
	private static final String			APP_INFOS_PACKAGE_NAME		= "package_name";

	// 程序的类名
	private static final String			APP_INFOS_CLASS_NAME		= "class_name";

	// 程序的版本号
	private static final String			APP_INFOS_VERSION_NO		= "version_no";

	// 程序的app id
	private static final String			APP_INFOS_APP_ID			= "app_id";

	// 程序的标签
	private static final String			APP_INFOS_TAGS				= "tags";

	// 程序的别名
	private static final String			APP_INFOS_ALIAS				= "alias";

	// 程序推送接收的时间
	private static final String			APP_INFOS_PUSH_TIME_DAYS	= "push_time_days";

	// 程序推送信息的个数
	private static final String			APP_INFOS_MAX_RESERVED_NOTIFICATIONS	= "max_reserved_notifications";

	// 程序未读取的推送信息的id
	private static final String			APP_INFOS_NOTIFICATION_IDS	= "notification_ids";

	// 程序推送接收的时间
	private static final String			APP_INFOS_PUSH_TIME_START_HOUR	= "push_time_start_hour";

	// 程序推送接收的时间
	private static final String			APP_INFOS_PUSH_TIME_END_HOUR	= "push_time_end_hour";

	// 程序接收推送的静音期间,小时开始
	private static final String			APP_INFOS_SLIENCE_TIME_START_HOUR	= "slience_time_start_hour";

	// 程序接收推送的静音期间,小时结束
	private static final String			APP_INFOS_SLIENCE_TIME_END_HOUR	= "slience_time_end_hour";

	// 程序接收推送的静音期间,分钟开始
	private static final String			APP_INFOS_SLIENCE_TIME_START_MINUTE	= "slience_time_start_minute";

	// 程序接收推送的静音期间,分钟结束
	private static final String			APP_INFOS_SLIENCE_TIME_END_MINUTE	= "slience_time_end_minute";

	// 程序推送接收的通知栏的公用通知配置
	private static final String			APP_INFOS_BASIC_BUILDER_INFO			= "bacis_builder_info";
	/**
	 * Keys inside the bacis_builder_info object; a key is written only when its value differs from
	 * the one the generator skips (icon 0, defaults -1, flags 0).
	 */
	private static final String			APP_INFOS_BASIC_BUILDER_STATUS_BAR_ICON = "bacis_builder_status_bar_icon";
	private static final String			APP_INFOS_BASIC_BUILDER_DEFAULTS	= "bacis_builder_defaults";
	private static final String			APP_INFOS_BASIC_BUILDER_FLAGS		= "bacis_builder_flags";

	// 程序推送接收的通知栏的自定义通知配置
	private static final String			APP_INFOS_CUSTOM_BUILDER_INFOS	= "custom_builder_infos";
	/**
	 * Keys of each element of the custom_builder_infos array; custom_builder_id becomes the key in
	 * m_mapCustomBuilder, and the four layout keys are restored together or not at all.
	 */
	private static final String			APP_INFOS_CUSTOM_BUILDER_STATUS_BAR_ICON = "custom_builder_status_bar_icon";
	private static final String			APP_INFOS_CUSTOM_BUILDER_DEFAULTS = "custom_builder_defaults";
	private static final String			APP_INFOS_CUSTOM_BUILDER_FLAGS		= "custom_builder_flags";
	private static final String			APP_INFOS_CUSTOM_BUILDER_ID			= "custom_builder_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_LAYOUT_ID	= "custom_builder_layout_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_LAYOUT_ICON_ID	= "custom_builder_layout_icon_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_LAYOUT_TITLE_ID	= "custom_builder_title_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_LAYOUT_TEXT_ID	= "custom_builder_text_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_SOUND_ID			= "custom_builder_sound_id";
	private static final String			APP_INFOS_CUSTOM_BUILDER_LARGE_ICON			= "custom_builder_large_icon";

	// vendor push params configuration .
	private static final String			APP_INFOS_VENDOR_PUSHS_PARAMS			= "vendor_pushs_params";

	// 程序推送信息的安装包和上下文信息
	private Map<String, GPushContextInfo>  m_mapPackageNameToContext;

	// 程序推送信息上下文的键值集合
	private Map<GPushContextInfo, GPushContextPushInfo>  m_mapContextToPushInfo;
	
	//推送服务的上下文
	private	Context						 m_pushServiceContext;
	
	//是否已经加载 app push 信息
	private boolean						 m_bIsLoadAppPushInfos;

	//写json进程的锁对象
	Object								 m_lockSaveAppPushInfo;
	
	//json string list
	List<String>						 m_listAppInfos;
	
	/**
	 * Starts with empty maps and an empty save queue and launches the writer thread at once; saves
	 * do nothing until init supplies a Context, because saveAppPushInfoChange checks
	 * m_pushServiceContext first.
	 */
	public GPushContextPushInfoMgr()
	{
		m_pushServiceContext = null;
		m_bIsLoadAppPushInfos = false;
		m_mapPackageNameToContext = new HashMap<String, GPushContextInfo>();
		m_mapContextToPushInfo = new HashMap<GPushContextInfo, GPushContextPushInfo>();
		m_lockSaveAppPushInfo = new Object();
		m_listAppInfos = new ArrayList<String>();
		startSaveAppPushInfoChangeProc();
	}

	/**
	 * Creates default push settings only when the map holds no equal key yet, so a repeated call
	 * keeps the existing settings and writes nothing.
	 */
	public void addContext(GPushContextInfo contextInfo)
	{
		if (contextInfo != null)
		{
			if (!m_mapContextToPushInfo.containsKey(contextInfo))
			{
				GPushContextPushInfo pushInfo = new GPushContextPushInfo(contextInfo);
				addContext(contextInfo, pushInfo);
			}

		}
	}

	/**
	 * Puts the pair into both maps, replacing any earlier push info for an equal context, indexes
	 * the context by package name for the package-based methods, then queues a save.
	 */
	public void addContext(GPushContextInfo contextInfo, GPushContextPushInfo pushInfo)
	{
		if (contextInfo != null)
		{
			m_mapContextToPushInfo.put(contextInfo, pushInfo);
			// An unequal context with the same package name replaces the earlier one here, while
			// the earlier one stays a key of m_mapContextToPushInfo.
			m_mapPackageNameToContext.put(contextInfo.m_strPackageName, contextInfo);
			saveAppPushInfoChange();
		}
	}

	/**
	 * Like the two-argument form for a new context; for a known context it swaps in the given
	 * vendor map by reference and saves, leaving every other setting as it was.
	 */
	public void addContext(GPushContextInfo contextInfo, Map<String, String> mapVendorParams)
	{
		if (contextInfo != null)
		{
			GPushBaseUtility.doPushServiceLogger("add context with the vendor push sdk params.");
			if (!m_mapContextToPushInfo.containsKey(contextInfo))
			{
				GPushContextPushInfo pushInfo = new GPushContextPushInfo(contextInfo, mapVendorParams);
				addContext(contextInfo, pushInfo);
			} else
			{
				GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(contextInfo);
				if (pushInfo != null)
				{
					pushInfo.m_mapVendorPushsParams = mapVendorParams;
					saveAppPushInfoChange();
				}
			}
		}
	}

	// 注册推送的id信息
	public int addNotificationID(String strAppPackageName, int nNotificationID)
	{
		// -1 means no ID was evicted; it is also returned when the package or its push info is
		// unknown.
		int nDeletedID = -1;

		GPushContextInfo pushContext = m_mapPackageNameToContext.get(strAppPackageName);
		if (pushContext != null)
		{
			GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(pushContext);
			if (pushInfo != null)
			{
				// Treats the list as a FIFO capped at m_nMaxReservedNotifications. With a cap of 3
				// and IDs [5, 6, 7], adding 8 returns 5 and leaves [6, 7, 8]. After the cap is
				// lowered, the IDs beyond it go too and the newest of them is returned.
				while (!pushInfo.m_listNotificationIDs.isEmpty()
						&& pushInfo.m_listNotificationIDs.size() >= pushInfo.m_nMaxReservedNotifications)
				{
					nDeletedID = pushInfo.m_listNotificationIDs.get(0);
					pushInfo.m_listNotificationIDs.remove(0);
				}
				// New IDs go to the tail, so index 0 holds the oldest kept ID.
				pushInfo.m_listNotificationIDs.add(nNotificationID);
				saveAppPushInfoChange();
			}
		}

		return nDeletedID;
	}

	/**
	 * Forgets every kept ID of the context; a save is queued even if the list was already empty.
	 */
	public void clearAllNotifications(GPushContextInfo context)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_listNotificationIDs.clear();
			saveAppPushInfoChange();
		}
	}

	/**
	 * Removes only the first match; the Integer element is unboxed for ==, so values are compared,
	 * not objects. A save is queued even when the ID was not found.
	 */
	public void clearNotificationById(GPushContextInfo context, int nNotificationId)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);

		if (pushInfo != null)
		{
			for (int i = 0; i < pushInfo.m_listNotificationIDs.size(); i++)
			{
				if (pushInfo.m_listNotificationIDs.get(i) == nNotificationId)
				{
					pushInfo.m_listNotificationIDs.remove(i);
					break;
				}

			}
			saveAppPushInfoChange();
		}
	}

	/**
	 * Same removal as clearNotificationById but found by package name; an unknown package saves
	 * nothing.
	 */
	public void deleteNotificationById(String strAppPackageName, int nNotificationId)
	{
		GPushContextInfo pushContext = m_mapPackageNameToContext.get(strAppPackageName);
		if (pushContext != null)
		{
			GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(pushContext);

			if (pushInfo != null)
			{
				for (int i = 0; i < pushInfo.m_listNotificationIDs.size(); i++)
				{
					if (pushInfo.m_listNotificationIDs.get(i) == nNotificationId)
					{
						pushInfo.m_listNotificationIDs.remove(i);
						break;
					}

				}

				saveAppPushInfoChange();
			}
		}
	}

	/**
	 * Returns a new list, so callers can change it without touching the map, but its elements are
	 * the live push info objects this manager keeps editing and saving; the order follows the
	 * HashMap.
	 */
	public List<GPushContextPushInfo> getAllAppPushInfos()
	{
		List<GPushContextPushInfo> listRet = new ArrayList<GPushContextPushInfo>();
		for (GPushContextPushInfo value : m_mapContextToPushInfo.values())
		{
			listRet.add(value);
		}
		return listRet;
	}

	public GPushContextInfo getContextInfo(String strAppPackageName)
	{
		return m_mapPackageNameToContext.get(strAppPackageName);
	}

	/**
	 * Null at either lookup step gives null.
	 */
	public GPushContextPushInfo getContextPushInfo(String strAppPackageName)
	{
		GPushContextPushInfo pushInfo = null;
		GPushContextInfo context = m_mapPackageNameToContext.get(strAppPackageName);
		if (context != null)
		{
			pushInfo = m_mapContextToPushInfo.get(context);
		}

		return pushInfo;
	}

	/**
	 * Both saveAppPushInfoChange and the writer thread build the file path from this Context, so
	 * this must run before changes can reach the file.
	 */
	public void init(Context pushServiceContext)
	{
		m_pushServiceContext = pushServiceContext;
	}
	
	/**
	 * True only when the context is known, the day matches and the hour lies in the inclusive
	 * start..end range; a null or empty day set allows every day. With start 9 and end 18, 18:59
	 * counts as push time and 19:00 does not. Time.weekDay runs from 0 for Sunday to 6.
	 */
	public boolean isInPushTime(GPushContextInfo context, Time now)
	{
		boolean bRet = false;
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
		
			// 判断日期
			if (now == null)
			{
				// A null time is replaced by the current local time.
				now = new Time();
				now.setToNow();
			}
			
			if (pushInfo.m_setPushDays == null || pushInfo.m_setPushDays.isEmpty() 
					||	pushInfo.m_setPushDays.contains(now.weekDay))
			{
				//判断小时的情况
				if (pushInfo.m_nPushStartHour <= now.hour && pushInfo.m_nPushEndHour >= now.hour)
				{
					bRet = true;
					
				}
			}
			
		}

		return bRet;
	}
	/**
	 * Hour and minute are each checked against their own inclusive range. With 12:10 to 14:50, at
	 * 13:30 the hour 13 lies in 12..14 and the minute 30 in 10..50, so it returns true; an unknown
	 * context returns false.
	 */
	public boolean isPushInSilenceTime(GPushContextInfo context, Time now)
	{
		boolean bRet = false;
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			// 判断日期
			if (now == null)
			{
				now = new Time();
				now.setToNow();
			}
			
			if (pushInfo.m_nSilenceTimeStartHour <= now.hour && pushInfo.m_nSilenceTimeEndHour >= now.hour)
			{
				//判断分钟的情况
				if (pushInfo.m_nSilenceTimeStartMinute <= now.minute && pushInfo.m_nSilenceTimeEndMinute >= now.minute)
				{
					bRet = true;
				}
			}
		}

		return bRet;
	}
	/**
	 * The stop flag lives only in memory: stopPush and resumePush queue no save and
	 * generateAppPushInfo does not write it, so loadAppPushInfos never restores it.
	 */
	public boolean isPushStopped(GPushContextInfo context)
	{
		boolean bPushStopped = false;
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			bPushStopped = pushInfo.m_bIsPushStopped;
		}
		return bPushStopped;
	}

	/**
	 * 加载保存的上下文信息
	 */
	public List<GPushContextPushInfo> loadAppPushInfos(Context pushServiceContext)
	{
		// The first call reads and parses the file; the loaded flag is set only when at least one
		// entry was parsed, so after a missing or empty file this returns null and a later call
		// reads the file again. Once loaded, calls return the values now in the map instead.
		List<GPushContextPushInfo> listPushInfo = null;
		if (!m_bIsLoadAppPushInfos)
		{
			// The path comes from the argument, while the uninstall check below and all saves use
			// the Context given to init.
			String strAppInfosFile = GPushBaseUtility.getPushFilesDir(pushServiceContext) + "/" + APP_INFOS_FILE_NAME;
			String strAppInfos = GPushBaseUtility.readTxtFile(strAppInfosFile);
			if (strAppInfos != null && !strAppInfos.isEmpty())
			{
				listPushInfo = parseAppPushInfos(strAppInfos);
				if (listPushInfo != null && !listPushInfo.isEmpty())
				{
					boolean bDataDirty = false;
					for (GPushContextPushInfo pushInfo : listPushInfo)
					{
						// Only these four fields of a context are persisted, so the rebuilt key
						// carries nothing else.
						GPushContextInfo context = new GPushContextInfo();
						context.m_strAppID = pushInfo.m_strAppID;
						context.m_strPackageName = pushInfo.m_strPackageName;
						context.m_strClassName = pushInfo.m_strClassName;
						context.m_strAppVersion = pushInfo.m_strAppVersion;

						// Entries of uninstalled apps are kept out of both maps, yet they still
						// appear in the returned listPushInfo, which is the whole parsed list.
						if (!GPushBaseUtility.isAppUninstalled(m_pushServiceContext, pushInfo.m_strPackageName))
						{
							m_mapContextToPushInfo.put(context, pushInfo);
							m_mapPackageNameToContext.put(context.m_strPackageName, context);
						} else
						{
							bDataDirty = true;
						}
					}
					// Dropping an app leaves the file stale, so one rewrite holding only the kept
					// entries is queued.
					if (bDataDirty)
					{
						saveAppPushInfoChange();
					}

					m_bIsLoadAppPushInfos = true;
				}
			}
		} else
		{
			// Built from the current map, so contexts removed since loading no longer appear.
			listPushInfo = new ArrayList<GPushContextPushInfo>();
			Iterator<Map.Entry<GPushContextInfo, GPushContextPushInfo>> iter = m_mapContextToPushInfo.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<GPushContextInfo, GPushContextPushInfo> entry = iter.next();
				GPushContextPushInfo pushInfo = entry
						.getValue();
				listPushInfo.add(pushInfo);
			}

		}

		return listPushInfo;

	}
	/**
	 * Drops the context's push info and queues a save, so the app leaves the file on the next
	 * write; the package-name map still holds the context.
	 */
	public void removeContext(String strPackageName)
	{
		GPushBaseUtility.doPushServiceLogger("into removeContext.");
		GPushContextInfo contextInfo = getContextInfo(strPackageName);
		if (contextInfo != null)
		{
			m_mapContextToPushInfo.remove(contextInfo);
			saveAppPushInfoChange();
		}
	}
	/**
	 * Clears the flag in memory only; nothing is saved.
	 */
	public void resumePush(GPushContextInfo context)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_bIsPushStopped = false;
		}
	}

	/**
	 * Builds the full snapshot on the calling thread and hands it to the writer under the lock,
	 * where notify wakes a waiting writer. Nothing happens before init has set a Context.
	 */
	public void saveAppPushInfoChange()
	{
		// Stays empty if the JSON put fails; then nothing is queued, though the writer is still
		// notified and goes back to waiting.
		String strJsonStr = "";
		if (m_mapContextToPushInfo != null && m_pushServiceContext != null)
		{
			JSONObject root = new JSONObject();
			JSONArray array = new JSONArray();
			for (GPushContextPushInfo pushInfo: m_mapContextToPushInfo.values())
			{
				JSONObject node = generateAppPushInfo(pushInfo);
				array.put(node);
			}
			// With no apps, an empty list is queued, so the file forgets the removed ones.
			try
			{
				root.put(APP_INFOS_ROOT_NODE, array);
				strJsonStr = root.toString();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			//add into the json list
			synchronized(m_lockSaveAppPushInfo)
			{
				if(!TextUtils.isEmpty(strJsonStr))
				{
					m_listAppInfos.add(strJsonStr);
				}
				m_lockSaveAppPushInfo.notify();
			}
			
		}

	}
	/**
	 * The alias is replaced even with null. A null list sets the tags to null and an empty list
	 * stores an empty set, and both leave the tags key out of the file; duplicate tags collapse in
	 * the set.
	 */
	public void setAliasAndTags(GPushContextInfo context, String strAlias, List<String> listTags)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_strAlias = strAlias;
			Set<String> setTags = null;
			if (listTags != null)
			{
				setTags = new HashSet<String>();
				for (String strTag : listTags)
				{
					setTags.add(strTag);
				}
			}
			pushInfo.m_setTags = setTags;
			saveAppPushInfoChange();
		}
	}
	public void setBasicNotificationBuilder(GPushContextInfo context, GPushBasicNotificationBuilder builder)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_basicBuilder = builder;
			saveAppPushInfoChange();
		}
	}

	/**
	 * Adds or replaces the builder stored under nBuilderId, the value later written as
	 * custom_builder_id.
	 */
	public void setCustomNotificationBuilder(GPushContextInfo context, int nBuilderId, GPushCustomNotificationBuilder builder)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_mapCustomBuilder.put(nBuilderId, builder);
			saveAppPushInfoChange();
		}
	}

	/**
	 * Lowering the cap does not trim the kept IDs now; the while loop in addNotificationID trims
	 * them at the next add.
	 */
	public void setLatestNotificationNumber(GPushContextInfo context, int nLatestReservedNumber)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_nMaxReservedNotifications = nLatestReservedNumber;
			saveAppPushInfoChange();
		}
	}
	/**
	 * Hours are always replaced, but a null day set keeps the previous days. A non-null set is
	 * copied, so later changes to the caller's set have no effect; an empty copy means every day
	 * to isInPushTime.
	 */
	public void setPushTime(GPushContextInfo context, Set<Integer> setPushDays, int nPushStartHour, int nPushEndHour)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_nPushStartHour = nPushStartHour;
			pushInfo.m_nPushEndHour = nPushEndHour;

			if (setPushDays != null)
			{
				pushInfo.m_setPushDays = new HashSet<Integer>();
				for (Integer nDay : setPushDays)
				{
					pushInfo.m_setPushDays.add(nDay);
				}
			}
			
			saveAppPushInfoChange();
		}
	}

	/**
	 * Arguments come as start hour, start minute, end hour, end minute, unlike the field order
	 * below.
	 */
	public void setSilenceTime(GPushContextInfo context, int nSilenceTimeStartHour, int nSilenceTimeStartMinute,
			int nSilenceTimeEndHour, int nSilenceTimeEndMinute)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{

			pushInfo.m_nSilenceTimeStartHour = nSilenceTimeStartHour;
			pushInfo.m_nSilenceTimeEndHour = nSilenceTimeEndHour;
			pushInfo.m_nSilenceTimeStartMinute = nSilenceTimeStartMinute;
			pushInfo.m_nSilenceTimeEndMinute = nSilenceTimeEndMinute;
			
			saveAppPushInfoChange();
		}
	}
	/**
	 * Each call starts one more endless writer on the same queue; the constructor already makes
	 * one call.
	 */
	public void startSaveAppPushInfoChangeProc()
	{
		//保存 thread
		new Thread(new Runnable()
		{
			public void run() 
			{
				while(true)
				{
					//wait one string
					synchronized(m_lockSaveAppPushInfo)
					{
						try 
						{
							// Waits only while nothing is queued, so a change queued between two
							// passes is not missed.
							while (m_listAppInfos.isEmpty())
								m_lockSaveAppPushInfo.wait();
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					
					try 
					{
						// Sleeping outside the lock lets callers keep queuing for five seconds;
						// afterwards only the newest snapshot is written and the rest cleared,
						// since each snapshot holds every app. Three changes within the window
						// give one write of the third.
						Thread.sleep(5 * 1000);
						String strAppInfosFile = GPushBaseUtility.getPushFilesDir(m_pushServiceContext) + "/" + APP_INFOS_FILE_NAME;
						synchronized(m_lockSaveAppPushInfo)
						{
							if(!m_listAppInfos.isEmpty())
							{
								GPushBaseUtility.writeTxtFile(strAppInfosFile,
										m_listAppInfos.get(m_listAppInfos.size() - 1), false);
					
								m_listAppInfos.clear();
							}
							
						}
						
						
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}
	/**
	 * Sets the flag in memory only; see isPushStopped.
	 */
	public void stopPush(GPushContextInfo context)
	{
		GPushContextPushInfo pushInfo = m_mapContextToPushInfo.get(context);
		if (pushInfo != null)
		{
			pushInfo.m_bIsPushStopped = true;
		}
	}
	
	/**
	 * Writes the basic object only when some field differs from its skipped value, and the custom
	 * array only when any custom builder exists. m_basicBuilder must not be null here.
	 */
	private void generateAppBuilderInfo(JSONObject appNode, GPushContextPushInfo pushInfo)
	{
		try 
		{
			// Created lazily, so an all-default basic builder writes no key and
			// parseAppBuilderInfo then keeps the builder's own defaults.
			JSONObject basicNode = null;
				
			if (pushInfo.m_basicBuilder.getStatusbarIcon() != 0)
			{
				if (basicNode == null)
				{
					basicNode = new JSONObject();
				}
				 basicNode.put(APP_INFOS_BASIC_BUILDER_STATUS_BAR_ICON,
						 							 	pushInfo.m_basicBuilder.getStatusbarIcon());
			}
			if (-1 != pushInfo.m_basicBuilder.getNotificationDefaults())
			{
				if (basicNode == null)
				{
					basicNode = new JSONObject();
				}
				basicNode.put(APP_INFOS_BASIC_BUILDER_DEFAULTS,
						 							 	pushInfo.m_basicBuilder.getNotificationDefaults());
			}
			
			if(pushInfo.m_basicBuilder.getNotificationFlags() != 0)
			{
				if (basicNode == null)
				{
					basicNode = new JSONObject();
				}
				basicNode.put(APP_INFOS_BASIC_BUILDER_FLAGS,
												pushInfo.m_basicBuilder.getNotificationFlags());
			}
			
			if (basicNode != null)
			{	
				appNode.put(APP_INFOS_BASIC_BUILDER_INFO, basicNode);
			}
			
			if (!pushInfo.m_mapCustomBuilder.isEmpty())
			{
				JSONArray customNodes = new JSONArray();
				for(Map.Entry<Integer, GPushCustomNotificationBuilder> builder : pushInfo.m_mapCustomBuilder.entrySet())
				{
					JSONObject customNode = new JSONObject();
					// The id is always written, because parseAppBuilderInfo adds a custom builder
					// only when this key is present.
					customNode.put(APP_INFOS_CUSTOM_BUILDER_ID, builder.getKey().intValue());
					if (builder.getValue().getStatusbarIcon() != 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_STATUS_BAR_ICON,
							 							builder.getValue().getStatusbarIcon());
					}
					if (-1 != builder.getValue().getNotificationDefaults())
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_DEFAULTS,
							 							builder.getValue().getNotificationDefaults());
					}
					
					if(builder.getValue().getNotificationFlags() != 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_FLAGS,
													builder.getValue().getNotificationFlags());
					}
					
					// Each layout id is written only when nonzero, while parsing restores the
					// layout only when all four keys exist.
					if(builder.getValue().getLayoutId() != 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ID,
													builder.getValue().getLayoutId());
					}
					
					if(builder.getValue().getLayoutIconId() != 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ICON_ID,
													builder.getValue().getLayoutIconId());
					}
					
					if(builder.getValue().getLayoutTitleId() != 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TITLE_ID,
													builder.getValue().getLayoutTitleId());
					}
					
					if(builder.getValue().getLayoutTextId()!= 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TEXT_ID,
													builder.getValue().getLayoutTextId());
					}
					if(builder.getValue().getNotificationSound()!= 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_SOUND_ID,
													builder.getValue().getNotificationSound());
					}
					if(builder.getValue().getLargeIcon()!= 0)
					{
						customNode.put(APP_INFOS_CUSTOM_BUILDER_LARGE_ICON,
													builder.getValue().getLargeIcon());
					}
					
					customNodes.put(customNode);
				}
				
				appNode.put(APP_INFOS_CUSTOM_BUILDER_INFOS, customNodes);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Writes the identity, hours, cap and silence fields, plus days, tags and notification IDs as
	 * comma-joined strings. A JSONException stops the filling and the node built so far is still
	 * returned and saved.
	 */
	private JSONObject generateAppPushInfo(GPushContextPushInfo pushInfo)
	{
		JSONObject node = new JSONObject();
		try
		{
			node.put(APP_INFOS_APP_ID, pushInfo.m_strAppID);
			node.put(APP_INFOS_PACKAGE_NAME, pushInfo.m_strPackageName);
			node.put(APP_INFOS_CLASS_NAME, pushInfo.m_strClassName);
			node.put(APP_INFOS_VERSION_NO, pushInfo.m_strAppVersion);
			if (pushInfo.m_setPushDays != null && !pushInfo.m_setPushDays.isEmpty())
			{
				StringBuffer buffer = new StringBuffer();
				// The index grows only when a comma is added, so items after the last one get
				// none: the set {1, 3, 5} gives "1,3,5". The item order follows the HashSet. Tags
				// and IDs below are joined the same way.
				int nIndex = 0;
				for (Integer nDay : pushInfo.m_setPushDays)
				{
					buffer.append(Integer.toString(nDay));
					if (nIndex != (pushInfo.m_setPushDays.size() - 1))
					{
						buffer.append(',');
						nIndex++;
					}
				}
					node.put(APP_INFOS_PUSH_TIME_DAYS, buffer.toString());
			}

			
			//basic and custom builder
			generateAppBuilderInfo(node, pushInfo);
			
			//generate vendor pushs params info.
			generateAppVendorPushsParamsInfo(node, pushInfo);
			
			node.put(APP_INFOS_PUSH_TIME_START_HOUR, pushInfo.m_nPushStartHour);
			node.put(APP_INFOS_PUSH_TIME_END_HOUR, pushInfo.m_nPushEndHour);
			node.put(APP_INFOS_MAX_RESERVED_NOTIFICATIONS, pushInfo.m_nMaxReservedNotifications);

			node.put(APP_INFOS_SLIENCE_TIME_START_HOUR, pushInfo.m_nSilenceTimeStartHour);
			node.put(APP_INFOS_SLIENCE_TIME_END_HOUR, pushInfo.m_nSilenceTimeEndHour);
			node.put(APP_INFOS_SLIENCE_TIME_START_MINUTE, pushInfo.m_nSilenceTimeStartMinute);
			node.put(APP_INFOS_SLIENCE_TIME_END_MINUTE, pushInfo.m_nSilenceTimeEndMinute);
			
			// An empty alias or empty tags leave the key out, and parsing then keeps the defaults.
			if (pushInfo.m_strAlias != null && !pushInfo.m_strAlias.isEmpty())
			{
				node.put(APP_INFOS_ALIAS, pushInfo.m_strAlias);
			}
			if (pushInfo.m_setTags != null && !pushInfo.m_setTags.isEmpty())
			{
				StringBuffer buffer = new StringBuffer();
				int nIndex = 0;
				for (String strTag : pushInfo.m_setTags)
				{
					buffer.append(strTag);
					if (nIndex != (pushInfo.m_setTags.size() - 1))
					{
						buffer.append(',');
						nIndex++;
					}
				}
				node.put(APP_INFOS_TAGS, buffer.toString());
			}

			// IDs keep list order, oldest first, so eviction from index 0 still removes the oldest
			// after a reload.
			if (pushInfo.m_listNotificationIDs != null && !pushInfo.m_listNotificationIDs.isEmpty())
			{
				StringBuffer buffer = new StringBuffer();
				int nIndex = 0;
				for(Integer nNotificationID : pushInfo.m_listNotificationIDs)
				{
					buffer.append(Integer.toString(nNotificationID));
								
					if (nIndex != (pushInfo.m_listNotificationIDs.size() - 1))
					{
						buffer.append(',');
						nIndex++;
					}
					
				}
				node.put(APP_INFOS_NOTIFICATION_IDS, buffer.toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return node;

	}	

	/**
	 * Copies each vendor key and its string value into one nested object; a null or empty map
	 * writes no key.
	 */
	private void generateAppVendorPushsParamsInfo(JSONObject appNode, GPushContextPushInfo pushInfo)
	{
		if(pushInfo.m_mapVendorPushsParams == null || pushInfo.m_mapVendorPushsParams.isEmpty())
		{
			return;
		}
		
		try
		{
			Iterator<Map.Entry<String, String>> iter = pushInfo.m_mapVendorPushsParams.entrySet().iterator();  
			JSONObject root = null;
			while (iter.hasNext())
			{
				Map.Entry<String, String> entry = iter.next(); 
				if(root == null)
				{
					root = new JSONObject();
				}
				root.put(entry.getKey(), entry.getValue());
			}
			if(root !=null)
			{
				appNode.put(APP_INFOS_VENDOR_PUSHS_PARAMS, root);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Missing or JSON-null values keep the builder's defaults. A JSONException ends parsing of the
	 * rest, keeping the custom builders already added.
	 */
	private void parseAppBuilderInfo(JSONObject appNode, GPushContextPushInfo pushInfo)
	{
		try
		{
			if (appNode == null)
			{
				return ;
			}
			
			if (!appNode.isNull(APP_INFOS_BASIC_BUILDER_INFO))
			{
				JSONObject basicNode = appNode.getJSONObject(APP_INFOS_BASIC_BUILDER_INFO);
				
				if (!basicNode.isNull(APP_INFOS_BASIC_BUILDER_STATUS_BAR_ICON))
				{
					pushInfo.m_basicBuilder.setStatusbarIcon(basicNode.getInt(APP_INFOS_BASIC_BUILDER_STATUS_BAR_ICON));
				}

				if (!basicNode.isNull(APP_INFOS_BASIC_BUILDER_DEFAULTS))
				{
					pushInfo.m_basicBuilder.setNotificationDefaults(basicNode.getInt(APP_INFOS_BASIC_BUILDER_DEFAULTS));
				}
				
				if (!basicNode.isNull(APP_INFOS_BASIC_BUILDER_FLAGS))
				{
					pushInfo.m_basicBuilder.setNotificationFlags(basicNode.getInt(APP_INFOS_BASIC_BUILDER_FLAGS));
				}
			}
			
			if (!appNode.isNull(APP_INFOS_CUSTOM_BUILDER_INFOS))
			{
				JSONArray customNodes = appNode.getJSONArray(APP_INFOS_CUSTOM_BUILDER_INFOS);
				for (int i = 0; i < customNodes.length(); i++)
				{
					JSONObject customNode = customNodes.getJSONObject(i);
					GPushCustomNotificationBuilder customBuilder = new GPushCustomNotificationBuilder();
					
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_STATUS_BAR_ICON))
					{
						customBuilder.setStatusbarIcon(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_STATUS_BAR_ICON));
					}
					
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_FLAGS))
					{
						customBuilder.setNotificationFlags(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_FLAGS));
					}
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_DEFAULTS))
					{
						customBuilder.setNotificationDefaults(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_DEFAULTS));
					}
					
					
					// setCustomLayout takes all four ids at once, so a partial set of keys is
					// ignored.
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ID) 
							&& !customNode.isNull(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ICON_ID)
							&& !customNode.isNull(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TITLE_ID)
							&& !customNode.isNull(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TEXT_ID))
					{
						customBuilder.setCustomLayout(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ID),
								customNode.getInt(APP_INFOS_CUSTOM_BUILDER_LAYOUT_ICON_ID),
								customNode.getInt(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TITLE_ID),
								customNode.getInt(APP_INFOS_CUSTOM_BUILDER_LAYOUT_TEXT_ID));
					}
					
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_SOUND_ID))
					{
						customBuilder.setNotificationSound(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_SOUND_ID));
					}
					
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_LARGE_ICON))
					{
						customBuilder.setLargeIcon(customNode.getInt(APP_INFOS_CUSTOM_BUILDER_LARGE_ICON));
					}
					
					// A custom node without an id is parsed but not stored.
					if (!customNode.isNull(APP_INFOS_CUSTOM_BUILDER_ID))
					{
						int builderID = customNode.getInt(APP_INFOS_CUSTOM_BUILDER_ID);
						pushInfo.m_mapCustomBuilder.put(builderID, customBuilder);
					}
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts from a default push info and overwrites a field only when its key exists and is not
	 * JSON null. On a JSONException the fields set so far are kept and the partial object is
	 * returned.
	 */
	private GPushContextPushInfo parseAppPushInfo(String strPushInfo)
	{
		GPushContextPushInfo pushInfo = new GPushContextPushInfo();
		try
		{
			JSONObject node = new JSONObject(strPushInfo);
			if(!node.isNull(APP_INFOS_APP_ID))
			{
				pushInfo.m_strAppID = node.getString(APP_INFOS_APP_ID);
			}
			
			if(!node.isNull(APP_INFOS_PACKAGE_NAME))
			{
				pushInfo.m_strPackageName = node.getString(APP_INFOS_PACKAGE_NAME);
			}
			
			if(!node.isNull(APP_INFOS_CLASS_NAME))
			{
				pushInfo.m_strClassName = node.getString(APP_INFOS_CLASS_NAME);
			}
			
			if(!node.isNull(APP_INFOS_VERSION_NO))
			{
				pushInfo.m_strAppVersion = node.getString(APP_INFOS_VERSION_NO);
			}

			if(!node.isNull(APP_INFOS_PUSH_TIME_DAYS))
			{
				String strDays = node.getString(APP_INFOS_PUSH_TIME_DAYS);
				// StringTokenizer skips empty tokens, so "1,,3" gives {1, 3}, and an empty string
				// gives an empty set, which isInPushTime treats as every day.
				StringTokenizer tokenizer = new StringTokenizer(strDays, ",");
				pushInfo.m_setPushDays = new HashSet<Integer>();
				while (tokenizer.hasMoreElements())
				{
					String strDay = tokenizer.nextToken();
					pushInfo.m_setPushDays.add(Integer.parseInt(strDay));
				}
			}
			if(!node.isNull(APP_INFOS_PUSH_TIME_START_HOUR))
			{
				pushInfo.m_nPushStartHour = node.getInt(APP_INFOS_PUSH_TIME_START_HOUR);
			}
			if(!node.isNull(APP_INFOS_PUSH_TIME_END_HOUR))
			{
				pushInfo.m_nPushEndHour = node.getInt(APP_INFOS_PUSH_TIME_END_HOUR);
			}

			if(!node.isNull(APP_INFOS_MAX_RESERVED_NOTIFICATIONS))
			{
				pushInfo.m_nMaxReservedNotifications = node.getInt(APP_INFOS_MAX_RESERVED_NOTIFICATIONS);
			}
			
			if(!node.isNull(APP_INFOS_SLIENCE_TIME_START_HOUR))
			{
				pushInfo.m_nSilenceTimeStartHour = node.getInt(APP_INFOS_SLIENCE_TIME_START_HOUR);
			}
			
			if(!node.isNull(APP_INFOS_SLIENCE_TIME_END_HOUR))
			{
				pushInfo.m_nSilenceTimeEndHour = node.getInt(APP_INFOS_SLIENCE_TIME_END_HOUR);
			}
			
			if(!node.isNull(APP_INFOS_SLIENCE_TIME_START_MINUTE))
			{
				pushInfo.m_nSilenceTimeStartMinute = node.getInt(APP_INFOS_SLIENCE_TIME_START_MINUTE);
			}
			
			if(!node.isNull(APP_INFOS_SLIENCE_TIME_END_MINUTE))
			{
				pushInfo.m_nSilenceTimeEndMinute = node.getInt(APP_INFOS_SLIENCE_TIME_END_MINUTE);
			}
			
			if (!node.isNull(APP_INFOS_ALIAS))
			{
				pushInfo.m_strAlias = node.getString(APP_INFOS_ALIAS);
			}
			if (!node.isNull(APP_INFOS_TAGS))
			{
				String strTags = node.getString(APP_INFOS_TAGS);
				StringTokenizer tokenizer = new StringTokenizer(strTags, ",");
				pushInfo.m_setTags = new HashSet<String>();
				while (tokenizer.hasMoreElements())
				{
					String strTag = tokenizer.nextToken();
					pushInfo.m_setTags.add(strTag);
				}
			
			}
			
			if (!node.isNull(APP_INFOS_NOTIFICATION_IDS))
			{
				String strIds = node.getString(APP_INFOS_NOTIFICATION_IDS);
				StringTokenizer tokenizer = new StringTokenizer(strIds, ",");
				// Restored in file order, oldest first, matching how addNotificationID evicts from
				// index 0.
				pushInfo.m_listNotificationIDs = new ArrayList<Integer>();
				while (tokenizer.hasMoreElements())
				{
					String strID = tokenizer.nextToken();
					pushInfo.m_listNotificationIDs.add(Integer.parseInt(strID));
				}
			
			}
			
			//basic and custom builder
			parseAppBuilderInfo(node, pushInfo);
			
			//parse vendor push params
			parseAppVendorPushsParamsInfo(node, pushInfo);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return pushInfo;

	}
	
	/**
	 * Each array element is turned back into a string and parsed on its own, so a bad field hurts
	 * only its element. A failure in the root or the array returns the entries parsed so far,
	 * possibly none.
	 */
	private List<GPushContextPushInfo> parseAppPushInfos(String strJsonString)
	{
		List<GPushContextPushInfo> listPushInfos = new ArrayList<GPushContextPushInfo>();
		try
		{
			JSONObject root = new JSONObject(strJsonString);
			GPushContextPushInfo pushInfo;
			if (!root.isNull(APP_INFOS_ROOT_NODE))
			{
				JSONArray appNodes = root.getJSONArray(APP_INFOS_ROOT_NODE);
				for (int i = 0; i < appNodes.length(); i++)
				{
					JSONObject appNode = appNodes.getJSONObject(i);
					String strAppPushInfo = appNode.toString();
					pushInfo = parseAppPushInfo(strAppPushInfo);
					listPushInfos.add(pushInfo);
				}
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return listPushInfos;
	}
	
	/**
	 * Merges each key of the vendor object into the push info's existing map with its value read
	 * as a string, overwriting equal keys; a missing or null object changes nothing.
	 */
	private void parseAppVendorPushsParamsInfo(JSONObject appNode, GPushContextPushInfo pushInfo)
	{
		try
		{
			if(appNode == null || pushInfo == null
					|| appNode.isNull(APP_INFOS_VENDOR_PUSHS_PARAMS))
			{
				return;
			}
			JSONObject paramsNode = appNode.getJSONObject(APP_INFOS_VENDOR_PUSHS_PARAMS);
			if (paramsNode == null)
			{
				return ;
			}

			try
			{  
				Iterator<String> vendorNames = paramsNode.keys();  
				while (vendorNames.hasNext())
				{  
					String vendorName = vendorNames.next();  
					
			
					String  vendorParams = paramsNode.getString(vendorName);  
					pushInfo.m_mapVendorPushsParams.put(vendorName, vendorParams);
			
				} 
				
			} catch (JSONException e)  
			{  
				e.printStackTrace();
			}			
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
}
