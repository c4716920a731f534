/*
 * Serializable order data that PayImpl puts into the PayActivity intent under orderData.
 * PayActivity turns it into two query strings: it encrypts the result of getEncodeString and signs
 * the result of getString. getEncodeString passes every value except appid through EncoderUtil and
 * adds sdkVersion. getString keeps raw values, turns nulls into empty text and drops codeKey when
 * it is empty. Fields start as empty strings and are public, so the getters and setters are only
 * one way to reach them.
 */
package com.nornetia.gameplus.pay;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.utils.StringUtils;

import java.io.Serializable;

public class OrderModel implements Serializable {
	/**
	 * Unlike the other fields, it gets its empty default in the constructor; the effect is the
	 * same.
	 */
	public String areaid;

	public String appid = "";
	public String channel = "";
	public String extend = "";
	public String orderid = "";
	public String productid = "";
	public String deviceid = "";
	public String simid = "";
	public String token = "";
	public String mac = "";
	public String orderType = "";
	public String itemname = "";
	public String money = "";

	public String logid = "";
	/**
	 * A non-empty codeKey makes PayImpl report a successful payment with its own code, and it also
	 * adds codeKey to getString.
	 */
	public String codeKey = "";

	public OrderModel() {
		this.areaid = "";
	}

	public String getAppid() {
		return this.appid;
	}

	public String getAreaid() {
		return this.areaid;
	}

	public String getChannel() {
		return this.channel;
	}

	public String getCodeKey() {
		return this.codeKey;
	}

	public String getDeviceid() {
		return this.deviceid;
	}

	/**
	 * Keys come in a fixed order, with groupId and sdkVersion taken from Config. appid is appended
	 * without encoding, so a null appid becomes the text null.
	 */
	public String getEncodeString() {
		StringBuilder sb = new StringBuilder();
		sb.append("appid=").append(this.appid);
		sb.append("&areaid=")
				.append(EncoderUtil.encode(this.areaid));
		sb.append("&channel=").append(
				EncoderUtil.encode(this.channel));
		sb.append("&codeKey=").append(
				EncoderUtil.encode(this.codeKey));
		sb.append("&deviceid=").append(
				EncoderUtil.encode(this.deviceid));
		sb.append("&extend=").append(
				EncoderUtil.encode(this.extend));
		sb.append("&groupId=").append(
				EncoderUtil.encode(Config.GROUP_ID));
		sb.append("&itemname=").append(
				EncoderUtil.encode(this.itemname));
		sb.append("&mac=").append(EncoderUtil.encode(this.mac));
		sb.append("&money=").append(
				EncoderUtil.encode(this.money));
		sb.append("&orderid=").append(
				EncoderUtil.encode(this.orderid));

		sb.append("&orderType=").append(
				EncoderUtil.encode(this.orderType));

		sb.append("&productid=").append(
				EncoderUtil.encode(this.productid));
		sb.append("&simid=")
				.append(EncoderUtil.encode(this.simid));
		sb.append("&token=").append(
				EncoderUtil.encode(this.token));
		sb.append("&sdkVersion=").append(
				EncoderUtil.encode(Config.SDK_VERSION));
		sb.append("&logid=").append(
				EncoderUtil.encode(this.logid));

		return sb.toString();
	}

	public String getExtend() {
		return this.extend;
	}

	public String getItemname() {
		return this.itemname;
	}

	public String getLogid() {
		return this.logid;
	}

	public String getMac() {
		return this.mac;
	}

	public String getMoney() {
		return this.money;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public String getOrderid() {
		return this.orderid;
	}

	public String getProductid() {
		return this.productid;
	}

	public String getSimid() {
		return this.simid;
	}

	/**
	 * PayActivity signs this text, so changing key order, names or null handling changes the
	 * signature. Example: appid "a", codeKey empty, all else empty gives
	 * appid=a&areaid=&channel=&deviceid=&extend=&groupId=…, with no codeKey pair at all.
	 */
	public String getString() {
		StringBuilder sb = new StringBuilder();
		sb.append("appid=").append(
				this.appid == null ? "" : this.appid);

		sb.append("&areaid=").append(
				this.areaid == null ? "" : this.areaid);

		sb.append("&channel=").append(
				this.channel == null ? "" : this.channel);

		// Only this key is left out when empty; every other key appears even when its value is
		// empty.
		sb.append(StringUtils.isEmpty(this.codeKey) ? ""
				: "&codeKey=" + this.codeKey);
		sb.append("&deviceid=").append(
				this.deviceid == null ? "" : this.deviceid);
		sb.append("&extend=").append(
				this.extend == null ? "" : this.extend);
		sb.append("&groupId=").append(
				Config.GROUP_ID == null ? "" : Config.GROUP_ID);
		sb.append("&itemname=").append(
				this.itemname == null ? "" : this.itemname);
		sb.append("&mac=").append(
				this.mac == null ? "" : this.mac);
		sb.append("&money=").append(
				this.money == null ? "" : this.money);
		sb.append("&orderid=").append(
				this.orderid == null ? "" : this.orderid);

		sb.append("&orderType=").append(
				this.orderType == null ? "" : this.orderType);

		sb.append("&productid=").append(
				this.productid == null ? "" : this.productid);
		sb.append("&simid=").append(
				this.simid == null ? "" : this.simid);
		sb.append("&token=").append(
				this.token == null ? "" : this.token);
		// sdkVersion, present in getEncodeString, is not part of this string.
		sb.append("&logid=").append(
				this.logid == null ? "" : this.logid);

		return sb.toString();
	}

	public String getToken() {
		return this.token;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
