/*
 * Parses the JSON pass-through message from a vendor push into a GPushPassThroughMsg that holds a
 * message ID and the user data text. It returns null for null or empty input and for text that is
 * not valid JSON.
 */
package com.belvatro.sdgpushnotificationservice;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushVendorPushCommonLogicalHandler {
	
	protected static GPushPassThroughMsg parsePassThroughMsg(String strPassThroughMsg)
	{
		GPushPassThroughMsg passThroughMsg = null;
		
		if(strPassThroughMsg == null || TextUtils.isEmpty(strPassThroughMsg))
			return passThroughMsg;
		try
		{
			JSONObject passThroughJsonObj = new JSONObject(strPassThroughMsg);
			passThroughMsg = new GPushPassThroughMsg();
			// A missing or null ID key keeps -1; an ID that is not numeric throws JSONException,
			// and the whole result becomes null.
			if(false == passThroughJsonObj.isNull(GPushInterface.GPUSH_MSG_ID_PARAM))
				passThroughMsg.m_nMsgID = passThroughJsonObj.getInt(GPushInterface.GPUSH_MSG_ID_PARAM);
			
			if(false == passThroughJsonObj.isNull(GPushInterface.GPUSH_USER_DATA_PARAM))
			{
				// A JSON object payload is stored as its JSON text and a string as it is; any
				// other type keeps the default empty string. Example: user data {"a":1} gives
				// contents "{\"a\":1}".
				Object obj = passThroughJsonObj.get(GPushInterface.GPUSH_USER_DATA_PARAM);
				if(obj instanceof JSONObject)
					passThroughMsg.m_strMsgContents = ((JSONObject)obj).toString();
				else if(obj instanceof String)
					passThroughMsg.m_strMsgContents = (String)obj;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			passThroughMsg = null;
		}
		
		return passThroughMsg;
	}
	
	
	protected static class GPushPassThroughMsg
	{
		int m_nMsgID;
		String m_strMsgContents;
		public GPushPassThroughMsg() {
			// Defaults of -1 and "" remain for fields absent from the JSON.
			m_nMsgID = -1;
			m_strMsgContents = "";
		}
	}
}
