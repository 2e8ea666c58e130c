/*
 * An Activity base that is also an AdListener, so each banner screen can hand itself to its AdView
 * as the listener.
 */
package Advertisment;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdView;

/**
 * Base of the screens that show a banner. Each screen builds the banner in its showAdvert() and
 * listens for its own ads; a received ad needs nothing more unless the screen overrides this.
 */
public class BannerAdvert extends Activity implements AdListener {

	protected AdView adView;

	@Override
	public void onReceiveAd(Ad ad) {
	}
}
