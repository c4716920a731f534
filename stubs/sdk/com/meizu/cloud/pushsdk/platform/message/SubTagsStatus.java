// Stand-in for the Meizu push SDK's SubTagsStatus (not on any registry): a status report with its code.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    public String code;
}
