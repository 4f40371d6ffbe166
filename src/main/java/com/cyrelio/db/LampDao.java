/*
 * Data access for LampEntity rows through the ORMLite DAO taken in the constructor, using
 * getHelper inherited from BaseDao and the application context. The static instance is built when
 * the class loads, so MyApplication.context must already be set by then. Query methods print any
 * SQLException and return null, or 0 for the count. save turns a received UDP datagram into a lamp
 * record, keyed by the sender's IP address.
 */
package com.cyrelio.db;

import com.cyrelio.guangdianpadphone.MyApplication;
import com.cyrelio.orphek.entity.LampEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.net.DatagramPacket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LampDao extends BaseDao {

	/**
	 * Eager shared instance; the constructor is public, so other instances with their own DAO
	 * reference can also be made.
	 */
	public static  LampDao  instance = new LampDao();  
	public Dao<LampEntity, Integer> dao=null;
	
	public  LampDao(){
		
		dao = getHelper(MyApplication.context).getLampDao();
	}
	
	public static  LampDao  getInstance(){
		return instance;  
	}
	
	public void deleteAll(){
		try {
			dao.delete(queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}   
	}
	
	
	public List<LampEntity> queryAll(){
		List<LampEntity> list=null;
		try {
			 list= new ArrayList<LampEntity>();
			// Passing false to orderBy sorts by id descending, so the newest ids come first. The
			// result is an empty list when the table is empty and null after an error.
			list.addAll(dao.queryBuilder().orderBy("id", false).query());
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Returns the first row whose id equals the given string, or null when no row matches or the
	 * query fails.
	 */
	public LampEntity getById(String id){
		QueryBuilder<LampEntity, Integer> queryBuilder =dao.queryBuilder(); 
		LampEntity endItem  =null;
		try {
			 endItem = queryBuilder.where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return endItem;
	}
	
	public long getCount(){
		long record=0;
		try {
			record=dao.countOf();
		} catch (SQLException e) { 
			e.printStackTrace();
		} 
		return record;
	}
	

	public void saveOrUpdateEntity(LampEntity entity){
		try {
			// createOrUpdate inserts the entity when no row has its id and updates that row
			// otherwise.
			dao.createOrUpdate(entity);
		} catch (SQLException e) { 
			e.printStackTrace();
		} 
	}
	 
	
	/**
	 * Returns false and touches nothing when builder is empty. Otherwise it returns true once the
	 * record is handed to saveOrUpdateEntity, which prints rather than reports a failed write.
	 */
	public boolean save(StringBuilder builder, DatagramPacket pack) {
		boolean isSaveSuccess = false;
		if(builder.length() >0){
			String ip = pack.getAddress().getHostAddress();
			// Takes characters 2 to 11 of the reply, e.g. "AB0123456789CD" gives "0123456789". A
			// non-empty builder shorter than 12 characters throws StringIndexOutOfBoundsException.
			String macstr = builder.substring(2, 12);
			LampEntity entity = getByIpstr(ip);
			if(null == entity){
				entity = new LampEntity();
				entity.setLightId(macstr);
				// The count is taken before the insert, so with 3 rows already stored the new lamp
				// is named "Light3".
				entity.setName("Light"+getCount());
				entity.setIpstr(ip);
				entity.setPort(pack.getPort());
				
				entity.setState(true);
				
			}else{
				// A known IP keeps its stored light id and name; only the address, port and state
				// are refreshed.
				entity.setIpstr(pack.getAddress().getHostAddress());
				entity.setPort(pack.getPort());
				
				entity.setState(true);
			}
			saveOrUpdateEntity(entity);
			isSaveSuccess = true;
		}
		return isSaveSuccess;
	}
	
	public LampEntity getByIpstr(String ipstr){
		QueryBuilder<LampEntity, Integer> queryBuilder =dao.queryBuilder(); 
		LampEntity endItem  =null;
		try {
			endItem = queryBuilder.where().eq("ipstr", ipstr).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return endItem;
	}
	
	
	/**
	 * Matches the modename column exactly. The result is an empty list when no row matches and
	 * null when the query fails.
	 */
	public List<LampEntity> queryByModeName(String name){
		QueryBuilder<LampEntity, Integer> queryBuilder =dao.queryBuilder(); 
		List<LampEntity> endItem  =null;
		try {
			endItem = queryBuilder.where().eq("modename", name).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return endItem;
	}

}
