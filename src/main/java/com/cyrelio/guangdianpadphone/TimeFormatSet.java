/*
 * Lists one date in nine layouts: three separators, each in three orders, one clickable row per
 * pair. Tapping a row saves the separator and order index to a private file and to GlobalInstance.
 * It then opens the screen picked by the "fromProgram" extra, passing the same two values, and
 * closes itself. The tapped TextView is mapped back to its choice through three lists that share
 * one index per row, so addRows must fill them together.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrelio.constant.Constant;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class TimeFormatSet extends SuperActivity {

	int year, month, day;
	/**
	 * Each separator adds a group of three rows, so adding one here adds three rows to the screen.
	 */
	ArrayList<String> sep_array = new ArrayList<String>(Arrays.asList("-", "/", "."));
	ScrollView scrollView;
	LinearLayout content_layout;
	/**
	 * arrSeperator, arrIndexes and arrLayouts are parallel: entry k of each describes the same
	 * row.
	 */
	ArrayList<String> arrSeperator = new ArrayList<String>();
	ArrayList<Integer> arrIndexes = new ArrayList<Integer>();
	ArrayList<TextView> arrLayouts = new ArrayList<TextView>();
	/**
	 * Passed straight to LayoutParams, so it is a height in pixels, not dp.
	 */
	final static int rowHeight = 50;
	int fromLayout = Constant.MAIN_PAGE; // the screen that opened this one; any other value: Program

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timeformat_layout);
		GlobalInstance.g_curContext = this;
		// Missing extras fall back to the defaults given in these calls.
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		day = getIntent().getIntExtra("day", 22);
		// Only read when a row is tapped, to choose the screen to return to.
		fromLayout = getIntent().getIntExtra("fromProgram", Constant.MAIN_PAGE);
		System.out.println("=======================fromProgram = " + fromLayout);
		scrollView = (ScrollView) findViewById(R.id.timeformat_scrollView);
		content_layout = (LinearLayout) findViewById(R.id.timeformat_content_layout);
		
		addRows();
	}

	protected void addRows() {
		// Clearing the views and all three lists first keeps a repeated call from adding duplicate
		// rows or shifting the lists out of step.
		content_layout.removeAllViews();
		arrSeperator.clear();
		arrIndexes.clear();
		arrLayouts.clear();
		// The row index is j*3 + i: for example "/" (j=1) with order 2 is row 5.
		for (int j = 0; j < sep_array.size(); j++) {
			for (int i = 0; i < 3; i++) {
				LinearLayout _layout = new LinearLayout(content_layout
						.getContext());
				_layout.setOrientation(LinearLayout.HORIZONTAL);
				_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						rowHeight, 0));
				TextView txtView = new TextView(_layout.getContext());
				txtView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				txtView.setTextColor(Color.WHITE);
				txtView.setText(getDateStr(year, month, day, i, sep_array.get(j)));
				txtView.setGravity(Gravity.CENTER);
				txtView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finds the tapped view by identity; if it matches none, i ends equal to
						// the list size and the tap is ignored.
						int i = 0;
						for (; i < arrLayouts.size(); i++) {
							if (v == arrLayouts.get(i)) {
								break;
							}
						}
						Log.d("Run", "Index + " + i);
						if (i != arrLayouts.size()) {
							// Saving comes before the screen change, so the file and globals
							// already hold the choice when the next screen starts.
							saveDateFormat(arrSeperator.get(i),
									arrIndexes.get(i));
							Intent intent;
							// Only the four page ids pick a named screen; any other value returns to Program.
							if (fromLayout == Constant.MAIN_PAGE)
								intent = new Intent(TimeFormatSet.this,
										SearchActivity.class);
							else if ( fromLayout == Constant.MENU_PAGE )
								intent = new Intent(TimeFormatSet.this,
										MainMenu.class);
							else if ( fromLayout == Constant.QUICK_SET_PAGE )
								intent = new Intent(TimeFormatSet.this,
										QuickSet.class);
							else if (fromLayout == Constant.CLOUDS_PAGE)
								intent = new Intent(TimeFormatSet.this,
										Clouds.class);
							else
								intent = new Intent(TimeFormatSet.this, Program.class);
							// CLEAR_TOP removes the activities above the target if it is already
							// in the task, and finish() removes this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// These extras repeat the values just saved.
							intent.putExtra("separator", arrSeperator.get(i));
							intent.putExtra("index", arrIndexes.get(i));
							TimeFormatSet.this.startActivity(intent);
							TimeFormatSet.this.finish();
						}
					}
				});
				_layout.addView(txtView);
				content_layout.addView(_layout);
				// The three adds run in the same order for every row, which keeps the lists
				// aligned with the click lookup.
				arrLayouts.add(txtView);
				arrSeperator.add(sep_array.get(j));
				arrIndexes.add(i);
				
			}
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);	
	}

	/**
	 * Builds a JSON object with "separator" and "timeformat_index" and writes it to the
	 * app-private file, replacing any earlier content. Returns false if the JSON or the write
	 * fails.
	 */
	public boolean saveDateFormat(String szSeparator, int nIndex) {
		FileOutputStream outputStream;
		boolean bSuccess = true;
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("separator", szSeparator);
			jsonObj.put("timeformat_index", nIndex);
		} catch (Exception ex) {
			bSuccess = false;
			ex.printStackTrace();
		}

		if (bSuccess) {
			try {
				outputStream = openFileOutput(GlobalInstance.g_szTimeFormat_FileName, Context.MODE_PRIVATE);
				try {
					outputStream.write(jsonObj.toString().getBytes(), 0,
							jsonObj.toString().getBytes().length);
				} finally {
					// The finally block closes the stream even when write throws.
					outputStream.close();
				}
			} catch (Exception ex) {
				bSuccess = false;
				ex.printStackTrace();
			}
		}
		
		
		// The globals are updated whatever bSuccess is, so they can hold a choice the file does
		// not.
		GlobalInstance.g_Separator = szSeparator;
		GlobalInstance.g_Index = nIndex;

		return bSuccess;
	}

	/**
	 * Months and days below 10 are padded to two digits, and the year is written as given. Any
	 * format_index other than 0, 1 or 2 returns "". For example, (12, 3, 9, 1, "/") gives
	 * "03/09/12", and with index 0 and "-" it gives "12-03-09".
	 */
	public static String getDateStr(int _year, int _month, int _day,
			int format_index, String separator) {
		String szRetVal = "";

		if (format_index == 0) {// [year][separator][month][separator][day]
			szRetVal = _year + separator;
			if (_month < 10)
				szRetVal += "0" + _month + separator;
			else
				szRetVal += (_month) + separator;
			if (_day < 10)
				szRetVal += "0" + _day;
			else
				szRetVal += _day;
		} else if (format_index == 1) {// [month][separator][day][separator][year]
			if (_month < 10)
				szRetVal = "0" + _month + separator;
			else
				szRetVal = (_month) + separator;
			if (_day < 10)
				szRetVal += "0" + _day + separator;
			else
				szRetVal += _day + separator;
			szRetVal += _year;
		} else if (format_index == 2) {// [day][separator][month][separator][year]
			if (_day < 10)
				szRetVal += "0" + _day + separator;
			else
				szRetVal += _day + separator;
			if (_month < 10)
				szRetVal += "0" + _month + separator;
			else
				szRetVal += _month + separator;
			szRetVal += _year;
		}

		return szRetVal;
	}

}
