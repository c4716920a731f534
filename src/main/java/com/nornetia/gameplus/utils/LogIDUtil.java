/*
 * Keeps a random UUID as a per-install ID. The first id() call writes it to a file in the app's
 * files directory and caches it in sID. resetLogID clears both, so the next id() creates a new
 * UUID.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 *
 * Description: 日志使用的设备ID给予 UUID 作为 logId
 */
public class LogIDUtil {

	private static final String INSTALLATION = "YOUYUN_INSTALLATION";
	public static String sID = null;
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				// If writing or reading fails, sID stays null, null is returned, and the next call
				// tries again.
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read as the ID. Writing and reading both use the platform default
		// charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * 重设日志使用的随机ID
	 * 
	 * @param context
	 */
	public static void resetLogID(Context context) {
		sID = null;
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (installation.exists()) {
				installation.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
