/*
 * Lets each ORMLite DAO reach orphek.db through OpenHelperManager, which returns one shared helper
 * for the process.
 */
package com.cyrelio.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Base of the ORMLite DAOs: hands out the shared DatabaseHelper for orphek.db.
 */
public class BaseDao {

	public DatabaseHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
}
