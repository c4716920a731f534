/*
 * Holds a list of quick-login entries. Each entry has four string fields, and its getters return
 * an empty string instead of null, so callers can compare or join them without null checks.
 */
package com.nornetia.gameplus.impl.object;

import java.util.List;

public class QuickLoginModel {
    /**
     * Not initialised here, so getQuickArray returns null until setQuickArray is called.
     */
    List<QuickItem> quickArray;

    public List<QuickItem> getQuickArray() {
        return quickArray;
    }

    public void setQuickArray(List<QuickItem> quickArray) {
        this.quickArray = quickArray;
    }

    /**
     * The setters store values unchanged, including null; the null-to-empty mapping happens only
     * when a value is read.
     */
    public static class QuickItem {
        String autoKey;
        String guestId;
        String phoneStr;
        String userId;

        public String getAutoKey() {
            return autoKey == null ? "" : autoKey;
        }

        public String getGuestId() {
            return guestId == null ? "" : guestId;
        }

        public String getPhoneStr() {
            return phoneStr == null ? "" : phoneStr;
        }

        public String getUserId() {
            return userId == null ? "" : userId;
        }

        public void setAutoKey(String autoKey) {
            this.autoKey = autoKey;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public void setPhoneStr(String phoneStr) {
            this.phoneStr = phoneStr;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
