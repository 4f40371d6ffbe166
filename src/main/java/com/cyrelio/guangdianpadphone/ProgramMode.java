/*
 * Lists the program mode names from Program.modeList through ProgramModeInfoListAdapter. On the
 * back key it returns to Program with the mode it was opened with. Program.initData is called
 * before modeList is copied into items.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ProgramMode extends SuperActivity {
	final static String TAG="ProgramMode";
	private ListView list;
	private ProgramModeInfoListAdapter adapter;
	int program_mode=0;	
	ArrayList<ProgramModeInfo> prog_mode_infos = new ArrayList<ProgramModeInfo>();
	ArrayList<LinearLayout>		arrItems = new ArrayList<LinearLayout>();
	ArrayList<String> items = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mode_layout);
		Program.initData();
		GlobalInstance.g_curContext = this;	
		
		for(String str : Program.modeList){
			items.add(str);
			
		}
		list = (ListView)findViewById(R.id.list);
		
		adapter = new ProgramModeInfoListAdapter(this, items,prog_mode_infos);
		
		list.setAdapter(adapter);  	

		// Defaults to 1 when the starting intent has no select_position extra.
		program_mode = getIntent().getIntExtra("select_position",1);
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Sends program_mode back as select_position and finishes this screen.
			Intent intent = new Intent(ProgramMode.this, Program.class);
			intent.putExtra("select_position", program_mode);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
