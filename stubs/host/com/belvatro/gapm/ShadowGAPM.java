package com.belvatro.gapm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libMonitor, the native APM library behind GAPM (outside code that cannot be had):
 * its natives, under Robolectric (listed in robolectric.properties). Each report is kept in
 * {@link #reports} as its kind ("login", "charing", "general") followed by its fields in the
 * order GAPM passes them; each setting in {@link #settings} under the name of its native.
 */
@Implements(GAPM.class)
public class ShadowGAPM {

    public static final List<List<String>> reports = new CopyOnWriteArrayList<List<String>>();
    public static final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    @Implementation
    protected static void pushJniLoginData(String key, String area, String privilege_name, String ticket,
            String accountid, String info) {
        reports.add(Arrays.asList("login", key, area, privilege_name, ticket, accountid, info));
    }

    @Implementation
    protected static void pushJniCharingData(String key, String orderno, String area, String privilege_name,
            String accountid, String role_name, String info) {
        reports.add(Arrays.asList("charing", key, orderno, area, privilege_name, accountid, role_name, info));
    }

    @Implementation
    public static void pushJniGeneralData(int topicId, String key, Object m) {
        List<String> report = new ArrayList<String>(Arrays.asList("general", String.valueOf(topicId), key));
        report.add(String.valueOf(m));
        reports.add(report);
    }

    @Implementation
    protected static void setJniGameVersion(String game_version) {
        settings.put("setJniGameVersion", game_version);
    }

    @Implementation
    protected static void setJniGHomeVersion(String ghome_version) {
        settings.put("setJniGHomeVersion", ghome_version);
    }

    @Implementation
    protected static void setJniChannelid(String channel) {
        settings.put("setJniChannelid", channel);
    }

    @Implementation
    protected static void setJniChannelversion(String channelversion) {
        settings.put("setJniChannelversion", channelversion);
    }

    @Implementation
    public static void setJniLogFlag(int log_flag) {
        settings.put("setJniLogFlag", String.valueOf(log_flag));
    }

    @Implementation
    protected static void setJniSubmitConfig(String url) {
        settings.put("setJniSubmitConfig", url);
    }
}
