// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/** A request for an ad; it only keeps the test devices it is given. */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
