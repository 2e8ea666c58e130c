// Stand-in for the ad service's SDK (com.google.ads): an ad service is not rebuilt here. Only the
// members that the app calls are present.
package com.google.ads;

/** Something that can be loaded with an ad: a banner or an interstitial. */
public interface Ad {
}
