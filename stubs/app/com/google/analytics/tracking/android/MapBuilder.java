// Stand-in for the analytics SDK (com.google.analytics.tracking.android): builds an event's fields,
// the ones that are given.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Only createEvent and build exist here; the SDK's builder also has set, get and builders for the
 * other kinds of hit.
 */
public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		// No hit-type field is put in, though the SDK's createEvent marks the hit as an event.
		MapBuilder builder = new MapBuilder();
		builder.put("&category", category);
		builder.put("&action", action);
		builder.put("&label", label);
		builder.put("&value", value == null ? null : value.toString());
		return builder;
	}

	private void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
