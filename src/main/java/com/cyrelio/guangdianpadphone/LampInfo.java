package com.cyrelio.guangdianpadphone;

import org.json.JSONObject;

/**
 * Record for one lamp. getJSONObject and loadFromJSON must use the same keys, including the
 * spelling "forth".
 */
class LampInfo {
	// Lamp Information
	public int key;			// Searching order key
	public String id;		// ID
	public String time;		// Time
	public byte[] ip;		// IP address
	public int port;		// Port number
	public boolean checked;// State of the box.
	public String name;	// Name of lamp
	
	/**
	 * Initialize the lamp information with default values.
	 */
	public LampInfo(){
		key = 0;
		id = "";
		time = "";
		ip = new byte[4];
		port = GlobalInstance.PORT_NUM;
		checked = true;
		name = "";
	}
	
	/**
	 * Initialize the lamp information of each Lamp.
	 * @param inKey: key
	 * @param inID: ID
	 * @param inTime: time
	 * @param inIP: IP
	 * @param inPort: Port number
	 * @param inChecked: State of check box
	 * @param inName: Name of lamp
	 */
	public LampInfo(int inKey, String inID, String inTime, byte[] inIP, 
			int inPort, boolean inChecked, String inName){
		key = inKey;
		id = inID;
		time = inTime;
		// The caller's array is kept, not copied, so later changes to it show up here.
		ip = inIP;
		port = inPort;
		checked = inChecked;
		name = inName;
	}
	
	public JSONObject getJSONObject()
	{
		JSONObject root = new JSONObject();

		try
		{
			root.put("Key", key);
			root.put("ID", id);
			root.put("Time", time);
			
			JSONObject ip_item = new JSONObject();
			// ip must hold at least 4 bytes, otherwise this returns null. Bytes are signed, so an
			// octet of 192 is written as -64.
			ip_item.put("first", ip[0]);		ip_item.put("second", ip[1]);
			ip_item.put("third", ip[2]);		ip_item.put("forth", ip[3]);
			
			root.put("IP", ip_item);
			root.put("Port", port);
			root.put("Checked", checked);
			root.put("Name", name);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			root = null;
		}
		
		return root;
	}
	
	/**
	 * Returns false on the first missing or mistyped key. Fields read before that keep their new
	 * values, and the rest keep their old ones.
	 */
	public boolean loadFromJSON(JSONObject rootObj)
	{
		boolean bSuc = true;

		try
		{
			key = rootObj.getInt("Key");
			id = rootObj.getString("ID");
			time = rootObj.getString("Time");
			
			JSONObject ip_item = rootObj.getJSONObject("IP");
			ip = new byte[4];
			// The (byte) cast accepts both forms, so -64 and 192 both load as the same byte.
			ip[0] = (byte) ip_item.getInt("first");
			ip[1] = (byte) ip_item.getInt("second");
			ip[2] = (byte) ip_item.getInt("third");
			ip[3] = (byte) ip_item.getInt("forth");
			
			port = rootObj.getInt("Port");
			checked = rootObj.getBoolean("Checked");
			name = rootObj.getString("Name");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			bSuc = false;
		}
		
		return bSuc;		
		
	}
}
