// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api): the members the share engine calls.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    /** Writes the message into the extras of the Intent that goes to the Weibo app. */
    public Bundle toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            mediaObject.toBundle(bundle);
        }
        return bundle;
    }
}
