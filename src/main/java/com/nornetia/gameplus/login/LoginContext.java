/*
 * Carries values between login steps and builds the map that is handed back when login finishes.
 */
package com.nornetia.gameplus.login;

import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.model.LoginResult;
import com.nornetia.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录过程中传递参数的上下文
 */
public class LoginContext {
    public LoginResult loginResult = new LoginResult();
    public LoginInfoModel loginData = null;
    
	public String inputPhoneStr;
    public String loginPhoneStr;
    public String userId;
    public boolean isGuest = false; // 游客模式

    /**
     * Requires loginData to be set, because it starts null and is dereferenced here. The userid
     * entry falls back to the guest id when StringUtils.isNull holds for the user id. isGuest is
     * written as the string true or false.
     */
    public Map<String, String> getLoginDoneData() {
        Map<String, String> map = new HashMap();
        map.put("phone", this.loginData.getPhone());
        map.put("ticket", this.loginData.getTicket());
        String userId = this.loginData.getUserid();
        if (StringUtils.isNull(userId)) {
            userId = this.loginData.getGuestId();
        }
        map.put("userid", userId);
        map.put("isGuest", this.loginData.isGuest() ? "true" : "false");
        map.put("prompt", this.loginData.getPrompt_msg());
        return map;
    }
}
