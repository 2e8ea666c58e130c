// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here. The
// interstitial is reported as received and shows nothing.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener listener;

	/**
	 * Both arguments are ignored.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports the ad as received once this call has returned, on the main thread. */
	public void loadAd(AdRequest request) {
		// Posted through a main-looper Handler because this class is no View that could post
		// itself; success is always reported.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	/**
	 * Does nothing, where the SDK's interstitial covers the screen with the loaded ad.
	 */
	public void show() {
	}
}
