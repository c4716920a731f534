// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api.share): the members the share engine calls.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_weibo_transaction", transaction);
    }
}
