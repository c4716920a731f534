// Stand-in for the Meizu push SDK's RegisterStatus (not on any registry): the register result,
// code "200" with the push id on success.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    public String code;
    public String pushId;

    public RegisterStatus(String code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }
}
