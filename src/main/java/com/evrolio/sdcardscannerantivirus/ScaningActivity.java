/*
 * Runs the scan that MainActivity prepared and shows its progress. A background thread sleeps for
 * MainActivity.thread_sleep between posts and posts one UI update per pause. Each update calls
 * ScanningVirus for the next entry and then refreshes the bar and the labels. When Processing
 * reaches the list size, the thread saves the stats and opens the success screen or the threat
 * screen.
 */
package com.evrolio.sdcardscannerantivirus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScaningActivity extends AppCompatActivity {

	private Handler mHandler = new Handler();
	//
	private ProgressBar pb1;
	private TextView scan_percent;
	private TextView scan_file;
	private TextView scan_number;
	private TextView scan_detected;
	private Thread thread;
	/**
	 * count_scaned is the next scan_list index handed to ScanningVirus, and count_scan_file is the
	 * list size taken when the screen opens.
	 */
	public static int count_scaned=0;
	public static int count_scan_file=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scaning);
		//admob
		AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
		//
		count_scaned=0;
		count_scan_file=MainActivity.scan_list.size();
		pb1 = findViewById(R.id.progressBar1);
		pb1.setMax(MainActivity.scan_list.size());
		pb1.setProgress(0);
		//
		scan_percent=findViewById(R.id.scan_percent);
		
		scan_file=findViewById(R.id.scan_file);
		
		scan_number=findViewById(R.id.scan_number);
		
		scan_detected=findViewById(R.id.scan_detected);
		//
		thread = new Thread(new ScanWorkRunnable());
		thread.start();
	}
	/**
	 * Runs on the UI thread through UpdateUiRunnable, so the hashing and network look-up of one
	 * file happen inside each post.
	 */
	private void doWork(){
	   	//view
    	// Posts can outnumber files while the worker waits for Processing to catch up. This bound
    	// stops extra posts from scanning past the end.
    	if (count_scaned<count_scan_file) {
    		//scan 1 ไฟล์
        	MainActivity.ScanningVirus(MainActivity.scan_list.get(count_scaned).split(MainActivity.thum_key));
        	count_scaned++;
		}
		//view
		if (MainActivity.Processing<count_scan_file) {
			// Shows the name at index Processing, which is the next file to be scanned; the bound
			// check above prevents reading past the end once every file is done.
			String[] thum=MainActivity.scan_list.get(MainActivity.Processing).split(MainActivity.thum_key);
			//view process filename
			String show_file_scan="";
			// show at most the last 30 chars, prefixed with "..."
			if (thum[0].length()>30){
				// A 45-character name shows as "..." followed by its last 30 characters.
				show_file_scan="..."+thum[0].substring(thum[0].length()-30,thum[0].length());
			}else{
				show_file_scan=thum[0];
			}
        	scan_file.setText(show_file_scan);//filename.        
		}
	}
	private void doComplete(){
		MainActivity.update_stats();
		// The screen that opens depends only on whether the finished scan found any detection.
		if(MainActivity.count_detected<=0){
			startActivity(new Intent(ScaningActivity.this, SuccessActivity.class));
		}else{
			startActivity(new Intent(ScaningActivity.this, Theatpage.class));
		}
	}
	class ScanWorkRunnable implements Runnable { 	 
	  	public void run()
		{
			// Polls the shared Processing counter instead of count_scaned, because Processing is
			// what ScanningVirus advances.
			while (MainActivity.Processing<MainActivity.scan_list.size()) {
				try {
					Thread.sleep(MainActivity.thread_sleep);
				} catch (InterruptedException e) {}
				mHandler.post(new UpdateUiRunnable());
		    }
			try {
				Thread.sleep(100);
		    } catch (InterruptedException e) {}
			doComplete();
		}
	  class UpdateUiRunnable implements Runnable {  
	    	public void run(){	
			    doWork();
	        	pb1.setProgress(MainActivity.Processing);//progress number
	        	// Integer math: with 3 of 8 files done, 300/8 gives 37%.
	        	scan_percent.setText(getString(R.string.scanning_sdcard)+" ("+(MainActivity.Processing*100)/MainActivity.scan_list.size()+"%)");
	        	scan_number.setText(getString(R.string.scaned_file)+" "+MainActivity.Processing+"/"+MainActivity.scan_list.size());
	        	scan_detected.setText(getString(R.string.threats_found)+" "+MainActivity.count_detected);
	    	}
	  }
	}
}
