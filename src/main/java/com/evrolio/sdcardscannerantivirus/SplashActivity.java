package com.evrolio.sdcardscannerantivirus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Creates and loads the interstitial ad that MainActivity and SuccessActivity show,
 * then opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {

	public static InterstitialAd fullScreenAd;
	//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreenAd = new InterstitialAd(this);
		fullScreenAd.loadAd(new AdRequest.Builder().build());
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}
}
