// Stand-in for the Sina Weibo login SDK 4.x: why an authorisation failed (the app reads nothing of it).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
