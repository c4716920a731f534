/*
 * Holds a payment order as public mutable string fields that default to "", with getters and
 * setters, and renders them as query-string text in two forms. getString joins the raw values as
 * key=value pairs separated by "&", writing null as an empty value. getEncodeString passes every
 * value except appid through EncoderUtil.encode and adds an SDK version pair. Both forms also
 * include a group id read from the global Config rather than from the object. Keys follow a fixed
 * order, alphabetical through token, with logid last.
 */
package com.nornetia.gameplus.model;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.utils.StringUtils;

import java.io.Serializable;

public class OrderModel implements Serializable {
    /**
     * appId
     */
    public String appid ="";
    /**
     * 区域ID
     */
    public String areaid ="";
    /**
     * 渠道号
     */
    public String channel ="";
    /**
     * Carried as is into both output forms under the key extend.
     */
    public String extend ="";
    /**
     * 支付订单号
     */
    public String orderid = "";
    /**
     * 产品id
     */
    public String productid ="";
    /**
     * 当前设备id
     * */
    public String deviceid="";
    /**
     * 当前设备卡id
     */
    public String simid = "";
    /**
     * Encoded in getEncodeString; written raw in getString.
     */
    public String token = "";
    /**
     * 当前设置的mac
     */
    public String mac = "";
    /**
     * 订单类型
     */
    public String orderType = "";
    /**
     * 商品名称
     */
    public String itemname = "";
    /**
     * Kept as text, so its formatting is whatever the caller sets.
     */
    public String money = "";
    /**
     * Always written as the final pair of getString and the final pair of getEncodeString.
     */
    public String logid = "";

    /**
     * Optional in getString, where the pair is left out entirely when empty; getEncodeString
     * always writes it.
     */
    public String codeKey = "";


    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }
    public String getAreaid() {
        return areaid;
    }
    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
    public String getChannel() {
        return channel;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    public String getExtend() {
        return extend;
    }
    public void setExtend(String extend) {
        this.extend = extend;
    }
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public String getLogid() {
        return logid;
    }
    public void setProductid(String productid) {
        this.productid = productid;
    }
    public String getDeviceid() {
        return deviceid;
    }
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
    public String getSimid() {
        return simid;
    }
    public void setSimid(String simid) {
        this.simid = simid;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getMac() {
        return mac;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public String getOrderType() {
        return orderType;
    }
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    public String getItemname() {
        return itemname;
    }
    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    /**
     * Example: appid "a1" with all other fields "" and codeKey empty gives
     * "appid=a1&areaid=&channel=&deviceid=&extend=&groupId=…" and so on through logid. Empty
     * fields still produce "key=", and codeKey is the only key that disappears.
     */
    public  String getString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(appid==null?"":appid);
        sb.append("&areaid=").append(areaid==null?"":areaid);

        sb.append("&channel=").append(channel==null?"":channel);
        // Unlike the other fields this has no null branch, so its handling of null depends on
        // StringUtils.isEmpty.
        sb.append(StringUtils.isEmpty(codeKey)?"":"&codeKey="+codeKey);
        sb.append("&deviceid=").append(deviceid==null?"":deviceid);
        sb.append("&extend=").append(extend==null?"":extend);
        // Read from Config when the method is called, so the result reflects the global group id
        // at that moment and not at order creation.
        sb.append("&groupId=").append(Config.GROUP_ID==null?"":Config.GROUP_ID);
        sb.append("&itemname=").append(itemname==null?"":itemname);
        sb.append("&mac=").append(mac==null?"":mac);
        sb.append("&money=").append(money==null?"":money);
        sb.append("&orderid=").append(orderid==null?"":orderid);
        sb.append("&orderType=").append(orderType==null?"":orderType);
        sb.append("&productid=").append(productid==null?"":productid);
        sb.append("&simid=").append(simid==null?"":simid);
        sb.append("&token=").append(token==null?"":token);
        sb.append("&logid=").append(logid==null?"":logid);

        return sb.toString();
    }

    /**
     * Same key order as getString plus sdkVersion before logid. There are no null guards here, so
     * a null field's output depends on EncoderUtil.encode.
     */
    public String getEncodeString() {
        StringBuilder sb = new StringBuilder();
        // appid is the only value appended without encoding.
        sb.append("appid=").append(appid);
        sb.append("&areaid=").append(EncoderUtil.encode(areaid));
        sb.append("&channel=").append(EncoderUtil.encode(channel));
        sb.append("&codeKey=").append(EncoderUtil.encode(codeKey));
        sb.append("&deviceid=").append(EncoderUtil.encode(deviceid));
        sb.append("&extend=").append(EncoderUtil.encode(extend));
        sb.append("&groupId=").append(EncoderUtil.encode(Config.GROUP_ID));
        sb.append("&itemname=").append(EncoderUtil.encode(itemname));
        sb.append("&mac=").append(EncoderUtil.encode(mac));
        sb.append("&money=").append(EncoderUtil.encode(money));
        sb.append("&orderid=").append(EncoderUtil.encode(orderid));
        sb.append("&orderType=").append(EncoderUtil.encode(orderType));
        sb.append("&productid=").append(EncoderUtil.encode(productid));
        sb.append("&simid=").append(EncoderUtil.encode(simid));
        sb.append("&token=").append(EncoderUtil.encode(token));
        // Appears only in this encoded form; getString has no SDK version pair.
        sb.append("&sdkVersion=").append(EncoderUtil.encode(Config.SDK_VERSION));
        sb.append("&logid=").append(EncoderUtil.encode(logid));
        return sb.toString();
    }

}
