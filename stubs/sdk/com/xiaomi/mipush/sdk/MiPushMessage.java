// Stand-in for the Xiaomi push SDK's MiPushMessage (not on any registry): one message as the
// Xiaomi push service app hands it to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String messageId;
    private final String content;
    private final String description;
    private final int notifyId;
    private final HashMap<String, String> extra;

    public MiPushMessage(String messageId, String content, String description, int notifyId, Map<String, String> extra) {
        this.messageId = messageId;
        this.content = content;
        this.description = description;
        this.notifyId = notifyId;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
