package com.belvatro.sdgpushnotificationservice;

import com.belvatro.sdgpushnotificationservice.GPushBasicNotificationBuilder;
import com.belvatro.sdgpushnotificationservice.GPushContextInfo;
import com.belvatro.sdgpushnotificationservice.GPushCustomNotificationBuilder;

// The push service's binder: the app's settings reach the service through it.
interface IGPushService {
    void clearAllNotifications(in GPushContextInfo contextInfo);
    void clearNotificationById(in GPushContextInfo contextInfo, int nNotifyID);
    boolean isPushStopped(in GPushContextInfo contextInfo);
    void resumePush(in GPushContextInfo contextInfo);
    void stopPush(in GPushContextInfo contextInfo);
    void setAliasAndTags(in GPushContextInfo contextInfo, String alias, in List<String> tags);
    void setBasicNotificationBuilder(in GPushContextInfo contextInfo, in GPushBasicNotificationBuilder basicBuilder);
    void setCustomNotificationBuilder(in GPushContextInfo contextInfo, int nNotifyID, in GPushCustomNotificationBuilder customBuilder);
    void setLatestNotificationNumber(in GPushContextInfo contextInfo, int nNotifyNumber);
    void setPushTime(in GPushContextInfo contextInfo, in List<String> daysOfTheWeek, int nStartHour, int nEndHour);
    void setSilenceTime(in GPushContextInfo contextInfo, int nStartHour, int nStartMinute, int nEndHour, int nEndMinute);
    void unregisterApp(String appid);
}
