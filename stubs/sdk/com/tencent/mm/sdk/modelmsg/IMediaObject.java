// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the members the share engine calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public interface IMediaObject {

    /** Writes the object's content into the request extras. */
    void serialize(Bundle bundle);
}
