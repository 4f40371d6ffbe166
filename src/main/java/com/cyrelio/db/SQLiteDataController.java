/*
 * Static helpers over two raw SQLite tables in the database DbHelper supplies. The mode table maps
 * a light index to a mode number, and date_record holds a day, mode and color on each row. Writes
 * build ContentValues from the column names in Constant; reads walk a Cursor and keep the first,
 * last or any matching value. No add method checks for an existing row, so one day or light can
 * have several rows, and each reader's choice of row decides what callers see.
 */
package com.cyrelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrelio.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method opens the DbHelper database and closes it before returning.
 */
public class SQLiteDataController {
	
	public static final String TAG = "SQLiteDataController";
	
	public static void addModeData(Context context, int modeIndex, int modeNum) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Constant.MODE_LIGHT, modeIndex);
		cv.put(Constant.MODE_NUM, modeNum);
		// MODE_ID is the null-column hack, which matters only for empty ContentValues; here two
		// values are always set.
		db.insert(Constant.MODE_TABLE, Constant.MODE_ID, cv);  
		db.close();
	}

	/**
	 * Changes mode_num on every row whose mode_light equals modeIndex. When no row matches nothing
	 * is written, since no row is inserted.
	 */
	public static void updateModeData(Context context, int modeIndex, int modeNum) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Constant.MODE_NUM, modeNum);
		String stringIndex = String.valueOf(modeIndex);
		String whereClause = Constant.MODE_LIGHT + "=?";
		String[] whereArgs = { stringIndex };
		db.update(Constant.MODE_TABLE, cv, whereClause, whereArgs);
		db.close();
	}
	
	public static void deleteModeData(Context context) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		db.delete(Constant.MODE_TABLE, null, null);
		db.close();
	}
	
	/**
	 * The loop overwrites modeNum on each row, so the last matching row wins. With rows 3 then 5
	 * for one light the result is 5, and with no row it is 0.
	 */
	public static int queryModeNumFromIndex(Context context, int modeIndex) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		int modeNum = 0;
		Cursor c1 = db.rawQuery("select mode_num from mode where mode_light = "+modeIndex, null);
		System.out.println("index =  "+modeIndex);
		int modeNumIndex = c1.getColumnIndex(Constant.MODE_NUM);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
		// runs.
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			
			System.out.println("modeNum =  "+modeNum);
			modeNum = c1.getInt(modeNumIndex);
			c1.moveToNext();
		}
		c1.close();
		db.close();
		return modeNum;
	}
	
	/**
	 * Reads the day column of every date_record row and stops at the first one equal to day.
	 */
	public static boolean queryIsExitData(Context context, int day) {
		boolean isExitData = false;
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_DATE}; 
		Cursor c1 = db.query(Constant.TABLE, colums, null, null, null, null, null, null);
		
		int dayIndex = c1.getColumnIndex(Constant.CURRENT_DATE);
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			if(day == c1.getInt(dayIndex)) {
				isExitData = true;
				break;
			}
			c1.moveToNext();
		}
		c1.close();
		db.close();
		return isExitData;
	}
	
	/**
	 * Reads the mode column as text and keeps the last row for that day; the result is null when
	 * the day has no row.
	 */
	public static String queryModeByDay(Context context, int day) {
		String mode = null;
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_MODE}; 
		Cursor c1 = db.query(Constant.TABLE, colums, "day = "+day, null, null, null, null, null);
		
		int modeIndex = c1.getColumnIndex(Constant.CURRENT_MODE);
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			mode = c1.getString(modeIndex);
			c1.moveToNext();
		}
		c1.close();
		db.close();
		return mode;
	}
	
	/**
	 * Returns the mode of the last row for that day, or 0 if there is none.
	 */
	public static int queryModeIndex(Context context, int day) {
		int modeIndex = 0;
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_MODE};
		Cursor c = db.query(Constant.TABLE, colums, "day = "+day, null, null, null, null, null);
		if (c.moveToLast()) {
			// Reads the same mode column as queryModeByDay, but as an int.
			modeIndex = c.getInt(c.getColumnIndex(Constant.CURRENT_MODE));
		}
		c.close();
		db.close();
		return modeIndex;
	}
	
	/**
	 * The break ends the loop after one pass, so the color comes from the first row with that
	 * mode, or is null when none exists.
	 */
	public static String queryColorByMode(Context context, int mode) {
		String color = null;
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_COLOR}; 
		Cursor c1 = db.query(Constant.TABLE, colums, "mode = "+mode, null, null, null, null, null);
		
		int colorIndex = c1.getColumnIndex(Constant.CURRENT_COLOR);
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			color = c1.getString(colorIndex);
			break;
		}
		c1.close();
		db.close();
		return color;
	}
	
	/**
	 * True when any row for the day holds the given mode, not only the last one.
	 */
	public static boolean queryIsCurrentMode(Context context, int day, int mode) {
		boolean isCurrentMode = false;
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_MODE}; 
		Cursor c1 = db.query(Constant.TABLE, colums, "day = "+day, null, null, null, null, null);
		
		int modeIndex = c1.getColumnIndex(Constant.CURRENT_MODE);
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			if(mode == c1.getInt(modeIndex)) {
				isCurrentMode = true;
				break;
			}
			c1.moveToNext();
		}
		c1.close();
		db.close();
		return isCurrentMode;
	}
	
	/**
	 * Always inserts a new row, even when the day already has one.
	 */
	public static void addData(Context context, int day, int mode, String color) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Constant.CURRENT_DATE, day);
		cv.put(Constant.CURRENT_MODE, mode);
		cv.put(Constant.CURRENT_COLOR, color);
		db.insert(Constant.TABLE, Constant.ID, cv);  
		db.close();
	}
	
	/**
	 * Sets mode and color on every row for that day. A day with no row stays absent, because
	 * nothing is inserted.
	 */
	public static void updateData(Context context, int day, int mode, String color) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Constant.CURRENT_MODE, mode);
		cv.put(Constant.CURRENT_COLOR, color);
		String stringDay = String.valueOf(day);
		String whereClause = Constant.CURRENT_DATE + "=?";
		String[] whereArgs = { stringDay };
		db.update(Constant.TABLE, cv, whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * Returns every date_record row as a DateBean in cursor order, or an empty list when the table
	 * is empty.
	 */
	public static List<DateBean> queryData(Context context) {
		List<DateBean> dateBeans = new ArrayList<DateBean>();
		SQLiteDatabase db = DbHelper.getDBInstance(context).getReadableDatabase();
		String[] colums = {Constant.CURRENT_DATE, Constant.CURRENT_MODE, Constant.CURRENT_COLOR}; 
		Cursor c1 = db.query(Constant.TABLE, colums, null, null, null, null, null, null);
		int dayIndex = c1.getColumnIndex(Constant.CURRENT_DATE);
		int modeIndex = c1.getColumnIndex(Constant.CURRENT_MODE);
		int colorIndex = c1.getColumnIndex(Constant.CURRENT_COLOR);
		c1.moveToFirst();
		while(!c1.isAfterLast()) {
			DateBean dateBean = new DateBean();
			dateBean.setDay(c1.getInt(dayIndex));
			dateBean.setMode(c1.getInt(modeIndex));
			dateBean.setColor(c1.getString(colorIndex));
			dateBeans.add(dateBean);
			c1.moveToNext();
		}
		c1.close();
		db.close();
		return dateBeans;
	}
	
	/**
	 * Empties date_record only; the mode table is cleared by deleteModeData.
	 */
	public static void deleteData(Context context) {
		SQLiteDatabase db = DbHelper.getDBInstance(context).getWritableDatabase();
		db.delete(Constant.TABLE, null, null);
		db.close();
	}
}
