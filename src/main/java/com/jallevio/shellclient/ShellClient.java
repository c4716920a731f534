/*
 * Activity that native game code drives: sendCommand posts command IDs onto a main-thread Handler,
 * handleMessage routes them to protected hooks that subclasses can replace, and results go back to
 * native code through onResult and the native postResult. The default hooks either report success
 * at once or do nothing. The class also copies and loads the native shell library, installs an
 * updated APK or relaunches the app, and rewrites the notification config read by
 * NotificationService, restarting that service so it reloads.
 */
package com.jallevio.shellclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.jallevio.gammacommon.GammaActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellClient extends GammaActivity 
{
	// Java侧Handler
	private Handler m_cmdHandler;
	// 命令ID

	static final int QuerySDKInfo = 4; //查询sdk信息
	
	
	/**
	 * Result IDs given to onResult and command IDs taken by sendCommand are separate number sets,
	 * so equal values such as SWITCH_ACCOUNT_FAILED and LOGIN do not clash.
	 */
	static final int SWITCH_ACCOUNT_SUCCESS = 0; // 切换账户成功
	
	static final int SWITCH_ACCOUNT_FAILED = 1; // 切换账户失败
	
	
	/**
	 * Command IDs; 4 belongs to QuerySDKInfo, which sendCommand answers itself and never queues.
	 */
	static final int LOGIN = 1; //登陆
	static final int LOGOUT = 2; //登出
	static final int PAY = 3;  //支付
	
	
	static final int LOGIN_SUCCESS = 2; // 登录成功
	static final int LOGIN_FAILED = 3; // 登录失败
	
	static final int PAY_SUCCESS = 4; // 支付成功
	static final int PAY_FAILED = 5;// 支付失败
	
	static final int SDK_INFO = 6; //sdk信息
	
	static final int CREATEROLE = 8;
	
	static final int LOGOUT_SUCCESS = 7; // 登出成功
	
	static final int SUBMITROLEINFO = 5;
	
	static final int SHARE = 9;
	static final int SWITCHACCOUNT = 6;
	static final int UPDATENOTIFICATIONFILE = 7;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			// A missing breakpad library is ignored, so the activity still starts.
			System.loadLibrary("breakpad");
		}
		catch(Throwable e)
		{
		}
		// Created in onCreate on the main thread, so every queued command runs on the UI thread,
		// whichever thread called sendCommand.
		m_cmdHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				ShellClient.this.handleMessage(msg);
			}
		};
		
		// 保持屏幕常亮
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	protected void onLogoutSuccess(){
		onResult(LOGOUT_SUCCESS, null);
	}
	protected void submitRoleInfo(String sponsorParam){
		
	}
	

	/**
	 * Unknown command IDs are ignored; each known one gets msg.obj as a String.
	 */
	private void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case LOGIN:
			login((String)msg.obj);
			break;
		case LOGOUT:
			logout((String)msg.obj);
			break;
		case SWITCHACCOUNT:
			switchAccount();
			break;
		case PAY:
			pay((String)msg.obj);
			break;
		case CREATEROLE:
			createRole((String)msg.obj);
			break;
		case SHARE:
			share((String)msg.obj);
			break;
		case SUBMITROLEINFO:
			submitRoleInfo((String)msg.obj);
			break;
		case UPDATENOTIFICATIONFILE:
		{
			updateNotificationFile((String)msg.obj);
		}
		break;
		case GUEST_UPGRADE:
			GuestUpgrade((String)msg.obj);
			break;
		case ENTER_GAME:
			OnEnterGame((String)msg.obj);
			break;
		case EXIT_GAME:
			ExitGame((String)msg.obj);
			break;
		case ROLE_DATA:
			RoleData((String)msg.obj);
			break;
		}
	}
	
	/**
	 * The native side receives the result ID and the '\0'-terminated array built by onResult.
	 */
	private native void postResult(int id, char[] result);

	protected void login(String sponsorParam) 
	{
		// The default reports LOGIN_SUCCESS at once and echoes the parameter back.
		onLoginSuccess(sponsorParam);
	}

	protected void logout(String sponsorParam) 
	{
		
		onLogoutSuccess();
	}

	protected void switchAccount()
	{
	
	}
	
	protected void pay(String sponsorParam) 
	{
		
		// The default reports PAY_SUCCESS with the input as the result.
		onPaySuccess(sponsorParam);
	}
	
	protected void createRole(String sponsorParam)
	{
		
	}
	protected void GuestUpgrade(String u)
	{
		
		// The default reports GUEST_UPGRADE_SUCCESS with an empty ID.
		OnGuestUpgrade(true,"");
	}
	protected void OnEnterGame(String u)
	{
		
	}
	protected void ExitGame(String u)
	{
		
		OnExitGame();
	}
	protected void share(String sponsorParam){
		
	}
	public void OnExitGame()
	{
		onResult(ON_EXIT_GAME, "");
	}
	
	protected  void RoleData(String sponsorParam)
	{
		
	}
	protected void OnGuestUpgrade(boolean hasErg,String ErgUid)
	{
		onResult(hasErg ? GUEST_UPGRADE_SUCCESS : GUEST_UPGRADE_FAILED, ErgUid);
	}
	protected String GetPID()
	{
		// The empty default ends up in the SDK info JSON built by sendCommand.
		return "";
	}
	
	protected String GetGID()
	{
		return "";
	}
	
	protected boolean IsHaveExitWnd()
	{
		// sendCommand returns this value for every queued command.
		return false;
	}
	
	protected void onLoginSuccess(String resultParam) 
	{
		onResult(LOGIN_SUCCESS, resultParam);
	}

	protected void onLoginFailed(String resultParam) 
	{
		onResult(LOGIN_FAILED, resultParam);
	}
	
	protected void onSwitchAccountSuccess(String resultParam) 
	{
		onResult(SWITCH_ACCOUNT_SUCCESS, resultParam);
	}
	
	protected void onSwitchAccountFailed(String resultParam) 
	{
		onResult(SWITCH_ACCOUNT_FAILED, resultParam);
	}
	
	protected void onPaySuccess(String resultParam) 
	{
		onResult(PAY_SUCCESS, resultParam);
	}
	
	protected void onPayFailed(String resultParam) 
	{
		onResult(PAY_FAILED, resultParam);
	}
	
	protected void onShare(String resultParam) 
	{
		onResult(ON_SHARE, resultParam);
	}
	protected void setCurServer(String sponsorParam){
	
	}
	static final int ON_SHARE = 8;
	
	static final int EXIT_GAME = 12;
	
	static final int ENTER_GAME = 11;
	/**
	 * ENTER_GAME is a command ID and ON_EXIT_GAME a result ID, so both being 11 does not conflict.
	 */
	static final int ON_EXIT_GAME = 11;
	
	static final int ROLE_DATA = 13;
	protected void onResult(int id, String result) 
	{
		// Null is sent as an empty string: length 0 gives a one-element array holding only '\0';
		// "ok" gives {'o','k','\0'}.
		int length = (result != null) ? result.length() : 0;
		char[] resultChars = new char[length + 1];
		if (result != null)
		{
			result.getChars(0, result.length(), resultChars, 0);
		}
		// 以'\0'结尾交给native侧
		resultChars[length] = '\0';
		postResult(id, resultChars);
	}
	
	static final int GUEST_UPGRADE = 10;
	
	static final int GUEST_UPGRADE_SUCCESS = 9;
	
	static final int GUEST_UPGRADE_FAILED = 10;
	public boolean sendCommand(int command, String extraData)
	{
		if(command == QuerySDKInfo )
		{
			// Answered at once and not queued; with the default getters the result is {"GID":"",
			// "PID":""}, sent as SDK_INFO.
			String sdkInfo = "{\"GID\":\""+GetGID()+"\", \"PID\":\""+GetPID()+"\"}";
			onResult(SDK_INFO,sdkInfo);
			
			return true;
		}
		else
		{
			// Other commands run later on the main thread; the return value comes from
			// IsHaveExitWnd, not from the command.
			m_cmdHandler.sendMessage(m_cmdHandler.obtainMessage(command, extraData));
			
			if( !IsHaveExitWnd() )
			 return false;
			
			return true;
		}
		
		
	}
	
	public void loadShellLib(String libPath)
	{
		// System.load needs an absolute path, such as the one copyShellLib returns.
		System.load(libPath);
	}
	
	public String copyShellLib() 
	{
		try {
			// Takes the library from files/bin when it is there, else from the app's native
			// library directory, copies it to files/modules under the platform library name, and
			// returns the copy's path; any failure is rethrown as a RuntimeException.
			ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(this.getIntent().getComponent(),
					PackageManager.GET_META_DATA);
			
			File targetCacheFile = this.getFilesDir();
			File shellLibCacheDir = new File(this.getFilesDir(), "modules");
			File targetLibDir = new File(targetCacheFile, "bin");

			if(!shellLibCacheDir.exists()){
				// mkdir creates only the last level; its parent is the app's files directory.
				shellLibCacheDir.mkdir();
			}
			
			String libName = System.mapLibraryName("ShellClient");
			File destFile = new File(shellLibCacheDir, libName);
			File sourceFile = null;
			if (targetLibDir.exists())
			{
				File tmplibFile = new File(targetLibDir, libName);
				if (tmplibFile.exists()) 
				{
					// 走修正 path
					sourceFile = tmplibFile;
				} 	
			}
			if(sourceFile == null)		
			{
					// 原始 path
					sourceFile = new File(activityInfo.applicationInfo.nativeLibraryDir, libName);
			}
			if(!sourceFile.exists())
			{
				throw new Exception("source shell lib not exist!!!");
			}
			
			// Writing through FileOutputStream replaces any older copy in modules.
			try (InputStream ins = new FileInputStream(sourceFile);
				OutputStream os = new FileOutputStream(destFile))
			{
		    byte[] buffer = new byte[1024];
		    int len = 0;
		    while ((len = ins.read(buffer))>0)
		    {
		      os.write(buffer,0,len);
		    }
			}
			return destFile.getPath();
		} catch (Exception e) {
			throw new RuntimeException("Error getting activity info", e);
		}
	}
	public void rebootByUpdated(String aFullPath)
	{
		// A path containing ".apk" opens the package installer on it; any other value, null
		// included, relaunches the app from its launcher intent, and both then call exit.
		if(aFullPath != null && aFullPath.indexOf(".apk") >= 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File apkfile = new File(aFullPath);
			
			Uri apkUri = null;
			// Below API 24 a file URI is used; from 24 on, file URIs cannot be handed to other
			// apps, so the first provider declared for the package supplies a FileProvider URI and
			// read access is granted.
			if( Build.VERSION.SDK_INT < 24)
			{
				apkUri = Uri.fromFile(apkfile);
			}
			else
			{
				try{
					String packageName = this.getPackageName();
					PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
					if(packageInfo.providers == null || packageInfo.providers.length == 0)
					{
						throw new RuntimeException("Error getting providers info");
					}
					apkUri = FileProvider.getUriForFile(this, packageInfo.providers[0].authority, apkfile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}catch (PackageManager.NameNotFoundException e) {
					throw new RuntimeException("Error getting activity info", e);
				}
			}		
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			startActivity(intent);
		}
		else
		{
			Context context = this.getBaseContext(); 
		    Intent i = context.getPackageManager()
		                           .getLaunchIntentForPackage(context.getPackageName() );     	    
		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(i);
		}
		this.exit();
	}
	protected Intent getNotifyServiceIntent()
	{
		return new Intent(this, NotificationService.class);
	}
	protected void updateNotificationFile(String content)
	{
		// The service is stopped before the write and started after it, because
		// NotificationService reads the file only in onCreate; the write replaces the old content.
		Intent i= getNotifyServiceIntent();
		this.stopService(i);
		try (FileOutputStream fos = openFileOutput("NotificationCfg.txt", Context.MODE_PRIVATE)) {
			fos.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.startService(i);
	}
}
