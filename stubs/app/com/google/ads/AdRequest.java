// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/** A request for an ad; test devices matter only to a real ad server. */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Ignored here: the device is not recorded and changes nothing.
	 */
	public void addTestDevice(String device) {
	}
}
