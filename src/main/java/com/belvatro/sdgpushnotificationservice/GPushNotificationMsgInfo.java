/*
 * Plain holder for one notification message, which the processor reads to build the launch intent
 * and the display broadcast.
 */
package com.belvatro.sdgpushnotificationservice;

public class GPushNotificationMsgInfo 
{

	/**
	 * Values of m_nOpenType; any other value yields no launch intent.
	 */
	public static final int DEFAULT_OPEN_NOTIFICATION = 0;
	public static final int OPEN_BROWSER_URL_NOTIFICATION = 1;	
	public static final int OPEN_USER_SEND_URI_NOTIFICATION = 2;	
	public String m_strNotificationTitle = "";		
	public String m_strNotificationContents = "";	
	public String m_strNotificationExtra = "";					
	public int m_nOpenType = DEFAULT_OPEN_NOTIFICATION;						
	public String m_strNotificationType = "";			
	public int m_nMsgID = -1;						
	public int m_nNotificationID = 0;			
	public String m_strUri = "";
	public String m_strUrl = "";						
	public String m_strPackageName = "";
	public int m_nBuilderId = 0;
	/**
	 * Bit flags are 4 for sound, 2 for vibrate and 1 for auto-cancel; the default 7 turns on all
	 * three.
	 */
	public int m_nBasicStyle = 7;
};
