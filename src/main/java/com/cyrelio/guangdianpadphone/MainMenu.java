/*
 * Shows the main menu: a back button, a date button, and two animated ProgressCircle entries that
 * open QuickSet and Program. onCreate builds the views and starts a Handler loop that advances
 * both circles, and onDestroy removes that loop. onResume reloads the saved date format into
 * GlobalInstance.g_Index and g_Separator and uses them to label the date button, so a format
 * changed in TimeFormatSet shows on return.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrelio.constant.Constant;
import com.cyrelio.orphek.ui.view.AutoScaleTextView;
import com.cyrelio.orphek.util.Tools;

import java.io.FileInputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class MainMenu extends SuperActivity {	
	AutoScaleTextView btn_back;
	AutoScaleTextView btnDateTime;
	Handler handler;
	
	ProgressCircle quicksetProgress,programProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_layout);
		
		GlobalInstance.g_curContext = this;	
		
		btn_back = (AutoScaleTextView)findViewById(R.id.btn_back_mainmenu);
		btn_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				MainMenu.this.finish();				
			}
		});
		
		btnDateTime = (AutoScaleTextView)findViewById(R.id.btn_date);
		btnDateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar cur_date = Calendar.getInstance();   
				Intent intent = new Intent(MainMenu.this, TimeFormatSet.class);
				intent.putExtra("year", cur_date.get(Calendar.YEAR));
				// Calendar months start at 0, so one is added and TimeFormatSet gets months 1 to
				// 12, the same form onResume passes to getDateStr.
				intent.putExtra("month", cur_date.get(Calendar.MONTH)+1);
				intent.putExtra("day", cur_date.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("fromProgram", Constant.MENU_PAGE);
				startActivity(intent);
			}
		});
		
		LinearLayout quickset_ll = (LinearLayout)findViewById(R.id.linearlayout_quickset);
		quicksetProgress = new ProgressCircle(quickset_ll.getContext());
		quicksetProgress.setParams(8, "Quick set", 255, 255, 255);
		quicksetProgress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		quicksetProgress.setPointer(0);
		quicksetProgress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainMenu.this, QuickSet.class);
				startActivity(intent);
			}
		});
		quickset_ll.addView(quicksetProgress);
		
		LinearLayout program_ll = (LinearLayout)findViewById(R.id.linearlayout_program);
		programProgress = new ProgressCircle(program_ll.getContext());
		programProgress.setParams(8, "Program", 255, 255, 255);
		programProgress.setPointer(6);
		programProgress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Program needs external storage; without an SD card only a toast is shown and
				// nothing opens.
				if(Tools.existSDCard()){
					Intent intent = new Intent(MainMenu.this, Program.class);
					startActivity(intent);
				}else{
					Toast.makeText(MainMenu.this, "SD card storage was not found, please check the equipment",Toast.LENGTH_LONG).show();
				}
				
			}
		});
		program_ll.addView(programProgress);
		
		
		handler = new Handler();
		// Reposts itself, so both circles advance every 100 ms until onDestroy removes it.
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				quicksetProgress.incPointer();
				programProgress.incPointer();
				handler.postDelayed(this, 100);
			}
		};
		handler.postDelayed(r, 100);
	}
	
	@Override
	protected void onResume() {
		// The file is read before the label is built so that the label uses the current format. If
		// reading fails, the globals keep whatever values they already held.
		readDateFormat();
		Calendar cur_date = Calendar.getInstance();
		btnDateTime.setText(TimeFormatSet.getDateStr(cur_date.get(Calendar.YEAR), 
				cur_date.get(Calendar.MONTH)+1, cur_date.get(Calendar.DAY_OF_MONTH), 
				GlobalInstance.g_Index, GlobalInstance.g_Separator));
		super.onResume();
	}
	/**
	 * Reads the saved date format JSON, copies its separator and timeformat_index into
	 * GlobalInstance, and returns true on success.
	 */
	public boolean readDateFormat(){
		boolean bSuccess = true;
		
		FileInputStream inputStream;
		JSONObject jsonObj = new JSONObject();
		byte[] readBuf = new byte[50];
		
		try
		{
			inputStream =  openFileInput(GlobalInstance.g_szTimeFormat_FileName);
		
			// A single read call takes at most 50 bytes, so the stored JSON must fit in that
			// buffer.
			inputStream.read(readBuf);
			inputStream.close();
			
			if(readBuf== null ||readBuf.length ==0) return false;
			
			String szBuffer = new String(readBuf);
			
			jsonObj = new JSONObject(szBuffer);
			String szSeparator = jsonObj.getString("separator");
			
			int nIndex = jsonObj.getInt("timeformat_index");
			
			if(szSeparator==null){
				GlobalInstance.g_Separator = "-";
				GlobalInstance.g_Index = 0;
				
			}else{
				GlobalInstance.g_Separator = szSeparator;
				GlobalInstance.g_Index = nIndex;
			}	
		}catch(Exception e){
			// A missing file, bad JSON or a missing key all end here. False is returned and
			// neither global has been changed, because both assignments come after the parsing.
			e.printStackTrace();
			return false;
		}
		return bSuccess;
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Removing every pending callback before teardown keeps the self-reposting runnable from
		// touching the circles after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
