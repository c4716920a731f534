package com.nornetia.gameplus.login.model;

/**
 * Reports a check-code result: status, its guid, the phone and the image URL.
 */
public interface CheckCodeCallback {
    public void callback(int status, String checkCodeGuid, String phone, String imgUrl);
}
