/*
 * The launch screen loads an interstitial ad and a banner ad, sends one analytics "App Launch"
 * event, and offers buttons that open the saved-PNR screen or the PNR check screen, share a text,
 * or open the store page. Both ads report to this activity as their listener, so it must satisfy
 * the ad listener type through BannerAdvert.
 */
package com.velnomex;

import Advertisment.BannerAdvert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class VeryFirstActivity extends BannerAdvert {

	public static final String PREFS_NAME = "ADDVERTISEMENTS";

	/**
	 * Read once in onCreate when the interstitial is built, so a new value must be set before this
	 * activity is created.
	 */
	public static String MY_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	
	
	Ad ad1;

	RelativeLayout advert;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		
		advert = (RelativeLayout) findViewById(R.id.advert);
		
		interstitial = new InterstitialAd(VeryFirstActivity.this,MY_AD_UNIT_ID);
		
		AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(this);

		// Must run after advert is looked up, because showAdvert adds the banner view into that
		// layout.
		showAdvert();

		// For google analytics
		GoogleAnalytics myInstances = GoogleAnalytics
				.getInstance(VeryFirstActivity.this);
		Tracker myTracker = myInstances.getTracker("YOUR_ANALYTICS_TRACKING_ID");
		myTracker.set("&an", "Best Android Application");
		myTracker.set("&av", "1.0");

		myTracker.send(MapBuilder.createEvent("UX", "App Launch", null, null)
				.build());
	}

	public void getLastPNRstatus(View v) {

		Intent i = new Intent(VeryFirstActivity.this,
				LastSavedPNRActivity.class);
		// With CLEAR_TOP, an instance of the target already in the task is brought to the front
		// and the activities above it are closed, rather than a second copy being stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

	public void getPNRstatus(View v) {
		Intent i = new Intent(VeryFirstActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void goMainShare(View v) {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.main_share_content));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PNR Status Android App:");
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources()
				.getText(R.string.share_with)));

	}

	public void goStar(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
		startActivity(browserIntent);

	}

	
	public void showAdvert()
	{
		// Create an ad.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_BANNER_AD_UNIT_ID");
		
		// adView is an inherited field, assigned by each call, so calling showAdvert again adds
		// another banner to advert.
		adView.setAdListener(this);
		advert.addView(adView);

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest();
		// Only the emulator is marked as a test device; real devices get normal ad requests.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
		Log.e("show", "showwwwwwwwwwwwwww");

	}

}
