// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here. The
// banner is a plain placeholder view that shows the word "Ad".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;

	/**
	 * The size and ad unit id are not used.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports the ad as received once this call has returned, on the main thread. */
	public void loadAd(AdRequest request) {
		// The request is ignored and nothing is fetched; the listener always hears of success,
		// where the SDK reports a failure when no ad can be had.
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
