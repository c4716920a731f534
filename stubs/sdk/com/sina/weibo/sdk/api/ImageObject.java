// Stand-in for the Sina Weibo share API 3.x (com.sina.weibo.sdk.api): the members the share engine calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = BaseMediaObject.toBytes(bitmap);
    }
}
