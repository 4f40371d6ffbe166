/*
 * Holds app-wide static state and helpers for talking to lamps over UDP and for storing lighting
 * programs as JSON. initCommSock has to run before startWatchThread. The thread polls the shared
 * short-timeout socket and, when a lamp sends a two-byte alarm packet, shows a single alert on the
 * UI thread of g_curContext. g_curContext is the shared current screen that the broadcast lookup,
 * the alarm and isPortrait_Ex all read, so it must be set before they run. progInfo2Json and
 * json2ProgInfo write and read a whole set of modes under a FileType header, while
 * saveUserDefinedInfoToJson and jsonUserDefineProgInfo handle one user-defined mode. json2ProgInfo
 * pulls user-defined modes from their own files through jsonUserDefineProgInfo.
 */
package com.cyrelio.guangdianpadphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.cyrelio.orphek.entity.ProgramInfo;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Although the class extends Activity, only isPortrait_In uses an instance; every other member is
 * static and works through g_curContext or a Context passed in.
 */
public class GlobalInstance extends Activity {

	
//--- Global Const -------------------------------------------
	public final static int	g_ProgMode_Count		= 8;
	public final static String g_feebackUrl			= "http://aquaglow.example/contacts/";
	public final static String g_szTimeFormat_FileName = "saved_data";
	
	//--- Global Instance -------------------------------------------
	public static int	g_repeatTime	= 3;
	public static int	g_repeatTime2	= 1;
	public static int	g_repeatInterval	= 500;
	public static String	g_Separator		= "-";
	public static int		g_Index			= 0;
	/**
	 * Shared across threads. The watch thread skips alarms while this is null but otherwise casts
	 * it to Activity, and getBroadcastAddress and isPortrait_Ex dereference it without a check.
	 */
	public static Context	g_curContext	= null;
	public static Activity g_curActivity	= null;
	/**
	 * The single UDP socket bound by initCommSock; it stays null until then, or if binding failed.
	 */
	public static DatagramSocket  comm_sock = null;
	public final static int PORT_NUM = 50000;	
	public static boolean mutex_flag = false;
	/**
	 * The watch thread holds this lock only for one receive call, which the 10 ms socket timeout
	 * keeps short.
	 */
	public static final Object lock_mutex = new Object();
	/**
	 * The temperature alert most recently opened, kept so showTempAlert can tell whether one is
	 * still on screen.
	 */
	public static AlertDialog temp_alertDlg = null;
	public static Context temp_alertContext = null;
	
	
	public static void initCommSock()
	{
		try
		{
			// Binding to the fixed PORT_NUM throws if the port is already taken, in this process
			// or another, and the catch then leaves comm_sock null.
			comm_sock = new DatagramSocket(PORT_NUM);
			// With the 10 ms timeout, receive gives up quickly with SocketTimeoutException, so the
			// watch thread can sleep between polls instead of blocking while it holds lock_mutex.
			comm_sock.setSoTimeout(10);
			// Broadcast has to be enabled before the socket may send to the address built by
			// getBroadcastAddress.
			comm_sock.setBroadcast(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			comm_sock = null;
		}		
	}
	
	/**
	 * get broadcast address
	 */
	public static InetAddress getBroadcastAddress() throws IOException 
	{
		WifiManager wifi = (WifiManager)g_curContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// DhcpInfo keeps the first octet in the lowest byte, so shifting by 0, 8, 16 and then 24
		// bits yields the octets in address order.
		for (int k = 0; k < 4; k++) 
		{
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
	}
	
	/**
	 * open the browser to open the URL
	 * @param url: specified URL
	 */
	public static void openBrowser(Context context, String url)
	{
		// Whatever app handles ACTION_VIEW for the URI's scheme opens it; if none is installed,
		// startActivity throws ActivityNotFoundException to the caller.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}
	
	/**
	 * Starts a thread that never ends: it polls comm_sock about every 50 ms, swallows every error,
	 * and raises an alarm dialog on the UI thread. Call it after initCommSock; each call starts
	 * one more such thread.
	 */
	public static void startWatchThread()
	{
		final Thread thr = new Thread(new Runnable(){
			public void run(){
				while(true)
				{
					try
					{
						//--- receive data ------
						try
						{
							// Only two bytes are read, so a longer datagram is cut down to its
							// first two bytes.
							byte[] rcvBuf = new byte[2];
							DatagramPacket packet = new DatagramPacket(rcvBuf, rcvBuf.length);
							//--- receive from socket
							synchronized(lock_mutex)
							{
								// Blocks for at most the 10 ms socket timeout; a timeout is caught
								// by the inner catch and the loop goes on to its sleep.
								comm_sock.receive(packet);
							}
							

							// Java bytes are signed, so the second accepted value is written as
							// -102; a packet starting with 0x08 followed by either value counts as
							// an alarm.
							if( (rcvBuf[0]==0x08 && rcvBuf[1]==0x5a) || (rcvBuf[0]==0x08 && rcvBuf[1]==-102)){
								
								// Alarming
								if(g_curContext != null)
								{
									String hostAdd = packet.getAddress().getHostAddress();
									String szName = "";
									// Matches the sender's IP text against the lamp list. If
									// several lamps match, the last one wins; with no match the
									// name stays empty, so the message starts straight with its
									// fixed text.
									for(int i=0; i<MyApplication.lampList.size(); i++)
									{
										if(MyApplication.lampList.get(i).getIpstr().equals(hostAdd))
											szName = MyApplication.lampList.get(i).getName(); 
									}
									
									final String final_name = szName;
									// Dialogs must be built on the UI thread, so the alert is
									// posted there. The cast below throws if g_curContext is not
									// an Activity, and the outer catch then drops that alarm.
									Runnable runnable = new Runnable() {
								        public void run() {

								        	showTempAlert(g_curContext, "Aquaglow", final_name + "Temp sensor error, or temp error, fan error");

								        }
							        };
							        ((Activity) g_curContext).runOnUiThread(runnable);

								}

							}
						}
						catch(SocketTimeoutException se){}
						
					}
					catch(Exception ex){}
					try
					{
						// The pause runs after every poll, whether it timed out, raised an alarm
						// or failed, so repeated failures do not spin the loop.
						Thread.sleep(50);
					}
					catch(Exception ex){}
				}
				

			}
		});
		thr.start();

	}
	
	
	/** Tells us if the orientation of our screen is Portrait or not */
	public boolean isPortrait_In()
	{
		// Reads this Activity's own resources, so it only works on an instance attached to a
		// context; static callers use isPortrait_Ex.
		int orientation = getResources().getConfiguration().orientation;
		if( orientation == Configuration.ORIENTATION_PORTRAIT )
			return true;
		else return false;
	}
	
	/** Display alert dialog with given parameters */
	public static void showAlert(Context context, String title, String message)
	{
		// Each call builds and shows a new dialog with no buttons, so repeated calls stack dialogs
		// on top of each other.
		AlertDialog alertDlg = new AlertDialog.Builder(context).create();
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		alertDlg.show();
	}
	
	/** Display alert dialog with given parameters */
	public static void showTempAlert(Context context, String title, String message)
	{
		// A new alert opens only when none is on screen. While one is showing, further messages
		// are dropped, so a lamp that keeps sending its alarm raises one dialog at a time.
		if(temp_alertDlg == null || !temp_alertDlg.isShowing())
		{
			temp_alertDlg = new AlertDialog.Builder(context).create();
			
			temp_alertDlg.setTitle(title);
			temp_alertDlg.setMessage(message);
			DialogInterface.OnClickListener clickListener = null;
			// A null listener still gives a working OK button, since an AlertDialog button
			// dismisses the dialog after any click.
			temp_alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", clickListener);
			temp_alertDlg.show();
		}

	}
	
	
	/** Tells us if the orientation of our screen is Portrait or not */
	public static boolean isPortrait_Ex()
	{
		// Asks the current screen: a GlobalInstance made here would have no context to ask.
		return g_curContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Save user-defined mode info to json object*/
	public static JSONObject saveUserDefinedInfoToJson(String modeName, ProgramModeInfo progModeInfo)
	{
		// Output shape: ModeName plus Content, where Content maps all and channel1 to channel4 to
		// arrays of hour, minute and brightness objects; jsonUserDefineProgInfo reads Content back
		// and ignores ModeName.
		JSONObject rootObj = new JSONObject();
		//--- set header information ---
		try
		{
			rootObj.put("ModeName", modeName);

			JSONObject objMode = new JSONObject();
			
			//Save all program info --------------
			JSONArray proginfo_all = new JSONArray();
			// Each list is written in its own order, so the order of points survives a round trip;
			// an empty list gives an empty array.
			for(int i=0; i<progModeInfo.all.size(); i++)
			{
				JSONObject proginfo = new JSONObject();

				proginfo.put(g_jsonHour, progModeInfo.all.get(i).getHour());
				proginfo.put(g_jsonMinute, progModeInfo.all.get(i).getMinute());
				proginfo.put(g_jsonBrightness, progModeInfo.all.get(i).getBrightness());
				
				proginfo_all.put(proginfo);
			}
			objMode.put(g_jsonAll, proginfo_all);
			
			//Save channel1 info ------------------
			JSONArray proginfo_channel1 = new JSONArray();
			for(int i=0; i<progModeInfo.channel1.size(); i++)
			{
				JSONObject proginfo = new JSONObject();

				proginfo.put(g_jsonHour, progModeInfo.channel1.get(i).getHour());
				proginfo.put(g_jsonMinute, progModeInfo.channel1.get(i).getMinute());
				proginfo.put(g_jsonBrightness, progModeInfo.channel1.get(i).getBrightness());
				
				proginfo_channel1.put(proginfo);
			}
			objMode.put(g_jsonChannel1, proginfo_channel1);
			
			//Save channel2 info -------------------
			JSONArray proginfo_channel2 = new JSONArray();
			for(int i=0; i<progModeInfo.channel2.size(); i++)
			{
				JSONObject proginfo = new JSONObject();

				proginfo.put(g_jsonHour, progModeInfo.channel2.get(i).getHour());
				proginfo.put(g_jsonMinute, progModeInfo.channel2.get(i).getMinute());
				proginfo.put(g_jsonBrightness, progModeInfo.channel2.get(i).getBrightness());
				
				proginfo_channel2.put(proginfo);
			}
			objMode.put(g_jsonChannel2, proginfo_channel2);
			
			//Save channel3 info ---------------------
			JSONArray proginfo_channel3 = new JSONArray();
			for(int i=0; i<progModeInfo.channel3.size(); i++)
			{
				JSONObject proginfo = new JSONObject();

				proginfo.put(g_jsonHour, progModeInfo.channel3.get(i).getHour());
				proginfo.put(g_jsonMinute, progModeInfo.channel3.get(i).getMinute());
				proginfo.put(g_jsonBrightness, progModeInfo.channel3.get(i).getBrightness());
				
				proginfo_channel3.put(proginfo);
			}
			objMode.put(g_jsonChannel3, proginfo_channel3);
			
			//Save channel4 info ------------------------
			JSONArray proginfo_channel4 = new JSONArray();
			for(int i=0; i<progModeInfo.channel4.size(); i++)
			{
				JSONObject proginfo = new JSONObject();

				proginfo.put(g_jsonHour, progModeInfo.channel4.get(i).getHour());
				proginfo.put(g_jsonMinute, progModeInfo.channel4.get(i).getMinute());
				proginfo.put(g_jsonBrightness, progModeInfo.channel4.get(i).getBrightness());
				
				proginfo_channel4.put(proginfo);
			}
			objMode.put(g_jsonChannel4, proginfo_channel4);
			
			rootObj.put("Content", objMode);
			
			return rootObj;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure, such as a null progModeInfo or a null list inside it, returns null
			// rather than a partial object.
			return null;
		}
	}	
		
	/** convert program info to json object*/
	public static JSONObject progInfo2Json(int program_mode, ArrayList<ProgramModeInfo> progModeInfos)
	{
		// Writes FileType and ProgramMode, then one ModeN object per list entry, each shaped like
		// Content in saveUserDefinedInfoToJson; a list of 10 entries gives Mode0 through Mode9.
		JSONObject rootObj = new JSONObject();
		//--- set header information ---
		try
		{
			rootObj.put("FileType", "LampLightInfo");
			rootObj.put("ProgramMode", program_mode);
			
			// User-defined entries are written too, but json2ProgInfo reads only Mode0..Mode7 back
			// and reloads every higher index from its own file.
			for(int j=0; j<progModeInfos.size(); j++)
			{
				JSONObject objMode = new JSONObject();
				
				//Save all program info --------------
				JSONArray proginfo_all = new JSONArray();
				for(int i=0; i<progModeInfos.get(j).all.size(); i++)
				{
					JSONObject proginfo = new JSONObject();

					proginfo.put(g_jsonHour, progModeInfos.get(j).all.get(i).getHour());
					proginfo.put(g_jsonMinute, progModeInfos.get(j).all.get(i).getMinute());
					proginfo.put(g_jsonBrightness, progModeInfos.get(j).all.get(i).getBrightness());
					
					proginfo_all.put(proginfo);
				}
				objMode.put(g_jsonAll, proginfo_all);
				
				//Save channel1 info ------------------
				JSONArray proginfo_channel1 = new JSONArray();
				for(int i=0; i<progModeInfos.get(j).channel1.size(); i++)
				{
					JSONObject proginfo = new JSONObject();

					proginfo.put(g_jsonHour, progModeInfos.get(j).channel1.get(i).getHour());
					proginfo.put(g_jsonMinute, progModeInfos.get(j).channel1.get(i).getMinute());
					proginfo.put(g_jsonBrightness, progModeInfos.get(j).channel1.get(i).getBrightness());
					
					proginfo_channel1.put(proginfo);
				}
				objMode.put(g_jsonChannel1, proginfo_channel1);
				
				//Save channel2 info -------------------
				JSONArray proginfo_channel2 = new JSONArray();
				for(int i=0; i<progModeInfos.get(j).channel2.size(); i++)
				{
					JSONObject proginfo = new JSONObject();

					proginfo.put(g_jsonHour, progModeInfos.get(j).channel2.get(i).getHour());
					proginfo.put(g_jsonMinute, progModeInfos.get(j).channel2.get(i).getMinute());
					proginfo.put(g_jsonBrightness, progModeInfos.get(j).channel2.get(i).getBrightness());
					
					proginfo_channel2.put(proginfo);
				}
				objMode.put(g_jsonChannel2, proginfo_channel2);
				
				//Save channel3 info ---------------------
				JSONArray proginfo_channel3 = new JSONArray();
				for(int i=0; i<progModeInfos.get(j).channel3.size(); i++)
				{
					JSONObject proginfo = new JSONObject();

					proginfo.put(g_jsonHour, progModeInfos.get(j).channel3.get(i).getHour());
					proginfo.put(g_jsonMinute, progModeInfos.get(j).channel3.get(i).getMinute());
					proginfo.put(g_jsonBrightness, progModeInfos.get(j).channel3.get(i).getBrightness());
					
					proginfo_channel3.put(proginfo);
				}
				objMode.put(g_jsonChannel3, proginfo_channel3);
				
				//Save channel4 info ------------------------
				JSONArray proginfo_channel4 = new JSONArray();
				for(int i=0; i<progModeInfos.get(j).channel4.size(); i++)
				{
					JSONObject proginfo = new JSONObject();

					proginfo.put(g_jsonHour, progModeInfos.get(j).channel4.get(i).getHour());
					proginfo.put(g_jsonMinute, progModeInfos.get(j).channel4.get(i).getMinute());
					proginfo.put(g_jsonBrightness, progModeInfos.get(j).channel4.get(i).getBrightness());
					
					proginfo_channel4.put(proginfo);
				}
				objMode.put(g_jsonChannel4, proginfo_channel4);
				
				//Add mode info to root object ---------------------
				rootObj.put("Mode" + j, objMode);
			}
			
			return rootObj;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}	

	/** convert json object 2 program info */
	public static int json2ProgInfo(JSONObject rootObj, ArrayList<ProgramModeInfo> progModeInfos)
	{
		// Returns the stored ProgramMode on success, and -1 for a null list, a wrong FileType or
		// any parse error, including a null rootObj.
		if(progModeInfos == null)
			return -1;
		
		try
		{
			//read header information --- 		
			String szHeader = rootObj.getString("FileType");
			if(szHeader == null || !szHeader.equals("LampLightInfo") )
			{
				return -1;
			}
						
			//read mode information
			int nProgMode = rootObj.getInt("ProgramMode");
			
			// FileType and ProgramMode are read before this clear, so a bad header or a missing
			// mode leaves the caller's list untouched. An error after this point leaves the list
			// holding only the modes parsed so far.
			progModeInfos.clear();
			
			//read mode info---
			for(int i=0; i<Program.modeList.size(); i++)
			{
				//Parsing default mode
				if(i<g_ProgMode_Count)
				{
					// The count comes from Program.modeList, not from the JSON, so if the root
					// lacks any ModeN the list needs, getJSONObject throws and the whole read
					// returns -1.
					String szMode = "Mode" + i;
					JSONObject objMode = rootObj.getJSONObject(szMode);
					
					ProgramModeInfo prog_mode_info = new ProgramModeInfo(i);
					
					//** read all program mode --------------------------------------------------------
					JSONArray proginfo_all = objMode.getJSONArray(g_jsonAll);
					prog_mode_info.all = new ArrayList<ProgramInfo>();
					
					for(int j=0; j<proginfo_all.length(); j++)
					{
						// The cast throws if an array item is not an object, and that exception
						// ends the whole read.
						JSONObject progitem = (JSONObject)proginfo_all.get(j);
						
						int nHour = progitem.getInt(g_jsonHour);
						int nMinute = progitem.getInt(g_jsonMinute);
						int nBrightness = progitem.getInt(g_jsonBrightness);
						
						prog_mode_info.all.add(new ProgramInfo(nHour, nMinute, nBrightness));
					}
					
					//** read channel1 progrem mode --------------------------------------------------------
					JSONArray proginfo_channel1 = objMode.getJSONArray(g_jsonChannel1);
					prog_mode_info.channel1 = new ArrayList<ProgramInfo>();
					
					for(int j=0; j<proginfo_channel1.length(); j++)
					{
						JSONObject progitem = (JSONObject)proginfo_channel1.get(j);
						
						int nHour = progitem.getInt(g_jsonHour);
						int nMinute = progitem.getInt(g_jsonMinute);
						int nBrightness = progitem.getInt(g_jsonBrightness);
						
						prog_mode_info.channel1.add(new ProgramInfo(nHour, nMinute, nBrightness));
					}
					
					//** read channel2 progrem mode --------------------------------------------------------
					JSONArray proginfo_channel2 = objMode.getJSONArray(g_jsonChannel2);
					prog_mode_info.channel2 = new ArrayList<ProgramInfo>();
					
					for(int j=0; j<proginfo_channel2.length(); j++)
					{
						JSONObject progitem = (JSONObject)proginfo_channel2.get(j);
						
						int nHour = progitem.getInt(g_jsonHour);
						int nMinute = progitem.getInt(g_jsonMinute);
						int nBrightness = progitem.getInt(g_jsonBrightness);
						
						prog_mode_info.channel2.add(new ProgramInfo(nHour, nMinute, nBrightness));
					}
					
					//** read channel3 progrem mode --------------------------------------------------------
					JSONArray proginfo_channel3 = objMode.getJSONArray(g_jsonChannel3);
					prog_mode_info.channel3 = new ArrayList<ProgramInfo>();
					
					for(int j=0; j<proginfo_channel3.length(); j++)
					{
						JSONObject progitem = (JSONObject)proginfo_channel3.get(j);
						
						int nHour = progitem.getInt(g_jsonHour);
						int nMinute = progitem.getInt(g_jsonMinute);
						int nBrightness = progitem.getInt(g_jsonBrightness);
						
						prog_mode_info.channel3.add(new ProgramInfo(nHour, nMinute, nBrightness));
					}
					
					//** read channel4 progrem mode --------------------------------------------------------
					JSONArray proginfo_channel4 = objMode.getJSONArray(g_jsonChannel4);
					prog_mode_info.channel4 = new ArrayList<ProgramInfo>();
					
					for(int j=0; j<proginfo_channel4.length(); j++)
					{
						JSONObject progitem = (JSONObject)proginfo_channel4.get(j);
						
						int nHour = progitem.getInt(g_jsonHour);
						int nMinute = progitem.getInt(g_jsonMinute);
						int nBrightness = progitem.getInt(g_jsonBrightness);
						
						prog_mode_info.channel4.add(new ProgramInfo(nHour, nMinute, nBrightness));
					}
					
					progModeInfos.add(prog_mode_info);
				}
				else //Parsing user defined mode
				{
					// The file is looked up under a mode folder of FileExplorer.getDefaultDir(),
					// named after entry i of Program.modeList. Whatever jsonUserDefineProgInfo
					// returns, even null, is added, so list indexes stay aligned with modeList.
					ProgramModeInfo userdefineMode = jsonUserDefineProgInfo(Program.openUserDefineFile(FileExplorer.getDefaultDir() + File.separator + "/mode" + File.separator + Program.modeList.get(i)));
					progModeInfos.add(userdefineMode);
				}
			}
			
			return nProgMode;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
	}
	
	/** convert user-defined json object to program mode info; keeps whatever was read before an error */
	public static ProgramModeInfo jsonUserDefineProgInfo(JSONObject rootObj)
	{
		// Starts as null, so a null rootObj or a missing Content returns null. Once Content is
		// found, a later error returns the object with only the lists read so far, and this method
		// leaves the later lists unset.
		ProgramModeInfo prog_mode_info = null;
		try
		{
			
			JSONObject objMode = rootObj.getJSONObject("Content");
			prog_mode_info = new ProgramModeInfo();
			
			

			//** read all program mode --------------------------------------------------------
			JSONArray proginfo_all = objMode.getJSONArray(g_jsonAll);
			prog_mode_info.all = new ArrayList<ProgramInfo>();
			
			for(int j=0; j<proginfo_all.length(); j++)
			{
				JSONObject progitem = (JSONObject)proginfo_all.get(j);
				
				int nHour = progitem.getInt(g_jsonHour);
				int nMinute = progitem.getInt(g_jsonMinute);
				int nBrightness = progitem.getInt(g_jsonBrightness);
				
				prog_mode_info.all.add(new ProgramInfo(nHour, nMinute, nBrightness));
			}
			
			//** read channel1 progrem mode --------------------------------------------------------
			JSONArray proginfo_channel1 = objMode.getJSONArray(g_jsonChannel1);
			prog_mode_info.channel1 = new ArrayList<ProgramInfo>();
			
			for(int j=0; j<proginfo_channel1.length(); j++)
			{
				JSONObject progitem = (JSONObject)proginfo_channel1.get(j);
				
				int nHour = progitem.getInt(g_jsonHour);
				int nMinute = progitem.getInt(g_jsonMinute);
				int nBrightness = progitem.getInt(g_jsonBrightness);
				
				prog_mode_info.channel1.add(new ProgramInfo(nHour, nMinute, nBrightness));
			}
			
			//** read channel2 progrem mode --------------------------------------------------------
			JSONArray proginfo_channel2 = objMode.getJSONArray(g_jsonChannel2);
			prog_mode_info.channel2 = new ArrayList<ProgramInfo>();
			
			for(int j=0; j<proginfo_channel2.length(); j++)
			{
				JSONObject progitem = (JSONObject)proginfo_channel2.get(j);
				
				int nHour = progitem.getInt(g_jsonHour);
				int nMinute = progitem.getInt(g_jsonMinute);
				int nBrightness = progitem.getInt(g_jsonBrightness);
				
				prog_mode_info.channel2.add(new ProgramInfo(nHour, nMinute, nBrightness));
			}
			
			//** read channel3 progrem mode --------------------------------------------------------
			JSONArray proginfo_channel3 = objMode.getJSONArray(g_jsonChannel3);
			prog_mode_info.channel3 = new ArrayList<ProgramInfo>();
			
			for(int j=0; j<proginfo_channel3.length(); j++)
			{
				JSONObject progitem = (JSONObject)proginfo_channel3.get(j);
				
				int nHour = progitem.getInt(g_jsonHour);
				int nMinute = progitem.getInt(g_jsonMinute);
				int nBrightness = progitem.getInt(g_jsonBrightness);
				
				prog_mode_info.channel3.add(new ProgramInfo(nHour, nMinute, nBrightness));
			}
			
			//** read channel4 progrem mode --------------------------------------------------------
			JSONArray proginfo_channel4 = objMode.getJSONArray(g_jsonChannel4);
			prog_mode_info.channel4 = new ArrayList<ProgramInfo>();
			
			for(int j=0; j<proginfo_channel4.length(); j++)
			{
				JSONObject progitem = (JSONObject)proginfo_channel4.get(j);
				
				int nHour = progitem.getInt(g_jsonHour);
				int nMinute = progitem.getInt(g_jsonMinute);
				int nBrightness = progitem.getInt(g_jsonBrightness);
				
				prog_mode_info.channel4.add(new ProgramInfo(nHour, nMinute, nBrightness));
			}
			
			return prog_mode_info;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return prog_mode_info;
	}
	
	/**
	 * Key names shared by every writer and reader above; renaming one makes earlier saved JSON
	 * unreadable by json2ProgInfo and jsonUserDefineProgInfo.
	 */
	public final static String g_jsonAll 			= "all";
	public final static String g_jsonChannel1 		= "channel1";
	public final static String g_jsonChannel2 		= "channel2";
	public final static String g_jsonChannel3 		= "channel3";
	public final static String g_jsonChannel4 		= "channel4";
	public final static String g_jsonHour 			= "hour";
	public final static String g_jsonMinute 		= "minute";
	public final static String g_jsonBrightness 	= "brightness";
	
}
