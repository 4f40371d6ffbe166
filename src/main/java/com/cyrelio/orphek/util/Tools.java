/*
 * Checks whether external storage is mounted with read and write access.
 */
package com.cyrelio.orphek.util;

import android.os.Environment;

public class Tools {
	//SDcard
	public static boolean existSDCard(){
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}
}
