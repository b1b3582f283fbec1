/*
 * Lists the detections from MainActivity.detected_list and lets the user delete each flagged file
 * or dismiss its entry. onCreate splits each entry into three parallel lists, and the adapter
 * reads the file name and the virus name from them by position. A tap opens a dialog; either
 * button removes the entry from all three lists and from detected_list. When nothing is left, the
 * shared scan state is reset and the user is sent back to MainActivity.
 */
package com.evrolio.sdcardscannerantivirus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Theatpage extends ListActivity {

	/**
	 * The three lists are kept index-aligned: position i in each one describes the same detection,
	 * so every removal must hit all three at the same index.
	 */
	private ArrayList<String> filename;
	private ArrayList<String> filepath;
	private ArrayList<String> virusname;
	private Button btn_back;
	private ListView list_view_show_virus;
	private AlertDialog.Builder alertdialogBuilder;
	private AlertDialog alertdialog;
	private MyArrayAdapter myarrayadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theatpage);
		//admob
		AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
		//
		btn_back=findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new BackClickListener());
		//
		list_view_show_virus=findViewById(android.R.id.list);
		// With no detections the lists stay null and no adapter is set; this screen is opened only
		// when count_detected is above zero.
		if(MainActivity.detected_list.size()>0){			    
			filename=new ArrayList<String>();
			filepath=new ArrayList<String>();
			virusname=new ArrayList<String>();
			for(int i=0;i<MainActivity.detected_list.size();i++){
				// Splitting on thum_key gives three parts because ScanningVirus joined name, path
				// and virus name with it.
				String[] thum=MainActivity.detected_list.get(i).split(MainActivity.thum_key);
				//filename,filepath,virusname
				filename.add(thum[0]);
				filepath.add(thum[1]);
				virusname.add(thum[2]);
				
			}
			myarrayadapter = new MyArrayAdapter(this, filename); 
			setListAdapter(myarrayadapter);
		}	
	}
	/**
	 * Built on the filename list, so removing from filename changes the row count that
	 * notifyDataSetChanged reports.
	 */
	class MyArrayAdapter extends ArrayAdapter<ArrayList>  {		
		Context context; 
		ArrayList objects;
		TextView show_virus_file_name;
		TextView show_virus_name;
		public MyArrayAdapter(Context context, ArrayList objects) {
			super(context, R.layout.detectvirus, objects); 
			this.context = context;
			this.objects = objects; 
		} 
		/**
		 * Inflates a fresh row on every call instead of reusing convertView, and fills the two
		 * labels from the outer lists at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = layoutinflater.inflate(R.layout.detectvirus, parent, false); 
			show_virus_file_name = v.findViewById(R.id.show_file_name);
			show_virus_file_name.setText(filename.get(position));
			show_virus_name = v.findViewById(R.id.show_virus_name);
			show_virus_name.setText(virusname.get(position));
			return v;
		}
	}
	protected void onListItemClick(ListView l, View v, final int position, long id) {

        super.onListItemClick(l, v, position, id);
		
		alertdialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertdialogBuilder
		    .setTitle(getString(R.string.report_dialog_delete_title))
            .setMessage(getString(R.string.report_dialog_delete_filename)+" : "+filename.get(position)+"\n"
            +"\n"+getString(R.string.report_dialog_delete_filpath)+" : "+filepath.get(position)
            +"\n"+"\n"+getString(R.string.report_dialog_delete_virusname)+" : "+virusname.get(position))
			.setIcon(R.drawable.ic_close)
            .setPositiveButton(getString(R.string.report_dialog_btn_confirm),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
						// delete file.
						if(new File(filepath.get(position)).delete()){
						    Toast.makeText(Theatpage.this,getString(R.string.report_dialog_toast_delete_success), Toast.LENGTH_SHORT).show();
						}else{
						    Toast.makeText(Theatpage.this,getString(R.string.report_dialog_toast_delete_fail),  Toast.LENGTH_SHORT).show();
						}			
						// Rebuilds the exact stored string so that remove(Object) drops the
						// matching entry; this happens whether or not the delete succeeded.
						MainActivity.detected_list.remove(filename.get(position)+MainActivity.thum_key+filepath.get(position)+MainActivity.thum_key+virusname.get(position));
						filename.remove(position);
						filepath.remove(position);
						virusname.remove(position);
						myarrayadapter.notifyDataSetChanged();												
						//check,if 0 file? return main.
						if(filename.size()==0) {
						    MainActivity.reset_scan();
							finish();
							startActivity(new Intent(Theatpage.this, MainActivity.class));
						}
                }
            })
            .setNegativeButton(getString(R.string.report_dialog_btn_ignore),new DialogInterface.OnClickListener() {				
                // Same bookkeeping as the confirm button, but the file on disk is left in place.
                public void onClick(DialogInterface dialog,int which) {
					// drop the entry from the list without deleting the file.
					MainActivity.detected_list.remove(filename.get(position)+MainActivity.thum_key+filepath.get(position)+MainActivity.thum_key+virusname.get(position));
					filename.remove(position);
					filepath.remove(position);
					virusname.remove(position);
					myarrayadapter.notifyDataSetChanged();					
					//check,if 0 file? return main.
					if(filename.size()==0) {
					    MainActivity.reset_scan();
						finish();
						startActivity(new Intent(Theatpage.this, MainActivity.class));
					}
                }
            });

        alertdialog = alertdialogBuilder.create();
        // show alert
        alertdialog.show();
		   
    }
	class BackClickListener implements View.OnClickListener {		
		public void onClick(View v) {				    
		    // Opens MainActivity without finishing this screen or changing detected_list.
		    startActivity(new Intent(Theatpage.this, MainActivity.class));			
		}
	}
}
