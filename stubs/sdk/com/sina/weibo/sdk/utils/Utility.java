// Stand-in for the Sina Weibo SDK utilities (com.sina.weibo.sdk.utils): the members the share engine calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
