// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the members the share engine calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements IMediaObject {

    public byte[] imageData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_wximageobject_imageData", imageData);
    }
}
