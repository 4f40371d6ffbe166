package com.cyrelio.guangdianpadphone;

import com.cyrelio.orphek.entity.ProgramInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One program mode: point lists for all channels together and for channels 1 to 4, plus an index.
 */
class ProgramModeInfo{
	public ArrayList<ProgramInfo> all=null;
	public ArrayList<ProgramInfo> channel1=null;
	public ArrayList<ProgramInfo> channel2=null;
	public ArrayList<ProgramInfo> channel3=null;
	public ArrayList<ProgramInfo> channel4 =null;
	
	/**
	 * Returns null unless all five lists are set, and also returns null if building any channel
	 * fails.
	 */
	JSONObject getJSONData(){
		JSONObject rootObj = new JSONObject();
		
		if((all!= null) && (channel1!= null) && (channel2!= null) && (channel3!= null)&&
				(channel4!=null)){
		
		int i;
		try { 
			// Each pass writes the same three keys, so the object keeps only the last entry's
			// hour, minute and brightness. An empty list gives an empty object.
			JSONObject obj_all = new JSONObject();		
			// Populate all channel info
			for(i=0; i<all.size(); i++){
				obj_all.put("hour",all.get(i).getHour());
				obj_all.put("minute",all.get(i).getMinute());
				obj_all.put("brightness",all.get(i).getBrightness());
			}
			rootObj.put("all",obj_all);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel1 info
		try { 
			JSONObject obj_channel1= new JSONObject();		
			// The same overwrite rule applies as for all.
			for(i=0; i<channel1.size(); i++){
				obj_channel1.put("hour",channel1.get(i).getHour());
				obj_channel1.put("minute",channel1.get(i).getMinute());
				obj_channel1.put("brightness",channel1.get(i).getBrightness());
			}
			rootObj.put("channel1", obj_channel1);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel2 info
		try { 
			JSONObject obj_channel2= new JSONObject();		
			for(i=0; i<channel2.size(); i++){
				obj_channel2.put("hour",channel2.get(i).getHour());
				obj_channel2.put("minute",channel2.get(i).getMinute());
				obj_channel2.put("brightness",channel2.get(i).getBrightness());
			}
			rootObj.put("channel2", obj_channel2);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel3 info
		try { 
			JSONObject obj_channel3= new JSONObject();		
			for(i=0; i<channel3.size(); i++){
				obj_channel3.put("hour",channel3.get(i).getHour());
				obj_channel3.put("minute",channel3.get(i).getMinute());
				obj_channel3.put("brightness",channel3.get(i).getBrightness());
			}
			rootObj.put("channel3", obj_channel3);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
				
		// Populate channel4 info
		try { 
			JSONObject obj_channel4= new JSONObject();		
			for(i=0; i<channel4.size(); i++){
				obj_channel4.put("hour",channel4.get(i).getHour());
				obj_channel4.put("minute",channel4.get(i).getMinute());
				obj_channel4.put("brightness",channel4.get(i).getBrightness());
			}
			rootObj.put("channel4", obj_channel4);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		}else
			return null;
		
		return rootObj;
	}
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	public	int					m_nIndex = 0;
		ProgramModeInfo(){
		}
		
		ProgramModeInfo(int inIndex){ 
			m_nIndex = inIndex;
		}
	
	
}
