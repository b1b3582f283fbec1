/*
 * Shows the all-clear screen after a scan with no detections, displays the interstitial ad when
 * one is ready, and loads the next ad. Its button returns to MainActivity.
 */
package com.evrolio.sdcardscannerantivirus;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SuccessActivity extends AppCompatActivity {

	private TextView safetext;
	private Button btn_success;
	//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
	   // Show the interstitial ad if it is ready, then load the next one
	  	if(SplashActivity.fullScreenAd.isLoaded()) {
            SplashActivity.fullScreenAd.show();
	    	SplashActivity.fullScreenAd.loadAd(new AdRequest.Builder().build());
		}
		//admob
		AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
	    //
	    Typeface font = Typeface.createFromAsset(getAssets(), "MavenPro-Regular.ttf"); 
		safetext=findViewById(R.id.safetext);
		safetext.setTypeface(font);
		//
		btn_success=findViewById(R.id.btn_success);
		// Starts a new MainActivity rather than finishing, so this screen stays on the back stack.
		btn_success.setOnClickListener(new HomeClickListener());
	}
	class HomeClickListener implements View.OnClickListener   {		
		public void onClick(View v) {		 				    
		    startActivity(new Intent(SuccessActivity.this,MainActivity.class));
		}
	}
}
