/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing service), which no registry serves:
 * only the members that the GHome channel calls.
 */
package com.xiaomi.gamecenter.sdk.entry;

/** The signed-in account: the channel's uid and the session that the game server checks. */
public class MiAccountInfo {
    private final long uid;
    private final String sessionId;

    public MiAccountInfo(long uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
