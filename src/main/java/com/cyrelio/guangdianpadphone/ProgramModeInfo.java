/*
 * Holds a program mode's light curves and turns them into JSON. The curves are five lists of
 * points, one for all channels and one for each of four channels, plus an index. getJSONData
 * writes each list under its own GlobalInstance key as an array of hour, minute and brightness
 * objects.
 */
package com.cyrelio.guangdianpadphone;

import com.cyrelio.orphek.entity.ProgramInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ProgramModeInfo{
	public ArrayList<ProgramInfo> all=null;
	public ArrayList<ProgramInfo> channel1=null;
	public ArrayList<ProgramInfo> channel2=null;
	public ArrayList<ProgramInfo> channel3=null;
	public ArrayList<ProgramInfo> channel4 =null;
	
	JSONObject getJSONData(){
		JSONObject rootObj = new JSONObject();
		
		// All five lists must be non-null. If any one is null, nothing is written and null is
		// returned, so callers have to check the result.
		if((all!= null) && (channel1!= null) && (channel2!= null) && (channel3!= null)&&
				(channel4!=null)){
		
		int i;
		try { 
			// Each point becomes one object of hour, minute and brightness, in list order, the
			// form saveUserDefinedInfoToJson writes. An empty list gives an empty array.
			JSONArray arr_all = new JSONArray();		
			// Populate all channel info
			for(i=0; i<all.size(); i++){
				JSONObject obj_all = new JSONObject();
				obj_all.put(GlobalInstance.g_jsonHour,all.get(i).getHour());
				obj_all.put(GlobalInstance.g_jsonMinute,all.get(i).getMinute());
				obj_all.put(GlobalInstance.g_jsonBrightness,all.get(i).getBrightness());
				arr_all.put(obj_all);
			}
			// A point at hour 6, minute 30 and brightness 80 gives one object with those three
			// values, and the whole list goes in under the g_jsonAll key.
			rootObj.put(GlobalInstance.g_jsonAll,arr_all);
		} catch (Exception ex) {
			// Any failure while building a list drops the whole result and returns null, never a
			// partly filled object.
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel1 info
		try { 
			JSONArray arr_channel1 = new JSONArray();		
			// The same form as for all.
			for(i=0; i<channel1.size(); i++){
				JSONObject obj_channel1 = new JSONObject();
				obj_channel1.put(GlobalInstance.g_jsonHour,channel1.get(i).getHour());
				obj_channel1.put(GlobalInstance.g_jsonMinute,channel1.get(i).getMinute());
				obj_channel1.put(GlobalInstance.g_jsonBrightness,channel1.get(i).getBrightness());
				arr_channel1.put(obj_channel1);
			}
			// Lists are written in order: all, then channels 1 to 4. A failure at any later step
			// still returns null, even though earlier keys were already put.
			rootObj.put(GlobalInstance.g_jsonChannel1, arr_channel1);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel2 info
		try { 
			JSONArray arr_channel2 = new JSONArray();		
			for(i=0; i<channel2.size(); i++){
				JSONObject obj_channel2 = new JSONObject();
				obj_channel2.put(GlobalInstance.g_jsonHour,channel2.get(i).getHour());
				obj_channel2.put(GlobalInstance.g_jsonMinute,channel2.get(i).getMinute());
				obj_channel2.put(GlobalInstance.g_jsonBrightness,channel2.get(i).getBrightness());
				arr_channel2.put(obj_channel2);
			}
			rootObj.put(GlobalInstance.g_jsonChannel2, arr_channel2);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Populate channel3 info
		try { 
			JSONArray arr_channel3 = new JSONArray();		
			for(i=0; i<channel3.size(); i++){
				JSONObject obj_channel3 = new JSONObject();
				obj_channel3.put(GlobalInstance.g_jsonHour,channel3.get(i).getHour());
				obj_channel3.put(GlobalInstance.g_jsonMinute,channel3.get(i).getMinute());
				obj_channel3.put(GlobalInstance.g_jsonBrightness,channel3.get(i).getBrightness());
				arr_channel3.put(obj_channel3);
			}
			rootObj.put(GlobalInstance.g_jsonChannel3, arr_channel3);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
				
		// Populate channel4 info
		try { 
			JSONArray arr_channel4 = new JSONArray();		
			for(i=0; i<channel4.size(); i++){
				JSONObject obj_channel4 = new JSONObject();
				obj_channel4.put(GlobalInstance.g_jsonHour,channel4.get(i).getHour());
				obj_channel4.put(GlobalInstance.g_jsonMinute,channel4.get(i).getMinute());
				obj_channel4.put(GlobalInstance.g_jsonBrightness,channel4.get(i).getBrightness());
				arr_channel4.put(obj_channel4);
			}
			rootObj.put(GlobalInstance.g_jsonChannel4, arr_channel4);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		}else
			return null;
		
		return rootObj;
	}
	/**
	 * Set by the one-argument constructor, and 0 when the object is built with no argument.
	 */
	public	int					m_nIndex = 0;
		ProgramModeInfo(){
		}
		
		ProgramModeInfo(int inIndex){ 
			m_nIndex = inIndex;
		}
	
	
}
