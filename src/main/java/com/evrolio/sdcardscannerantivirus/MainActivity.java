/*
 * Lists every file under external storage, checks each one against a remote hash look-up and keeps
 * the results in static fields that the scan, success and threat screens read. onCreate must run
 * first, because it sets up the preferences, the server address and the two lists that the static
 * methods use. A scan click calls reset_scan, fills scan_list through a depth-first walk, and
 * opens ScaningActivity when files were found. ScaningActivity then calls ScanningVirus once per
 * entry and calls update_stats at the end.
 */
package com.evrolio.sdcardscannerantivirus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.google.common.io.Resources;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

	private TextView textLastscan;
	private TextView textFilescan;
	public static TextView textSuccess; 
	private Button scan_btn;
	//
	public static ArrayList<String> scan_list;
	/**
	 * The "stats" store holds the "lastscan" and "scaned" keys and also one cached SHA-256 hash
	 * per scanned file path, so both kinds of data share one editor and one commit call.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	public static ArrayList<String> detected_list;//filename,filepath,virusname
	//
	public static int Processing=0;
	public static String api_server="";
	public static String app_link="";
	public static String app_name="";
	public static int count_detected=0;
	public static int count_secure=0;
	//
	public static int default_fast_scan=10;// 10 milisec.
	public static int default_normal_scan=100;// 100 milisec.
	/**
	 * Matched against the end of the file name, in all-lower or all-upper case only, so "a.JPG" is
	 * skipped but "a.Jpg" is scanned.
	 */
	public static String[] ignore_filetype={".jpg",".jpeg",".png",".gif",".bmp",".tif",".ico",".tga",".svg",".tiff",		//image file
		".mp3",".wma",".amr",".ogg",".wav",".cda",".midi",".m4a",
		".mp4",".3gp",".mkv",".avi",".mpg",".wma",".flv",".swf",".mov",
		".css",".db",".lck",".0",".1",".log",".nomedia",".dix",".html",".js",".xlog",".xml",".cfg",//programing file
		".doc",".docx",".xls",".xlsx",".ppt",".pptx",".pdf",".txt"};
		
	/**
	 * Matched anywhere in the lower-cased file name, so "com.android.chrome.apk" is skipped
	 * because it contains "android".
	 */
	public static String[] ignore_package={"google","android","asus","intel",
		"asrlabs","vsar","titantech","skytech"};
	
	//ignore file that larger than 10mb
	public static long limit_file_size=1024 * 1024 * 10;
	
	public Intent scanActivity;
	
	public static String package_name="";
	public static int thread_sleep=default_fast_scan;
	/**
	 * String.split treats this separator as a regex, and none of its three characters is special
	 * there.
	 */
	public static String thum_key="<#>";
	//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Lifts every StrictMode thread check, so the file hashing and URL reads that
		// ScanningVirus runs from UI-thread posts are not rejected on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		if(SplashActivity.fullScreenAd.isLoaded()) {
            SplashActivity.fullScreenAd.show();
			SplashActivity.fullScreenAd.loadAd(new AdRequest.Builder().build());
		}
		//admob
		AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        //
		sp = getApplicationContext().getSharedPreferences("stats", Context.MODE_PRIVATE);
		editor = sp.edit();
		scan_list=new ArrayList<String>();
		detected_list=new ArrayList<String>();
		
		api_server=getString(R.string.xvlnw_api_server);
		app_name=getString(R.string.app_name);
		package_name=getPackageName();
		
		app_link="http://play.google.com/store/apps/details?id="+package_name;
		
		//
		Typeface font = Typeface.createFromAsset(getAssets(), "MavenPro-Regular.ttf");
		
		textLastscan=findViewById(R.id.textLastscan);
		textLastscan.setTypeface(font);
		// Before the first scan, "-" and 0 are shown.
		textLastscan.setText(getString(R.string.scan_last_update)+" "+sp.getString("lastscan", "-"));
		
		textFilescan=findViewById(R.id.textFilescan);
		textFilescan.setTypeface(font);
		textFilescan.setText(getString(R.string.scanned_file)+" "+sp.getInt("scaned", 0));
		
		textSuccess=findViewById(R.id.textSuccess);
		textSuccess.setTypeface(font);
		textSuccess.setText(getString(R.string.you_are_save));
		if (scan_list.size()<=0){textSuccess.setVisibility(View.INVISIBLE);}
		else{
			if (count_detected<=0){textSuccess.setVisibility(View.VISIBLE);}
		} 
		//
		scan_btn=findViewById(R.id.btn_scan);
		scan_btn.setOnClickListener(new ScanClickListener());

	}
	/**
	 * The "/" appended here yields the storage root itself; File drops the trailing separator when
	 * it builds the path.
	 */
	public void getSDCardList(String folder) {//folder is "/"
		getSDCardList_Save(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+folder).getAbsolutePath());
		Log.d("SDCARD","SD CARD ALL FILE SCAN : "+scan_list.size());
	}
	private void getSDCardList_Save(String pathdir_string) {
		File pathdir = new File(pathdir_string);
		// listFiles returns null for a folder it cannot read, and that folder is then skipped
		// without an error.
		File filelist[] = pathdir.listFiles();
		if (filelist != null && filelist.length > 0) {
			for (int i = 0; i < filelist.length; i++) { 
				if (filelist[i].isDirectory()) {
				   getSDCardList_Save(filelist[i].getAbsolutePath());
				}else {
					scan_list.add(filelist[i].getName()+thum_key+filelist[i].getAbsolutePath());// name+addr 
				}
			}
		}
	}
	class ScanClickListener implements View.OnClickListener   {		
		public void onClick(View v) {			
			// The lists are cleared before the walk; otherwise a second scan would append to the
			// first scan's entries.
			reset_scan();
			getSDCardList("/");
			if(scan_list.size()<=0){
				//msg.
				Toast.makeText(MainActivity.this,
	                    getString(R.string.dont_have_file),
	                      Toast.LENGTH_LONG).show();
			}
			else{
				//show activity.
				startActivity(new Intent(MainActivity.this, ScaningActivity.class));
			}
			
		}
	}
	/**
	 * Checks the extension list first and then the name substrings; true means the file counts as
	 * clean without being read.
	 */
	public static boolean ignoreFileType(String filename){
		for(int i=0; i<ignore_filetype.length; i++) {
		    if (filename.endsWith(ignore_filetype[i].toLowerCase()) 
			    || filename.endsWith(ignore_filetype[i].toUpperCase())){
			return true;
		    }
		}
		for(int i=0; i<ignore_package.length; i++) {
		    try{
			if (filename.toLowerCase().contains(ignore_package[i].toLowerCase())){
			    return true;
			}
		    }
		    catch(Exception e){}
                }
		return false;
	}
	/**
	 * Records a file as clean without a look-up and switches to the short pause; the true result
	 * tells the caller to go on to the next file.
	 */
	public static boolean secure_scan(){
	        count_secure++;//safe
	        Processing++;//scan 1 ครั้ง
	        thread_sleep=default_fast_scan;//ปรับ speed scan
	        return true;//continue,next scan.
	}
	//scan_data[0]=filename,[1]=filepath
	public static boolean ScanningVirus(String[] scan_data){	   
	    if(ignoreFileType(scan_data[0])){
		return secure_scan();//safe	    
	    }
	    else{
		try{
		    String filesha256_hash="";
		    File fileselect=new File(scan_data[1]);
		    if(fileselect!=null) {
			// Oversized files count as clean before any hash or network work.
			if(fileselect.length()>limit_file_size){
			    return secure_scan();
			}
			// sha256 is cached per file path
			filesha256_hash=sp.getString(scan_data[1], null);
			if(filesha256_hash==null){
			    try {
				filesha256_hash=Files.hash(fileselect, Hashing.sha256()).toString();
				editor.putString(scan_data[1], filesha256_hash);
				editor.commit();
			    } catch (Exception e) {return secure_scan();}
			}
			// The virus API server answers a hash with its virus name, or empty for a clean
			// file. A failed look-up counts the file as clean, through the catch below.
			String virusname=Resources.toString(new URL(api_server+filesha256_hash), StandardCharsets.UTF_8).trim();
			if(virusname.length()>0){
			    detected_list.add(scan_data[0]+thum_key+scan_data[1]+thum_key+virusname);//filename,filepath,virusname
			    count_detected++;
			}
			thread_sleep=default_normal_scan;//ปรับ speed scan
			Processing++;//scan 1 ครั้ง
		    }	    
		}
		catch(Exception e){
		    return secure_scan();//safe
		}
	    }
	    return true;
	}
	
	/**
	 * Must run before a new scan walk, and Theatpage calls it once its list is empty so that stale
	 * entries are not kept.
	 */
	public static void reset_scan(){
		Processing=0;
		count_detected=0;
		count_secure=0;
		scan_list.clear();
		detected_list.clear();
	} 
	/**
	 * Adds this scan's file count to the lifetime "scaned" total and saves the time of the scan.
	 */
	public static void update_stats(){
		String last_scan_date=new Date().toGMTString();
		// Cuts the text at its last space, which drops the trailing " GMT" zone label that
		// toGMTString appends.
		editor.putString("lastscan",last_scan_date.substring(0,last_scan_date.lastIndexOf(" ")));
		editor.putInt("scaned",sp.getInt("scaned",0)+scan_list.size());
		editor.commit();
	}
}
