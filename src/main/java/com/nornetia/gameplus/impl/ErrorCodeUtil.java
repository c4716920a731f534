package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.impl.object.ErrorCodeModel;
import com.nornetia.gameplus.impl.object.GetErrorCodeResponse;
import com.nornetia.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages, kinds and button texts of error codes, from the list that the server gives
 * (ServerApi.getErrorCodeList, set at initialisation).
 */
public class ErrorCodeUtil {
	/** A code the list does not hold is shown as a toast. */
	private static final int TYPE_DEFAULT = 2;
	private static final Map<String, ErrorCodeModel> codes = new HashMap<String, ErrorCodeModel>();

	public static synchronized void setErrorCodeList(GetErrorCodeResponse response) {
		codes.clear();
		if (response != null && response.getCodeArray() != null) {
			for (GetErrorCodeResponse.CodeItem item : response.getCodeArray()) {
				codes.put(item.getCode(), new ErrorCodeModel(item.getCode(), item.getType(),
						item.getMsg_from(), item.getTitle(), item.getText(), item.getBtntext()));
			}
		}
	}

	private static synchronized ErrorCodeModel find(String code) {
		return codes.get(code);
	}

	/**
	 * The list's text for the code; the given message where the list has no text for it, or where
	 * the list says the server's own message is shown.
	 */
	public static String getMessageByErrorCode(String code, String message) {
		ErrorCodeModel model = find(code);
		if (model == null || StringUtils.isNull(model.getText())
				|| (model.getMsg_from() == ErrorCodeModel.MSG_FROM_RETURN && !StringUtils.isNull(message))) {
			return message;
		}
		return model.getText();
	}

	/** 1 dialog, 2 and 3 toast. */
	public static int getTypeByErrorCode(String code) {
		ErrorCodeModel model = find(code);
		return model == null ? TYPE_DEFAULT : model.getType();
	}

	public static String getBtnTextByErrorCode(String code, String defText) {
		ErrorCodeModel model = find(code);
		return model == null || StringUtils.isNull(model.getBtntext()) ? defText : model.getBtntext();
	}
}
