// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/** Told when an ad has been received. */
public interface AdListener {
	/**
	 * The only callback in this stub; a failed load is never reported.
	 */
	void onReceiveAd(Ad ad);
}
