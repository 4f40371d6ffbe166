/*
 * Runs the screen where the user edits a lamp lighting program, views it as a chart, and sends it
 * to one lamp or to all lamps over UDP. A program has seven time and brightness rows for each of
 * four channels, plus an "all" list. prog_mode_infos holds every mode in modeList order;
 * program_mode and channel_index choose the list that the row fields, time picker, brightness
 * editors and chart touches read and write. Edits set isChangeToSaveData, which makes the next
 * SendDataToLamp call offer to save the mode as a file. The mode name chosen for each lamp is
 * stored in SharedPreferences under "<lamp name>-" keys and under "ALL-", and calendar days are
 * recorded through SQLiteDataController.
 */
package com.cyrelio.guangdianpadphone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyrelio.constant.Constant;
import com.cyrelio.db.DateBean;
import com.cyrelio.db.SQLiteDataController;
import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.entity.ProgramInfo;
import com.cyrelio.orphek.service.ProgramInfoService;
import com.cyrelio.orphek.ui.view.AutoScaleTextView;
import com.cyrelio.orphek.ui.view.AutoScrollTextView;
import com.cyrelio.orphek.ui.view.Cell;
import com.cyrelio.orphek.ui.view.MyCalendarView;
import com.cyrelio.orphek.util.CalendarUtil;
import com.cyrelio.orphek.util.PingUtil;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Acts as touch listener for two sources: the chart view's raw touches go to onTouch(View,
 * MotionEvent), and the calendar's day cells go to onTouch(Cell).
 */
public class Program extends SuperActivity implements View.OnTouchListener, MyCalendarView.OnCellTouchListener
{
	protected static final String TAG = "Program";
	/**
	 * Set to the running activity in onCreate, so other code can reach the current screen through
	 * it.
	 */
	public static Program instance;
	private static final int maxInterval = 10;
	/**
	 * Mode index passed from the calendar handler to the relaunched screen; LoadProgramInfo uses
	 * it only while datafromdatapick is true, then resets it to 1.
	 */
	public static int modefromdatapickview;
	/**
	 * One-shot flag: set just before the calendar relaunch and cleared by LoadProgramInfo on first
	 * read, so later launches fall back to the intent's select_position.
	 */
	public static boolean datafromdatapick = false;
	private TextView btCenter;
	AutoScaleTextView btnBack;
	LinearLayout rightLayout;
	ImageButton btnShowMenu;
	LinearLayout leftLayout;
	
	SharedPreferences sp;
	/**
	 * Screen size in pixels, read once in onCreate; m_nWidth is the base for the side menu width.
	 */
	int m_nWidth;  //屏幕宽度
	int m_nHeight;
	/**
	 * Width of the right menu in pixels, and also the distance the left layout is shifted when the
	 * menu opens.
	 */
	int m_nAniMargin;	//动画移动margin 距离
	final int CASE1=0;
	final int CASE2=1;
	/**
	 * CASE2 makes SendDataToLamp follow each data packet with a short mode packet when
	 * isSwitchover is true; the calendar day sends set CASE1 and pass false.
	 */
	private int m_nCase =CASE1;
	
	LinearLayout channel1_top = null;
	LinearLayout channel2_top = null;
	LinearLayout channel3_top = null;
	LinearLayout channel4_top = null;
	LinearLayout channel1_bottom = null;
	LinearLayout channel2_bottom = null;
	LinearLayout channel3_bottom = null;
	LinearLayout channel4_bottom = null;
	LinearLayout all_top = null;
	LinearLayout all_bottom = null;
	TextView all = null;
	TextView channel1 = null;
	TextView channel2 = null;
	TextView channel3 = null;
	TextView channel4 = null;
	LinearLayout channel1_linearlayout;
	LinearLayout channel2_linearlayout;
	LinearLayout channel3_linearlayout;
	LinearLayout channel4_linearlayout;
	LinearLayout chart_layout = null;
	ChartView chart_view = null;
	
	/**
	 * Spinner shown during a send; progDlgRunnable counts curTime down once a second from
	 * nLimitTime and hides the dialog at zero.
	 */
	ProgressDialog progDlg = null;
	Timer timerProgDlg = new Timer();
	int curTime = 0 ;
	int nLimitTime = 61;
	
	final int SAVE_FILE_RESULT_CODE = 1999;
	/**
	 * Share of screen width, in percent, used for the right menu; onCreate chooses one by
	 * orientation and compares against port_menu_rate to choose the animation set.
	 */
	final int port_menu_rate = 65; //竖屏菜单所占百分比
	final int land_menu_rate = 25; //横屏菜单所占百分比
	int m_nAniMarginPro;
	
	//--------- data info -------------
	static public List<String> modeList = new ArrayList<String>();		//模式列表
	
	/**
	 * Send batches are started only when more than sendInterval (130 ms) has passed since
	 * lastSendTime, or when nothing has been sent yet (0).
	 */
	long lastSendTime = 0;
	final int sendInterval = 130;
	//--------- end -------------------
	
	boolean bShowRightMenu = false;
	
	
	/**
	 * Indexed the same as modeList: program_mode, select_position and the database mode values are
	 * all positions in this list.
	 */
	ArrayList<ProgramModeInfo> prog_mode_infos = new ArrayList<ProgramModeInfo>();		//八种模式 + 用户自定义的模式列表
	
	/**
	 * Seven row widgets each; every channel list must hold at least seven ProgramInfo entries
	 * because displayInfo indexes them directly.
	 */
	TextView[] time_view = null;
	EditText[] brightness_view = null;
	int program_mode = 0;
	int channel_index = 1;   // 0 for all channels ;   1 - 4 for 4 channels;
	/**
	 * Lamp buttons in display order: index 0 is "ALL", index i is MyApplication.lampList[i-1];
	 * nCurSelIndex is the pressed button's index.
	 */
	ArrayList<Button> arrButtons = new ArrayList<Button>();
	int nCurSelIndex = 0;
	HorizontalScrollView lampScrollView = null;
	LinearLayout lampLayout = null;
	/**
	 * Time picker dialog ids are this base plus the row index, so rows 0 to 6 use ids 1000 to
	 * 1006.
	 */
	final int TIME_DIALOG_ID_FIRST = 1000;
	AutoScaleTextView btnTimeFormat;
	AutoScaleTextView btnSelectMode;
	Button btnOpen;
	Button btnSave;
	Button btnSend;
	Button btnRestore;
	Button btnReset;
    Button btnQuickset,btnProgram,btnClouds,btnFeedback,btnCamera;
    final int CAPTURE_IMAGE_ACTIVITY_REQ = 100;
    /**
     * Target file for the camera photo, set before the capture intent starts and read back in
     * onActivityResult for the saved-path message.
     */
    static Uri fileUri = null;
	private AutoScrollTextView mode_title;
	/**
	 * Set by any time or brightness edit that changes a value; SendDataToLamp clears it after it
	 * shows the save prompt.
	 */
	private boolean isChangeToSaveData = false;
	/**
	 * While true, the countdown keeps running and a send failure may show its toast; the first
	 * failing send thread clears it.
	 */
	private boolean isShowConnectionInfo = false;
	
	
//--------------------------------------------------------------------------------------	
    private void displayDate() {
    	
    	// Calendar.MONTH is zero-based, hence the +1; the date text layout comes from
    	// TimeFormatSet using the global index and separator settings.
    	btnTimeFormat.setText(TimeFormatSet.getDateStr(Calendar.getInstance().get(Calendar.YEAR) ,
				Calendar.getInstance().get(Calendar.MONTH)+1 , Calendar.getInstance().get(Calendar.DATE) , GlobalInstance.g_Index , GlobalInstance.g_Separator));
	}
	 /**
	  * Multi-select calendar view of the current month and the dialog that holds it; both are
	  * rebuilt each time onShowDatePicker runs.
	  */
	 private CalendarPickerView dialogView;	//日历视图
	  private AlertDialog theDialog;			//提示框

	  /**
	   * Shows the current month with each recorded day highlighted in its stored color. Send asks
	   * for confirmation and then records and sends the selected days; Cancel only redraws the
	   * chart; Reset clears every recorded day, pushes the current program to days 1 to 31, and
	   * sets every lamp's saved mode name back to "Inc. Growth".
	   */
	  private void onShowDatePicker() {
	    dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog, null, false);	//得到视图
	    List<DateBean> list = SQLiteDataController.queryData(this); //数据库到list
	    ArrayList<Date> dates = new ArrayList<>();
	    ArrayList<Integer> colors = new ArrayList<>();
	    for (int i = 0; i < list.size(); i++) {
	    	DateBean bean = list.get(i);
	    	Calendar date = Calendar.getInstance();
	    	// Only the day of month is replaced, so year and month stay at today's; a stored day 5
	    	// becomes the 5th of the current month.
	    	date.set(Calendar.DATE, bean.getDay());
	    	dates.add(date.getTime());
	    	colors.add(Color.parseColor(bean.getColor()));
	    	
		}
	    // Limits the picker to the first through last day of the current month and allows
	    // selecting several days.
	    dialogView.init(CalendarUtil.getFirstDayOfMonth(), CalendarUtil.getLastDayOfMonth(), Locale.ENGLISH)  /*init Calender*/
	.withHighlightedDates(dates , colors) 	//highlight date
	.inMode(SelectionMode.MULTIPLE); /*set Calendar mode*/
	    theDialog = new AlertDialog.Builder(this).setTitle("Calendar").setView(dialogView) 
	    	.setPositiveButton("Send", new DialogInterface.OnClickListener() {

	          @Override public void onClick(DialogInterface dialogInterface, int i) {

	            List<Date> list = dialogView.getSelectedDates();
	            createNoticeDialog(list);
	            dialogInterface.dismiss();
	          }
	        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

	          @Override public void onClick(DialogInterface dialog, int which) {
	        	  setChartData();
	          }
	        }).setNeutralButton("Reset", new DialogInterface.OnClickListener() {

	          @Override public void onClick(DialogInterface dialog, int which) {
	        	  SQLiteDataController.deleteData(Program.this);	//清空数据库
	        	  // Same 130 ms throttle as the Send button; inside the window the reset still
	        	  // clears the database and preferences but sends nothing.
	        	  if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
	      				
		    			m_nCase = CASE2;
		    			
		    			isShowConnectionInfo = true;
		    			// Starts the countdown at 61 seconds; progDlgRunnable first runs one
		    			// second later and then reschedules itself.
		    			curTime = nLimitTime;
		    			progDlg.setMessage("sending program to Atlantik(s), please wait !");
		    			progDlg.show();
		    			progDlgHandler.postDelayed(progDlgRunnable, 1000);
		    			
					// getMode may advance and store the per-lamp mode counter, so it is called
					// once for the whole batch instead of once per day.
					int mode = getMode();
					
					// Each call starts its own sending thread, so this loop starts 31 concurrent
					// sends, one for each day number.
					for (int i = 1; i <= 31; i++) {
				
						SendDataToLamp(true, i, mode);
			    
					}
		    		RecvDataFromLamp();
		    		lastSendTime = System.currentTimeMillis();
	      			}
	        	  // Resetting the stored names makes the lamp buttons and LoadProgramInfo treat
	        	  // every lamp as having no chosen mode.
	        	  Editor editor = sp.edit();
	        	  for (int j = 0; j < MyApplication.lampList.size(); j++) {
					editor.putString(MyApplication.lampList.get(j).getName()+"-","Inc. Growth");
				  }
	        	editor.putString("ALL-", "Inc. Growth");
	        	editor.commit();
	          }
	        }).create();

	    /*work around*/
	    theDialog.setOnShowListener(new DialogInterface.OnShowListener() {

	      // Resizes the calendar once the dialog is actually shown, when its window size is known.
	      @Override public void onShow(DialogInterface dialogInterface) {
	        Log.d(TAG, "onShow: fix the dimens!");
	        dialogView.fixDialogDimens();
	      }
	    });

	    theDialog.show();
	  }

	  

	 /**
	  * Confirms sending to the chosen days: Yes hands the list to sendData, No only redraws the
	  * chart for the current mode.
	  */
	 private void createNoticeDialog(final List<Date> dates) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Notice");
			builder.setMessage("Send current settings to the day?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendData(dates);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setChartData();	
				}
			});
			builder.show();
		}
	 
	 //发送日历多选送的数据
	 private void sendData(List<Date> dates) {
		 
		 // For each chosen day: add the day with this mode if it is not recorded, or update it if
		 // it is recorded under another mode, then send the program for that day. A mode that
		 // already has a color in the database keeps it; otherwise the day picks from allColor by
		 // day number.
		 for (Date date : dates) {
			
			 Calendar c = Calendar.getInstance();
			 c.setTime(date);
			 Log.d(TAG , "date = "+c.get(Calendar.DAY_OF_MONTH));
			 int nDay = c.get(Calendar.DAY_OF_MONTH);
			 // A day already stored under the same mode is left unchanged in the database but is
			 // still sent below.
			 if (!SQLiteDataController.queryIsExitData(this, nDay)) {
				 String color = SQLiteDataController.queryColorByMode(Program.this, program_mode);
				if (color != null) {
					SQLiteDataController.addData(Program.this, nDay, program_mode, color);	//向数据库加入数据
				}else {
					// Palette index is day modulo 31, so day 12 uses entry 12 and day 31 wraps to
					// entry 0.
					SQLiteDataController.addData(Program.this, nDay, program_mode, allColor[nDay % allColor.length]);
				}
			}else if(!SQLiteDataController.queryIsCurrentMode(Program.this, nDay, program_mode)){
				
				String color = SQLiteDataController.queryColorByMode(Program.this, program_mode);
				if (color != null) 
					SQLiteDataController.updateData(Program.this, nDay, program_mode, color);
				else
					SQLiteDataController.updateData(Program.this, nDay, program_mode, allColor[nDay % allColor.length]);
			} 
			
					
				// CASE1 together with isSwitchover=false makes SendDataToLamp send only the
				// 88-byte data packet, with no mode packet after it.
				m_nCase = CASE1;
				isShowConnectionInfo = true;
				SendDataToLamp(false, nDay,getMode());
			
			
		}
		 // Pauses 200 ms on the calling thread, then reopens the picker, which re-reads the
		 // database so the new highlights appear.
		 try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		 onShowDatePicker();
		 setChartData();
		
	}
	 /**
	  * Thirty-one colors, one for each possible day number, used when the mode has no color
	  * recorded yet.
	  */
	 private String [] allColor = new String[]{"#FFFF00", "#FFF8DC", "#FFE7BA","#FFAEB9","#FF34B3",
			 									"#FF0000","#ADFF2F","#B23AEE", "#BEBEBE","#97FFFF",
		 										"#A0522D","#68838B","#458B00","#C48888","#00EE76",
		 										"#0000CD","#737373","#EED2EE", "#5F9EA0","#FDF5E6",
		 										"#303030","#FFF0AC","#C4E1FF","#FFECF5","#E0E0E0",
		 										"#B15BFF","#00FF00","#D1E9E9", "#D26900","#A6A600","#00AEAE"
	 }; 
	/**
	 * Day tapped in the single-day calendar; onShowDatePicker1 sets it to today so Send works
	 * without a tap.
	 */
	private int mPickerDay = -1;
	private Rect ecBounds;
	/**
	 * Posts the calendar title refresh to the main thread after a month change from onTouch(Cell).
	 */
	private Handler mCalendarHandler = new Handler();
	

	/**
	 * Single-day calendar: the arrow buttons move one month and rewrite the "year-month" title
	 * (month+1 because MyCalendarView months are zero-based). Send asks for confirmation, then
	 * records mPickerDay in the database as sendData does, sends the program for that day, and
	 * opens the multi-select picker. Cancel only redraws the chart.
	 */
	private void onShowDatePicker1() {
        View viewDia = LayoutInflater.from(this).inflate(R.layout.calendar_main, null);
        mCalendarView = (MyCalendarView) viewDia.findViewById(R.id.calendar);
        mCalendarView.setOnCellTouchListener(this);
        mPickerDay = Calendar.getInstance().get(Calendar.DATE) ;

        btCenter = (TextView) viewDia.findViewById(R.id.btCenter);
        btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                .append("-").append(mCalendarView.getMonth() + 1).toString());
        final Button btLeft = (Button) viewDia.findViewById(R.id.btnLeft);
        final Button btRight = (Button) viewDia.findViewById(R.id.btRight);
        btLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCalendarView.previousMonth();
                btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                        .append("-").append(mCalendarView.getMonth() + 1).toString());
            }
        });
        btRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCalendarView.nextMonth();
                btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                        .append("-").append(mCalendarView.getMonth() + 1).toString());
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
                Builder builder = new AlertDialog.Builder(Program.this);
    			builder.setTitle("Notice");
    			builder.setMessage("Send current settings to the day?");
    			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					// Uses the same add-or-update and color rules as sendData, but for the
    					// single tapped day.
    					int nDay = mPickerDay ;
						if (!SQLiteDataController.queryIsExitData(Program.this, nDay)) {
							String color = SQLiteDataController.queryColorByMode(Program.this, program_mode);
							if (color != null) {
								SQLiteDataController.addData(Program.this, nDay, program_mode, color);	//向数据库加入数据
							}else {
								SQLiteDataController.addData(Program.this, nDay, program_mode, allColor[nDay % allColor.length]);
							}
						}else if(!SQLiteDataController.queryIsCurrentMode(Program.this, nDay, program_mode)){
							
							String color = SQLiteDataController.queryColorByMode(Program.this, program_mode);
							if (color != null) 
								SQLiteDataController.updateData(Program.this, nDay, program_mode, color);
							else
								SQLiteDataController.updateData(Program.this, nDay, program_mode, allColor[nDay % allColor.length]);
						} 
                        // Data packet only: CASE1 and isSwitchover=false suppress the trailing
                        // mode packet.
                        m_nCase = CASE1;
                        isShowConnectionInfo = true;
                        SendDataToLamp(false, nDay,getMode());
                        try {
                			Thread.sleep(200);
                		} catch (InterruptedException e) {
                			e.printStackTrace();
                		}
                        onShowDatePicker();
                        setChartData();
                        
    				}
    			});
    			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					setChartData();
    				}
    			});
    			builder.show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
				setChartData();
			}
		});
        AlertDialog dialog = builder.create();
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The window attributes get LEFT gravity in landscape and TOP gravity in portrait; other
        // orientations keep the default.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	 lp.gravity = Gravity.LEFT;
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	 lp.gravity = Gravity.TOP;
		}
       dialog.setView(viewDia);
       dialog.setTitle("Calendar");
       dialog.show();

    }
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		// Runs on the main thread. Message 0 carries a day number in obj: if that day has a stored
		// mode, the screen restarts with that mode's JSON and the single-day extras, and the
		// static flags let LoadProgramInfo select it. Message 1 comes from checkIfOnLine when the
		// ping succeeds.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str_mode = SQLiteDataController.queryModeByDay(Program.this,(Integer)msg.obj);
				// A day with no stored mode gives an empty or null string, and the message is
				// ignored.
				if (!TextUtils.isEmpty(str_mode)) {
				int mode = Integer.parseInt(str_mode);
					modefromdatapickview=mode;
					datafromdatapick=true;
					Log.i(TAG, "mode = "+mode);
					// The new instance replaces this one (finish follows), and it will show the
					// single-day Reset button for the day passed here.
					Intent intent = new Intent(Program.this , Program.class);
					intent.putExtra("ProgInfo", GlobalInstance.progInfo2Json(mode, prog_mode_infos).toString());
					intent.putExtra("singleday", true);
					intent.putExtra("day", (Integer)msg.obj);
					startActivity(intent);
					finish();
				}
				
				break;
				case 1:	//判断灯管是否在线
				// Read by the Send button's delayed check one second after the ping starts; a
				// later reply leaves that click's decision unchanged.
				isOnLine = true;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Cell colors tell the cell kind: GRAY cells belong to the previous month and LTGRAY to the
	 * next, and tapping them flips the month. Any other cell is a day of the shown month; it is
	 * highlighted, and the chart shows that day's stored mode, or the current mode when none is
	 * stored.
	 */
	@Override
	public void onTouch(Cell cell) {
		final Intent intent = getIntent();
        final String action = intent.getAction();
        if(cell.mPaint.getColor()==Color.GRAY){
            mCalendarView.previousMonth();
            btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                    .append("-").append(mCalendarView.getMonth() + 1).toString());
        }else if (cell.mPaint.getColor()==Color.LTGRAY) {
            mCalendarView.nextMonth();
            btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                    .append("-").append(mCalendarView.getMonth() + 1).toString());
        } else {
            //记录点击的日期
            mPickerDay = cell.getDayOfMonth();
            // Moves the click highlight drawable onto the tapped cell's bounds and redraws the
            // calendar.
            ecBounds = cell.getBound();//布局边界
            Date date = mCalendarView.getDate();
            mCalendarView.mClickBg.setBounds(ecBounds);
            mCalendarView.invalidate();
            if (SQLiteDataController.queryIsExitData(this, mPickerDay)) {
            	// The stored mode is a string index into prog_mode_infos, parsed here and shown
            	// without changing program_mode.
            	int mode = Integer.parseInt(SQLiteDataController.queryModeByDay(this, mPickerDay));
            	setCalendarChartData(mode);
            }else {
            	setChartData();
			}
            // Day taps return here; only month flips reach the posted title refresh below.
            return;
        }

        mCalendarHandler.post(new Runnable() {
            @Override
            public void run() {
                btCenter.setText(new StringBuilder().append(mCalendarView.getYear())
                        .append("-").append(mCalendarView.getMonth() + 1).toString());
            }
	        });
	}
	
	
//--------------------------------------------------------------------------------------	
	private void displayInfo() {
		
		// Chooses the list for channel_index (0 is "all", 1 to 4 are the channels) and writes each
		// row as "HH:MM" plus brightness; any other channel_index leaves the fields untouched.
		ArrayList<ProgramInfo> tmpArray = null;
		if( channel_index == 0) {
			tmpArray = prog_mode_infos.get(program_mode).all;
		}
		else if( channel_index == 1 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel1;
		} 
		else if (channel_index == 2 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel2;
		}
		else if (channel_index == 3 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel3;
		}
		else if(channel_index == 4){
			tmpArray = prog_mode_infos.get(program_mode).channel4;
		}
		if(tmpArray != null ) {
			for (int i = 0; i < time_view.length; i++) {
				time_view[i].setText(getpadvalue(tmpArray.get(i).getHour())+":"+getpadvalue(tmpArray.get(i).getMinute()));
				brightness_view[i].setText(""+ tmpArray.get(i).getBrightness());
			}
		}
	}
	/**
	 * Equal only when both lists have the same size and every position matches in hour, minute and
	 * brightness; two empty lists compare equal.
	 */
	public boolean compare(List<ProgramInfo> a,List<ProgramInfo> b){
		if (a.size() != b.size()) {
			return false;
		}else {
			for (int i = 0; i < a.size(); i++) {
				ProgramInfo aa = a.get(i);
				ProgramInfo bb = b.get(i);
				if (aa.getHour() != bb.getHour() ||aa.getMinute() != bb.getMinute() ||
						aa.getBrightness() !=bb.getBrightness()) {
					return false;
				}
				
			}
		}
		return true;
	}
	/**
	 * Rebuilds every mode from scratch, dropping unsaved edits, which is why Restore and the
	 * single-day Reset call it. Positions below g_ProgMode_Count come from ProgramInfoService; the
	 * "all" list and channel 1 are both filled from service channel 0, and channels 2 to 4 from
	 * service channels 1 to 3. Higher positions are read from the user's JSON file named by the
	 * modeList entry.
	 */
	private void LoadDefault_ProgramInfo() {
		
		prog_mode_infos.clear();

		for (int i = 0; i < modeList.size(); i++) {
			if( i < GlobalInstance.g_ProgMode_Count ) {
				ProgramModeInfo prog_mode_item = new ProgramModeInfo(i);
				prog_mode_item.all = ProgramInfoService.getProgramInfo(i,0);
				prog_mode_item.channel1 = ProgramInfoService.getProgramInfo(i,0);
				prog_mode_item.channel2 = ProgramInfoService.getProgramInfo(i,1);
				prog_mode_item.channel3 = ProgramInfoService.getProgramInfo(i,2);
				prog_mode_item.channel4 = ProgramInfoService.getProgramInfo(i,3);
				prog_mode_infos.add(prog_mode_item);
			}
			else
			{
				
				
				// load user defined data files here
				ProgramModeInfo userdefineMode = 
						GlobalInstance.jsonUserDefineProgInfo(
								openUserDefineFile(FileExplorer.getDefaultDir()+File.separator+"/mode"+File.separator+modeList.get(i)));
				prog_mode_infos.add(userdefineMode);
				
			}
		}
		
		// Same list choice as displayInfo, followed by the mode title, which displayInfo does not
		// set.
		ArrayList<ProgramInfo> tmpArray = null;
		if( channel_index == 0) {
			tmpArray = prog_mode_infos.get(program_mode).all;
		}
		else if( channel_index == 1 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel1;
		} 
		else if (channel_index == 2 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel2;
		}
		else if (channel_index == 3 ) {
			tmpArray = prog_mode_infos.get(program_mode).channel3;
		}
		else if(channel_index == 4){
			tmpArray = prog_mode_infos.get(program_mode).channel4;
		}
		
		if(tmpArray != null ) {
			for (int i = 0; i < 7; i++) {
				time_view[i].setText(getpadvalue(tmpArray.get(i).getHour())+":"+getpadvalue(tmpArray.get(i).getMinute()));
				brightness_view[i].setText(""+ tmpArray.get(i).getBrightness());
			}
			// Title is the lamp prefix plus the mode name, for example "ALL-Coral Color".
			mode_title.setText(defaultTitle+ modeList.get(program_mode));
		}		
	}
	/**
	 * The chart always gets the four channel lists of the current mode, even while the "all" tab
	 * is active.
	 */
	private void setChartData(){
		if( chart_view != null) {
			chart_view.setValues(prog_mode_infos.get(program_mode).channel1,
					prog_mode_infos.get(program_mode).channel2,
					prog_mode_infos.get(program_mode).channel3,
					prog_mode_infos.get(program_mode).channel4);
		}
	}
	/**
	 * 日历点击日期设置chart显示
	 */
	private void setCalendarChartData(int mode){
		// Shows a calendar day's stored mode on the chart without changing program_mode, so later
		// edits and sends still use the current mode.
		if( chart_view != null) {
			chart_view.setValues(prog_mode_infos.get(mode).channel1,
					prog_mode_infos.get(mode).channel2,
					prog_mode_infos.get(mode).channel3,
					prog_mode_infos.get(mode).channel4);
		}
	}
	/**
	 * Sends only the "all" list to the chart; SendDataToLamp calls it before the save prompt when
	 * edits were made on the "all" tab.
	 */
	private void setAllChartData() {
		if (chart_view != null) {
			chart_view.setAllValues(prog_mode_infos.get(program_mode).all);
		}
	}
	
	/**
	 * Exactly one pair of top and bottom markers is visible, the one matching channel_index;
	 * INVISIBLE keeps the hidden markers' layout space so the tabs do not shift.
	 */
	private void showHide_ForChannel(){
		all_top.setVisibility(channel_index == 0? View.VISIBLE : View.INVISIBLE);
		all_bottom.setVisibility(channel_index == 0? View.VISIBLE : View.INVISIBLE);
		
		channel1_top.setVisibility(channel_index == 1? View.VISIBLE : View.INVISIBLE);
		channel1_bottom.setVisibility(channel_index == 1? View.VISIBLE : View.INVISIBLE);
		
		channel2_top.setVisibility(channel_index == 2? View.VISIBLE : View.INVISIBLE);
		channel2_bottom.setVisibility(channel_index == 2? View.VISIBLE : View.INVISIBLE);
		
		channel3_top.setVisibility(channel_index == 3? View.VISIBLE : View.INVISIBLE);
		channel3_bottom.setVisibility(channel_index == 3? View.VISIBLE : View.INVISIBLE);
		
		channel4_top.setVisibility(channel_index == 4 ? View.VISIBLE : View.INVISIBLE);
		channel4_bottom.setVisibility(channel_index == 4? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * Creates lampList.size()+1 buttons, "ALL" first, each between two 10 px spacers. A click
	 * selects the lamp, sets defaultTitle to "<button text>-", and reads that lamp's saved mode
	 * name. When the name is still the default "Inc. Growth", the screen shows the mode at
	 * select_position (mode 1, "Inc. Growth", when select_position is 1). Any other saved name
	 * opens showMode so the user chooses between it and select_position.
	 */
	private void addLampButtons() {
		lampScrollView = (HorizontalScrollView)findViewById(R.id.lampbutton_scrollview);
		lampLayout = (LinearLayout)findViewById(R.id.lampbutton_layout);
		for(int i = 0; i < MyApplication.lampList.size()+1; i++){
			
			LinearLayout spaceLayout1 = new LinearLayout(lampLayout.getContext());
			LinearLayout spaceLayout2 = new LinearLayout(lampLayout.getContext());
			LinearLayout.LayoutParams space_layoutParams = new LinearLayout.LayoutParams(10,LayoutParams.FILL_PARENT);
			spaceLayout1.setLayoutParams(space_layoutParams);
			spaceLayout2.setLayoutParams(space_layoutParams);
			lampLayout.addView(spaceLayout1);
			
			LinearLayout buttonLayout = new LinearLayout(lampLayout.getContext());
			LinearLayout.LayoutParams btnLayout_Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			buttonLayout.setLayoutParams(btnLayout_Params);
			buttonLayout.setGravity(Gravity.CENTER);
			
			 Button button = new Button(lampLayout.getContext());
			 button.setTextColor(Color.WHITE);
			 button.setTextSize(12);
			 button.setGravity(Gravity.CENTER);
			 button.setPadding(8, 2, 8, 2);
			 button.setBackgroundResource(R.drawable.button_logreg_bg);
			 // The index is stored as text in the tag and parsed back in the click handler to find
			 // the button's position.
			 button.setTag(""+i);
			 //添加名字
			 if(i == 0){
				 button.setText("ALL");
			 }else{
				 button.setText(MyApplication.lampList.get(i-1).getName());
			 }
			 button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String szIndex = (String)v.getTag();
					nCurSelIndex = Integer.parseInt(szIndex);
					setSelectionState();
					// For a lamp labelled "Tank A" the prefix and preference key become "Tank A-".
					defaultTitle = ((TextView) v).getText().toString()+"-";
					Log.i(TAG, "defaultTitle = "+defaultTitle);
					name = sp.getString(defaultTitle, "Inc. Growth");
					if (name.equals("Inc. Growth") && select_position == 1) {
						name = "Inc. Growth";
						program_mode = 1;
						Log.i(TAG, "program_mode = "+program_mode);
						mode_title.setText(defaultTitle+ name);
						mode_title.init();
						displayInfo();
						setChartData();
					}else if (name.equals("Inc. Growth") && select_position != 1) {
						name = modeList.get(select_position);
						program_mode = select_position;
						Log.i(TAG, "program_mode = "+program_mode);
						mode_title.setText(defaultTitle+ name);
						mode_title.init();
						displayInfo();
						setChartData();
					}
					else {
						showMode();
					}
					
				}
			});
			 arrButtons.add(button);
			 lampLayout.addView(button);
			 lampLayout.addView(buttonLayout);
			 lampLayout.addView(spaceLayout2);
			 // Called after each button is added, so the highlight matches nCurSelIndex as the row
			 // grows.
			 setSelectionState();
		}
		
	}
	
	/**
	 * Mode name and mode index last chosen for the title; select_position comes from the intent or
	 * from the calendar relaunch.
	 */
	private String name;
	private int select_position;
	/**
	 * YES restores the lamp's saved mode by searching modeList for its name, and leaves
	 * program_mode unchanged when no entry matches; NO switches to the mode at select_position.
	 * Both refresh the title, rows and chart.
	 */
	private void showMode() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.btn_star)
		.setTitle("Loading former Data click (YES) / Select new program click (NO).")
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				name = sp.getString(defaultTitle, "Inc. Growth");
				for (int i = 0; i < modeList.size(); i++) {
					if (modeList.get(i).equals(name)) {
						program_mode = i;
						break;
					}
				}
				Log.i(TAG, " name = "+name);
				Log.i(TAG, "program_mode = "+program_mode);
				mode_title.setText(defaultTitle+ name);
				mode_title.init();
				displayInfo();
				setChartData();
			}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				name = modeList.get(select_position);
				program_mode = select_position;
				Log.i(TAG, "program_mode = "+program_mode);
				mode_title.setText(defaultTitle+ name);
				mode_title.init();
				displayInfo();
				setChartData();
			}
		}).create();
		dialog.show();
	}
	/**
	 * 检测网络是否连通
	 */
	public static boolean isOnLine = false;
	/**
	 * Pings the selected lamp off the UI thread and posts message 1 when it answers. Index 0
	 * ("ALL") is not pinged and posts nothing.
	 */
	private void checkIfOnLine(final int nCurSelIndex) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(nCurSelIndex != 0){
					final LampEntity lampInfo = MyApplication.lampList.get(nCurSelIndex - 1);
					// pingHost blocks, so it runs on this worker thread and the result reaches the
					// main thread only through handler message 1.
					boolean flag = PingUtil.pingHost(lampInfo.getIpstr());
					Log.i(TAG, "ipStr = " +lampInfo.getIpstr()+ " flag = "+flag );
					if (flag)
						handler.sendEmptyMessage(1);
					
				}
			}
		}).start();
	}
	/**
	 * Gives the pressed background to the button at nCurSelIndex and the normal background to all
	 * the others.
	 */
	private void setSelectionState() {
		for(int j = 0; j < arrButtons.size(); j++){
			 if(nCurSelIndex == j){
				arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg_press);
					
			 }
			 else{
				arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg);
			 }
		 }	
	}

	
	/**
	 * Picks the mode to show. The intent's select_position (default 1) is used, unless the
	 * calendar relaunch flag is set, in which case its mode wins and the flag is reset. With a
	 * "ProgInfo" extra, the extra only selects this branch: the data still comes from
	 * LoadDefault_ProgramInfo, and any exception falls back to mode 0. Without it, select_position
	 * is read again with default 0, and 0 means the saved mode name for defaultTitle decides.
	 */
	private void LoadProgramInfo() {
		
		String szJson = getIntent().getStringExtra("ProgInfo");
		 select_position = getIntent().getIntExtra("select_position",1);
		if (datafromdatapick) {
			select_position = modefromdatapickview;
			datafromdatapick = false;
			modefromdatapickview=1;
		}
		// Sets the title before the data loads, so a failing load still leaves the chosen name
		// shown.
		program_mode = select_position;
		this.name = modeList.get(select_position);
		Log.i(TAG, "LoadProgramInfo program_mode = "+program_mode);
		mode_title.setText(defaultTitle+ name);
		mode_title.init();

        if (szJson != null) {
        	try {
        		
				LoadDefault_ProgramInfo();
				
				displayInfo();
			}
        	catch(Exception e)
        	{
        		program_mode = 0;
        		LoadDefault_ProgramInfo();
        	}
        }
        else {
        	// The default here is 0, not the 1 used above, so a launch with no extras ends up
        	// looking up the saved name.
        	program_mode = getIntent().getIntExtra("select_position",0);
        	if(program_mode == 0 ) {
        		String name = sp.getString(defaultTitle, "Inc. Growth");
        		for (int i = 0; i < modeList.size(); i++) {
        			if (modeList.get(i).equals(name)) {
        				program_mode = i;
						break;
					}
				}
        		
        	}
        	
        	LoadDefault_ProgramInfo();
        }
	}
	/**
	 * Rebuilds the static mode list: the eight built-in names first, then the names of the regular
	 * files in the mode folder. Modes are referred to everywhere by position in this list, so the
	 * built-in order must stay fixed.
	 */
	public static void initData() {
		modeList.clear();
		modeList.add("Slow Acclimation");
		modeList.add("Inc. Growth");
		modeList.add("Coral Color");
		modeList.add("Fast Growth");
		modeList.add("Color & Growth");
		modeList.add("Coral Fragging");
		modeList.add("Retail Show");
		modeList.add("LPS / Soft Coral");
		modeList.addAll(getfileNameList(FileExplorer.getDefaultDir()+File.separator+"/mode"));
	}
	
	/**
	 * Reads the whole file into a buffer sized by its length, decodes it with the platform's
	 * default charset and parses it as JSON; any exception is printed and null is returned.
	 */
	public static JSONObject openUserDefineFile(String filepath)
	{
		JSONObject obj = null;
		
		File newFile = new File(filepath);
		if( newFile != null )
		{
			try
			{
				byte[] buffer = new byte[(int)newFile.length()];
				FileInputStream inStream = new FileInputStream(newFile);
				inStream.read(buffer);
				inStream.close();
				
				String szBuffer = new String(buffer);
				obj = new JSONObject(szBuffer);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				obj = null;
			}
		}
		
		return obj;
	}
	/**
	 * Returns the bare names of the regular files directly in the folder; subfolders are skipped,
	 * and the order is whatever listFiles gives.
	 */
	private static ArrayList<String> getfileNameList(String path){
		File mFile = new File(path);
		// listFiles returns null if the path is not a readable directory, which gives no names.
		File[] files = mFile.listFiles();
		ArrayList<String> fileNameList = new ArrayList<String>();
		// The null check leaves the loop with no iterations when the folder is missing or cannot
		// be listed.
		for(int i=0;files != null && i<files.length;i++){
			File file = files[i];
			if(file.isFile()){
				String filePath = file.getAbsolutePath();
				// Takes the text after the last '/', so "/x/mode/Reef1" gives "Reef1".
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
				fileNameList.add(fileName);
				
			}
		}
		return fileNameList;
	}
	   /**
	    * Creates the app folder on external storage and then its "mode" subfolder; mkdir makes
	    * only one level, so the outer folder must come first. Each step's exception is caught and
	    * printed without stopping the next.
	    */
	   private void createFileFolder(){
		
		try {
		 File mFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Atlantik Program");
		 if (!mFile.exists())
		 mFile.mkdir();
		} catch (Exception e) {
		System.out.println("新建文件夹操作出错");
		e.printStackTrace();
		}
		try {
		 File mFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Atlantik Program"+File.separator+"mode");

		 if (!mFile.exists())
		 mFile.mkdir();
		} catch (Exception e) {
		System.out.println("新建文件夹操作出错");
		e.printStackTrace();
		}

	}
	/**
	 * Setup order matters: folders exist before initData lists the mode folder, modeList exists
	 * before any index lookup, and sp, mode_title and the row widgets are ready before
	 * LoadProgramInfo fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.program_layout);
		createFileFolder();
		initData();
		progDlg = new ProgressDialog(this);
		progDlg.setMessage("Sending...");
		progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss it; only the countdown, SendReset, or a failure path hides it.
		progDlg.setCancelable(false);
		
		// Publishes this activity as the shared context held in GlobalInstance.
		GlobalInstance.g_curContext = this;
		sp = getSharedPreferences(Constant.SP_FILE_NAME, MODE_PRIVATE);
		
		mode_title = (AutoScrollTextView)findViewById(R.id.mode_title);
		mode_title.init();
		mode_title.startScroll();
		
		
		chart_layout = (LinearLayout)findViewById(R.id.chart_layout);
		chart_view = new ChartView(chart_layout.getContext());
        LinearLayout.LayoutParams chart_view_layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        chart_view.setLayoutParams(chart_view_layout);
        chart_layout.addView(chart_view);
        
        // Chart taps are routed to onTouch(View, MotionEvent), which finds the touched point on
        // the current channel's curve.
        chart_view.setOnTouchListener(this);
		
		btnBack = (AutoScaleTextView)findViewById(R.id.btn_back_mainmenu);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftLayout = (LinearLayout)findViewById(R.id.program_left_layout);
		ViewGroup.LayoutParams leftLayoutParams =  leftLayout.getLayoutParams();
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Orientations other than landscape and portrait leave m_nAniMarginPro at 0, which gives a
		// zero-width menu.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	 m_nAniMarginPro = land_menu_rate;
        }
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_nAniMarginPro = port_menu_rate;
		}
		
		rightLayout = (LinearLayout)findViewById(R.id.program_right_layout);
		ViewGroup.LayoutParams rightLayoutParams = rightLayout.getLayoutParams();
		
		m_nWidth = display.getWidth();
		m_nHeight = display.getHeight();
		// For example, a 1280 px wide landscape screen gives 1280*25/100 = 320 px for the menu.
		m_nAniMargin = m_nWidth*m_nAniMarginPro / 100;
		rightLayoutParams.width = m_nAniMargin;
		rightLayout.setLayoutParams(rightLayoutParams);
		rightLayout.setVisibility(View.GONE);
		
		btnShowMenu = (ImageButton)findViewById(R.id.btn_program_mainmenu);
		btnShowMenu.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View v) 
			{
				
				// Toggles the right menu. Opening makes it visible and slides leftLayout over by
				// the menu width; closing slides it back and hides the menu once the animation
				// ends. bShowRightMenu flips at the start, so a second tap during the slide starts
				// the reverse slide.
				if(bShowRightMenu == false)
				{
					rightLayout.setVisibility(View.VISIBLE);
					bShowRightMenu = true;
					
					Animation show = null;
					
					// Portrait and landscape use different animation resources, chosen by
					// comparing the percentage used for the menu.
					if( m_nAniMarginPro == port_menu_rate )
						show = AnimationUtils.loadAnimation(Program.this, R.anim.left2right_port);
					else
						show = AnimationUtils.loadAnimation(Program.this, R.anim.left2right);
					
					show.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							// A 1 ms zero-distance animation replaces the finished slide on
							// leftLayout just before its margins change to the slide's end
							// position.
							TranslateAnimation tempAn = new TranslateAnimation(0, 0, 0, 0);
							tempAn.setDuration(1);
							leftLayout.startAnimation(tempAn);
							
							ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams)leftLayout.getLayoutParams();
							// A negative left margin and a matching right margin shift leftLayout
							// left by m_nAniMargin, leaving room for the menu.
							plControl.setMargins(-1*m_nAniMargin, 0, m_nAniMargin, 0);
							leftLayout.setLayoutParams(plControl);
						}
					});
					
					leftLayout.setAnimation(show);
					leftLayout.startAnimation(show);
					
				}
				else
				{
					bShowRightMenu = false;
					Animation show = null;
					
					if( m_nAniMarginPro == port_menu_rate )
						show = AnimationUtils.loadAnimation(Program.this, R.anim.right2left_port);
					else
						show = AnimationUtils.loadAnimation(Program.this, R.anim.right2left);
					
					show.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							TranslateAnimation tempAn = new TranslateAnimation(0, 0, 0, 0);
							tempAn.setDuration(1);
							leftLayout.startAnimation(tempAn);
							
							ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams)leftLayout.getLayoutParams();
							// Zero margins put leftLayout back in place; only then is the menu set
							// to GONE.
							plControl.setMargins(0, 0, 0, 0);
							leftLayout.setLayoutParams(plControl);
							
							rightLayout.setVisibility(View.GONE);
						}
					});
					leftLayout.setAnimation(show);
					leftLayout.startAnimation(show);
				}
			}
		});
		btnQuickset = (Button)findViewById(R.id.btnQuickSet);
		btnProgram = (Button)findViewById(R.id.btnProgram);
		btnClouds = (Button)findViewById(R.id.btnClouds);
		btnFeedback = (Button)findViewById(R.id.btnFeedback);
		btnCamera = (Button)findViewById(R.id.btnCamera);
	
		// QuickSet and Clouds replace this screen: the new activity is started and this one
		// finished.
		btnQuickset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				Intent intent = new Intent(Program.this, QuickSet.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnClouds.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				Intent intent = new Intent(Program.this, Clouds.class);
				
				startActivity(intent);
				finish();
			}
		});
		
		btnFeedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the contacts web page in the browser through GlobalInstance.openBrowser.
				GlobalInstance.openBrowser(Program.this, "http://lumara.example/contacts/");
			}
		});
		
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo goes to IMG_<timestamp>.jpg in a folder named after the package, under
				// the public Pictures folder, and its Uri is passed as EXTRA_OUTPUT.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        File file = getOutputPhotoFile();
		        // Without a folder for the photo the camera is not started.
		        if (file == null) {
		        	Toast.makeText(Program.this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
		        	return;
		        }
		        fileUri = Uri.fromFile(file);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQ);
			}
	    });
		
		channel1_top = (LinearLayout)findViewById(R.id.channel1_top);
		channel2_top = (LinearLayout)findViewById(R.id.channel2_top);
		channel3_top = (LinearLayout)findViewById(R.id.channel3_top);
		channel4_top = (LinearLayout)findViewById(R.id.channel4_top);
		channel1_bottom = (LinearLayout)findViewById(R.id.channel1_bottom);
		channel2_bottom = (LinearLayout)findViewById(R.id.channel2_bottom);
		channel3_bottom = (LinearLayout)findViewById(R.id.channel3_bottom);
		channel4_bottom = (LinearLayout)findViewById(R.id.channel4_bottom);
		
		all_top = (LinearLayout)findViewById(R.id.all_top);
		all_bottom = (LinearLayout)findViewById(R.id.all_bottom);
		
		all = (TextView)findViewById(R.id.all);
		channel1 = (TextView)findViewById(R.id.channel1);
		channel2 = (TextView)findViewById(R.id.channel2);
		channel3 = (TextView)findViewById(R.id.channel3);
		channel4 = (TextView)findViewById(R.id.channel4);
		
		channel1_linearlayout = (LinearLayout)findViewById(R.id.channel1_linearlayout);
		channel2_linearlayout = (LinearLayout)findViewById(R.id.channel2_linearlayout);
		channel3_linearlayout = (LinearLayout)findViewById(R.id.channel3_linearlayout);
		channel4_linearlayout = (LinearLayout)findViewById(R.id.channel4_linearlayout);
		
		// The "all" tab clears clickList, so chart touches then fall back to channel 1's list in
		// onTouch; the click marker is reset with zero values and an empty minute text.
		all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				channel_index = 0;
				chart_view.setChannelIndex(channel_index);
				showHide_ForChannel();
				displayInfo();
				
				chart_view.setClickPoint(0, 0, 0, "", 0);
				clickList = null;
			}
		});
		channel1_linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				channel_index = 1;
				chart_view.setChannelIndex(channel_index);
				showHide_ForChannel();
				displayInfo();
				
				chart_view.setClickPoint(0, 0, 0, "", 0);
				// clickList points at the channel's list in prog_mode_infos, so onTouch hit-tests
				// the channel whose tab was pressed last.
				clickList = prog_mode_infos.get(program_mode).channel1;
				// The channel tabs clear isModifyAll; the "all" tab leaves it as it was.
				chart_view.isModifyAll = false;
			}
		});
		channel2_linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				channel_index = 2;
				chart_view.setChannelIndex(channel_index);
				showHide_ForChannel();
				displayInfo();
				
				chart_view.setClickPoint(0, 0, 0, "", 0);
				clickList = prog_mode_infos.get(program_mode).channel2;
				chart_view.isModifyAll = false;
			}
		});
		channel3_linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				channel_index = 3;
				chart_view.setChannelIndex(channel_index);
				showHide_ForChannel();
				displayInfo();
				
				chart_view.setClickPoint(0, 0, 0, "", 0);
				clickList = prog_mode_infos.get(program_mode).channel3;
				chart_view.isModifyAll = false;
			}
		});
		channel4_linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				channel_index = 4;
				chart_view.setChannelIndex(channel_index);
				showHide_ForChannel();
				displayInfo();
				
				chart_view.setClickPoint(0, 0, 0, "", 0);
				clickList = prog_mode_infos.get(program_mode).channel4;
				chart_view.isModifyAll = false;
			}
		});

		// The time rows are wired only once, since the arrays are built only while still null.
		if( time_view == null ) {
			time_view = new TextView[7];
			
			time_view[0] = (TextView)findViewById(R.id.program_time_1);
			time_view[1] = (TextView)findViewById(R.id.program_time_2);
			time_view[2] = (TextView)findViewById(R.id.program_time_3);
			time_view[3] = (TextView)findViewById(R.id.program_time_4);
			time_view[4] = (TextView)findViewById(R.id.program_time_5);
			time_view[5] = (TextView)findViewById(R.id.program_time_6);
			time_view[6] = (TextView)findViewById(R.id.program_time_7);

			for (int i = 0; i < time_view.length; i++) {
				
				time_view[i].setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						
						// Finds the tapped row by identity and stores it in cur_index, which
						// onCreateDialog and timeSetListener both read.
						for (int i = 0; i < time_view.length; i++) {
							if( v == time_view[i]) {
								cur_index = i;
								// Dropping the cached dialog makes the picker start at the row's
								// current time.
								removeDialog(i+TIME_DIALOG_ID_FIRST);
								showDialog(i+TIME_DIALOG_ID_FIRST);
								break;
							}
						}
					}
				}); 
			}
		}
		// Brightness rows accept digits and finish with Done. On Done or Enter the text is parsed:
		// empty or non-numeric text becomes 0 with a toast, and values over 100 are clamped to 100
		// with a toast, so "150" stores 100. The value is written to the active list only if it
		// differs, and only then marks the program unsaved.
		if( brightness_view == null ) {
			
			brightness_view = new EditText[7];
			
			brightness_view[0] = (EditText)findViewById(R.id.program_illumin_1);
			brightness_view[1] = (EditText)findViewById(R.id.program_illumin_2);
			brightness_view[2] = (EditText)findViewById(R.id.program_illumin_3);
			brightness_view[3] = (EditText)findViewById(R.id.program_illumin_4);
			brightness_view[4] = (EditText)findViewById(R.id.program_illumin_5);
			brightness_view[5] = (EditText)findViewById(R.id.program_illumin_6);
			brightness_view[6] = (EditText)findViewById(R.id.program_illumin_7);
			
			for (int i = 0; i < brightness_view.length; i++) {
				brightness_view[i].setRawInputType(InputType.TYPE_CLASS_NUMBER);
				brightness_view[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				brightness_view[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v,
												int actionId,
												KeyEvent event) 
					{
						
						if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) 
						{
							
								for (int i = 0; i < brightness_view.length; i++) {
									if( v == brightness_view[i]) {
										
										
										int brightnessNum = 0;
										
										try
										{
											brightnessNum = Integer.parseInt(brightness_view[i].getText().toString());
										}
										catch (NumberFormatException ex) {
											brightnessNum = 0;
											Toast.makeText(Program.this, "Can't be empty!", Toast.LENGTH_LONG).show();
										}
										
										if( brightnessNum > 100 ) {
											Toast.makeText(Program.this, "Beyond the range of values!", Toast.LENGTH_LONG).show();
											brightnessNum = 100;
										}
										
										// On the "all" tab the edit goes only to the "all" list,
										// while the chart redraw below shows the four channel
										// lists.
										if( channel_index == 0 ) {
											
											if(brightnessNum !=
													prog_mode_infos.get(program_mode).all.get(i).getBrightness()) {
													prog_mode_infos.get(program_mode).all.get(i).setBrightness(brightnessNum);
													isChangeToSaveData = true;
												}
										}
										else if( channel_index == 1 ) {
											
											
											if(brightnessNum !=
													prog_mode_infos.get(program_mode).channel1.get(i).getBrightness()) {
													prog_mode_infos.get(program_mode).channel1.get(i).setBrightness(brightnessNum);
													isChangeToSaveData = true;
												}
										} else if( channel_index == 2 ) {
											
											if(brightnessNum !=
													prog_mode_infos.get(program_mode).channel2.get(i).getBrightness()) {
													prog_mode_infos.get(program_mode).channel2.get(i).setBrightness(brightnessNum);
													isChangeToSaveData = true;
												}
										}
										else if( channel_index == 3 ) {
																						
											if(brightnessNum !=
													prog_mode_infos.get(program_mode).channel3.get(i).getBrightness()) {
													prog_mode_infos.get(program_mode).channel3.get(i).setBrightness(brightnessNum);
													isChangeToSaveData = true;
												}
										}
										else if( channel_index == 4 ) {
											if(brightnessNum !=
													prog_mode_infos.get(program_mode).channel4.get(i).getBrightness()) {
													prog_mode_infos.get(program_mode).channel4.get(i).setBrightness(brightnessNum);
													isChangeToSaveData = true;
												}
										}
										displayInfo();
										setChartData();
										break;
									}
								}							
						}
						
						// Returning false leaves the editor's default Done handling in place.
						return false;
					}
				});
			}
		}
		
		btnSelectMode = (AutoScaleTextView)findViewById(R.id.btn_select_mode);
		// Lamp buttons are built before LoadProgramInfo; the mode lookup uses defaultTitle, which
		// is still "ALL-" at that point.
		addLampButtons();
		
		LoadProgramInfo();
		showHide_ForChannel();
		btnSelectMode.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				
				// Opens the mode chooser with the current mode index and closes this screen.
				Intent intent = new Intent(Program.this, ProgramMode.class);
				intent.putExtra("select_position", program_mode);
				startActivity(intent);
				finish();
			}
		});
		
		btnTimeFormat = (AutoScaleTextView)findViewById(R.id.btn_time_format);
		displayDate();
		btnTimeFormat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				onShowDatePicker();
			}
		});

		btnOpen = (Button)findViewById(R.id.btn_open);
		btnSave = (Button)findViewById(R.id.btn_save);
		btnSend = (Button)findViewById(R.id.btn_send);
		btnRestore = (Button)findViewById(R.id.btn_restore);
		btnReset = (Button)findViewById(R.id.btnReset);
		
		// Open (Key Mode 0) and Save (Key Mode 1) both pass the current modes as JSON to the file
		// browser and close this screen; if the JSON cannot be built, nothing happens.
		btnOpen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
					Intent intent = new Intent(Program.this, FileExplorer.class);
					
					intent.putExtra("Key Mode", 0);
					
					JSONObject json_param = GlobalInstance.progInfo2Json(program_mode, prog_mode_infos);
					if( json_param != null)
					{
						intent.putExtra("ProgInfo", json_param.toString());
						startActivity(intent);
						finish();
					}
			}
		});
		
		btnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
					Intent intent = new Intent(Program.this, FileExplorer.class);
					
					intent.putExtra("Key Mode", 1);
					
					JSONObject json_param = GlobalInstance.progInfo2Json(program_mode, prog_mode_infos);
					
					if( json_param != null)
					{
						intent.putExtra("ProgInfo", json_param.toString());
						startActivity(intent);
						finish();
					}
			}
		});

		// Send first pings the selected lamp and checks the result one second later. A selected
		// lamp that did not answer gets a toast and no send; "ALL" (index 0) skips the check.
		// Otherwise, after the throttle check, the countdown starts, the mode number is fixed
		// once, and days 1 to 31 are sent with the mode switch packet.
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// Cleared before each ping, so an answer from an earlier click cannot count for
				// this one.
				isOnLine = false;
				checkIfOnLine(nCurSelIndex);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!isOnLine && nCurSelIndex != 0){
							
							Toast.makeText(Program.this, "The light is not connected", Toast.LENGTH_LONG).show();
							return ;
						}
						
						if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
				
			    			
			    			m_nCase = CASE2;
			    			
			    			isShowConnectionInfo = true;
							curTime = nLimitTime;
			    			progDlg.setMessage("sending program to Atlantik(s), please wait !");
							progDlg.show();
			    			progDlgHandler.postDelayed(progDlgRunnable, 1000);
			    		
			    			int mode = getMode();
			    			// Without unsaved edits, the current mode name is stored now, for
			    			// every lamp when "ALL" is selected; with edits, the save dialog
			    			// inside SendDataToLamp stores the new file name instead.
			    			if (!isChangeToSaveData) {
			    				if (defaultTitle.equals("ALL-")) {
			        				Editor editor = sp.edit();
			        				for (int j = 0; j < MyApplication.lampList.size(); j++) {
			    							editor.putString(MyApplication.lampList.get(j).getName()+"-",modeList.get(program_mode));
			    						}
			        				editor.putString("ALL-", modeList.get(program_mode));
			        				editor.commit();
			        			}
			    				else {
			    					Editor editor = sp.edit();
			    					editor.putString(defaultTitle, modeList.get(program_mode));
			    					editor.commit();
								}
			    				
			    				Log.i(TAG, "other "+ " defaultTitle = " +defaultTitle +" ; " + modeList.get(program_mode));
							}
			    			for (int i = 1; i <= 31; i++) {
								SendDataToLamp(true, i, mode);
					    
							}
							RecvDataFromLamp();
							lastSendTime = System.currentTimeMillis();
							}
					}

				}, 1000);
			}
		});
		
		// Restore discards edits by reloading every mode, then redraws the markers and the chart.
		btnRestore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				LoadDefault_ProgramInfo();
				showHide_ForChannel();
				setChartData();			
			}
		});
		
		
		// The single-day Reset button appears only when the screen was opened from the calendar
		// with singleday true and a positive day; it reloads the modes and resends that one day.
		if(getIntent() != null  && getIntent().getExtras() != null){
			final boolean singleday = getIntent().getBooleanExtra("singleday",false);
			final int day = getIntent().getIntExtra("day", 0);
			if(singleday && day >0){
				btnReset.setVisibility(View.VISIBLE);
				btnReset.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {//单独某天重启
						LoadDefault_ProgramInfo();
						showHide_ForChannel();
						setChartData();
						SendReset(day,day);
					}
				});
			}
		}

		// Draws the chart once everything is loaded, so the first frame shows the chosen mode's
		// four channels.
		setChartData();
	}
	
	/**
	 * Returns the mode number sent to the lamp. It finds the index of the saved mode name for
	 * defaultTitle (0 if not found) and reads the stored number for the selected button index. If
	 * the saved mode differs from program_mode, the number is increased, wrapping after 7, and
	 * stored back. For example, a stored 7 with a changed mode becomes 0, which the packet carries
	 * as 1.
	 */
	private int getMode(){
		if(nCurSelIndex >=0 ){
			String name = sp.getString(defaultTitle, "Inc. Growth");
			int lastMode = 0;
			for (int i = 0; i < modeList.size(); i++) {
				if (modeList.get(i).equals(name)) {
					lastMode = i;
					break;
				}
			}
			int mode = SQLiteDataController.queryModeNumFromIndex(this, nCurSelIndex);
			if (lastMode != program_mode) {
				
				if ( ++mode > 7) {
					mode = 0;
				}	
				SQLiteDataController.updateModeData(this, nCurSelIndex, mode);
			}
			return mode;
		}
		return 0;
		
	}
	 
	/**
	 * returning image file
	 */
	private File getOutputPhotoFile() {
	    // Returns null when the picture folder is missing and cannot be created; otherwise it
	    // returns a timestamped file that does not exist yet.
	    File file = null;
	    File directory = new File(
	            Environment
	                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  
	                    getPackageName());
	    // Create the storage directory if it does not exist
	    if (!directory.exists() && !directory.mkdirs()) {
	        return null;
	    } else {
	        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss")
	                .format(new Date());
	 
	         
	            file = new File(directory.getPath() + File.separator
	                    + "IMG_" + timeStamp + ".jpg");
	    }
		return file;
	}
	/**
	 * Reacts only to the camera request: success reports where the image went, cancel and failure
	 * show short notices. With no data extras, the path comes from fileUri; otherwise it comes
	 * from the returned intent's data.
	 */
	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQ ) {
	        if (resultCode == RESULT_OK) {
	 
	            // With EXTRA_OUTPUT set, the camera may return no data or no thumbnail. The image is
	            // then in fileUri.
	            if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
	                // Image captured and saved to fileUri specified in the Intent   
	                Toast.makeText(this, "Image saved successfully in " + fileUri.getPath(),
	                        Toast.LENGTH_LONG).show();
	            } else {
	 
	                // Image captured and saved to fileUri specified in the Intent
	                
	                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
	                Toast.makeText(this, "Image saved successfully in: " + data.getData(),
	                        Toast.LENGTH_LONG).show();
	            }
	        } else if (resultCode == RESULT_CANCELED) {
	            // User cancelled the image capture
	            Toast.makeText(this, "Cancelled",
	                    Toast.LENGTH_SHORT).show();
	        } else {
	 
	            // failed to capture image
	            Toast.makeText(this, "Callout for image capture failed!",
	                    Toast.LENGTH_LONG).show();
	        }
	    }     
	}
	/**
	 * Builds the picker for the row in cur_index from the active channel's list, in 24-hour mode
	 * and dismissable by touching outside; ids outside the row range or an unknown channel_index
	 * go to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Handles ids 1000 to 1006, one per time row. The rows remove the cached dialog before
		// showing it, so the start time shown is taken each time a row is opened.
		if( id >= TIME_DIALOG_ID_FIRST && id < time_view.length + TIME_DIALOG_ID_FIRST ) {
			ArrayList<ProgramInfo> tmpArray = null;
			if( channel_index == 0) {
				tmpArray = prog_mode_infos.get(program_mode).all;
			}
			else if( channel_index == 1 ) {
				tmpArray = prog_mode_infos.get(program_mode).channel1;
			} 
			else if (channel_index == 2 ) {
				tmpArray = prog_mode_infos.get(program_mode).channel2;
			}
			else if (channel_index == 3 ) {
				tmpArray = prog_mode_infos.get(program_mode).channel3;
			}
			else if(channel_index == 4){
				tmpArray = prog_mode_infos.get(program_mode).channel4;
			}
			if(tmpArray != null ) {
				TimePickerDialog dialog1 = new TimePickerDialog(this, timeSetListener, tmpArray.get(cur_index).getHour(), tmpArray.get(cur_index).getMinute(), true);
				dialog = dialog1;
				dialog1.setCancelable(true);  
				dialog1.setCanceledOnTouchOutside(true);
				
				return dialog;
			}
		}
		return super.onCreateDialog(id);
	}
	/**
	 * Writes the picked hour and minute into row cur_index of the active list only when either one
	 * changed, marks the program unsaved in that case, and then refreshes the rows and chart
	 * either way.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if( channel_index == 0) {
						if( hourOfDay !=
								prog_mode_infos.get(program_mode).all.get(cur_index).getHour() ||
								minute !=
								prog_mode_infos.get(program_mode).all.get(cur_index).getMinute()){
							
							
							prog_mode_infos.get(program_mode).all.get(cur_index).setHour(hourOfDay);
							prog_mode_infos.get(program_mode).all.get(cur_index).setMinute(minute);
							isChangeToSaveData = true;
						}
					}
					else if( channel_index == 1 ) {
						if( hourOfDay !=
								prog_mode_infos.get(program_mode).channel1.get(cur_index).getHour() ||
								minute !=
								prog_mode_infos.get(program_mode).channel1.get(cur_index).getMinute()){
							
							
							prog_mode_infos.get(program_mode).channel1.get(cur_index).setHour(hourOfDay);
							prog_mode_infos.get(program_mode).channel1.get(cur_index).setMinute(minute);
							isChangeToSaveData = true;
						}
					} 
					else if (channel_index == 2 ) {
						if( hourOfDay !=
								prog_mode_infos.get(program_mode).channel2.get(cur_index).getHour() ||
								minute !=
								prog_mode_infos.get(program_mode).channel2.get(cur_index).getMinute()){
							
							
							prog_mode_infos.get(program_mode).channel2.get(cur_index).setHour(hourOfDay);
							prog_mode_infos.get(program_mode).channel2.get(cur_index).setMinute(minute);
							isChangeToSaveData = true;
						}
					}
					else if (channel_index == 3 ) {
						if( hourOfDay !=
								prog_mode_infos.get(program_mode).channel3.get(cur_index).getHour() ||
								minute !=
								prog_mode_infos.get(program_mode).channel3.get(cur_index).getMinute()){
							
							
							prog_mode_infos.get(program_mode).channel3.get(cur_index).setHour(hourOfDay);
							prog_mode_infos.get(program_mode).channel3.get(cur_index).setMinute(minute);
							isChangeToSaveData = true;
						}
					}
					else if(channel_index == 4){
						if( hourOfDay !=
								prog_mode_infos.get(program_mode).channel4.get(cur_index).getHour() ||
								minute !=
								prog_mode_infos.get(program_mode).channel4.get(cur_index).getMinute()){
							
							
							prog_mode_infos.get(program_mode).channel4.get(cur_index).setHour(hourOfDay);
							prog_mode_infos.get(program_mode).channel4.get(cur_index).setMinute(minute);
							isChangeToSaveData = true;
						}
					}
					displayInfo();
					setChartData();
				}
			};
			
           /**
            * Zero-pads to two digits: 7 becomes "07", while 12 and 100 are left as they are.
            */
           private String getpadvalue(int inValue)
			{
				return inValue < 10 ? ("0" + inValue) : (""+inValue);
			}			
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }
           /**
            * Row opened in the time picker; set by the row click before showDialog and used again
            * when the time is set.
            */
           int cur_index = 0;	
	/**
	 * Prefix of the title and key of the lamp's saved mode name: "ALL-" until a lamp button sets
	 * "<lamp name>-".
	 */
	private String defaultTitle = "ALL-";
	private MyCalendarView mCalendarView = null;

	/**
	 * Writes the mode as JSON to path + "/" + name through FileExplorer.saveFile and reports
	 * success or failure in a toast; nothing is written or shown if the JSON cannot be built.
	 */
	private void saveFileData(final ProgramModeInfo programModeInfo , final String path , final String name)
	{
		JSONObject json_param = GlobalInstance.saveUserDefinedInfoToJson(name,programModeInfo);
		if( json_param != null) {
			
			String szFileName = path + "/" + name;
			boolean ret = FileExplorer.saveFile(szFileName, json_param); 
			if( ret ){
				Toast.makeText(this, name + " Saving succeeded!", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, name + " Saving failed!", Toast.LENGTH_LONG).show();
		}		
	}
	Handler progDlgHandler = new Handler();
    /**
     * Ticks once a second: curTime drops by one, and while it stays positive and
     * isShowConnectionInfo holds, the message shows the remaining seconds. Starting from 61, the
     * texts run 60 down to 1 and the dialog hides on the 61st tick. Clearing isShowConnectionInfo
     * hides it on the next tick.
     */
    Runnable progDlgRunnable = new Runnable() {
		@Override
		public void run() {
			curTime -= 1;
			if(curTime >0 && isShowConnectionInfo) {
				progDlg.setMessage("sending program to Atlantik(s), please wait ! The countdown:"+ curTime + "s");
				progDlgHandler.postDelayed(this, 1000);
			}
			else {
				progDlg.hide();
			}
		}
	};
	/**
	 * Asks for confirmation and, on Yes, resends the current program to every day 1 to 31 with
	 * SendReset().
	 */
	private View.OnClickListener onResetClick_Handler = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Builder builder = new AlertDialog.Builder(Program.this);
			builder.setTitle("Lumara");
			builder.setMessage("Notice: Your Atlantik will operate on the program selected immediately. Are you sure to reset?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SendReset();
				}
			});
			builder.setNegativeButton("No", null);
			builder.show();
		}
	};
	/**
	 * Sends the current mode for one day on a new thread. Unsaved edits first open a save dialog
	 * that does not block: the send goes ahead with the edited data while the dialog waits. The
	 * packet is 88 bytes: byte 0 is 5, byte 1 is nowMode+1, byte 2 is the day, then four 21-byte
	 * blocks of seven hour, minute and brightness triples, and byte 87 is 0xAA. A selected lamp
	 * gets it by unicast; "ALL" gets it by broadcast.
	 */
	public void SendDataToLamp(final boolean isSwitchover, final int day, final int nowMode){
		Log.i(TAG, "SendDataToLamp day = "+ day);
		// The flag is cleared right after the dialog shows, so when the caller loops over 31 days
		// only the first call opens the prompt.
		if (isChangeToSaveData) {	// 如果改变过数据
			if (channel_index == 0) {
				setAllChartData();
			}
			final String  path = FileExplorer.getDefaultDir()+File.separator+"/mode";
			View layout = getLayoutInflater().inflate(R.layout.save_model_dialog, null);
			final EditText edit = (EditText) layout.findViewById(R.id.dialog_model_edit);
			
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("Save the data?").setView(layout)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The typed text becomes the file name as-is, and it is also stored as
							// the mode name for the lamp, or for every lamp when "ALL" is
							// selected.
							String name = edit.getText().toString();
							saveFileData(prog_mode_infos.get(program_mode), path, name);
							mode_title.setText(defaultTitle+ name);
							mode_title.init();
							if (defaultTitle.equals("ALL-")) {	//保存所选模式名称
								Editor editor = sp.edit();
		        				for (int j = 0; j < MyApplication.lampList.size(); j++) {
		    							editor.putString(MyApplication.lampList.get(j).getName()+"-",name);
		    						}
		        				editor.putString("ALL-", name);
		        				editor.commit();
		        			}else {

	        					Editor editor = sp.edit();
								editor.putString(defaultTitle, name);
								editor.commit();
							}
							dialog.dismiss();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH);
							int day = c.get(Calendar.DAY_OF_MONTH);
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							// Fallback name built from the current time: the fields are appended
							// unpadded, and the month is Calendar's zero-based value.
							String sysGeneratedName = "No Name"+year+month+day+hour+minute;
							
							saveFileData(prog_mode_infos.get(program_mode), path , sysGeneratedName);
							mode_title.setText(defaultTitle + sysGeneratedName);
							mode_title.init();
							if (defaultTitle.equals("ALL-")) {
								Editor editor = sp.edit();
								for (int j = 0; j < MyApplication.lampList.size(); j++) {
		    							editor.putString(MyApplication.lampList.get(j).getName()+"-",sysGeneratedName);
		    					}
								editor.putString("ALL-", sysGeneratedName);
								editor.commit();
							}else {
								Editor editor = sp.edit();
								editor.putString(defaultTitle, sysGeneratedName);
								editor.commit();
							}
							Log.i(TAG, "No "+ " defaultTitle = " +defaultTitle +" ;sysGeneratedName = " + sysGeneratedName);
							dialog.dismiss();
						}
					}).show();
			isChangeToSaveData = false;
		}
		
		Thread thrSnd = new Thread (
		   new Runnable()
			{
				@Override
				public void run()
				{
					try
					{						
						if(nCurSelIndex >= 0 ) {
							byte[] sndData = new byte[88];
							
							sndData[0] = 5;
							sndData[1] = (byte) (nowMode+1);
							sndData[2] = (byte) ( day );
							// On the "all" tab, every block repeats the "all" list, so all four
							// channels get the same seven rows.
							if( channel_index == 0 ) {
								for(int j=0;j<prog_mode_infos.get(program_mode).all.size();j++) {
									// Row j of block k starts at byte 3 + 21k + 3j; for example,
									// channel 3's row 2 fills bytes 51, 52 and 53.
									sndData[j*3+3+0] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getHour());
									sndData[j*3+3+1] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getMinute());
									sndData[j*3+3+2] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getBrightness());
								}
								for(int j=0;j<prog_mode_infos.get(program_mode).all.size();j++) {
									sndData[j*3+3+21+0] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getHour());
									sndData[j*3+3+21+1] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getMinute());
									sndData[j*3+3+21+2] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getBrightness());
								}			
								for(int j=0;j<prog_mode_infos.get(program_mode).all.size();j++) {
									sndData[j*3+3+42+0] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getHour());
									sndData[j*3+3+42+1] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getMinute());
									sndData[j*3+3+42+2] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getBrightness());
								}			
								for(int j=0;j<prog_mode_infos.get(program_mode).all.size();j++) {
									sndData[j*3+3+63+0] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getHour());
									sndData[j*3+3+63+1] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getMinute());
									sndData[j*3+3+63+2] = (byte)(prog_mode_infos.get(program_mode).all.get(j).getBrightness());
								}
							} else {
								for(int j=0;j<prog_mode_infos.get(program_mode).channel1.size();j++) {
									sndData[j*3+3+0] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getHour());
									sndData[j*3+3+1] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getMinute());
									sndData[j*3+3+2] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getBrightness());
								}
								for(int j=0;j<prog_mode_infos.get(program_mode).channel2.size();j++) {
									sndData[j*3+3+21+0] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getHour());
									sndData[j*3+3+21+1] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getMinute());
									sndData[j*3+3+21+2] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getBrightness());
								}			
								for(int j=0;j<prog_mode_infos.get(program_mode).channel3.size();j++) {
									sndData[j*3+3+42+0] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getHour());
									sndData[j*3+3+42+1] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getMinute());
									sndData[j*3+3+42+2] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getBrightness());
								}			
								for(int j=0;j<prog_mode_infos.get(program_mode).channel4.size();j++) {
									sndData[j*3+3+63+0] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getHour());
									sndData[j*3+3+63+1] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getMinute());
									sndData[j*3+3+63+2] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getBrightness());
								}
							}
							
							sndData[87] = (byte) 0xAA;
							
							if( nCurSelIndex > 0 ) {
								
								// Button index i maps to lamp i-1, because index 0 is "ALL".
								final LampEntity lampInfo = MyApplication.lampList.get(nCurSelIndex - 1);
								
								// A lamp whose state is false gets no packets; the toast must be
								// posted to the UI thread from this worker.
								if(lampInfo.isState() == false)
								{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(MyApplication.context, "The light NOT connected!", Toast.LENGTH_LONG).show();
										}
									});
									return;
								}
								int port = lampInfo.getPort();
								String ip = lampInfo.getIpstr();
								InetAddress addr = InetAddress.getByName(ip);
								
								DatagramSocket socket_data = new DatagramSocket();
								socket_data.setBroadcast(false);						
								
								DatagramPacket packet_data = new DatagramPacket(sndData, sndData.length, addr, port);
								
								// Holding the shared lock keeps these repeats from interleaving
								// with other sends that lock on lock_mutex.
								synchronized (GlobalInstance.lock_mutex) {

									for(int index = 0; index < GlobalInstance.g_repeatTime; index++ )						
									{
										
										if( index > 0 )
											Thread.sleep(GlobalInstance.g_repeatInterval);
	
										socket_data.send(packet_data);
									}
								}
								socket_data.close();
								// The mode packet reuses the first three bytes of the same array,
								// with the packet length set to 3.
								if (isSwitchover && m_nCase == CASE2) {
									Thread.sleep(500,0);
									sndData[0] = 7;
									sndData[1] = (byte) (nowMode+1);
									sndData[2] = (byte) 0xAA;
									
									synchronized (GlobalInstance.lock_mutex) {
										DatagramSocket socket_mode = new DatagramSocket();
										socket_mode.setBroadcast(false);
										
										DatagramPacket packet_mode = new DatagramPacket(sndData, 3, addr, port);
										
				
										for( int index = 0; index < GlobalInstance.g_repeatTime; index++ )						
										{
											
											if( index > 0 )
												Thread.sleep(GlobalInstance.g_repeatInterval);
		
											socket_mode.send(packet_mode);
		
										}
										socket_mode.close();
									}
								}
									
								
							}
							else {
								// The broadcast path uses the shared socket from GlobalInstance,
								// so it is not closed here, unlike the per-call unicast sockets.
								DatagramSocket socket_data = GlobalInstance.comm_sock;
								
								DatagramPacket packet_data = new DatagramPacket(
										sndData, sndData.length,
										GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
								synchronized (GlobalInstance.lock_mutex) {
									
									for( int index = 0; index < GlobalInstance.g_repeatTime; index++ )						
									{
										
										if( index > 0 )
											Thread.sleep(GlobalInstance.g_repeatInterval);
				
										socket_data.send(packet_data);
				
									}
								}
									
								if (isSwitchover && m_nCase == CASE2) {
									Thread.sleep(500,0);
									sndData[0] = 7;
									sndData[1] = (byte) (nowMode+1);
									sndData[2] = (byte) 0xAA;
									
									synchronized (GlobalInstance.lock_mutex) {
										DatagramPacket packet_mode = new DatagramPacket(
												sndData, 3,
												GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
				
										for( int index = 0; index < GlobalInstance.g_repeatTime; index++ )						
										{
											
											if( index > 0 )
												Thread.sleep(GlobalInstance.g_repeatInterval);
		
											socket_data.send(packet_mode);
		
										}
									}
								}
							}
							
						}
					}					
					catch (Exception e) {
						// isShowConnectionInfo is cleared by the first failing thread, so a batch
						// of 31 sends shows the toast only once. Clearing it also stops the
						// progress countdown. The Toast is shown on the UI thread.
						if (isShowConnectionInfo) {
							isShowConnectionInfo = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Program.this, "Send failed, please check the network connection!", Toast.LENGTH_LONG).show();
								}
							});
						}
						
					}
				}
			});
		
		thrSnd.start();
	}
		
	/**
	 * Resends the current program for days minDate to maxDate with a fixed repeat pattern. It
	 * always packs the four channel lists, whatever channel_index is, and uses program_mode+1 as
	 * the mode byte instead of getMode. Each day's 88-byte packet is sent six times, then after
	 * 500 ms the 3-byte mode packet goes out ten times, 120 ms apart. SendReset(1, 31) therefore
	 * sends 186 data packets and then 10 mode packets.
	 */
	public void SendReset(final int minDate, final int maxDate){
        Thread thrSnd = new Thread (
        new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {						
                        if(nCurSelIndex >= 0) {
                            byte[] sndData = new byte[88];
                            
                            sndData[0] = 5;
                            sndData[1] = (byte) (program_mode+1);
                            sndData[2] = (byte) 0;
                            
                            for(int j=0;j<prog_mode_infos.get(program_mode).channel1.size();j++) {
                                sndData[j*3+3+0] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getHour());
                                sndData[j*3+3+1] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getMinute());
                                sndData[j*3+3+2] = (byte)(prog_mode_infos.get(program_mode).channel1.get(j).getBrightness());
                            }
                            for(int j=0;j<prog_mode_infos.get(program_mode).channel2.size();j++) {
                                sndData[j*3+3+21+0] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getHour());
                                sndData[j*3+3+21+1] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getMinute());
                                sndData[j*3+3+21+2] = (byte)(prog_mode_infos.get(program_mode).channel2.get(j).getBrightness());
                            }			
                            for(int j=0;j<prog_mode_infos.get(program_mode).channel3.size();j++) {
                                sndData[j*3+3+42+0] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getHour());
                                sndData[j*3+3+42+1] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getMinute());
                                sndData[j*3+3+42+2] = (byte)(prog_mode_infos.get(program_mode).channel3.get(j).getBrightness());
                            }			
                            for(int j=0;j<prog_mode_infos.get(program_mode).channel4.size();j++) {
                                sndData[j*3+3+63+0] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getHour());
                                sndData[j*3+3+63+1] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getMinute());
                                sndData[j*3+3+63+2] = (byte)(prog_mode_infos.get(program_mode).channel4.get(j).getBrightness());
                            }
                            sndData[87] = (byte) 0xAA;
                            
                            if( nCurSelIndex > 0 ) {
                                
                                final LampEntity lampInfo = MyApplication.lampList.get(nCurSelIndex - 1);
                                
                                // A lamp whose state is false sends nothing; the dialog shown at
                                // the start is hidden on the UI thread along with the toast.
                                if(lampInfo.isState() == false)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progDlg.hide();
                                            Toast.makeText(MyApplication.context, "The light NOT connected!", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return;
                                }
                                int port = lampInfo.getPort();
                                String ip = lampInfo.getIpstr();
                                InetAddress addr = InetAddress.getByName(ip);
                                
                                DatagramSocket socket_data = new DatagramSocket();
                                socket_data.setBroadcast(false);						
                                // The packet sends straight from sndData, so setting byte 2 before
                                // each day's six sends changes the day it carries.
                                for (int i = minDate; i <= maxDate; i++) {
                                  sndData[2] = (byte) (i);
                                  DatagramPacket packet_data = new DatagramPacket(sndData, sndData.length, addr, port);
                                    for( int index = 0; index < 6; index++ )						
                                    {
                                        socket_data.send(packet_data);
                                        Thread.sleep(120);	//循环6次，每次间隔120ms
        
                                    }
                                }
                                socket_data.close();
                                Thread.sleep(500,0);
                                sndData[0] = 7;
                                sndData[1] = (byte) (program_mode+1);
                                sndData[2] = (byte) 0xAA;
                                
                                DatagramSocket socket_mode = new DatagramSocket();
                                socket_mode.setBroadcast(false);
                                
                                DatagramPacket packet_mode = new DatagramPacket(sndData, 3, addr, port);
                                
        
                                for( int index = 0; index < 10; index++ )						
                                {
                                    if( index > 0 )
                                        Thread.sleep(120);

                                    socket_mode.send(packet_mode);

                                }
                                socket_mode.close();
                            }
                            else {
                                DatagramPacket packet_data = new DatagramPacket(
                                        sndData, sndData.length,
                                        GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
                                // In the broadcast branch the whole reset runs under the shared
                                // lock, and the data repeats use g_repeatInterval instead of 120
                                // ms.
                                synchronized (GlobalInstance.lock_mutex) {
                                    for( int i = minDate ;i<=maxDate;i++)
                                    for( int index = 0; index < 6; index++ )						
                                    {
                                        // Byte 2 is set before every send, so each day's six
                                        // repeats all carry that day.
                                        sndData[2] = (byte) (i);
                                        GlobalInstance.comm_sock.send(packet_data);
                                        Thread.sleep(GlobalInstance.g_repeatInterval);

                                    }
                                    
                                    Thread.sleep(500,0);
                                    sndData[0] = 7;
                                    sndData[1] = (byte) (program_mode+1);
                                    sndData[2] = (byte) 0xAA;
                                    
                                    DatagramPacket packet_mode = new DatagramPacket(
                                            sndData, 3,
                                            GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
            
                                    for( int index = 0; index < 10; index++ )						
                                    {
                                        if( index > 0 )
                                            Thread.sleep(120);
                                        
                                        GlobalInstance.comm_sock.send(packet_mode);
            
                                    }
                                
                                }
                            }
                            
                            // The dialog is hidden on the UI thread once every packet is out.
                            Runnable hideProgDlg = new Runnable() {
								// Done sends end by hiding the dialog that was shown before the
								// thread started.
								@Override
								public void run() {
									if(progDlg != null){
										progDlg.hide();
									}
								}
							};
							runOnUiThread(hideProgDlg);
                        }
                    }					
                    catch (Exception e) {
                        // A send failure hides the dialog and is shown on the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progDlg.hide();
                                Toast.makeText(Program.this, "Send failed, please check the network connection!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
		// Shown on the calling thread before the worker starts, so the spinner is up for the whole
		// resend.
		if(progDlg != null)
			progDlg.show();
        thrSnd.start();
    }	

	/**
	 * Resends every day number, 1 through 31.
	 */
	public void SendReset() {
    	SendReset(1,31);
	}
	
	public void RecvDataFromLamp()
	{}
	
	
	/**
	 * Hit test for a tap near the segment (x1,y1)-(x2,y2). A slanted segment compares the tap's
	 * fractional position along y and along x, and accepts when they are within 10 of each other
	 * and both positive. A vertical segment accepts within 10 px in x, and a horizontal one within
	 * 10 px in y. For (0,0)-(100,50), a tap at (40,20) gives 0.4 and 0.4, a hit.
	 */
	private boolean getLineEquation(float x,float y,float x1,float y1,float x2,float y2){
		boolean isClickLine = false;
		if (x1!=x2 && y1!=y2) {
			float a = (y-y1)/(y2-y1);
			float b = (x-x1)/(x2-x1);
			if (Math.abs(a-b) < 10 && a > 0 && b >0) {
				isClickLine = true;
			}else {
				isClickLine = false;
			}
		}
		else if (x1==x2) {
			if (Math.abs(x2-x) < 10) {
				isClickLine = true;
			}else {
				isClickLine = false;
			}
		}
		else if (y1==y2) {
			if (Math.abs(y2-y)<10) {
				isClickLine = true;
			}else {
				isClickLine = false;
			}
		}
		return isClickLine;
	}
	//根据y坐标求线上对应的x坐标
	private float getXformClickY(float y,float x1,float y1,float x2,float y2){
		// Linear interpolation of x at height y along the segment; for (0,0)-(100,50) and y=20 it
		// gives 40.
		float x = (y-y1)/(y2-y1)*(x2-x1)+x1;
		return x;
	}
	
	
	/**
	 * Channel list that chart taps test against; null means channel 1 is used.
	 */
	private ArrayList<ProgramInfo> clickList = null;
	/**
	 * Walks the chart segments from (0,0) through each row's point and stops at none: every
	 * segment that contains the tap and passes the hit test sets the marker. The tap's time is
	 * interpolated between the previous row's time and this row's by x distance. For example, 8:30
	 * to 10:15 spans 1.75 h, and a tap halfway gives 9.375, shown as 9:22. Returning false leaves
	 * the touch unconsumed.
	 */
	@Override	
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		ArrayList<ProgramInfo> list = clickList;	//单通道模式存最后一次滑动的那个通道
		if (list == null) {
			// In the "all" tab clickList is null, so taps are measured against channel 1's curve.
			list = prog_mode_infos.get(program_mode).channel1;
		}
		if( list != null) {		
			int last_x=0,last_y=0;
			for (int i = 0; i < list.size(); i++) {
				final ProgramInfo inInfo = list.get(i);
				Point point = chart_view.Info2Point(inInfo);
			
				int now_x = point.x;
				int now_y = point.y;
				// The tap must lie between the two points in y, and either between them in x,
				// close to the line's x at that y, or on a vertical segment.
				if ((x > last_x && x < now_x || (x-getXformClickY(y, last_x, last_y, now_x, now_y)< 10) ||
						last_x == now_x) && (y > last_y && y < now_y || y < last_y && y > now_y || last_y == now_y)) {
					int brightness = 0;
					if (last_y!=now_y) {	//根据点击的y轴坐标计算亮度
						brightness = chart_view.getBrightness(y);
					}else {
						brightness = chart_view.getBrightness(now_y);
					}
					// A computed brightness of 0 or less never sets the marker.
					if (brightness > 0) {
						boolean judge = getLineEquation(x, y, last_x, last_y, now_x, now_y);
						
						if (judge) {
							int now_h = inInfo.getHour();	//当前点的时间(小时)
							float now_min = inInfo.getMinute()/60f;	
							float last_h = 0,last_min=0;
							// The first segment starts at pixel (0,0) and time 0:00, since there
							// is no previous row.
							if (i > 0) {
								ProgramInfo lastInfo = list.get(i-1);
								last_h = lastInfo.getHour();	//上一次的最后一点的时间(小时)
								last_min = lastInfo.getMinute()/60f;	
							}
							float h_distance = now_h - last_h;
							float min_distance;
							// Borrows an hour when the minutes go backwards: from 8:30 to 10:15,
							// 0.25 < 0.5 gives 0.75 of an hour plus 1 hour.
							if (now_min < last_min) {
								min_distance = (1+now_min) - last_min;
								h_distance -= 1;
							} else {
								min_distance = now_min - last_min;
							}
							float line_x = 0,line_y=0;
							// For a slanted segment the x on the line is taken at the touch's y.
							if (last_x != now_x && last_y != now_y) {
								line_x = getXformClickY(y, last_x, last_y, now_x, now_y);
								line_y = y;
							} else if(last_y == now_y) {
								line_x = x;
								line_y = now_y;
							}
							else if (last_x == now_x) {
								line_x = now_x;
								line_y = y;
							}
							float time_space = h_distance + min_distance;
							float two_point_space = (now_x - last_x);
							float click_point_space = line_x - last_x;
							float click_time_space = (click_point_space / two_point_space) * time_space;
							float now_click_time = last_h + last_min + click_time_space;
							// num_min is the fractional hour; 9.375 gives 0.375, and
							// (int)(60*0.375) is 22 minutes.
							float num_min = now_click_time - (int)now_click_time;
							int hour;
							String time_min;
							if (last_x!=now_x) {	//点击一个x轴时间上的某个时间点
								hour = (int) (now_click_time-num_min);
								time_min = ((int)(60*num_min))+"";
							}else {	//点击的是常规的那种数据点(矩形竖线)， x值在该点上
								hour = inInfo.getHour();
								time_min = inInfo.getMinute()+"";
							}
							// Pads single-digit minutes, so 5 becomes "05".
							if (Integer.parseInt(time_min) <10) {
								time_min = "0"+time_min;
							}
							chart_view.setClickPoint(line_x, line_y, hour,time_min, brightness);
							chart_view.postInvalidate();
						}
					}
				}
				// The current point becomes the start of the next segment.
				last_x = now_x;
				last_y = now_y;
			}
		}
		return false;
	}

}
