// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api): the members the share engine calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toBytes(bitmap);
    }

    static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_weibo_object_type", getClass().getSimpleName());
        bundle.putString("_weibo_object_identify", identify);
        bundle.putString("_weibo_object_title", title);
        bundle.putString("_weibo_object_description", description);
        bundle.putString("_weibo_object_actionurl", actionUrl);
        bundle.putByteArray("_weibo_object_thumbdata", thumbData);
    }
}
