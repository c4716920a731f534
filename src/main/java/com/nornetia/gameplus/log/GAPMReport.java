/*
 * Keeps login and payment context in static fields and forwards it to GAPM as a named login or
 * charging event, chosen by an integer type passed to report. Callers set the area, group,
 * account, ticket, order and role values first, through the setters or the setOrderInfo and
 * setArea helpers. report reads whatever the static fields hold at the moment it is called. The
 * state is global, shared by all callers and not synchronised.
 */
package com.nornetia.gameplus.log;

import com.belvatro.gapm.GAPM;

public class GAPMReport {
    /**
     * These constants are public, static and not final, so any code can reassign them, and report
     * compares type against their current values.
     */
    public static int LOGIN_START_LOGIN = 1;
    public static int LOGIN_RETURN_TICKET_SUCCESS = 2;
    public static int CHARING_GET_ORDERNO_SUCCESS = 3;
    public static int CHARING_START_ORDER = 4;
    public static int CHARING_SUPPLEMENT_SUCCESS = 5;

    private static String areaid;
    private static String groupid;
    private static String accountid;
    private static String ticket;
    private static String orderid;
    private static String rolename;
    private static String msg;

    public static void setGHomeAndChannelInfo(String version, String channelGameId, String channelGameVersion){
        LogDebugger.println("GAPMReport() -> GAPM.setGHomeAndChannelInfo");
        GAPM.setGHomeAndChannelInfo(version, channelGameId, channelGameVersion);
    }

    /**
     * Compares type against each case in turn and pushes at most one event. Login events send
     * area, group, ticket and account; charging events also send the order id and role name. A
     * type that matches no branch, such as 0, pushes nothing.
     */
    public static void report(int type){
        if (type == LOGIN_START_LOGIN){
            LogDebugger.println("GAPMReport() -> GAPM.LOGIN_START_LOGIN");
            // Login and charging pushes take their arguments in different orders: login puts the
            // ticket before the account, while charging puts the order id first.
            GAPM.pushLoginData("start_login", areaid, groupid, ticket, accountid, msg);
        } else if (type == -100){
            LogDebugger.println("GAPMReport() -> GAPM.LOGIN_USER_CANCEL");
            GAPM.pushLoginData("login_user_cancel", areaid, groupid, ticket, accountid, msg);
        } else if (type == -10869608){
            LogDebugger.println("GAPMReport() -> GAPM.LOGIN_FAIL");
            GAPM.pushLoginData("login_fail", areaid, groupid, ticket, accountid, msg);
        } else if (type == LOGIN_RETURN_TICKET_SUCCESS){
            LogDebugger.println("GAPMReport() -> GAPM.LOGIN_RETURN_TICKET_SUCCESS");
            GAPM.pushLoginData("return_ticket", areaid, groupid, ticket, accountid, msg);
        } else if (type == CHARING_START_ORDER){
            LogDebugger.println("GAPMReport() -> GAPM.CHARING_START_ORDER");
            // Example: setOrderInfo("o1", "a1") followed by report(CHARING_START_ORDER) sends
            // order o1 and area a1, together with whatever groupid, accountid and rolename earlier
            // calls left.
            GAPM.pushCharingData("start_order", orderid, areaid, groupid, accountid, rolename, msg);
        } else if (type == CHARING_GET_ORDERNO_SUCCESS){
            LogDebugger.println("GAPMReport() -> GAPM.CHARING_GET_ORDERNO_SUCCESS");
            GAPM.pushCharingData("get_orderno", orderid, areaid, groupid, accountid, rolename, msg);
        } else if (type == -10869609){
            LogDebugger.println("GAPMReport() -> GAPM.CHARING_USER_CANCEL");
            GAPM.pushCharingData("charing_user_cancel", orderid, areaid, groupid, accountid, rolename, msg);
        } else if (type == -10869604){
            LogDebugger.println("GAPMReport() -> GAPM.CHARING_FAIL");
            GAPM.pushCharingData("charing_fail", orderid, areaid, groupid, accountid, rolename, msg);
        } else if (type == CHARING_SUPPLEMENT_SUCCESS){
            LogDebugger.println("GAPMReport() -> GAPM.CHARING_SUPPLEMENT_SUCCESS");
            GAPM.pushCharingData("charing_supplement_success", orderid, areaid, groupid, accountid, rolename, msg);
        }
    }

    public static String getOrderid() {
        return orderid;
    }

    public static void setOrderid(String orderid) {
        GAPMReport.orderid = orderid;
    }

    public static String getAreaid() {
        return areaid;
    }

    public static void setAreaid(String areaid) {
        GAPMReport.areaid = areaid;
    }

    public static String getGroupid() {
        return groupid;
    }

    public static void setGroupid(String groupid) {
        GAPMReport.groupid = groupid;
    }

    public static String getAccountid() {
        return accountid;
    }

    public static void setAccountid(String accountid) {
        GAPMReport.accountid = accountid;
    }

    public static String getTicket() {
        return ticket;
    }

    public static void setTicket(String ticket) {
        GAPMReport.ticket = ticket;
    }


    public static String getRolename() {
        return rolename;
    }

    public static void setRolename(String rolename) {
        GAPMReport.rolename = rolename;
    }

    /**
     * Sets the order id and area id together before a charging report; the group id is left
     * unchanged.
     */
    public static void setOrderInfo(String orderid, String areaid){
        setOrderid(orderid);
        setAreaid(areaid);
    }

    /**
     * Sets area and group together; the order id keeps its previous value.
     */
    public static void setArea(String areaid, String groupid){
        setAreaid(areaid);
        setGroupid(groupid);
    }
}
