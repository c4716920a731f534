// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api.share): the members the share engine calls.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/** errCode: 0 done, 1 cancelled, 2 failed. */
public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;

    /** Writes the answer into the extras of the Intent that Weibo sends back to the app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_weibo_resp_errcode", errCode);
        bundle.putString("_weibo_resp_errstr", errMsg);
        bundle.putString("_weibo_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_weibo_resp_errcode");
        errMsg = bundle.getString("_weibo_resp_errstr");
        transaction = bundle.getString("_weibo_transaction");
    }
}
