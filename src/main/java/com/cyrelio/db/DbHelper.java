/*
 * Keeps one SQLiteOpenHelper for the whole process. SQLiteOpenHelper calls onCreate the first time
 * the file is opened and onUpgrade when Constant.VERSION rises.
 */
package com.cyrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrelio.constant.Constant;

/**
 * Opens guangdian.db, which holds the calendar days (Constant.TABLE) and the per-lamp mode
 * counters (Constant.MODE_TABLE) that SQLiteDataController reads and writes.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, Constant.DB, null, Constant.VERSION);
	}

	/**
	 * Synchronized so two threads cannot build two helpers; only the application context is
	 * stored, so the static field never holds on to an Activity.
	 */
	public static synchronized DbHelper getDBInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + Constant.TABLE + " (" + Constant.ID + " integer primary key autoincrement, "
				+ Constant.CURRENT_DATE + " integer, " + Constant.CURRENT_MODE + " integer, "
				+ Constant.CURRENT_COLOR + " text)");
		db.execSQL("create table " + Constant.MODE_TABLE + " (" + Constant.MODE_ID + " integer primary key autoincrement, "
				+ Constant.MODE_LIGHT + " integer, " + Constant.MODE_NUM + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: both tables are dropped and then rebuilt empty.
		db.execSQL("drop table if exists " + Constant.TABLE);
		db.execSQL("drop table if exists " + Constant.MODE_TABLE);
		onCreate(db);
	}
}
