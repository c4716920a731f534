/*
 * Runs a one-minute timer on the main thread that checks whether this app's process is in the
 * background and, while it is, posts local notifications read from a JSON config file. onCreate
 * loads the file into two groups. Dated entries go into a priority queue ordered by next fire
 * time. Minute-delay entries wait until the app first goes to the background; each is then posted
 * as a delayed runnable and kept on a stack, so returning to the foreground can cancel them. The
 * queue, the stack and the offline flag are used from onCreate and from runnables on the one
 * Handler.
 */
package com.jallevio.shellclient;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
	private NotificationManager m_notiMgr;
	// ////////////////////////////////////////////////////////////////////////////////////
	// 常量
	private int m_checkTime = 1000 * 60;
	// ////////////////////////////////////////////////////////////////////////////////////
	// 变量
	private Handler m_handler = new Handler();
	/**
	 * True once the app was seen in the background; setOffline uses it to schedule the delay
	 * entries only on the switch from foreground to background, not on every tick.
	 */
	private boolean m_offline = false;
	/**
	 * Holds every pending OfflineNotification so clearAllDelay can remove it from the handler; the
	 * same object is kept when it reposts itself for the night delay, so removal still matches.
	 */
	private Stack<Runnable> m_delayRunnableStk = new Stack<Runnable>();
	/**
	 * Dated entries; through compareTo, the head is the entry with the earliest nextNotiTime.
	 */
	private PriorityQueue<NotificationTimeArrive> m_notiQueue = new PriorityQueue<NotificationTimeArrive>();
	/**
	 * Type-2 entries, whose minute field is the delay after the app goes to the background.
	 */
	private Vector<NotificationTimeArrive> m_offlineStartNoti = new Vector<NotificationTimeArrive>();
	
	/**
	 * One builder shared by every notification; showIntentActivityNotify overwrites its title,
	 * text and tap intent before each build.
	 */
	NotificationCompat.Builder m_builder;

	// ////////////////////////////////////////////////////////////////////////////////////
	// 定时器
	private Runnable m_checkTimeArrive = new Runnable() {
		// Timer body; posted first from onCreate and then by itself every m_checkTime ms.
		public void run() {
			try {
				// Reposting first keeps the cycle alive even when the rest of the run throws.
				m_handler.postDelayed(this, m_checkTime);
				boolean isBackground = isBackground();
				// Dated entries are checked only in the background; ones that fall due while the
				// app is in the foreground are later removed without being shown, because of the
				// one-minute window in checkTimeNotification.
				if (isBackground) {
					checkTimeNotification();
				}
				// Called on every tick; setOffline itself skips rescheduling on repeated true
				// values.
				if (isBackground) {
					NotificationService.this.setOffline(true);
				} else {
					NotificationService.this.setOffline(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// ////////////////////////////////////////////////////////////////////////////////////
	private class NotificationTimeArrive implements Comparable<NotificationTimeArrive> {
		public int id = 0;
		public String title = "";
		public String context = "";
		public String iconName = "";
		public int minute = 0;
		public Calendar nextNotiTime;// 下次通知时间
		public boolean repeatMonth = false;// 每月重复
		public boolean repeatWeek = false;// 每周重复

		// 计算下次通知时间
		public boolean calNextNotiTime() {
			// Moves nextNotiTime to the next occurrence and returns false when the entry should
			// leave the queue: for one-shot entries, and for weekly entries whose next week falls
			// in another month.
			boolean _result = true;
			if (repeatMonth || repeatWeek) {
				// 每周每月都有重复
				if (repeatMonth && repeatWeek) {
					// With both flags set the entry fires every week, with no month check.
					nextNotiTime.add(Calendar.WEEK_OF_MONTH, 1);
				} else {
					// 只有每月
					if (repeatMonth) {
						// Monthly: keeps the week-of-month and weekday and moves one month on,
						// e.g. week 2, weekday 3 in May is set to week 2, weekday 3 in June.
						int month = nextNotiTime.get(Calendar.MONTH);
						int week = nextNotiTime.get(Calendar.WEEK_OF_MONTH);
						int day = nextNotiTime.get(Calendar.DAY_OF_WEEK);
						nextNotiTime.set(Calendar.MONTH, month + 1);
						nextNotiTime.set(Calendar.WEEK_OF_MONTH, week);
						nextNotiTime.set(Calendar.DAY_OF_WEEK, day);
					} else {
						// 只有每周
						int month = nextNotiTime.get(Calendar.MONTH);
						nextNotiTime.add(Calendar.WEEK_OF_MONTH, 1);
						// Weekly: one week ahead, but the first step that leaves the month returns
						// false, so the entry repeats only within the month it was loaded in.
						if (month != nextNotiTime.get(Calendar.MONTH))
							_result = false;
					}
				}
			} else {
				_result = false;
			}

			return _result;
		}

		@Override
		public int compareTo(NotificationTimeArrive another) {
			// Earliest fire time first.
			return this.nextNotiTime.compareTo(another.nextNotiTime);
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////
	private class OfflineNotification implements Runnable {
		private NotificationTimeArrive m_context;

		/**
		 * Shows its entry when run, but between 00:00 and 07:59 it reposts itself for 08:00
		 * instead.
		 */
		public OfflineNotification(NotificationTimeArrive context) {
			m_context = context;
		}

		@Override
		public void run() {
			try {
				Calendar now = Calendar.getInstance();
				// 现在时间0~7时，则推迟到8时再发送
				int hour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				if (hour >= 0 && hour < 8) {
					// Example at 05:20: (60 − 20) minutes plus (7 − 5) hours gives 2 h 40 min,
					// which lands on 08:00.
					m_handler.postDelayed(this, (60 * 60000 - minute * 60000) + (7 - hour) * 60 * 60000);
				} else {
					showIntentActivityNotify(m_context.title, m_context.context, m_context.id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	private void checkTimeNotification() {
		// Drains the queue head while it is due: shows entries that fell due within the last
		// minute, drops older ones, and reinserts repeating ones at their next time.
		Calendar nowTime = Calendar.getInstance();
		for (;;) {
			if (m_notiQueue.size() == 0)
				break;
			NotificationTimeArrive _noti = m_notiQueue.peek();
			// 晚上12点到早上8点之间不发通知
			int curHour = _noti.nextNotiTime.get(Calendar.HOUR_OF_DAY);
			if (curHour >= 0 && curHour < 8) {
				// A night entry is moved to 08:00 the same day and reinserted, since a
				// PriorityQueue does not reorder an element whose key changed in place; its hour
				// is then 8, so the loop cannot spin on it.
				_noti.nextNotiTime.set(Calendar.HOUR_OF_DAY, 8);
				_noti.nextNotiTime.set(Calendar.MINUTE, 0);
				m_notiQueue.poll();
				m_notiQueue.add(_noti);
				continue;
			}

			// 最多发送前1分钟时间新的通知
			Calendar startTime = Calendar.getInstance();
			startTime.add(Calendar.MINUTE, -1);
			// The window is (now − 1 min − 1 ms, now), matching the one-minute tick, so a due
			// entry is shown on about one check; older ones are removed below unseen.
			startTime.add(Calendar.MILLISECOND, -1);
			if (_noti.nextNotiTime.before(nowTime) && _noti.nextNotiTime.after(startTime))
				showIntentActivityNotify(_noti.title, _noti.context, _noti.id);
			// 弹出已发送通知
			if (_noti.nextNotiTime.before(nowTime)) {
				// Past entries always leave the head and come back only if calNextNotiTime gives a
				// new time, so the loop ends once the head lies in the future or the queue is
				// empty.
				m_notiQueue.poll();
				if (_noti.calNextNotiTime()) {
					// 重新插入
					m_notiQueue.add(_noti);
				}
			} else
				break;
		}
	}

	/**
	 * Cancels every pending offline runnable and empties the stack.
	 */
	private void clearAllDelay() {
		for (;;) {
			if (m_delayRunnableStk.size() == 0)
				break;
			m_handler.removeCallbacks(m_delayRunnableStk.pop());
		}
	}

	/**
	 * Returns the first manifest activity whose class is ShellClient or a subclass, used as the
	 * notification tap target; null when none exists or the package lookup fails.
	 */
	private Class<?> getGameClientClass() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (packageInfo == null) {
			return null;
		}
		// 从清單檔獲得 ShellClient 的類別
		for (int i = 0; i < packageInfo.activities.length; i++) {
			try {
				Class<?> shell = ShellClient.class;
				// An activity class that cannot be loaded is logged and skipped.
				Class<?> activityClass = Class.forName(packageInfo.activities[i].name);
				if (shell.isAssignableFrom(activityClass)) {
					return activityClass;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * True only when this app's process is listed with IMPORTANCE_BACKGROUND; an empty list or an
	 * unlisted process counts as foreground.
	 */
	private boolean isBackground() {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(getApplicationContext().getPackageName())) {
				return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}

	/**
	 * Going to the foreground cancels pending offline notifications; going to the background from
	 * the foreground posts one per type-2 entry.
	 */
	private void setOffline(boolean isOffline) {
		if (!isOffline) {
			clearAllDelay();
		} else {
			if (!m_offline) {
				for (int i = 0; i < m_offlineStartNoti.size(); i++) {
					OfflineNotification _offlineNoti = new OfflineNotification(m_offlineStartNoti.get(i));
					// Delay in ms from the entry's minutes, e.g. 30 gives 30 × 60000 = 1800000.
					m_handler.postDelayed(_offlineNoti, m_offlineStartNoti.get(i).minute * 60000);
					m_delayRunnableStk.add(_offlineNoti);
				}
			}
		}

		m_offline = isOffline;
	}

	/**
	 * Sets up the shared builder with empty text, a placeholder tap intent, default sound and
	 * lights, and the app icon.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void createNotification() {
		m_notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		m_builder = new NotificationCompat.Builder(this);
		m_builder.setContentText("").setContentTitle("").setContentIntent(getDefaultIntent(0)).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setSmallIcon(R.drawable.icon);
	}

	public PendingIntent getDefaultIntent(int flags) {
		// Request code 1 around an empty Intent; serves only as the placeholder tap action.
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		createNotification();
		// The timer starts before the file is read, so it runs even when the config is missing or
		// invalid.
		m_handler.postDelayed(m_checkTimeArrive, m_checkTime);
		// The file holds a JSON object whose "notification" array has objects with id, title,
		// context, iconName, type and time; type 2 makes time a minute delay, type 1 a date
		// string, and other types are skipped.
		try (FileInputStream fis = this.openFileInput("NotificationCfg.txt")) {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = fis.read(buff)) != -1) {
				swapStream.write(buff, 0, rc);
			}
			swapStream.close();
			JSONObject jsonO = new JSONObject(new String(swapStream.toByteArray()));
			JSONArray jsonArr = jsonO.getJSONArray("notification");
			// A JSON or date error in one entry ends loading there; entries already added are
			// kept.
			for (int i = 0; i < jsonArr.length(); i++) {
				NotificationTimeArrive _noti = new NotificationTimeArrive();
				_noti.id = jsonArr.getJSONObject(i).getInt("id");
				_noti.title = jsonArr.getJSONObject(i).getString("title");
				_noti.context = jsonArr.getJSONObject(i).getString("context");
				_noti.iconName = jsonArr.getJSONObject(i).getString("iconName");
				_noti.repeatMonth = false;
				_noti.repeatWeek = false;
				int type = jsonArr.getJSONObject(i).getInt("type");
				if (type == 2) {
					_noti.minute = jsonArr.getJSONObject(i).getInt("time");
					m_offlineStartNoti.add(_noti);
				} else if (type == 1) {
					String timeString = jsonArr.getJSONObject(i).getString("time");
					// 以'9'标记每月/每周重复
					if (timeString.charAt(0) == '9' && timeString.charAt(6) == '9') {
						_noti.repeatMonth = true;
						_noti.repeatWeek = true;
						timeString = "01" + "-" + timeString.substring(3, 5) + "-" + "01" + timeString.substring(8);
					} else {
						if (timeString.charAt(0) == '9') {
							_noti.repeatMonth = true;
							timeString = "01" + timeString.substring(2);
						} else if (timeString.charAt(6) == '9') {
							_noti.repeatWeek = true;
							timeString = timeString.substring(0, 6) + "01" + timeString.substring(8);
						}
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-FF-WW-HH-mm");
					Calendar calendar = Calendar.getInstance();
					// The current year is put in front, so "05-03-02-20-30" is parsed as "<current
					// year>-05-03-02-20-30".
					Date date = sdf.parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + timeString);
					calendar.setTime(date);
					// DAY_OF_WEEK is then overwritten from characters 3–4, e.g. 3 from
					// "05-03-02-20-30".
					calendar.set(Calendar.DAY_OF_WEEK, Integer.valueOf(timeString.substring(3, 5)));
					// 通知的下次时间
					_noti.nextNotiTime = calendar;
					if (!_noti.repeatMonth && !_noti.repeatWeek) {
						// A one-shot entry is queued only if the resolved calendar is still in the
						// month named by characters 0–1; repeating entries are queued even when
						// already past, and checkTimeNotification then drops or advances them.
						if (calendar.get(Calendar.MONTH) + 1 == Integer.valueOf(timeString.substring(0, 2)))
							m_notiQueue.add(_noti);
					} else
						m_notiQueue.add(_noti);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Removes the timer and every offline runnable at once.
		m_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart only when there is a ShellClient activity for notifications to open.
		if (getGameClientClass() == null)
			return START_NOT_STICKY;
		return START_STICKY;
	}

	public void showIntentActivityNotify(String title, String context, int notiId) {
		// Auto-cancel on tap; a later notification with the same id replaces this one.
		m_builder.setAutoCancel(true).setContentTitle(title).setContentText(context).setTicker(context);
		Intent notificationIntent = new Intent(this, getGameClientClass());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent;
		// SINGLE_TOP reuses the activity when it is already on top.
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		m_builder.setContentIntent(intent);
		m_notiMgr.notify(notiId, m_builder.build());
	}
}
