/*
 * Holds a payment check result: product id, device id, message and log id as strings, and status
 * and result as ints. Nothing has an explicit default, so the strings start as null and the ints
 * as 0. An unset status therefore reads the same as a status of 0.
 */
package com.nornetia.gameplus.impl.object;

public class CheckPayResultResponse {
	String productid;

	String deviceid;

	/**
	 * status and result are separate int fields, each with its own getter and setter.
	 */
	int status;

	String message;

	int result;

	String logid;

	public String getDeviceid() {
		return deviceid;
	}

	public String getLogid() {
		return logid;
	}

	public String getMessage() {
		return message;
	}

	public String getProductid() {
		return productid;
	}

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
