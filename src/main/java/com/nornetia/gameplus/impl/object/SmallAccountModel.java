/*
 * Carries a result code, one master account and a list of extended accounts. Each is a plain
 * holder of string fields with getters and setters and no validation. Unlike the quick-login
 * entries, every getter here returns null when its field was never set.
 */
package com.nornetia.gameplus.impl.object;

import java.util.List;

public class SmallAccountModel {
    /**
     * Null until set; getExtendAccs returns this same list reference, so changes made through it
     * show in this model.
     */
    List<ExtendAccs> extendAccs;
    MasterAcc masterAcc;
    /**
     * Starts at 0 until setResult is called.
     */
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

    public void setExtendAccs(List<ExtendAccs> extendAccs) {
        this.extendAccs = extendAccs;
    }

    public void setMasterAcc(MasterAcc masterAcc) {
        this.masterAcc = masterAcc;
    }

    public void setResult(int result) {
        this.result = result;
    }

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

        public void setAccdesc(String accdesc) {
            this.accdesc = accdesc;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setAccname(String accname) {
            this.accname = accname;
        }
    }

    /**
     * Both fields stay null until their setters run.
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

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
