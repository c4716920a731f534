/*
 * Static helpers for the push service: MD5 hex hashing, a debug logger that writes to a file,
 * plain HTTP text download, PackageManager queries about packages, launchers, receivers and
 * manifest meta-data, choice of storage directory, character tests, lookup of resource IDs through
 * reflection, and UTF-8 text file I/O. doPushServiceLogger depends on isLoggerOpen, which checks a
 * marker file once and caches the result in two static flags, and it writes through writeTxtFile.
 * downloadTxtFile reads its response through readInputStream. Most methods catch exceptions and
 * return "", null or false instead of throwing.
 */
package com.belvatro.sdgpushnotificationservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class GPushBaseUtility {
	/**
	 * Cached result of the marker-file check; only meaningful once m_bIsCheckedLoggerFlag is true.
	 */
	private static boolean m_bIsLoggerOpen = false;
	/**
	 * Set after the first check, so later creation or deletion of the marker file has no effect
	 * until the process restarts.
	 */
	private static boolean m_bIsCheckedLoggerFlag = false;

	/**
	 * Manifest meta-data key whose value getChannelID returns.
	 */
	private static final String APP_CHANNEL_ID_KEY = "APPLICATION_CHANNEL";

	/**
	 * Hashes str's bytes in the platform default charset and returns the digest as 32 uppercase
	 * hex characters, two per byte.
	 */
	public static String EncoderByMd5(String str)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// 确定计算方法
		MessageDigest md5 = MessageDigest.getInstance("MD5");

		if (md5 != null) {
			byte[] b = md5.digest(str.getBytes());

			StringBuilder buf = new StringBuilder(40);
			for (byte sb : b) {
				// A byte below 0x10 gives only one hex digit, so a zero is put in front; for
				// example 0x0A becomes "0a" and ends up as "0A" after the uppercase step.
				if (((sb & 0xff) >> 4) == 0) {
					buf.append("0").append(Integer.toHexString(sb & 0xff));
				} else {
					buf.append(Integer.toHexString(sb & 0xff));
				}
			}

			return buf.toString().toUpperCase();
		} else {
			return "";
		}
	}

	// 调试纪录器
	@SuppressLint("SimpleDateFormat")
	public static void doPushServiceLogger(String writeInfo) {
		// When logging is off, no stack walk or file I/O happens.
		if (isLoggerOpen()) {
			String className = "";

			StackTraceElement[] trace = Thread.currentThread()
					.getStackTrace();
			if (null != trace) {
				// The frame at depth 3 supplies the "[file:line]" tag; a trace of three or fewer
				// frames leaves the tag empty.
				int nIndex = 3;
				if (nIndex < trace.length) {
					StackTraceElement st = trace[nIndex];

					if (null != st) {
						className = "[" + st.getFileName() + ":"
								+ String.valueOf(st.getLineNumber()) + "]";
					}
				}
			}

			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				// The "S" field adds milliseconds, so entries within the same second can still be
				// told apart.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
				String w = "[" + df.format(new Date(System.currentTimeMillis()))
						+ "] " + writeInfo + "   " + className + "\n";

				// Appends to GPushServiceLog.log at the root of external storage; nothing is
				// written when storage is not mounted.
				writeTxtFile(path.toString() + "/" + "GPushServiceLog" + ".log", w);
			}
		}
	}

	/**
	 * 下载txt文本串
	 * 
	 * @param urlpath
	 * @return 返回下载的内容，如果返回的内容为空，则说明下载失败
	 */
	public static String downloadTxtFile(String urlpath) {
		// Stays "" on a malformed URL or any I/O failure, so an empty result cannot be told apart
		// from an empty response body; the body is decoded with the platform default charset.
		String str = "";
		URL url = null;
		try {
			url = new URL(urlpath);

			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

				try {
					str = new String(readInputStream(conn.getInputStream()));

				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return str;
	}

	public static int generateUniqueNotificationID(Object object) {
		// Uses the object's hashCode as the ID, so a null argument throws and two distinct objects
		// can produce the same ID.
		return object.hashCode();
	}

	public static String getAppVersion(Context context) {
		PackageInfo pInfo = getPackageInfo(context);
		return pInfo.versionName;
	}

	/**
	 * Returns "" for a null context, the meta-data value's toString when the key exists, and null
	 * when the key is absent or the package lookup fails.
	 */
	public static String getChannelID(Context appContext) {
		String channelID = null;
		if (null == appContext) {
			channelID = "";
		} else {
			try {
				ApplicationInfo appInfo = appContext.getPackageManager()
						.getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);
				if (null != appInfo && null != appInfo.metaData
						&& appInfo.metaData.containsKey(GPushBaseUtility.APP_CHANNEL_ID_KEY)) {
					channelID = appInfo.metaData
							.get(GPushBaseUtility.APP_CHANNEL_ID_KEY).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return channelID;
	}

	/**
	 * Returns the class name of the first launcher activity belonging to packageName, or null when
	 * context is null or no launcher activity matches.
	 */
	public static String getMainActivityName(Context context, String packageName) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> lst = context.getPackageManager()
					.queryIntentActivities(intent, 0);
			if (lst == null)
				return null;

			for (int i = 0; i < lst.size(); i++) {
				ResolveInfo info = lst.get(i);
				if (packageName.equals(info.activityInfo.packageName)) {
					return info.activityInfo.name;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null instead of throwing when the package lookup fails.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	// 获取应用外部存储数据目录
	public static String getPushFilesDir(Context aContext) {
		// This fallback is used only when storage is not mounted and no context, or no external
		// files folder of the context, is given.
		String pVal = "/sdcard/";
		// Fallback path: "/sdcard/" followed by GPushInterface's package name.
		pVal += GPushInterface.class.getPackage().getName();

		String sdStatus = Environment.getExternalStorageState();
		// Mounted external storage comes first; otherwise the app's external files dir is used,
		// for example /storage/x/Android/data/app/files gives parent /storage/x/Android/data/app,
		// cut after the last '/' to /storage/x/Android/data/, then the push package name is
		// appended as a sibling directory.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			pVal = (path.toString()) + "/" + GPushInterface.class.getPackage().getName();
		} else if (aContext != null && aContext.getExternalFilesDir(null) != null) {
			pVal = aContext.getExternalFilesDir(null).getParent();
			pVal = pVal.substring(0, pVal.lastIndexOf('/') + 1);
			pVal += GPushInterface.class.getPackage().getName();
		}

		return pVal;
	}

	// 判断是否为字母(A-Z, a-z)
	public static boolean isAlpha(char c) {
		// Matches ASCII letters only; accented and other non-Latin letters return false.
		if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans the full installed-package list on each call and matches package names ignoring case;
	 * any match means installed, so the result is false.
	 */
	public static boolean isAppUninstalled(Context context, String packageName) {
		boolean bRet = true;

		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo pi : pinfo) {
			if (pi.applicationInfo.packageName.equalsIgnoreCase(packageName)) {
				bRet = false;
				break;
			}
		}

		return bRet;
	}

	// 判断是否为汉字：U+4E00 --- U+9FBB
	public static boolean isChineseChar(char c) {
		return (c >= 0x4E00) && (c <= 0x9fbb);
	}

	// 判断是否为数字(0-9)
	public static boolean isDigit(char c) {
		if ((c >= '0') && (c <= '9')) {
			return true;
		} else {
			return false;
		}
	}

	// 判断指定资源ID是否在应用的资源中存在
	public static boolean isIdInResources(String packageName, String classType,
			int resID) throws IllegalArgumentException {
		boolean bRet = false;
		try {
			// Loads packageName's generated R class and looks for a nested class whose simple name
			// equals classType ignoring case, such as "string"; it returns true when any public
			// field of that class holds resID.
			Class<?> clsRer = Class.forName(packageName + ".R");

			if (clsRer == null) { // 不存在 资源文件
				return bRet;
			}

			Class<?>[] clsClass = clsRer.getClasses();

			for (Class<?> cls : clsClass) {
				if (cls.getSimpleName().equalsIgnoreCase(classType)) {
					Field[] fieldResources = cls.getFields();
					for (Field field : fieldResources) {
						// getInt throws IllegalArgumentException on a field that is not an int,
						// such as an int[] field; the catch below turns that into a new
						// IllegalArgumentException with no cause.
						if (resID == field.getInt(null)) {
							return true;
						}
					}
				}
			}
		} catch (ClassNotFoundException ex) {
			// A package with no R class gives false instead of an exception.
			bRet = false;
		} catch (Exception e) {
			throw new IllegalArgumentException(); // 其它错误，报参数错误
		}

		return bRet;
	}

	/**
	 * Checks for the fixed marker file /sdcard/GPushServiceOpenLogger.txt only on the first call.
	 */
	private static boolean isLoggerOpen() {
		if (m_bIsCheckedLoggerFlag) {
			return m_bIsLoggerOpen;
		} else {
			File path = new File("/sdcard/GPushServiceOpenLogger.txt");
			m_bIsLoggerOpen = path.exists();
			m_bIsCheckedLoggerFlag = true;
			return m_bIsLoggerOpen;
		}
	}

	/**
	 * broadCastReceiverName is used as an intent action, not as a class name; the result is true
	 * when any receiver for that action, disabled ones included, belongs to packageName, which
	 * defaults to the caller's own package when null.
	 */
	public static boolean isRegisteredReceiver(Context context,
			String packageName, String broadCastReceiverName) {
		boolean bRet = false;

		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				if (packageName == null) {
					packageName = context.getPackageName();
				}
				Intent intent = new Intent(broadCastReceiverName);
				List<ResolveInfo> lst = pm.queryBroadcastReceivers(intent,
						PackageManager.GET_DISABLED_COMPONENTS);
				for (int i = 0; i < lst.size(); i++) {
					ResolveInfo ri = lst.get(i);
					if (ri.activityInfo.packageName.equals(packageName)) {
						bRet = true;
						break;
					}
				}
			}
		}

		return bRet;
	}

	/*
	 * 从输入流中获取数据
	 * 
	 * @param inStream 输入流
	 * 
	 * @return
	 * 
	 * @throws IOException
	 */
	private static byte[] readInputStream(InputStream inStream)
			throws IOException {
		// Reads to end of stream in 1 KB chunks; inStream itself is not closed here.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Returns null when the file is missing or any read error occurs; otherwise returns the whole
	 * file decoded as UTF-8, read 64 characters at a time.
	 */
	public static String readTxtFile(String path) {
		String ret = null;

		try {
			File path_obj = new File(path);
			if (!path_obj.exists()) {
				return ret;
			}

			FileInputStream fin = new FileInputStream(path_obj);
			DataInputStream myInput = new DataInputStream(fin);

			char[] data = new char[64];
			Reader cb = new InputStreamReader(myInput, "UTF-8");
			StringBuffer s = new StringBuffer();
			while (true) {
				int rcnt = cb.read(data);
				if (rcnt == -1) {
					break;
				}
				s.append(data, 0, rcnt);
			}

			ret = s.toString();
			fin.close();

			myInput.close();

		} catch (Exception e) {
			;
		}

		return ret;
	}

	// 将字符串写入到指定目录的文件中
	public static void writeTxtFile(String path, String txtWrite) {
		// Defaults to appending.
		writeTxtFile(path, txtWrite, true);
	}

	// 将字符串写入到指定目录的文件中
	public static void writeTxtFile(String path, String txtWrite, boolean append) {
		try {
			// Turns false if creating the missing parent directories or the file fails, and then
			// nothing is written.
			boolean bCreate = true;
			File f = new File(path);

			try {
				// For a path with no parent, getParent returns null and this constructor throws;
				// the empty catch below then leaves bCreate true and the write still goes ahead.
				File p = new File(f.getParent());
				if (!p.exists()) {
					bCreate = bCreate & p.mkdirs();
				}

				if (bCreate && !f.exists()) {
					bCreate = bCreate & f.createNewFile();
				}
			} catch (Exception e) {
			}

			if (bCreate) {
				FileOutputStream fout = new FileOutputStream(f, append);
				DataOutputStream mydata = new DataOutputStream(fout);

				// Text is always written as UTF-8, matching how readTxtFile decodes it.
				Writer cb = new OutputStreamWriter(mydata, "UTF-8");
				cb.write(txtWrite);
				cb.flush();
				mydata.close();
				fout.close();
			}
		} catch (Exception e) {
			// Every failure is swallowed, so callers get no sign that a write failed.
			;
		}
	}
}
