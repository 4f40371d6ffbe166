/*
 * Shows the mode names as tappable rows in a scroll view and returns the chosen mode to Program.
 * GlobalInstance.json2ProgInfo parses the program_info extra into prog_mode_infos and a mode
 * index. A tap or the back key serialises that list with the chosen or unchanged mode through
 * progInfo2Json and starts Program with it as ProgInfo. Rows are kept in arrItems in modeList
 * order, so a row's position there is its mode index.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProgramMode1 extends SuperActivity {
	
	LinearLayout scrollLayout;
	ScrollView 	scrollView;
	
	int program_mode=0;	
	ArrayList<ProgramModeInfo> prog_mode_infos = new ArrayList<ProgramModeInfo>();
	ArrayList<LinearLayout>		arrItems = new ArrayList<LinearLayout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mode_layout1);
		Program.initData();
		GlobalInstance.g_curContext = this;	
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollLayout = (LinearLayout)findViewById(R.id.scroll_content_layout);
		
		String szJson = getIntent().getStringExtra("program_info");	
		
		JSONObject rootObj;
		try {
			rootObj = new JSONObject(szJson);	
			prog_mode_infos.clear();
			// A negative result shows an alert and returns before any row is built. An exception
			// here, such as from a missing extra or bad JSON, is only printed, and the rows are
			// still built with program_mode left at 0.
			program_mode = GlobalInstance.json2ProgInfo(rootObj,prog_mode_infos);
			
			if(program_mode <0){
				GlobalInstance.showAlert(this ,"Orphek", "Error reading params");
				return ;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for(int i=0;i< Program.modeList.size();i++){
			LinearLayout layout = new LinearLayout(this.scrollLayout.getContext());
			
			TextView txtView = new TextView(layout.getContext());
			ViewGroup.LayoutParams txtLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			
			txtView.setLayoutParams(txtLayoutParams);
			txtView.setGravity(Gravity.CENTER);
			txtView.setText(Program.modeList.get(i));
			txtView.setTextSize(18);
			txtView.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,50);
			layout.setLayoutParams(llParams);
			
			layout.addView(txtView);
			
			scrollLayout.addView(layout);
			// Only rows go into arrItems, not separators. With three modes the layout holds five
			// children (row, line, row, line, row) while arrItems holds indices 0 to 2.
			arrItems.add(layout);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(int i =0; i< arrItems.size(); i++){
						// Rows are matched by identity with the clicked view, and the index of the
						// match becomes the mode sent to Program.
						if(arrItems.get(i) ==v)
						{
							Intent intent = new Intent(ProgramMode1.this, Program.class);
							program_mode = i;
							intent.putExtra("ProgInfo", GlobalInstance.progInfo2Json(program_mode,prog_mode_infos).toString());
							
							startActivity(intent);
							ProgramMode1.this.finish();
						}
					}
					
				}
			});
			// A 2-pixel line goes between rows but not after the last one.
			if(i != Program.modeList.size()-1){ 
				LinearLayout sep_layout = new LinearLayout(scrollLayout.getContext());            
			LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,2);
			sep_layout.setLayoutParams(sepParams);
				sep_layout.setGravity(Gravity.CENTER);
				ImageView imgView = new ImageView(sep_layout.getContext());
			ViewGroup.LayoutParams imgView_Params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT);
				imgView.setBackgroundResource(R.drawable.popbox_date_line);
				imgView.setLayoutParams(imgView_Params);
				sep_layout.addView(imgView);
				scrollLayout.addView(sep_layout);       
		}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(ProgramMode1.this, Program.class);
			intent.putExtra("ProgInfo", GlobalInstance.progInfo2Json(program_mode,prog_mode_infos).toString());
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
