// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api): the members the share engine calls.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;

    @Override
    void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_weibo_object_dataurl", dataUrl);
        bundle.putString("_weibo_object_datahdurl", dataHdUrl);
        bundle.putInt("_weibo_object_duration", duration);
        bundle.putString("_weibo_object_defaulttext", defaultText);
    }
}
