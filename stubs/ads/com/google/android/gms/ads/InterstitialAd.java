// Stand-in for Google Mobile Ads' InterstitialAd, which is not served here. An ad service is not
// rebuilt: with no ad network, no ad ever loads, so isLoaded is always false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
