package com.nornetia.gameplus.login.model;

/**
 * Reports a check-code result: code, message, and the guid and image URL of a new check code.
 */
public interface CheckCodeCallback {
    public void callback(int code, String msg, String checkCodeGuid, String checkCodeUrl);
}
