/*
 * Drives a screen that edits eight hour:minute values, saves them in shared preferences and sends
 * them over UDP either to one lamp or as a broadcast. The values form four start/end pairs: the
 * first two pairs are switched by strongbtn and the last two by softbtn. onCreate fills
 * arrTimeValues with defaults and builds arrTimeViews, then initData overwrites both from
 * preferences, so initData must run after both lists and both switch buttons exist. Tapping a time
 * view sets cur_index and opens a time picker whose result is written back into that slot. The
 * lamp buttons set nCurSelIndex, which SendDataToLamp's worker thread reads to choose between
 * broadcast and unicast.
 */
package com.cyrelio.guangdianpadphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyrelio.constant.Constant;
import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.entity.TimeInfo;
import com.cyrelio.orphek.ui.view.AutoScaleTextView;
import com.cyrelio.orphek.util.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Clouds extends SuperActivity
{
	AutoScaleTextView btnDateTime;
	private Button softbtn;
	private Button strongbtn;
	/**
	 * Eight slots in a fixed order. Indexes 0 to 3 are the two strong start/end pairs, and indexes
	 * 4 to 7 are the two soft pairs. isValidTime, the send packet and the saved preference string
	 * all depend on this order.
	 */
	ArrayList <TimeInfo> arrTimeValues = new ArrayList <TimeInfo>();
	/**
	 * Parallel to arrTimeValues: the view at index i shows slot i, and displayTime writes both
	 * lists by the same index.
	 */
	ArrayList <TextView > arrTimeViews = new ArrayList <TextView>();
	//Animation UI
	final int port_menu_rate = 65;
	/**
	 * Percent of the screen width given to the side menu. onCreate picks this one or
	 * port_menu_rate from the orientation.
	 */
	final int land_menu_rate = 25;
	/**
	 * Stays 0 if the orientation is neither landscape nor portrait. In that case the menu width
	 * and the slide margin both come out as 0.
	 */
	int m_nAniMarginPro;
	int m_nWidth, m_nHeight;
	/**
	 * Menu width in pixels, and also the distance leftLayout is shifted while the menu is open.
	 */
	int m_nAniMargin;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	ImageButton btnShowHide;
	boolean bShowRightMenu = false;
	
	/**
	 * Dialog ids are this base plus the time view index, so the eight pickers use 1000 to 1007.
	 */
	final int TIME_DIALOG_ID_FIRST = 1000;
	/**
	 * Slot being edited. The time view click sets it before showDialog, and both onCreateDialog
	 * and timeSetListener read it.
	 */
	int cur_index = 0;
	
	Button btnSend;
	Button btnClear;
	ArrayList<Button> arrButtons = new ArrayList<Button>();
	/**
	 * Lamp selection: 0 means every lamp by broadcast, and n > 0 means MyApplication.lampList
	 * entry n - 1.
	 */
	int nCurSelIndex = 0;
	
	HorizontalScrollView lampScrollView = null;
	LinearLayout lampLayout = null;
	
	/**
	 * Time of the last accepted send click. 0 means nothing has been sent yet, so the first click
	 * always goes through.
	 */
	long lastSendTime = 0L;
	
	/**
	 * Minimum spacing in milliseconds between accepted send clicks.
	 */
	final int sendInterval = 50;
	
	Button btnQuickset = null;
	Button btnProgram = null;
	Button btnClouds = null;
	Button btnFeedback = null;
	Button btnCamera = null;
	
	/**
	 * Static, so the capture target survives from the camera click until onActivityResult reads
	 * it, even if this instance is recreated in the same process.
	 */
	static Uri fileUri = null;
	final int CAPTURE_IMAGE_ACTIVITY_REQ = 100;
	
	private boolean isOpenSoftSwitch = true;
	private boolean isOpenStrongSwitch = true;
	
	/**
	 * Stays null unless the saved preference string held exactly 16 numbers. initData copies it
	 * only when it is non-null.
	 */
	ArrayList <TimeInfo> lastArrTimeValues;
	
	AutoScaleTextView btnBack = null;
	
	/**
	 * Formats every slot as HH:MM into its matching view. It assumes arrTimeViews is at least as
	 * long as arrTimeValues.
	 */
	private void displayTime()
	{
		for (int i = 0; i < arrTimeValues.size(); i++) {
			String szTime = new StringBuilder()
					.append(pad(arrTimeValues.get(i).getHour())).append(":")
					.append(pad(arrTimeValues.get(i).getMinute())).toString();

			arrTimeViews.get(i).setText(szTime);
		}
	}
	
	private static String pad(int c) 
	{
		// Left-pads to two digits, e.g. 7 becomes "07" while 12 stays "12". Negative values are
		// not padded.
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Writes the picked time into the slot chosen by cur_index and redraws all slots, so cur_index
	 * must still point at the slot that opened the dialog.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			arrTimeValues.get(cur_index).setHour(hourOfDay);
			arrTimeValues.get(cur_index).setMinute(minute);
			displayTime();
		}
	};
	
	/**
	 * Restores the two switches and the eight times saved by SendDataToLamp, and updates the
	 * switch images to match.
	 */
	private void initData() {
		isOpenSoftSwitch = SPUtils.getBoolean(Clouds.this, Constant.SP_ISOPENSOFTSWITCH);
		isOpenStrongSwitch = SPUtils.getBoolean(Clouds.this, Constant.SP_ISOPENSTRONGSWITCH);
		
		// SendDataToLamp saves "h-m-h-m-...-" with a trailing dash, e.g.
		// "5-0-22-0-5-0-22-0-5-0-22-0-5-0-22-0-". String.split drops the trailing empty token,
		// which leaves 16 tokens. The empty string that btnClear saves splits to one empty token,
		// so nothing is restored.
		String[] times = SPUtils.getString(Clouds.this, Constant.SP_ARRTIMEVALUES).split("-");
		if( times != null && times.length == 16 ) {
			lastArrTimeValues = new ArrayList<TimeInfo>();
			// Tokens 2k and 2k+1 become the hour and minute of slot k.
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[0]), Integer.parseInt(times[1])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[2]), Integer.parseInt(times[3])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[4]), Integer.parseInt(times[5])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[6]), Integer.parseInt(times[7])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[8]), Integer.parseInt(times[9])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[10]), Integer.parseInt(times[11])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[12]), Integer.parseInt(times[13])));
			lastArrTimeValues.add(new TimeInfo(Integer.parseInt(times[14]), Integer.parseInt(times[15])));
			
		}
		
		if (isOpenSoftSwitch) {
			softbtn.setBackgroundResource(R.drawable.switch_on);
		} else {
			softbtn.setBackgroundResource(R.drawable.switch_off);
		}
		if (isOpenStrongSwitch) {
			strongbtn.setBackgroundResource(R.drawable.switch_on);
		} else {
			strongbtn.setBackgroundResource(R.drawable.switch_off);
		}
		
		// Copies field by field into the existing TimeInfo objects rather than replacing them, so
		// arrTimeValues keeps its own instances.
		if(lastArrTimeValues != null) {
			arrTimeValues.get(0).setHour(lastArrTimeValues.get(0).getHour());
			arrTimeValues.get(0).setMinute(lastArrTimeValues.get(0).getMinute());
			arrTimeValues.get(1).setHour(lastArrTimeValues.get(1).getHour());
			arrTimeValues.get(1).setMinute(lastArrTimeValues.get(1).getMinute());
			arrTimeValues.get(2).setHour(lastArrTimeValues.get(2).getHour());
			arrTimeValues.get(2).setMinute(lastArrTimeValues.get(2).getMinute());
			arrTimeValues.get(3).setHour(lastArrTimeValues.get(3).getHour());
			arrTimeValues.get(3).setMinute(lastArrTimeValues.get(3).getMinute());
			arrTimeValues.get(4).setHour(lastArrTimeValues.get(4).getHour());
			arrTimeValues.get(4).setMinute(lastArrTimeValues.get(4).getMinute());
			arrTimeValues.get(5).setHour(lastArrTimeValues.get(5).getHour());
			arrTimeValues.get(5).setMinute(lastArrTimeValues.get(5).getMinute());
			arrTimeValues.get(6).setHour(lastArrTimeValues.get(6).getHour());
			arrTimeValues.get(6).setMinute(lastArrTimeValues.get(6).getMinute());
			arrTimeValues.get(7).setHour(lastArrTimeValues.get(7).getHour());
			arrTimeValues.get(7).setMinute(lastArrTimeValues.get(7).getMinute());
			displayTime();
		}
	}
	
	@Override
	protected  void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clouds_layout);
		// Makes this activity the current context in the shared GlobalInstance.
		GlobalInstance.g_curContext = this;
		btnDateTime = (AutoScaleTextView)findViewById(R.id.btn_date);
		// Opens the date-format screen with today's date. Calendar.MONTH counts from 0, hence the
		// + 1. onResume redraws the date after that screen closes.
		btnDateTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Calendar cur_date = Calendar.getInstance();
            	Intent intent = new Intent(Clouds.this, TimeFormatSet.class);
            	intent.putExtra("year", cur_date.get(Calendar.YEAR));
            	intent.putExtra("month", cur_date.get(Calendar.MONTH) + 1);
            	intent.putExtra("day", cur_date.get(Calendar.DAY_OF_MONTH));
            	intent.putExtra("fromProgram", Constant.CLOUDS_PAGE);
            	startActivity(intent);
            }
		});
		
		
		softbtn = (Button) findViewById(R.id.softbtn);
		// Only flips the flag and the image. The new state is saved to preferences only by a send
		// or reset by Clear.
		softbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isOpenSoftSwitch = !isOpenSoftSwitch;
				if(isOpenSoftSwitch) {
					softbtn.setBackgroundResource(R.drawable.switch_on);
				}else {
					softbtn.setBackgroundResource(R.drawable.switch_off);
				}
			}
		});
		
		strongbtn = (Button) findViewById(R.id.strongbtn);
		strongbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isOpenStrongSwitch = !isOpenStrongSwitch;
				if(isOpenStrongSwitch) {
					strongbtn.setBackgroundResource(R.drawable.switch_on);
				} else {
					strongbtn.setBackgroundResource(R.drawable.switch_off);
				}
			}
		});
		
		btnBack = (AutoScaleTextView) findViewById(R.id.btn_back_mainmenu);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSend = (Button)findViewById(R.id.btn_clouds_send);
		// A click is accepted only if no send has happened yet or more than sendInterval ms have
		// passed. For example, with the last send at t=1000, a click at t=1040 is ignored and one
		// at t=1060 sends.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( lastSendTime == 0 || (System.currentTimeMillis() - lastSendTime) > sendInterval ) {
					SendDataToLamp();
					// Runs straight after the worker thread is started, without waiting for the
					// packets to go out.
					RecvDataFromLamp();
					lastSendTime = System.currentTimeMillis();
				}
            }
		});
		
    	btnClear = (Button)findViewById(R.id.btn_clouds_clear);
    	btnClear.setOnClickListener(new View.OnClickListener() {
			// Restores the default 5:00 start and 22:00 end for all four pairs, turns both
			// switches off, and clears the saved state. Saving "" means initData will not restore
			// old times on the next start.
			public void onClick(View v) {
    			arrTimeValues.get(0).setHour(5);
    			arrTimeValues.get(0).setMinute(0);
				
				arrTimeValues.get(1).setHour(22);
    			arrTimeValues.get(1).setMinute(0);
				
				arrTimeValues.get(2).setHour(5);
    			arrTimeValues.get(2).setMinute(0);
				
				arrTimeValues.get(3).setHour(22);
    			arrTimeValues.get(3).setMinute(0);
				
				arrTimeValues.get(4).setHour(5);
    			arrTimeValues.get(4).setMinute(0);
				
				arrTimeValues.get(5).setHour(22);
    			arrTimeValues.get(5).setMinute(0);
				
				arrTimeValues.get(6).setHour(5);
    			arrTimeValues.get(6).setMinute(0);
				
				arrTimeValues.get(7).setHour(22);
    			arrTimeValues.get(7).setMinute(0);
    			
				displayTime();
				
				isOpenSoftSwitch = false;
				isOpenStrongSwitch = false;
				
				softbtn.setBackgroundResource(R.drawable.switch_off);
				strongbtn.setBackgroundResource(R.drawable.switch_off);

				
				SPUtils.putString(Clouds.this, Constant.SP_ARRTIMEVALUES, "");
				SPUtils.putBoolean(Clouds.this, Constant.SP_ISOPENSOFTSWITCH, false);
				SPUtils.putBoolean(Clouds.this, Constant.SP_ISOPENSTRONGSWITCH, false);
            }
		});
    	
    	leftLayout = (LinearLayout)findViewById(R.id.clouds_left_layout);
    	// The display size is read once here. The menu width is not recomputed while the activity
    	// lives.
    	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		m_nAniMarginPro = land_menu_rate;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {	
        	m_nAniMarginPro = port_menu_rate;
        }
    	
    	rightLayout = (LinearLayout)findViewById(R.id.clouds_right_layout);
    	ViewGroup.LayoutParams mnControl = rightLayout.getLayoutParams();
    	m_nWidth = display.getWidth();
    	m_nHeight = display.getHeight();
    	// Integer percent of the width. For example, 1080 px in portrait gives 1080 * 65 / 100 =
    	// 702 px; in landscape it gives 1080 * 25 / 100 = 270 px.
    	m_nAniMargin = m_nWidth * m_nAniMarginPro / 100;
    	mnControl.width = m_nAniMargin;
    	rightLayout.setLayoutParams(mnControl);
    	
    	// The menu starts hidden, which matches bShowRightMenu = false.
    	rightLayout.setVisibility(View.GONE);
    	
    	// righLayout Control start   	
    	btnShowHide = (ImageButton)findViewById(R.id.btn_clouds_mainmenu);
    	// Toggles the side menu. The matching flag and visibility changes happen here or at the
    	// end of the animation.
    	btnShowHide.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if (!bShowRightMenu) {
        			// The menu becomes visible before the slide starts, so it is revealed while
        			// leftLayout moves.
        			rightLayout.setVisibility(View.VISIBLE);
        			bShowRightMenu = true;
        			Animation enterAnim;
        			// The animation resource is chosen to match the menu rate picked from the
        			// orientation.
        			if (m_nAniMarginPro == port_menu_rate) {
        				enterAnim = AnimationUtils.loadAnimation(Clouds.this, R.anim.left2right_port);
        			} else {
        				enterAnim = AnimationUtils.loadAnimation(Clouds.this, R.anim.left2right);
        			}
        			enterAnim.setAnimationListener(new Animation.AnimationListener() {
        				public void onAnimationStart(Animation animation) {
        				}
        				// When the slide ends, a 1 ms zero-distance translate replaces the
        				// finished animation. The negative left and positive right margins then
        				// shift leftLayout by m_nAniMargin, so it stays displaced after the
        				// animation.
        				public void onAnimationEnd(Animation animation) {
        					Animation t = new TranslateAnimation(0, 0, 0, 0);
        			        t.setDuration(1); // Make animation instant
        			        leftLayout.startAnimation(t);
        			        
        					ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams)leftLayout.getLayoutParams();
        			    	plControl.setMargins(-m_nAniMargin, 0, m_nAniMargin, 0);
        			    	leftLayout.setLayoutParams(plControl);
        				}
        				public void onAnimationRepeat(Animation animation) {
        				}
        			});        			
     			 	leftLayout.setAnimation(enterAnim);
     			 	leftLayout.startAnimation(enterAnim);
        		} 
        		else {
        			// The flag is cleared at once, but the menu is hidden only when the slide back
        			// finishes.
        			bShowRightMenu = false;
        			Animation backAnim;
        			if (m_nAniMarginPro == port_menu_rate) {
        				backAnim = AnimationUtils.loadAnimation(Clouds.this, R.anim.right2left_port);
        			} else {
        				backAnim = AnimationUtils.loadAnimation(Clouds.this, R.anim.right2left);
        			}
        			backAnim.setAnimationListener(new Animation.AnimationListener() {
        				public void onAnimationStart(Animation animation) {
        				}
        				public void onAnimationEnd(Animation animation) {
        					Animation t = new TranslateAnimation(0, 0, 0, 0);
        			        t.setDuration(1); // Make animation instant
        			        leftLayout.startAnimation(t);
        			        
        					ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams)leftLayout.getLayoutParams();
        			    	// Resetting the margins to 0 undoes the shift applied when the menu
        			    	// opened.
        			    	plControl.setMargins(0, 0, 0, 0);
        			    	leftLayout.setLayoutParams(plControl);        					
        			    	rightLayout.setVisibility(View.GONE);
        				}
        				public void onAnimationRepeat(Animation animation) {
        				}
        			});
        			leftLayout.setAnimation(backAnim);
        			leftLayout.startAnimation(backAnim);
        		}
        	}
    	});
    	
    	btnQuickset = (Button) findViewById(R.id.btnQuickSet);
    	btnProgram = (Button) findViewById(R.id.btnProgram);
    	btnClouds = (Button) findViewById(R.id.btnClouds);
    	btnFeedback = (Button) findViewById(R.id.btnFeedback);
    	btnCamera = (Button) findViewById(R.id.btnCamera);
    	
    	// Both page buttons finish this activity after starting the target, so the pages do not
    	// stack up.
    	btnQuickset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Clouds.this, QuickSet.class);
				startActivity(intent);
				finish();
            }
		});
    	
    	btnProgram.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Clouds.this, Program.class);
				startActivity(intent);
				finish();
            }
		});
    	
    	//Feedback
    	btnFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalInstance.openBrowser(Clouds.this, "http://support.example/contacts/");
            }
		});
    	
    	//Camera
    	btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = getOutputPhotoFile();
				// Without a folder for the photo the camera is not started.
				if (file == null) {
					Toast.makeText(Clouds.this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
					return;
				}
				// The file URI is stored before launch because onActivityResult uses it when the
				// camera returns no data.
				fileUri = Uri.fromFile(file);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQ);				
            }
		});    	
    	// righLayout Control end
    	
    	arrTimeValues.add(new TimeInfo(5,0));
		arrTimeValues.add(new TimeInfo(22,0));
		arrTimeValues.add(new TimeInfo(5,0));
		arrTimeValues.add(new TimeInfo(22,0));
		arrTimeValues.add(new TimeInfo(5,0));
		arrTimeValues.add(new TimeInfo(22,0));
		arrTimeValues.add(new TimeInfo(5,0));
		arrTimeValues.add(new TimeInfo(22,0));
		
		// The view order must match the slot order: strong pairs first, then soft pairs.
		arrTimeViews.add((TextView)findViewById(R.id.txtStrong_Start));
		arrTimeViews.add((TextView)findViewById(R.id.txtStrong_End));		
		arrTimeViews.add((TextView)findViewById(R.id.txtStrong_Start2));
		arrTimeViews.add((TextView)findViewById(R.id.txtStrong_End2));
		arrTimeViews.add((TextView)findViewById(R.id.txtSoft_Start));
		arrTimeViews.add((TextView)findViewById(R.id.txtSoft_End));
		arrTimeViews.add((TextView)findViewById(R.id.txtSoft_Start2));
		arrTimeViews.add((TextView)findViewById(R.id.txtSoft_End2));
		
		//time setting
        for (int i = 0; i < arrTimeViews.size(); i++) {
            // One shared kind of listener. It finds the index of the clicked view by searching the
            // list rather than capturing i.
            arrTimeViews.get(i).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    for (int i = 0; i < arrTimeViews.size(); i++) {
                      if (arrTimeViews.get(i) == v) {
                        cur_index = i;
                        // Dropping the cached dialog makes the picker start at the current time.
                        removeDialog(i + TIME_DIALOG_ID_FIRST);
                        showDialog(i + TIME_DIALOG_ID_FIRST);
                        break;
                      }
                    }
                  }
            });
        }
		
		// Lamp buttons are built before initData runs. initData does not touch them.
		addLampButtons();
		
		initData();
	}
	
	@Override
	protected void onResume() {
		// Reloads the separator and format index first, so a change made in TimeFormatSet shows in
		// the date as soon as this screen returns.
		readDateFormat();
		// ---------- Date display start -----------
		Calendar cur_date = Calendar.getInstance();
		this.btnDateTime.setText(TimeFormatSet.getDateStr(cur_date.get(Calendar.YEAR), cur_date.get(Calendar.MONTH) + 
		                                                  1, cur_date.get(Calendar.DAY_OF_MONTH), GlobalInstance.g_Index, GlobalInstance.g_Separator));
        // ---------- Date display end -----------
        super.onResume();
	}
	
	/**
	 * Reads up to 50 bytes of the format file as JSON into GlobalInstance.g_Separator and g_Index.
	 * Any exception, such as a missing file or a missing key, returns false and leaves the globals
	 * unchanged.
	 */
	public boolean readDateFormat()
	{
		boolean bSuccess = true;
		JSONObject jsonObj = new JSONObject();
		byte[] readBuf = new byte[50];
		try {
			FileInputStream fis = openFileInput(GlobalInstance.g_szTimeFormat_FileName);
			fis.read(readBuf);
			fis.close();
			
			if (readBuf == null || readBuf.length == 0)
			{
				bSuccess = false;
			} else {
				String szBuffer = new String(readBuf);
				jsonObj = new JSONObject(szBuffer);
				String szSeparator = jsonObj.getString("separator");
				int nIndex = jsonObj.getInt("timeformat_index");
				// A null separator falls back to "-" and index 0, and the index read from the file
				// is then discarded.
				if (szSeparator == null) {
					GlobalInstance.g_Separator = "-";
					GlobalInstance.g_Index = 0;
				} else {
					GlobalInstance.g_Separator = szSeparator;
					GlobalInstance.g_Index = nIndex;
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		}
		
		return bSuccess;
	}
	
	private File getOutputPhotoFile() {
		// Target folder is the public Pictures directory plus a subfolder named after the package.
		// It returns null only when that folder is missing and cannot be created.
		File directory = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getPackageName());
		
		if(!directory.exists() && !directory.mkdirs()) {
			return null;
		}
		// A SimpleDateFormat year field with three letters prints the full year, so names sort by
		// capture time. Two captures in the same second get the same name.
		String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss").format(new Date());
		
		return new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the capture request is handled here; other request codes are ignored.
		if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQ) {
			if(resultCode == RESULT_OK) {
				// With EXTRA_OUTPUT set, camera apps commonly return no data Intent or no thumbnail,
				// and the image is then at fileUri.
				if(data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
					Toast.makeText(this, "Image saved successfully in " + fileUri.getPath(), Toast.LENGTH_LONG).show();
				} else {
					Bitmap photo = (Bitmap) data.getExtras().get("data"); 
					Toast.makeText(this, "Image saved successfully in: " + data.getData(), Toast.LENGTH_LONG).show();
				}
			} else if(resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Accepts a pair when its start is not later than its end. Equal times pass. For example, slot
	 * 0 = 5:30 and slot 1 = 5:10 fails on the minute check, while 5:10 and 5:10 passes.
	 */
	private boolean isValidTime() {
		
		if(arrTimeValues.get(0).getHour() > arrTimeValues.get(1).getHour()) return false;
		if(arrTimeValues.get(0).getHour() == arrTimeValues.get(1).getHour() && arrTimeValues.get(0).getMinute() > arrTimeValues.get(1).getMinute()) return false;
		
		if(arrTimeValues.get(2).getHour() > arrTimeValues.get(3).getHour()) return false;
		if(arrTimeValues.get(2).getHour() == arrTimeValues.get(3).getHour() && arrTimeValues.get(2).getMinute() > arrTimeValues.get(3).getMinute()) return false;
		
		if(arrTimeValues.get(4).getHour() > arrTimeValues.get(5).getHour()) return false;
		if(arrTimeValues.get(4).getHour() == arrTimeValues.get(5).getHour() && arrTimeValues.get(4).getMinute() > arrTimeValues.get(5).getMinute()) return false;
		
		if(arrTimeValues.get(6).getHour() > arrTimeValues.get(7).getHour()) return false;
		if(arrTimeValues.get(6).getHour() == arrTimeValues.get(7).getHour() && arrTimeValues.get(6).getMinute() > arrTimeValues.get(7).getMinute()) return false;
		
		return true;
	}
	
	/**
	 * Shows a one-button message. This is an overload separate from the Activity's int-id
	 * showDialog used for the time pickers.
	 */
	private void showDialog(String str)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("LampApp");
        dialog.setMessage(str);
        dialog.setPositiveButton("OK", null);
        dialog.show();
	}
	
	/**
	 * Validates the times and requires at least one switch on. It then saves the times and
	 * switches to preferences on the UI thread before any network work, so they persist even if
	 * the send fails.
	 */
	public void SendDataToLamp()
	{
		if(!isValidTime()) {
			showDialog("Time setting error");
			return;
		}
		
		if(!isOpenStrongSwitch && !isOpenSoftSwitch) {
			showDialog("Clouds switch off");
			return;
		}
				
		StringBuilder sb = new StringBuilder();
		// The builder stays empty unless there are exactly 8 slots. An empty string would not be
		// restored by initData.
		if(arrTimeValues != null && arrTimeValues.size() == 8) {
			
			for (TimeInfo timeInfo : arrTimeValues) {
				sb.append(timeInfo._hour).append("-").append(timeInfo._minute).append("-");
			}
		}
		
		SPUtils.putString(Clouds.this, Constant.SP_ARRTIMEVALUES, sb.toString());
		SPUtils.putBoolean(Clouds.this, Constant.SP_ISOPENSOFTSWITCH, isOpenSoftSwitch);
		SPUtils.putBoolean(Clouds.this, Constant.SP_ISOPENSTRONGSWITCH, isOpenStrongSwitch);
			
		// Network calls run on a separate thread. The thread reads nCurSelIndex and arrTimeValues
		// when it runs, not when the click happened.
		Thread thrSnd = new Thread(new Runnable() {
			public void run() {
				try { 		
			        if(nCurSelIndex >= 0)
			        {
			        	InetAddress addr = null;
						int port = 0;
						int nCheckSum = 0;
						byte []sndData = new byte[18];
						
						// For a single lamp it needs the lamp's state flag. When that flag is
						// false it shows a toast and sends nothing; index 0 skips this and
						// broadcasts.
						if(nCurSelIndex > 0)
						{
							LampEntity lampInfo = MyApplication.lampList.get(nCurSelIndex - 1);
							if (lampInfo.isState()) {
								port = lampInfo.getPort();
								String ip = lampInfo.getIpstr();
								addr = InetAddress.getByName(ip);
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(MyApplication.context, "The light NOT connected!", Toast.LENGTH_LONG).show();
									}
								});
								return;
							}
						}
						
						// The last byte is this fixed value. It is not computed from the other
						// bytes.
						nCheckSum = 170;
						
				        // Packet layout (18 bytes): byte 0 is 6, bytes 1 to 8 are the four strong
				        // times as hour, minute, bytes 9 to 16 are the four soft times, and byte
				        // 17 is the fixed value. Hours 0 to 23 and minutes 0 to 59 fit in a byte.
				        sndData[0] = 6;
			        	if(isOpenStrongSwitch) {
				
				            sndData[1] = (byte)arrTimeValues.get(0).getHour();
				            sndData[2] = (byte)arrTimeValues.get(0).getMinute();

				            sndData[3] = (byte)arrTimeValues.get(1).getHour();
				            sndData[4] = (byte)arrTimeValues.get(1).getMinute();
				
				            sndData[5] = (byte)arrTimeValues.get(2).getHour();
				            sndData[6] = (byte)arrTimeValues.get(2).getMinute();
				
				            sndData[7] = (byte)arrTimeValues.get(3).getHour();
				            sndData[8] = (byte)arrTimeValues.get(3).getMinute();
				
			        	} else {	
				           
			                // A switch that is off sends zeros for its four times rather than
			                // leaving the packet without them.
			                sndData[1] = 0;
			                sndData[2] = 0;
			
			                sndData[3] = 0;
			                sndData[4] = 0;
			
			                sndData[5] = 0;
			                sndData[6] = 0;
			
			                sndData[7] = 0;
			                sndData[8] = 0;
			        	}
			            
			            if(isOpenSoftSwitch) {
			                sndData[9] = (byte)arrTimeValues.get(4).getHour();
			                sndData[10] = (byte)arrTimeValues.get(4).getMinute();
			
			                sndData[11] = (byte)arrTimeValues.get(5).getHour();
			                sndData[12] = (byte)arrTimeValues.get(5).getMinute();
			                
			                sndData[13] = (byte)arrTimeValues.get(6).getHour();
			                sndData[14] = (byte)arrTimeValues.get(6).getMinute();
			                
			                sndData[15] = (byte)arrTimeValues.get(7).getHour();  
			                sndData[16] = (byte)arrTimeValues.get(7).getMinute();
			            } else {
			            	sndData[9] = 0;
			                sndData[10] = 0;
			
			                sndData[11] = 0;
			                sndData[12] = 0;
	
			                sndData[13] = 0;
			                sndData[14] = 0;
		
			                sndData[15] = 0;
			                sndData[16] = 0;	            	
			            }

			            sndData[sndData.length - 1] = (byte)nCheckSum;
			            	            
			            if(nCurSelIndex == 0)
			            {
			    			// Broadcast goes through the shared GlobalInstance.comm_sock, while
			    			// holding lock_mutex so it cannot interleave with other code that
			    			// sends under the same lock.
			    			DatagramPacket packet = new DatagramPacket(sndData,sndData.length, GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
			            	synchronized (GlobalInstance.lock_mutex) {
				    			// Sends g_repeatTime copies, sleeping g_repeatInterval ms between
				    			// them but not before the first.
				    			for (int j = 0; j < GlobalInstance.g_repeatTime; j++) {
				    				if (j > 0) {
				    					Thread.sleep(GlobalInstance.g_repeatInterval);
				    				}
				    				GlobalInstance.comm_sock.send(packet);
				    			}
			    			}
			            }
			            else
			            {
			            	// Unicast uses a fresh socket for each burst and closes it once all
			            	// repeats are sent.
			            	DatagramSocket socket = new DatagramSocket();
			            	socket.setBroadcast(false);
			            	DatagramPacket packet = new DatagramPacket(sndData, sndData.length, addr, port);
			    			for (int j = 0; j < GlobalInstance.g_repeatTime; j++) {
			    				if (j > 0) {
			    					Thread.sleep(GlobalInstance.g_repeatInterval);
			    				}
			    				socket.send(packet);
			    			}
			    			socket.close();
			            }
			            // Waits 500 ms after the first burst, then reuses the same array for the
			            // second packet.
			            Thread.sleep(500, 0);
			            // Overwrites the first three bytes, and only those three are sent. Bytes 3
			            // to 17 stay in the array but are outside the packet's length.
			            sndData[0] = 7;
			            sndData[1] = 9;
			            sndData[2] = -86;
		            	if(nCurSelIndex == 0)
		            	{
				            DatagramPacket packet_mode = new DatagramPacket(sndData, 3, GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
				            synchronized (GlobalInstance.lock_mutex) {
				    			for (int j = 0; j < GlobalInstance.g_repeatTime; j++) {
				    				if (j > 0) {
				    					Thread.sleep(GlobalInstance.g_repeatInterval);
				    				}
				    				GlobalInstance.comm_sock.send(packet_mode);
				    			}
				    		}
			            }
			            else
			            {
			            	DatagramSocket socket_mode = new DatagramSocket();
			            	socket_mode.setBroadcast(false);
				            DatagramPacket packet_mode = new DatagramPacket(sndData, 3, addr, port);
				            for (int j = 0; j < GlobalInstance.g_repeatTime; j++) {
			    				if (j > 0) {
			    					Thread.sleep(GlobalInstance.g_repeatInterval);
			    				}
			    				socket_mode.send(packet_mode);
			    			}
			    			socket_mode.close();
			            }
			        }
		    	} 
		    	catch (Exception e) {
		    		// Any failure in either burst, including an interrupted sleep, ends the thread
		    		// after showing the toast. The values stay saved.
		    		e.printStackTrace();
		    		// Toast needs a Looper, and this worker thread has none, so it is shown on the UI
		    		// thread.
		    		runOnUiThread(new Runnable() {
		    			public void run() {
		    				Toast.makeText(Clouds.this,"Send failed, please check the network connection!",Toast.LENGTH_LONG).show();
		    			}
		    		});
		    	}
			}			
        });
		thrSnd.start();
    }
    
    public void RecvDataFromLamp()
    {
    	
    }
    
    /**
     * Builds one button per lamp plus an "ALL" button at index 0, e.g. 3 lamps give buttons 0 to
     * 3. Each step adds a 10 px spacer, the button, an empty centered layout and another spacer.
     */
    private void addLampButtons()
    {
    	lampScrollView = (HorizontalScrollView)findViewById(R.id.lampbutton_scrollview);
		lampLayout = (LinearLayout)findViewById(R.id.lampbutton_layout);
    	
		for(int i = 0; i < MyApplication.lampList.size() + 1; i++)
		{
			final LinearLayout spaceLayout1 = new LinearLayout(lampLayout.getContext());
			final LinearLayout spaceLayout2 = new LinearLayout(lampLayout.getContext());
			LinearLayout.LayoutParams space_layoutParams = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
			spaceLayout1.setLayoutParams(space_layoutParams);
			spaceLayout2.setLayoutParams(space_layoutParams);
			lampLayout.addView(spaceLayout1);
			final LinearLayout buttonLayout = new LinearLayout(lampLayout.getContext());
			LinearLayout.LayoutParams btnLayout_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			buttonLayout.setLayoutParams(btnLayout_Params);
			buttonLayout.setGravity(Gravity.CENTER);
			final Button button = new Button(lampLayout.getContext());
			button.setTextColor(Color.WHITE);
			button.setTextSize(12);
			button.setGravity(Gravity.CENTER);
			button.setPadding(8, 2, 8, 2);
			button.setBackgroundResource(R.drawable.button_logreg_bg);
			
			if(i == 0)
				button.setText("ALL");
			else
				button.setText(MyApplication.lampList.get(i - 1).getName());
			// The index is stored as a String tag, and the click handler parses it back into
			// nCurSelIndex.
			button.setTag(String.valueOf(i));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String szIndex = (String)v.getTag();
					nCurSelIndex = Integer.parseInt(szIndex);
					setSelectionState();
				}
			});
			arrButtons.add(button);
			lampLayout.addView(button);
			lampLayout.addView(buttonLayout);
			lampLayout.addView(spaceLayout2);
			// Called on every iteration so each new button starts with the right background. Once
			// the loop ends, only button 0 is marked, since nCurSelIndex starts at 0.
			setSelectionState();
		}
    }
    
    /**
     * Marks the button whose index equals nCurSelIndex as pressed and resets all the others.
     */
    private void setSelectionState()
    {
    	for(int j = 0; j < arrButtons.size(); j++)
		{
    		if(nCurSelIndex == j){
    			arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg_press);
    		}
    		else{
    			arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg);
    		}
		}
    }
    
    /**
     * Handles only ids TIME_DIALOG_ID_FIRST to TIME_DIALOG_ID_FIRST + 7, one per time view.
     * The time views remove the cached dialog before showing it, so the picker's starting time is
     * read from arrTimeValues each time.
     */
    @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    if (id >= TIME_DIALOG_ID_FIRST
        && id < arrTimeViews.size() + TIME_DIALOG_ID_FIRST) {
      // The picker opens at the current value of slot cur_index in 24-hour mode. The OK result
      // goes to timeSetListener.
      TimePickerDialog time_dialog = new TimePickerDialog(this,
          timeSetListener, arrTimeValues.get(cur_index).getHour(),
          arrTimeValues.get(cur_index).getMinute(), true);
      dialog = time_dialog;
      time_dialog.setCancelable(true);
      time_dialog.setCanceledOnTouchOutside(true);
    } else
      dialog = super.onCreateDialog(id);
    return dialog;
  }
  

}
