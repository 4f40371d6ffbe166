/*
 * ORMLite open helper for orphek.db. On creation it builds the LampEntity table, and on any
 * version change it drops that table, losing its rows, and builds it again. A map of named DAO
 * slots is filled in the constructor. getLampDao reads the lamp slot and asks ORMLite for the DAO
 * while that slot is empty. close shuts the helper and then empties the map.
 */
package com.cyrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyrelio.orphek.entity.LampEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String  DATABASE_NAME ="orphek.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String DAO_LAMP = "lampDao";
	private static final String DAO_CLOUD  = "cloudDao";
	private static final String DAO_MODE  = "modeDao";
	
	/**
	 * Each of the three keys starts with a null value, so a lookup finds the key but no DAO.
	 */
	Map<String, Dao> daoMaps = null;
	
	public DatabaseHelper(Context context ) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		
		// getLampDao reads this map, so it must exist before any caller asks for a DAO; building
		// it here guarantees that.
		initDaoMaps();
	}
	
	@SuppressWarnings("rawtypes")
	private void initDaoMaps() {
		daoMaps = new HashMap<String,Dao>();
		daoMaps.put(DAO_LAMP, null);
		daoMaps.put(DAO_CLOUD, null);
		daoMaps.put(DAO_MODE, null);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
			try {
				TableUtils.createTable(conn, LampEntity.class);
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conn, int oldv,
			int newv) {
		try {
			// The true flag makes dropTable ignore errors, so the upgrade still goes on to
			// onCreate when the table is absent.
			TableUtils.dropTable(conn, LampEntity.class, true);
			onCreate(db, conn);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void close() {
		super.close();
		// The map is emptied, not set to null, so a later getLampDao gets null from it and falls
		// back to getDao instead of throwing.
		daoMaps.clear();
	}

	
	/**
	 * Returns null when ORMLite throws while building the DAO, since the exception is only
	 * printed.
	 */
	public Dao<LampEntity, Integer> getLampDao() {
		Dao<LampEntity, Integer> lampDao = daoMaps.get(DAO_LAMP);
		if(lampDao == null){
			try {
				lampDao = getDao(LampEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return lampDao;
	}
	
	

}
