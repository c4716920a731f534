/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing service), which no registry serves:
 * only the members that the GHome channel calls.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/** A purchase as the game asks for it. */
public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductCode() {
        return productCode;
    }
}
