/*
 * Holds per-session flags that decide whether the full real-name prompt appears at login or before
 * payment. updateRealInfo loads the server's requirements, the cancel and fill calls record what
 * the user did, and showForLogin and showForPay combine both.
 */
package com.nornetia.gameplus.login.model;

import com.nornetia.gameplus.impl.object.LoginInfoModel;

public class RealInfoData {

    /**
     * 登录是否需要全面实名信息
     */
    private boolean isNeedFullReadInfo = false;
    /**
     * 登录是否强制全面实名信息
     */
    private boolean isForceFullRealInfo = false;
    /**
     * 支付是否需要全面实名信息
     */
    private boolean isPayNeedFullReadInfo = false;
    /**
     * 支付是否强制全面实名信息
     */
    private boolean isPayForceFullRealInfo = false;
    /**
     * 是否展示了全面实名
     */
    private boolean hasShowFullRealInfo = false;
    /**
     * 是否展示了支付中的实名
     */
    private boolean hasShowFullRealInfoForPay = false;
    /**
     * 是否已经拥有了全面实名
     */
    private boolean hasFullRealInfo = false;

    public RealInfoData() {
        initData();
    }

    public void cancelPayRealInfo() {
        hasShowFullRealInfoForPay = true;
    }

    public void cancelRealInfo() {
        hasShowFullRealInfo = true;
    }

    public void fillRealInfo() {
        hasFullRealInfo = true;
    }

    /**
     * Resets every flag except hasShowFullRealInfoForPay, which only cancelPayRealInfo and its
     * setter change.
     */
    public void initData() {
        isNeedFullReadInfo = false;
        isForceFullRealInfo = false;
        isPayNeedFullReadInfo = false;
        isPayForceFullRealInfo = false;
        hasFullRealInfo = false;
        hasShowFullRealInfo = false;
    }

    public boolean isForceForLogin() {
        return isForceFullRealInfo;
    }

    public boolean isForceForPay() {
        return isPayForceFullRealInfo;
    }

    public void setHasShowFullRealInfoForPay(boolean hasShowFullRealInfoForPay) {
        this.hasShowFullRealInfoForPay = hasShowFullRealInfoForPay;
    }

    public boolean showForLogin() {
        // E.g. required, not filled and not yet shown gives true; after cancelRealInfo it stays
        // false until initData.
        return isNeedFullReadInfo && !hasFullRealInfo && !hasShowFullRealInfo;
    }

    public boolean showForPay() {
        // Unlike the login check, a pay force flag alone is enough to show the pay prompt.
        return !hasShowFullRealInfoForPay && !hasFullRealInfo && (isPayNeedFullReadInfo || isPayForceFullRealInfo);
    }

    public void updateRealInfo(final LoginInfoModel info) {
        // Flags are reassigned only when has_realInfo is "0"; any other value keeps the previous
        // flags, and each flag becomes true only for the string "1".
        if ("0".equals(info.getHas_realInfo())) {
            isNeedFullReadInfo = "1".equals(info.getRealInfo_status());
            isForceFullRealInfo = "1".equals(info.getRealInfo_force());
            isPayNeedFullReadInfo = "1".equals(info.getRealInfo_status_pay());
            isPayForceFullRealInfo = "1".equals(info.getRealInfo_force_pay());
        }
    }


}
