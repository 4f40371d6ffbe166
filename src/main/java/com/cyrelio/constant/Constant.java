/*
 * Shared constants: the file name, version, table and column names of a SQLite database with a
 * date_record table and a mode table, SharedPreferences file and key names, default send settings,
 * page indices and a text size.
 */
package com.cyrelio.constant;

public class Constant {
	
	public static final String DB="guangdian.db";
	public static final int VERSION=1;
	public static final String TABLE="date_record";
	public static final String ID="id";
	public static final String CURRENT_DATE="day";
	public static final String CURRENT_MODE="mode";
	public static final String CURRENT_COLOR="color";
	
	public static final String MODE_TABLE = "mode";
	public static final String MODE_ID = "mode_id";
	public static final String MODE_LIGHT = "mode_light";
	public static final String MODE_NUM = "mode_num";

	
	public static final String SP_FILE_NAME="save_mode";
	public static final String SP_FILE_NAME_DATA="mode_name";
	public static final String SP_ISOPENSOFTSWITCH = "isOpenSoftSwitch";
	public static final String SP_ISOPENSTRONGSWITCH = "isOpenStrongSwitch";
	public static final String SP_ARRTIMEVALUES = "arrTimeValues";
	
	/**
	 * These two are not final, so any code can change them at runtime and every later reader sees
	 * the new value.
	 */
	public static int DEFAULT_SEND_COUNT = 2;
	public static int DEFAULT_SEND_INTERVAL =500;
	
	/**
	 * Page indices run from 0 to 3 in this order.
	 */
	public final static int MAIN_PAGE=0;
	public final static int MENU_PAGE=1;
	public final static int QUICK_SET_PAGE=2;
	public final static int CLOUDS_PAGE=3;
	
	public final static int TEXT_SIZE=12;

}
