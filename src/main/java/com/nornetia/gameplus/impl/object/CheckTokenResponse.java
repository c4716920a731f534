/*
 * Holds two int values, login_status and status. Both read 0 until they are set.
 */
package com.nornetia.gameplus.impl.object;

public class CheckTokenResponse {
	int login_status;

	int status;

	public int getLogin_status() {
		return login_status;
	}

	public int getStatus() {
		return status;
	}

	public void setLogin_status(int login_status) {
		this.login_status = login_status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
