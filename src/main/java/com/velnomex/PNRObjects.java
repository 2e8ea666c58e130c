/*
 * Serializable holder that carries the raw PNR status response through an Intent Bundle.
 */
package com.velnomex;

import java.io.Serializable;

public class PNRObjects implements Serializable{

	private static final long serialVersionUID = 1L;
	private String passengersStatus;

	public String getPassengersStatus() {
		return passengersStatus;
	}

	public void setPassengersStatus(String passengersStatus) {
		this.passengersStatus = passengersStatus;
	}
	

}
