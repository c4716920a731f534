/*
 * Holds one ticket string, which is null until setTicket is called.
 */
package com.nornetia.gameplus.impl.object;

public class GetTicketResponse {
	String ticket;


	public String getTicket() {
		return ticket;
	}


	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

}
