// Stand-in for MqttUtility, which Paho 1.2.5 does not hold: the push service hands Paho its
// Android context before it connects. Paho's Java client runs without it; the context is kept.
package org.eclipse.paho.client.mqttv3;

import android.content.Context;

public class MqttUtility {
    private static Context mqttContext;

    public static void SetMqttContext(Context context) {
        mqttContext = context;
    }
}
