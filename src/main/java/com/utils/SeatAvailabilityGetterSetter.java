/*
 * A plain mutable pair of strings with no checks. Both fields stay null until set, and the getters
 * return them unchanged.
 */
package com.utils;

/**
 * Holds one row of seat availability: the travel date and its status, as given.
 */
public class SeatAvailabilityGetterSetter {
	private String travelDate;
	private String travelStatus;

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getTravelStatus() {
		return travelStatus;
	}

	public void setTravelStatus(String travelStatus) {
		this.travelStatus = travelStatus;
	}
}
