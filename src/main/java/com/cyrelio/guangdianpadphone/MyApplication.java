/*
 * Holds app-wide static state for the activities: the application context, a map of selection
 * flags keyed by integer, a current position and a lamp list. onCreate sets the context, creates a
 * fresh map and installs the crash handler before any activity runs.
 */
package com.cyrelio.guangdianpadphone;

import android.app.Application;
import android.content.Context;

import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.util.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyApplication extends Application {
	public static Context context;
	public static HashMap<Integer,Boolean> isSelected;
	public static int curPosition = -1;
	public static List<LampEntity> lampList = new ArrayList<LampEntity>();
	
	public static ArrayList<LampInfo> getOldList(){
		return null;
	}
	
	public static boolean checkExpired(){
		String END_TIME = "2014-10-25-18";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH",Locale.CHINA);// Output format
		
		try{
			// Returns true only while the current time is before the fixed end hour; a parse
			// failure falls through to false.
			if(System.currentTimeMillis() < sdf.parse(END_TIME).getTime()) {
				return true;    // still before the end time
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static List<Integer> getSelected() {
		List<Integer> list = new ArrayList<Integer>();
		// isSelected is null until onCreate runs, and its values must be non-null to unbox. Keys
		// come back in the HashMap's own order, not sorted.
		Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iter.next();
			if(entry.getValue()==true) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		isSelected = new HashMap<Integer, Boolean>();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Registration in advance Crash handler program
		crashHandler.init(getApplicationContext());
		 
	}

	
}
