/*
 * Static helpers shared by the SDK: MD5 hex digests of strings and of the app's first signing
 * certificate, the channel id from manifest meta-data, a plain-text HTTP download, a
 * class-presence probe, and UTF-8 text file reading and writing. doLogger ties several of these
 * together. It checks once per process whether a marker file exists, then formats a timestamped
 * line and appends it through writeTxtFile. The logger flag and the signature digest are cached in
 * static fields after they are first computed.
 */
package com.nornetia.gshare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;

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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;

/*
* 我的公共库
*/
public class GShareBaseUtility 
{
	/**
	 * Result of the marker-file check; only meaningful once m_bIsCheckedLoggerFlag is true.
	 */
	private static boolean m_bIsLoggerOpen = false;			// 是否开启调试模式
	/**
	 * Set by the first isLoggerOpen call, so the marker file is probed once per process and adding
	 * or removing it later has no effect until restart.
	 */
	private static boolean m_bIsCheckedLoggerFlag = false;	// 是否已经检查是否开启调试模式
	/**
	 * Manifest meta-data key read by getChannelID.
	 */
	private static final String APP_CHANNEL_ID_KEY = "APPLICATION_CHANNEL"; 
	/**
	 * Lowercase hex digest cached by getSignatureMD5; the empty string means it has not been
	 * computed yet.
	 */
	private static String m_strAppSignatureMD5 = "";		// 保存应用程序的MD5签名
	
	/**
	 * 将输入字符串转换为MD5的String
	 * @param strValue
	 * @return 将输入字符串转换为MD5的String
	 * @throws UnsupportedEncodingException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static String EncoderByMd5(String strValue) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		// Hashes the bytes from getBytes() in the platform default charset, so for non-ASCII input
		// the digest depends on that charset.
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		String result = "";
		if(messageDigest != null)
		{
			byte[] bResult = messageDigest.digest(strValue.getBytes());
	  	    StringBuilder sb = new StringBuilder(40);
	  	    for (byte b : bResult)
	  	    {
	  	      // Integer.toHexString drops leading zeros, so a byte with a zero high nibble is
	  	      // padded: 0x0A gives "a", which becomes "0a". Each of the 16 digest bytes thus
	  	      // yields two characters, 32 in all.
	  	      if (((b & 0xFF) >> 4) == 0) {
	  	    	  sb.append("0").append(Integer.toHexString(b & 0xFF));
	  	      } else {
	  	    	  sb.append(Integer.toHexString(b & 0xFF));
	  	      }	
	  	    }
	  	    // Uppercase here, unlike the lowercase form that getSignatureMD5 produces.
	  	    result =  sb.toString().toUpperCase();
		}
		return result;
	}
		
	/*
	 * 日志输出
	 */
	@SuppressLint("SimpleDateFormat") 
	public static void doLogger(String strLog)
	{
		// Nothing is written unless the marker file existed at the first check.
		if(GShareBaseUtility.isLoggerOpen() == true)
		{
			StackTraceElement [] allTrace = Thread.currentThread().getStackTrace();
			String strPos = "";
			
			// Uses the fourth stack frame, when the trace has more than three, to tag the entry
			// with a file name and line number; otherwise the tag stays empty.
			if(allTrace != null && 3 < allTrace.length)
			{
				StackTraceElement e = allTrace[3];
				if(e != null)
				{
					strPos = "[" + e.getFileName() + ":" + String.valueOf(e.getLineNumber()) + "]";
				}
			}
			
			// Logging is skipped without notice when external storage is not mounted.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				File sdcardDir = Environment.getExternalStorageDirectory();	
				
				SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");   
			    String date = sDateFormat.format(new Date(System.currentTimeMillis()));
			    
				// Each entry has the form "[timestamp] message   [File.java:line]" plus a newline
				// and is appended to the log file at the storage root.
				String strLog2Output= "[" + date+ "] " + strLog + "   " + strPos + "\n";
				String strFilePathName = sdcardDir.toString() + "/GShareEngineLog.log";
				GShareBaseUtility.writeTxtFile(strFilePathName, strLog2Output);
			}	
		}
	}
	
	public static String downloadTxtFile(String strUrl)
	{
		// Returned unchanged on any failure, so a bad URL or an I/O error gives the caller an
		// empty string instead of an exception.
		String strContent = "";
		URL url;
		try 
		{
			url = new URL(strUrl);
			HttpURLConnection conn;
			try 
			{
				conn = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set here.
				conn.setConnectTimeout(3 * 1000); // 设置超时间为3秒
				conn.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
	
				InputStream is;
				try 
				{
					is = conn.getInputStream();
					
					// The bytes are decoded with the platform default charset.
					strContent = new String(readInputStream(is)); 
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				conn.disconnect();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		return strContent;
	}
	
	/**
	 * 获取渠道id
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelID(Context context) 
	{
		// Stays null when the key is absent or the package lookup fails; only a null context
		// yields an empty string.
		String strID = null;
		if (context == null) 
		{
			strID = "";
		} 
		else 
		{
			try 
			{
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) 
				{
					if (appInfo.metaData.containsKey(APP_CHANNEL_ID_KEY)) 
					{
						Object chid = appInfo.metaData.get(APP_CHANNEL_ID_KEY);
						// Meta-data values that are not strings are turned into text by toString.
						strID = chid.toString();
					}
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		return strID;
	}

	/**
	 * 获取当前应用程序的签名MD5值
	 * @param appContext
	 * @return
	 */
	public static String getSignatureMD5(Context appContext)
	{
		String strResult = null;
		
		// A non-empty cache short-circuits, so after the first success the context is not
		// consulted again.
		if(TextUtils.isEmpty(m_strAppSignatureMD5) == false)
		{
			strResult = m_strAppSignatureMD5;
		}
		else
		{
			if(appContext != null)
			{			
				PackageManager pm = appContext.getPackageManager();
				String packageName = appContext.getPackageName();
				int flags = PackageManager.GET_SIGNATURES;
				PackageInfo packageInfo = null;
				
				try 
				{
					packageInfo = pm.getPackageInfo(packageName, flags);
					if (packageInfo == null) 
					{
						// These early returns give null, not the cached empty string.
						return strResult;
					}
	
					Signature[] signatures = packageInfo.signatures;
					if (signatures == null) 
					{
						return strResult;
					}
					
					try 
					{
						MessageDigest md5 = MessageDigest.getInstance("MD5");						
						// Only the first signature is hashed.
						byte[] bytResult = md5.digest(signatures[0].toByteArray());
						StringBuilder  sb  =  new  StringBuilder(40);  
						int nLen = bytResult.length;
						for(int nIdx = 0; nIdx < nLen; ++nIdx)
						{
						  byte b = bytResult[nIdx];
					  	  // Same zero padding as in EncoderByMd5.
					  	  if (((b & 0xFF) >> 4) == 0) 
					  	  {
					  	      sb.append("0").append(Integer.toHexString(b & 0xFF));
					  	  }
					  	  else 
					  	  {
					  	      sb.append(Integer.toHexString(b & 0xFF));
					  	  }	  	  
						}
						m_strAppSignatureMD5 = sb.toString().toLowerCase();
					} 
					catch (NoSuchAlgorithmException e) 
					{
						e.printStackTrace();
					}
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
					e.printStackTrace();
				}
				// After an exception this is still the empty string if no digest was ever stored.
				strResult = m_strAppSignatureMD5;
			}			
		}
		
		return strResult;
	}
	
	/**
	 * 判断当前类是否存在
	 * @param className 类名称
	 * @return 类存在则返回true，否则返回false
	 */
	public static boolean isClassExist(String className)
	{
		boolean bIsExist = false;
		try 
		{
			// Class.forName also initializes the class when it is found; a missing class ends in
			// the catch block and leaves the result false.
			if(Class.forName(className) != null)
			{
				bIsExist = true;
			}
		} 
		catch (ClassNotFoundException e) 
		{
		}
		
		return bIsExist;
	}
	
	/**
	 * 是否需要将日志写到磁盘中用于调式SDK
	 * @return
	 */
	private static boolean isLoggerOpen()
	{
		if(m_bIsCheckedLoggerFlag == true)
		{
			return m_bIsLoggerOpen;
		}
		else
		{
			m_bIsLoggerOpen = new File("/sdcard/GShareEngineOpenLogger.txt").exists();
			
			m_bIsCheckedLoggerFlag = true;
			return m_bIsLoggerOpen;
		}	
	}

	/**
	 * 读取inputStream返回byte[]
	 * @param inputStream
	 * @return inputStream
	 * @throws IOException
	 */
	private static byte[] readInputStream(InputStream inputStream) throws IOException 
	{
		// Copies in 1024-byte chunks until read returns -1; the input stream itself is left open.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) 
		{
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}
	
	/**
	 * 读取文本文件
	 * 
	 * @param strFile
	 * @return
	 * 
	 */
	public static String readTxtFile(String strFile) 
	{
		try
		{
			String strTxtContent = null;
			File file = new File(strFile);
			try
			{
				// A missing file yields null, as does any exception below.
				if(file.exists() == false)
				{
					return strTxtContent;
				}
			}
			catch(Exception e)
			{
				
			}
			
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			char[] chBuffer = new char[64];
			// Decoded as UTF-8 in chunks of 64 characters.
			Reader reader = new InputStreamReader(dis, "UTF-8");
			StringBuffer sb = new StringBuffer();
			int nLen = 0;
			while ((nLen = reader.read(chBuffer)) != -1) 
			{
				sb.append(chBuffer, 0, nLen);
			}

			strTxtContent = sb.toString();
			fis.close();
			dis.close();
			return strTxtContent;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * 将字符串写入文本文件
	 * 
	 * @param strData	要写入的字符串(编码格式UTF-8)
	 * @param strFile 文件名
	 * 
	 */
	public static void writeTxtFile(String strFile, String strData) 
	{
		// Appends by default.
		writeTxtFile(strFile, strData, true);
	}

	/**
	 * 将字符串写入文本文件
	 * 
	 * @param strFile 文件名
	 * @param strData	要写入的字符串(编码格式UTF-8)
	 * @param bIsAppended  文件存在的情况下，true追加；false为覆盖文件
	 * 
	 */
	public static void writeTxtFile(String strFile, String strData, boolean bIsAppended) 
	{
		boolean bOK = true;
		try 
		{	
			File file = new File(strFile);
			try
			{
				// For a path with no parent, getParent returns null and new File(null) throws; the
				// catch below swallows this with bOK still true, so the write is still attempted.
				File fileParent = new File(file.getParent());			
				if(fileParent.exists() == false)
				{	
					bOK = fileParent.mkdirs();
				}	
				
				// If creating the directories or the file returns false, nothing is written.
				if(bOK == true)
				{
					if(file.exists() == false)
					{
						bOK = file.createNewFile();
					}		
				}
			}
			catch(Exception e)
			{
				
			}
	
			if(bOK == true)
			{
				// The boolean chooses between appending and truncating.
				FileOutputStream fos = new FileOutputStream(file, bIsAppended);
				DataOutputStream dos = new DataOutputStream(fos);
				try
				{
					OutputStreamWriter osw = new OutputStreamWriter(dos,"UTF-8");	
					osw.write(strData);
					osw.flush();
				}
				finally
				{
					// Runs even if the write throws; closing dos also closes fos beneath it.
					dos.close();
					fos.close();
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
