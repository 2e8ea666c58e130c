// Stand-in for the analytics SDK (com.google.analytics.tracking.android): hits are logged, not
// sent anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Keeps the fields given to set, and logs each hit with them. */
public class Tracker {
	private final String trackingId;
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * Fields from set go in first, then the hit's own, which win on a shared key; the result is
	 * logged under the "Analytics" tag and never sent, unlike the SDK, which sends hits to the
	 * analytics service.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> all = new TreeMap<String, String>(fields);
		all.putAll(hit);
		Log.i("Analytics", "hit for " + trackingId + ": " + all);
	}
}
