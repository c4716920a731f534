/*
 * Builds absolute server URLs by appending fixed paths to Config.DOMAIN, which is read on every
 * call. Most methods take no arguments; the few that do add query parameters. Cipher, channel,
 * version and IMEI values go through EncoderUtil.encode, while sign, token and gameVersion values
 * are appended unchanged. Paths all start with /v1 and fall into account, basic, pay, gchannel and
 * open groups.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.utils.log.Log;

public class RequestConstant {
    /**
     * Log tag used only by the debug line in getOrderUrl.
     */
    private static final String TAG = "RequestConstant";

    /**
     * Returns DOMAIN plus a fixed path with no query string, like most methods here.
     */
    public static final String getIsRegisterUrl() {
        return Config.DOMAIN + "/v1/account/status";
    }

    public static final String getRegisterUrl() {
        return Config.DOMAIN + "/v1/account/register";
    }

    public static final String getGuestLoginUrl() {
        return Config.DOMAIN + "/v1/account/guestLogin";
    }
    
    public static final String getGuestUpgradeUrl() {
        return Config.DOMAIN + "/v1/account/guestUpgradeLogin";
    }

    public static final String getLoginUrl() {
        return Config.DOMAIN + "/v1/account/login";
    }

    public static final String getAutoLoginUrl() {
        return Config.DOMAIN + "/v1/account/loginauto";
    }

    public static final String getLogoutUrl() {
        return Config.DOMAIN + "/v1/account/logout";
    }

    public static final String getRequestSmsCodeUrl() {
        return Config.DOMAIN + "/v1/basic/smssend";
    }

    public static final String getRequestRegisterSmsCodeUrl() {
        return Config.DOMAIN + "/v1/account/sendcaptcha";
    }

    public static final String getFillRealInfoUrl() {
        return Config.DOMAIN + "/v1/account/fillRealInfo";
    }

    public static final String getFindPasswordUrl() {
        return Config.DOMAIN + "/v1/account/resetpasswd";
    }

    /**
     * Builds the order URL from the encoded cipher, then appends Config.TOKEN and the sign
     * unencoded; the debug line logs the same URL without the token parameter.
     */
    private static final String getOrderUrl(String cipher, String sign) {
        Log.debug(TAG, Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(cipher)
                + "&sign=" + sign);
        return Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(cipher) + "&token="
                + Config.TOKEN + "&sign=" + sign;
    }

    public static final String getExceptionReportUrl() {
        return Config.DOMAIN + "/v1/basic/game/error";
    }

    public static final String getAreaConfigurationUrl() {
        return Config.DOMAIN + "/v1/basic/getAreaList";
    }

    public static final String getProductConfigurationUrl() {
        return Config.DOMAIN + "/v1/basic/getProductList";
    }

    public static final String getAppConfigurationUrl() {
        return Config.DOMAIN + "/v1/account/queryConfig";
    }

    /**
     * Overload of the no-argument getAppConfigurationUrl that targets a separate gchannel path and
     * encodes all three query values.
     */
    public static final String getAppConfigurationUrl(String cipher, String channelCode, String codeVersion) {
        return Config.DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?" + "cipher=" + EncoderUtil.encode(cipher) + "&channelCode="
                + EncoderUtil.encode(channelCode) + "&codeVersion=" + EncoderUtil.encode(codeVersion);
    }

    public static final String getErrorCodeUrl() {
        return Config.DOMAIN + "/v1/basic/getcode";
    }

    public static final String getTicketUrl() {
        return Config.DOMAIN + "/v1/open/getticket2";
    }

	/**
	 * gameVersion is appended unencoded; for "1.2" the result ends in
	 * /v1/basic/getPackageUrl?gameVersion=1.2.
	 */
	public static final String getGameUpdateUrl(String gameVersion) {
		return Config.DOMAIN + "/v1/basic/getPackageUrl?gameVersion=" + gameVersion;	}
	
	/**
	 * Lacks the get prefix but, like the getters, only returns a URL.
	 */
	public static final String querySmallAccount() {
		return Config.DOMAIN + "/v1/account/queryExtendAcc";
	}
	
	public static final String getActivateCheckUrl(){
		return Config.DOMAIN + "/v1/account/activation";
	}
	public static final String getActiveUrl(){
		return Config.DOMAIN + "/v1/account/active";
	}
	/**
	 * Target of the device-data request in GameActivator, which sends its fields as form
	 * parameters.
	 */
	public static final String getMobileDatas(){
		return Config.DOMAIN + "/v1/account/mobiledatas";
	}
	/**
	 * Used by GameActivator with the device IMEI and SignUtil.sign(imei); the IMEI is encoded but
	 * the sign is appended as given.
	 */
	public static final String getActivateUri(String imei, String sign){
		return Config.DOMAIN + "/v1/account/activate?imei=" + EncoderUtil.encode(imei) + "&sign=" + sign;
	}
	
	public static final String getSetPasswordUrl(){
		return Config.DOMAIN + "/v1/account/setAccPassword";
	}
	
	public static final String getCountryCodesUrl(){
		return Config.DOMAIN + "/v1/basic/countrycode";
	}
	
	/**
	 * Named without the get prefix but, like the getters, only returns a URL.
	 */
	public static final String smsLogin(){
		return Config.DOMAIN + "/v1/account/smsLogin";
	}
	
	public static final String modifyExtendAcc(){
		return Config.DOMAIN + "/v1/account/modifyExtendAcc";
	}
	
	public static final String getCheckCodeAuthUrl(){
		return Config.DOMAIN + "/v1/account/checkCodeAuth";
	}
	public static final String getCheckCodeLoginUrl(){
		return Config.DOMAIN + "/v1/account/checkCodeLogin";
	}
	public static final String getCheckCodeSendSmsUrl(){
		return Config.DOMAIN + "/v1/basic/picCheckSmsSend2";
	}
	public static final String getLoginAreaUrl(){
		return Config.DOMAIN + "/v1/basic/loginarea";
	}
	
	public static final String getAuthUrl(){
		return Config.DOMAIN + "/v1/account/pwdAuth";
	}
	public static final String getAdInfo(){
		return Config.DOMAIN + "/v1/basic/getadinfo";
	}
	
	public static final String getCheckTokenUrl(){
		return Config.DOMAIN + "/v1/basic/checktoken";
	}
	
	public static final String smallAccountLogin(){
		return Config.DOMAIN + "/v1/account/extendAccLogin";
	}
	
	public static final String getPublickeyUrl(){
		return Config.DOMAIN + "/v1/basic/publickey";
	}
	
	public static final String getDaoyuTicketLogin(){
		return Config.DOMAIN + "/v1/account/daoyuTicketLogin";
	}
	
	public static final String getThirdAccountTicketLogin(){
		return Config.DOMAIN + "/v1/account/thirdAccountTicketLogin";
	}
	
	public static final String smsAuth(){
		return Config.DOMAIN + "/v1/account/smsAuth";
	}
	
	public static final String getResetPasswordUrl(){
		return Config.DOMAIN + "/v1/account/resetpasswdlogin";
	}
	
	public static final String getHandShakeUrl(){
		return Config.DOMAIN + "/v1/basic/handshake";
	}
	
	public static final String getPayParams(){
		return Config.DOMAIN + "/v1/pay/params";
	}
	
	public static final String getPayWeb(){
		return Config.DOMAIN + "/v1/pay/entrance";
	}
	
	/**
	 * There are three pay-status URLs: this one, the gchannel orderstatus path below, and an
	 * overload that appends a token query.
	 */
	public static final String getPayResultUrl(){
		return Config.DOMAIN + "/v1/pay/status";
	}
	public static final String getPayResultUrlForOrderId(){
		return Config.DOMAIN + "/v1/gchannel/pay/orderstatus";
	}
	
	/**
	 * The token is concatenated unencoded, so it must already be URL-safe.
	 */
	public static final String getPayResultUrl(String token){
		return Config.DOMAIN + "/v1/pay/status?token="+token;
	}
	
	/**
	 * Role reports go to the account group; like most endpoints here, the URL carries no query
	 * string.
	 */
	public static final String getReportRoleUrl(){
		return Config.DOMAIN + "/v1/account/reportRole";
	}
	
}
