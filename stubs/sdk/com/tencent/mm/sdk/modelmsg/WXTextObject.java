// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the members the share engine calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements IMediaObject {

    public String text;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxtextobject_text", text);
    }
}
