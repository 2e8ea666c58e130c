// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/** The size of a banner; the placeholder banner fills its width whatever the size. */
public class AdSize {
	/**
	 * Holds no dimensions here; the placeholder banner never reads it.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
