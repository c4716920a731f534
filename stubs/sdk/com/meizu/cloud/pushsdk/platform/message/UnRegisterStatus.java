// Stand-in for the Meizu push SDK's UnRegisterStatus (not on any registry): a status report with its code.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    public String code;
}
