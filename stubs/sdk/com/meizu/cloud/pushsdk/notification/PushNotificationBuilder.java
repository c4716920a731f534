// Stand-in for the Meizu push SDK's PushNotificationBuilder (not on any registry): only passed to
// MzPushMessageReceiver.onUpdateNotificationBuilder, which the app leaves empty.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
