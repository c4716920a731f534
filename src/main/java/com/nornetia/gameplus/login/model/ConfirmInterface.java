/*
 * Hands back the image check-code guid, token, entered code and session id.
 */
package com.nornetia.gameplus.login.model;

public interface ConfirmInterface {
    void confirm(String imgCheckCodeGuid, String ftoken, String checkCode, String sessionId);
}
