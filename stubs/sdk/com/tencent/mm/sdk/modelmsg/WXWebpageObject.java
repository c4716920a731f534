// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the members the share engine calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements IMediaObject {

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
