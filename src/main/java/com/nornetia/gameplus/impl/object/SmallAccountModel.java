package com.nornetia.gameplus.impl.object;

import java.util.List;

/**
 * The getters return fields exactly as stored, so unset strings and lists come back null and
 * result defaults to 0.
 */
public class SmallAccountModel {
    List<ExtendAccs> extendAccs;
    MasterAcc masterAcc;
    int result;

    public List<ExtendAccs> getExtendAccs() {
        return this.extendAccs;
    }

    public MasterAcc getMasterAcc() {
        return this.masterAcc;
    }

    public int getResult() {
        return this.result;
    }

    public void setExtendAccs(List<ExtendAccs> list) {
        this.extendAccs = list;
    }

    public void setMasterAcc(MasterAcc masterAcc) {
        this.masterAcc = masterAcc;
    }

    public void setResult(int i) {
        this.result = i;
    }

    /**
     * Unlike QuickLoginModel.QuickItem, these getters do not substitute "" for null.
     */
    public static class ExtendAccs {
        String accdesc;
        String accid;
        String accname;

        public String getAccdesc() {
            return this.accdesc;
        }

        public String getAccid() {
            return this.accid;
        }

        public String getAccname() {
            return this.accname;
        }

        public void setAccdesc(String str) {
            this.accdesc = str;
        }

        public void setAccid(String str) {
            this.accid = str;
        }

        public void setAccname(String str) {
            this.accname = str;
        }
    }

    /**
     * MasterAcc fields also come back null when they were never set.
     */
    public static class MasterAcc {
        String userid;
        String username;

        public String getUserid() {
            return this.userid;
        }

        public String getUsername() {
            return this.username;
        }

        public void setUserid(String str) {
            this.userid = str;
        }

        public void setUsername(String str) {
            this.username = str;
        }
    }
}
