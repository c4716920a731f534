// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api.share): the members the share engine calls.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
