/*
 * Runs a lamp brightness screen with one master slider, four channel sliders and press-and-hold
 * +/- buttons. The levels go over UDP either to one lamp picked from a generated row of lamp
 * buttons or, for the ALL button, to the broadcast address. Every change path must pass one shared
 * time gate, lastSendTime plus sendInterval. It then calls SendDataToLamp, which builds a six-byte
 * packet from the four channel sliders and sends it on a new background thread. A Handler polls
 * the flags set by the button touch listeners every 100 ms so that a held button keeps stepping,
 * and onDestroy stops that poll. The screen also slides a side menu in and out, opens other
 * screens, starts the camera to save a photo, and reloads the stored date format on each resume.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelio.constant.Constant;
import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.ui.view.AutoScaleTextView;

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

public class QuickSet extends SuperActivity{

    AutoScaleTextView btnDateTime;
    AutoScaleTextView btnBack;

    ImageButton btnShowHide;
    LinearLayout leftLayout;
    LinearLayout rightLayout;

    /**
     * Screen size in pixels, read once in onCreate; only the width is used, to size the sliding
     * right-hand panel.
     */
    int m_nWidth, m_nHeight;
    /**
     * Percent of the screen width that the right panel takes in portrait; land_menu_rate is the
     * same for landscape.
     */
    final int port_menu_rate = 65;
    final int land_menu_rate = 25;
    /**
     * Pixel width of the right panel, and also how far leftLayout is shifted left while the panel
     * is shown; m_nAniMarginPro holds the percent it was derived from.
     */
    int m_nAniMargin;
    int m_nAniMarginPro;
    /**
     * Tracks whether the right panel is open, so each press of btnShowHide flips between the show
     * and hide animations.
     */
    boolean bShowRightMenu = false;

    /**
     * Time of the last accepted send, shared by all five sliders and all ten +/- buttons; 0 means
     * no send yet, which lets the next change through at once.
     */
    long lastSendTime = 0;
    final int sendInterval = 100;

    /**
     * Lamp target buttons in creation order, so a button's list index equals its numeric tag and
     * the value stored in nCurSelIndex.
     */
    ArrayList<Button> arrButtons = new ArrayList<Button>();
    /**
     * Send target: 0 broadcasts to all lamps, and n greater than 0 addresses
     * MyApplication.lampList entry n-1.
     */
    int nCurSelIndex = 0;
    HorizontalScrollView lampScrollView = null;
    LinearLayout lampLayout = null;
    SeekBar seekbarAll;
    SeekBar seekbar1;
    SeekBar seekbar2;
    SeekBar seekbar3;
    SeekBar seekbar4;
    Button btn_minus_all;
    Button btn_minus1;
    Button btn_minus2;
    Button btn_minus3;
    Button btn_minus4;
    Button btn_plus_all;
    Button btn_plus1;
    Button btn_plus2;
    Button btn_plus3;
    Button btn_plus4;
    /**
     * Runs the repeating poll that turns held +/- buttons into repeated steps; the boolean flags
     * below are written by the touch listeners and read by that poll.
     */
    Handler buttonClickHandler = null;
    boolean minus_all_clicked = false;
    boolean plus_all_clicked = false;
    boolean minus1_clicked = false;
    boolean plus1_clicked;
    boolean minus2_clicked = false;
    boolean plus2_clicked;
    boolean minus3_clicked = false;
    boolean plus3_clicked = false;
    boolean minus4_clicked = false;
    boolean plus4_clicked = false;
    TextView txtbrightnessAll;
    TextView txtbrightness1;
    TextView txtbrightness2;
    TextView txtbrightness3;
    TextView txtbrightness4;
    Button btnQuickset;
    Button btnProgram;
    Button btnClouds;
    Button btnFeedback;
    Button btnCamera;
    /**
     * Request code that links the camera result in onActivityResult back to the launch from
     * btnCamera.
     */
    final int CAPTURE_IMAGE_ACTIVITY_REQ = 100;
    /**
     * Static, so it lives as long as the class does in the process, beyond this activity instance;
     * onActivityResult reads it back after the camera returns.
     */
    static Uri fileUri = null;

    //select options
    //0, 1, 2, 3, 4
    ImageView imgview_option_all = null;
    ImageView imgview_option_channel1 = null;
    ImageView imgview_option_channel2 = null;
    ImageView imgview_option_channel3 = null;
    ImageView imgview_option_channel4 = null;

    /**
     * Only changes which option image shows as selected: 0 marks the master row and 1 to 4 mark
     * the channel rows. Any other value shows all five as unselected. It does not change what is
     * sent.
     */
    private void selectOption(int inIndex)
    {
        imgview_option_all.setImageResource(inIndex == 0 ? R.drawable.button_sel : R.drawable.button_unsel);
        imgview_option_channel1.setImageResource(inIndex == 1 ? R.drawable.button_sel : R.drawable.button_unsel);
        imgview_option_channel2.setImageResource(inIndex == 2 ? R.drawable.button_sel : R.drawable.button_unsel);
        imgview_option_channel3.setImageResource(inIndex == 3 ? R.drawable.button_sel : R.drawable.button_unsel);
        imgview_option_channel4.setImageResource(inIndex == 4 ? R.drawable.button_sel : R.drawable.button_unsel);
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickset_layout);

        //****Set Context to Global Variable
        GlobalInstance.g_curContext = this;

        txtbrightnessAll = (TextView)findViewById(R.id.txtbrightness1);
        txtbrightness1 = (TextView)findViewById(R.id.txtbrightness2);
        txtbrightness2 = (TextView)findViewById(R.id.txtbrightness3);
        txtbrightness3 = (TextView)findViewById(R.id.txtbrightness4);
        txtbrightness4 = (TextView)findViewById(R.id.txtbrightness5);

        btnDateTime = (AutoScaleTextView)findViewById(R.id.btn_date);
        btnDateTime.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Calendar cur_date = Calendar.getInstance();
                // Hands TimeFormatSet today's date, with MONTH shifted by one because Calendar
                // months start at 0, and the QUICK_SET_PAGE marker that tells it which screen
                // opened it.
                Intent intent = new Intent(QuickSet.this, TimeFormatSet.class);

                intent.putExtra("year", cur_date.get(Calendar.YEAR));
                intent.putExtra("month", cur_date.get(Calendar.MONTH) + 1);
                intent.putExtra("day", cur_date.get(Calendar.DAY_OF_MONTH));
                intent.putExtra("fromProgram", Constant.QUICK_SET_PAGE);

                startActivity(intent);
            }
        });
        btnBack = (AutoScaleTextView)findViewById(R.id.btn_back_mainmenu);
        btnBack.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever started it.
                finish();
            }
        });
        leftLayout = (LinearLayout)findViewById(R.id.quickset_left_layout);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Chooses the panel width percent by orientation. If the configuration reports neither,
        // the rate stays 0, the panel gets zero width, and the landscape animations are used.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            m_nAniMarginPro = land_menu_rate;
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            m_nAniMarginPro = port_menu_rate;
        }
        rightLayout = (LinearLayout)findViewById(R.id.quickset_right_layout);
        LayoutParams lpRight = rightLayout.getLayoutParams();
        m_nWidth = display.getWidth();
        m_nHeight = display.getHeight();
        // Integer percent of the width: a 1280-pixel landscape screen gives 1280 * 25 / 100 = 320,
        // and an 800-pixel portrait screen gives 800 * 65 / 100 = 520.
        m_nAniMargin = m_nWidth * m_nAniMarginPro /100;
        lpRight.width = m_nAniMargin;
        rightLayout.setLayoutParams(lpRight);

        // The panel starts hidden, matching bShowRightMenu = false.
        rightLayout.setVisibility(View.GONE);

        btnShowHide = (ImageButton)findViewById(R.id.btn_quickset_mainmenu);
        btnShowHide.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Show path: the panel is made visible first so it is drawn while leftLayout
                // slides aside.
                if(bShowRightMenu == false)
                {
                    bShowRightMenu = true;

                    rightLayout.setVisibility(View.VISIBLE);
                    //start animation
                    Animation animation;
                    // Only the portrait rate picks the portrait animations; any other value,
                    // including the unset 0, uses the landscape ones.
                    if (m_nAniMarginPro == port_menu_rate) {
                        animation = AnimationUtils.loadAnimation(QuickSet.this, R.anim.left2right_port);
                    }else {
                        animation = AnimationUtils.loadAnimation(QuickSet.this, R.anim.left2right);
                    }
                    animation.setAnimationListener(new AnimationListener(){
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Starts a no-move animation of 1 ms on leftLayout, which replaces the
                            // finished slide before the margins change. The view's resting place
                            // then comes from the margins set next.
                            Animation trans = new TranslateAnimation(0, 0, 0, 0);
                            trans.setDuration(1);
                            leftLayout.startAnimation(trans);

                            ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams) leftLayout.getLayoutParams();
                            // A negative left margin plus an equal right margin moves leftLayout
                            // left by the panel width without shrinking it; with a 320-pixel panel
                            // that is (-320, 0, 320, 0).
                            plControl.setMargins(-m_nAniMargin, 0, m_nAniMargin, 0);
                            leftLayout.setLayoutParams(plControl);
                        }
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                    });
                    leftLayout.setAnimation(animation);
                    leftLayout.startAnimation(animation);
                }
                else{
                    // Hide path: the flag is cleared at once, but the panel is only hidden in
                    // onAnimationEnd, so it stays visible while leftLayout slides back.
                    bShowRightMenu = false;
                    Animation animation;
                    if (m_nAniMarginPro == port_menu_rate) {
                        animation = AnimationUtils.loadAnimation(QuickSet.this, R.anim.right2left_port);
                    }else {
                        animation = AnimationUtils.loadAnimation(QuickSet.this, R.anim.right2left);
                    }
                    animation.setAnimationListener(new AnimationListener(){
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            Animation trans = new TranslateAnimation(0, 0, 0, 0);
                            trans.setDuration(1);
                            leftLayout.startAnimation(trans);

                            ViewGroup.MarginLayoutParams plControl = (ViewGroup.MarginLayoutParams) leftLayout.getLayoutParams();
                            // Zero margins put leftLayout back at its original place; hiding
                            // rightLayout afterwards finishes the toggle.
                            plControl.setMargins(0, 0, 0, 0);
                            leftLayout.setLayoutParams(plControl);

                            rightLayout.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                    });
                    leftLayout.setAnimation(animation);
                    leftLayout.startAnimation(animation);
                }
            }
        });
        imgview_option_all = (ImageView)findViewById(R.id.imgview_option_all);
        imgview_option_channel1 = (ImageView)findViewById(R.id.imgview_option_channel1);
        imgview_option_channel2 = (ImageView)findViewById(R.id.imgview_option_channel2);
        imgview_option_channel3 = (ImageView)findViewById(R.id.imgview_option_channel3);
        imgview_option_channel4 = (ImageView)findViewById(R.id.imgview_option_channel4);
        // Tapping an option image only moves the highlight; the next send still carries all four
        // channel levels.
        imgview_option_all.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                selectOption(0);
            }
        });
        imgview_option_channel1.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                selectOption(1);
            }
        });
        imgview_option_channel2.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                selectOption(2);
            }
        });
        imgview_option_channel3.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                selectOption(3);
            }
        });
        imgview_option_channel4.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                selectOption(4);
            }
        });
        btnQuickset = (Button)findViewById(R.id.btnQuickSet);
        btnProgram = (Button)findViewById(R.id.btnProgram);
        btnClouds = (Button)findViewById(R.id.btnClouds);
        btnFeedback = (Button)findViewById(R.id.btnFeedback);

        btnCamera = (Button)findViewById(R.id.btnCamera);


        // Program and Clouds start their screen and then finish this one, so Back from there does
        // not return here.
        btnProgram.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickSet.this, Program.class);
                startActivity(intent);
                finish();
            }
        });
        btnClouds.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickSet.this, Clouds.class);
                startActivity(intent);
                finish();
            }
        });
        btnFeedback.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hands the opening of an external web page to GlobalInstance.openBrowser.
                GlobalInstance.openBrowser(QuickSet.this, "http://vendor.example/contacts/");
            }
        });

        btnCamera.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // EXTRA_OUTPUT tells the camera app to write the full image to fileUri. fileUri is
                // set before launch so onActivityResult can report the path when the result has no
                // data.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = getOutputPhotoFile();
                // Without a folder for the photo the camera is not started.
                if (file == null) {
                    Toast.makeText(QuickSet.this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
                    return;
                }
                fileUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQ);
            }
        });
        seekbarAll   = (SeekBar)findViewById(R.id.seekBar);
        seekbar1   = (SeekBar)findViewById(R.id.seekBar2);
        seekbar2   = (SeekBar)findViewById(R.id.seekBar3);
        seekbar3   = (SeekBar)findViewById(R.id.seekBar1);
        seekbar4   = (SeekBar)findViewById(R.id.seekBar4);
        // All five sliders start at 100, and the labels below are filled from getProgress, so they
        // show whatever value the slider accepted.
        seekbarAll.setProgress(100);
        seekbar1.setProgress(100);
        seekbar2.setProgress(100);
        seekbar3.setProgress(100);
        seekbar4.setProgress(100);
        seekbarAll.invalidate();
        seekbar1.invalidate();
        seekbar2.invalidate();
        seekbar3.invalidate();
        seekbar4.invalidate();

        String szPercent = "%";
        // Each label is the integer progress with a percent sign appended, e.g. 100 becomes
        // "100%".
        String prog = seekbarAll.getProgress() + szPercent;
        txtbrightnessAll.setText(prog);
        prog = seekbar1.getProgress() + szPercent;
        txtbrightness1.setText(prog);
        prog = seekbar2.getProgress() + szPercent;
        txtbrightness2.setText(prog);
        prog = seekbar3.getProgress() + szPercent;
        txtbrightness3.setText(prog);
        prog = seekbar4.getProgress() + szPercent;
        txtbrightness4.setText(prog);

        seekbarAll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is false when setProgress is called from code. The channel sliders
                // changed below therefore do not fire their own sends, and only this one send goes
                // out.
                if(fromUser){
                    // Gate example: after a send at t=1000 ms a change at 1050 is dropped and one
                    // at 1101 is sent, since the difference must exceed 100. A dropped value is
                    // not queued, but the release handler below sends the final level.
                    if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                        //is user
                        seekbar1.setProgress(seekbarAll.getProgress());
                        seekbar2.setProgress(seekbarAll.getProgress());
                        seekbar3.setProgress(seekbarAll.getProgress());
                        seekbar4.setProgress(seekbarAll.getProgress());
                        selectOption(0);
                        SendDataToLamp();
                        RecvDataFromLamp();
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing a slider always sends its final level: clearing lastSendTime opens the
                // 100 ms gate that the drag goes through.
                lastSendTime = 0;
                if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                    seekbar1.setProgress(seekbarAll.getProgress());
                    seekbar2.setProgress(seekbarAll.getProgress());
                    seekbar3.setProgress(seekbarAll.getProgress());
                    seekbar4.setProgress(seekbarAll.getProgress());
                    selectOption(0);
                    SendDataToLamp();
                    RecvDataFromLamp();
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // A channel slider sends all four current channel levels, not just its own, and
                // then highlights its option row.
                if(fromUser){
                    if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                        //is user
                        SendDataToLamp();
                        RecvDataFromLamp();
                        selectOption(1);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same release rule as the master slider: clearing the gate makes the final
                // position go out even if the last drag event was dropped.
                lastSendTime = 0;
                if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                    SendDataToLamp();
                    RecvDataFromLamp();
                    selectOption(1);
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });
        seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(fromUser){
                    if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                        //is user
                        SendDataToLamp();
                        RecvDataFromLamp();
                        selectOption(2);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSendTime = 0;
                if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                    SendDataToLamp();
                    RecvDataFromLamp();
                    selectOption(2);
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });
        seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(fromUser){
                    if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                        //is user
                        SendDataToLamp();
                        RecvDataFromLamp();
                        selectOption(3);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSendTime = 0;
                if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                    SendDataToLamp();
                    RecvDataFromLamp();
                    selectOption(3);
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });
        seekbar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(fromUser){
                    if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                        //is user
                        SendDataToLamp();
                        RecvDataFromLamp();
                        selectOption(4);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSendTime = 0;
                if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
                    SendDataToLamp();
                    RecvDataFromLamp();
                    selectOption(4);
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });

        //buttons
        btn_minus_all   = (Button)findViewById(R.id.btn_minus_all);
        btn_minus1   = (Button)findViewById(R.id.btn_minus1);
        btn_minus2   = (Button)findViewById(R.id.btn_minus2);
        btn_minus3   = (Button)findViewById(R.id.btn_minus3);
        btn_minus4   = (Button)findViewById(R.id.btn_minus4);
        btn_plus_all   = (Button)findViewById(R.id.btn_plus_all);
        btn_plus1 = (Button)findViewById(R.id.btn_plus1);
        btn_plus2 = (Button)findViewById(R.id.btn_plus2);
        btn_plus3 = (Button)findViewById(R.id.btn_plus3);
        btn_plus4 = (Button)findViewById(R.id.btn_plus4);

        // Each +/- button only raises its flag on ACTION_DOWN and lowers it on release; the
        // stepping itself happens in the Handler poll below.
        btn_minus_all.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    minus_all_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    minus_all_clicked = false;
                }
                // Returns false, so the button's own touch handling still runs; the other +/-
                // listeners return true and consume the event. Each flag is cleared on ACTION_UP
                // or ACTION_CANCEL.
                return false;
            }
        });
        // Returning true consumes the touch, so this listener alone decides the pressed state
        // through its flag.
        btn_minus1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    minus1_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    minus1_clicked = false;
                }
                return true;
            }
        });
        btn_minus2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    minus2_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    minus2_clicked = false;
                }
                return true;
            }
        });
        btn_minus3.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    minus3_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    minus3_clicked = false;
                }
                return true;
            }
        });
        btn_minus4.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    minus4_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    minus4_clicked = false;
                }
                return true;
            }
        });

        btn_plus_all.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    plus_all_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    plus_all_clicked = false;
                }
                return true;
            }
        });
        btn_plus1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    plus1_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    plus1_clicked = false;
                }
                return true;
            }
        });

        btn_plus2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    plus2_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    plus2_clicked = false;
                }
                return true;
            }
        });
        btn_plus3.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    plus3_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    plus3_clicked = false;
                }
                return true;
            }
        });
        btn_plus4.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    plus4_clicked = true;
                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    plus4_clicked = false;
                }
                return true;
            }
        });
        /**
         * Handler to handle long press button click
         */
        buttonClickHandler = new Handler();

        // Runs every sendInterval ms on the main thread. Only the first raised flag in this order
        // acts per tick, plus buttons before minus and master before channels, so holding two
        // buttons steps just one of them.
        Runnable r = new Runnable(){
            public void run() {

                if(plus_all_clicked){
                    incAll();
                }
                else if(plus1_clicked){
                    incChannel1();
                }
                else if(plus2_clicked){
                    incChannel2();
                }
                else if(plus3_clicked){
                    incChannel3();
                }
                else if(plus4_clicked){
                    incChannel4();
                }
                else if(minus_all_clicked){
                    decAll();
                }
                else if(minus1_clicked){
                    decChannel1();
                }
                else if(minus2_clicked){
                    decChannel2();
                }
                else if(minus3_clicked){
                    decChannel3();
                }
                else if(minus4_clicked){
                    decChannel4();
                }

                // Reposting itself is what keeps the poll running until onDestroy removes it.
                // Without it, holding a button would not repeat.
                buttonClickHandler.postDelayed(this, sendInterval);
            }
        };
        // The first run is queued here; each run then queues the next, so the poll lasts for the
        // life of the screen.
        buttonClickHandler.postDelayed(r, sendInterval);

        // Built last, after all listeners are in place; it also sets the initial highlight on the
        // ALL button, since nCurSelIndex starts at 0.
        addLampButtons();
    }

    /**
     * Steps the master up by 1 and copies it to every channel, within the same gate as the
     * sliders. At the maximum, progress stays put but the packet is still sent, so a held + keeps
     * resending the top level.
     */
    private void incAll(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbarAll.getProgress() != seekbarAll.getMax()){
                seekbarAll.setProgress(seekbarAll.getProgress() + 1);
                seekbar1.setProgress(seekbarAll.getProgress());
                seekbar2.setProgress(seekbarAll.getProgress());
                seekbar3.setProgress(seekbarAll.getProgress());
                seekbar4.setProgress(seekbarAll.getProgress());
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(0);
            lastSendTime = System.currentTimeMillis();
        }
    }
    private void decAll(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            // Stops at 0 rather than going negative; as with incAll, the send happens whether or
            // not the level moved.
            if(seekbarAll.getProgress() != 0){
                seekbarAll.setProgress(seekbarAll.getProgress() - 1);
                seekbar1.setProgress(seekbarAll.getProgress());
                seekbar2.setProgress(seekbarAll.getProgress());
                seekbar3.setProgress(seekbarAll.getProgress());
                seekbar4.setProgress(seekbarAll.getProgress());
            }

            selectOption(0);

            SendDataToLamp();
            RecvDataFromLamp();

            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Steps only channel 1 by 1 up to the slider's maximum, then sends all four channels. The
     * other inc/dec channel methods follow the same pattern for their own slider and option index.
     */
    private void incChannel1(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar1.getProgress() != seekbar1.getMax()){
                seekbar1.setProgress(seekbar1.getProgress() + 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(1);
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Lowers channel 1 by one step with a floor of 0; holding the button repeats this on each poll
     * tick that passes the gate.
     */
    private void decChannel1(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar1.getProgress() != 0){
                seekbar1.setProgress(seekbar1.getProgress() - 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(1);
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void incChannel2(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar2.getProgress() != seekbar2.getMax()){
                seekbar2.setProgress(seekbar2.getProgress() + 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(2);
            lastSendTime = System.currentTimeMillis();
        }
    }
    private void decChannel2(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar2.getProgress() != 0){
                seekbar2.setProgress(seekbar2.getProgress() - 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(2);
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void incChannel3(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar3.getProgress() != seekbar3.getMax()){
                seekbar3.setProgress(seekbar3.getProgress() + 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(3);
            lastSendTime = System.currentTimeMillis();
        }
    }
    private void decChannel3(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar3.getProgress() != 0){
                seekbar3.setProgress(seekbar3.getProgress() - 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(3);
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void incChannel4(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar4.getProgress() != seekbar4.getMax()){
                seekbar4.setProgress(seekbar4.getProgress() + 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(4);
            lastSendTime = System.currentTimeMillis();
        }
    }
    private void decChannel4(){
        if(lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > sendInterval){
            if(seekbar4.getProgress() != 0){
                seekbar4.setProgress(seekbar4.getProgress() - 1);
            }
            SendDataToLamp();
            RecvDataFromLamp();
            selectOption(4);
            lastSendTime = System.currentTimeMillis();
        }
    }
    /** Create a File for saving an image */
    private File getOutputPhotoFile() {
        // Photos go into a folder named after the package inside the public Pictures directory. If
        // the folder is missing and cannot be created, null is returned and the camera is not
        // launched.
        File directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getPackageName());
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return null;
            }
        }

        // With the "yyy" pattern SimpleDateFormat prints the full year. The stamp has one-second
        // resolution, so two captures in the same second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss").format(new Date());
        return new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the camera request are handled; results from any other request code are
        // ignored.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQ) {
            if (resultCode == RESULT_OK) {

                // Image captured and saved to fileUri specified in the Intent
                if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
                    // There is no result Intent or no thumbnail in this branch, so the path shown
                    // comes from the fileUri set before the capture.
                    Toast.makeText(this, "Image saved successfully in " + fileUri.getPath(), Toast.LENGTH_LONG).show();
                } else {
                    // This branch runs only when the result carries a "data" extra. Its message
                    // takes the location from the result Intent's data Uri rather than from
                    // fileUri.
                    Bitmap bmp = (Bitmap) data.getExtras().get("data");
                    Toast.makeText(this, "Image saved successfully in: " + data.getData(), Toast.LENGTH_LONG).show();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // Image capture failed, advise user
                Toast.makeText(this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Adds one button per known lamp plus a leading ALL button, each placed between 10-pixel
     * spacer layouts. With two lamps the loop runs three times, making tags "0", "1" and "2".
     */
    private void addLampButtons(){

        lampScrollView = (HorizontalScrollView)findViewById(R.id.lampbutton_scrollview);
        lampLayout = (LinearLayout)findViewById(R.id.lampbutton_layout);

        // The extra iteration is index 0, the ALL button; index i of 1 or more maps to lampList
        // entry i-1, matching how SendDataToLamp looks lamps up.
        for(int i = 0; i < MyApplication.lampList.size() + 1 ; i ++){

            LinearLayout spaceLayout1 = new LinearLayout(lampLayout.getContext());
            LinearLayout spaceLayout2 = new LinearLayout(lampLayout.getContext());
            // One LayoutParams object is shared by both spacers; they only need the same fixed
            // 10-pixel width and full height.
            LinearLayout.LayoutParams space_layoutParams = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT);
            spaceLayout1.setLayoutParams(space_layoutParams);
            spaceLayout2.setLayoutParams(space_layoutParams);
            lampLayout.addView(spaceLayout1);

            LinearLayout buttonLayout = new LinearLayout(lampLayout.getContext());
            LinearLayout.LayoutParams btnLayout_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            buttonLayout.setLayoutParams(btnLayout_Params);
            buttonLayout.setGravity(Gravity.CENTER);

            Button button = new Button(lampLayout.getContext());

            button.setTextColor(Color.WHITE);
            button.setTextSize(12);
            button.setGravity(Gravity.CENTER);
            button.setPadding(8, 2, 8, 2);
            button.setBackgroundResource(R.drawable.button_logreg_bg);
            // The index is stored as a String tag and parsed back on click, which is how a tapped
            // button becomes nCurSelIndex without a per-button field.
            button.setTag(i + "");
            if(i != 0){
                button.setText(MyApplication.lampList.get(i - 1).getName());
            }
            else{
                button.setText("ALL");
            }

            // A tap only changes the target and its highlight; nothing is sent until a slider or
            // +/- button is used.
            button.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    String szIndex = (String)v.getTag();
                    nCurSelIndex = Integer.parseInt(szIndex);

                    setSelectionState();
                }
            });

            // Buttons are added to arrButtons in index order, which setSelectionState relies on to
            // match list position j with nCurSelIndex.
            arrButtons.add(button);

            lampLayout.addView(button);

            lampLayout.addView(buttonLayout);
            lampLayout.addView(spaceLayout2);

            // Runs on every iteration so each new button gets the right background; after the loop
            // only the button whose index equals nCurSelIndex looks pressed.
            setSelectionState();
        }
    }
    //set lamp selection state
    private void setSelectionState(){
        // Repaints every button: the one at index nCurSelIndex gets the pressed background and all
        // others the normal one. An index with no button leaves none highlighted.
        for(int j = 0; j < arrButtons.size(); j ++){
            if(nCurSelIndex == j){
                arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg_press);
            }
            else{
                arrButtons.get(j).setBackgroundResource(R.drawable.button_logreg_bg);
            }
        }
    }
    /**
     * Each call starts a new thread, at most one per accepted change because of the shared gate.
     * Any failure is reported with a toast rather than thrown to the caller.
     */
    public void SendDataToLamp(){
        Thread thrSnd = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All target values from the lamp button tags are 0 or more, so the send runs
                    // for the ALL button and for single lamps alike.
                    if (nCurSelIndex >= 0) {
                        Runnable percentRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String szPercent = "%";
                                txtbrightnessAll.setText(seekbarAll.getProgress() + szPercent);
                                txtbrightness1.setText(seekbar1.getProgress() + szPercent);
                                txtbrightness2.setText(seekbar2.getProgress() + szPercent);
                                txtbrightness3.setText(seekbar3.getProgress() + szPercent);
                                txtbrightness4.setText(seekbar4.getProgress() + szPercent);
                            }
                        };
                        // TextView updates are posted to the UI thread because this code runs on
                        // the worker thread. The percent labels change only here and in onCreate,
                        // so they follow the sliders only when a send is attempted.
                        runOnUiThread(percentRunnable);

                        // Packet layout: a fixed first byte of 4, the four channel levels in bytes
                        // 1 to 4, and a checksum in byte 5.
                        byte[] sndData = new byte[6];
                        int nCheckSum = 0;

                        sndData[0] = 0x04;
                        // The byte cast keeps the low 8 bits, so progress values from 0 to 127 go
                        // into the packet unchanged.
                        sndData[1] = (byte) seekbar1.getProgress();
                        sndData[2] = (byte) seekbar2.getProgress();
                        sndData[3] = (byte) seekbar3.getProgress();
                        sndData[4] = (byte) seekbar4.getProgress();

                        // Sums bytes 0 to 4 as signed Java bytes and keeps the low 8 bits. With
                        // all channels at 100: 4 + 400 = 404, 404 & 0xff = 148, stored as the byte
                        // 0x94.
                        for (int i = 0; i < 5; i++) {
                            nCheckSum += sndData[i];
                        }
                        sndData[5] = (byte) (nCheckSum & 0xff);

                        if (nCurSelIndex > 0) {

                            // If lampList no longer has this index, get throws, and the catch
                            // below shows the send-failed toast.
                            LampEntity lampInfo = MyApplication.lampList.get(nCurSelIndex - 1);

                            // A lamp whose state flag is off gets no packet; the user is told on
                            // the UI thread and the thread ends.
                            if(!lampInfo.isState()){
                                //show info on the UI thread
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

                            //send to this lamp
                            InetAddress addr = InetAddress.getByName(ip);
                            // A unicast send opens its own socket; the finally block closes it
                            // even if a send or sleep throws.
                            DatagramSocket socket = new DatagramSocket();
                            try {
                                socket.setBroadcast(false);
                                DatagramPacket packet = new DatagramPacket(sndData, sndData.length, addr, port);

                                // Sends the same packet g_repeatTime2 times with g_repeatInterval
                                // ms between sends. The pause comes only between sends, so 3 sends
                                // have 2 pauses, and a count of 0 sends nothing.
                                for (int index = 0; index < GlobalInstance.g_repeatTime2; index++) {
                                    if(index > 0){
                                        Thread.sleep(GlobalInstance.g_repeatInterval);
                                    }
                                    socket.send(packet);
                                }
                            } finally {
                                socket.close();
                            }
                        } else {
                            if (nCurSelIndex == 0) {
                                //send to all
                                DatagramPacket packet = new DatagramPacket(sndData, sndData.length, GlobalInstance.getBroadcastAddress(), GlobalInstance.PORT_NUM);
                                // The broadcast goes through the shared GlobalInstance.comm_sock
                                // to PORT_NUM. Holding lock_mutex for the whole burst means other
                                // code that locks it cannot interleave its packets with these
                                // repeats.
                                synchronized(GlobalInstance.lock_mutex)
                                {
                                    for (int index = 0; index < GlobalInstance.g_repeatTime2; index ++) {
                                        if(index > 0){
                                            Thread.sleep(GlobalInstance.g_repeatInterval);
                                        }
                                        GlobalInstance.comm_sock.send(packet);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception lands here: unknown host, socket errors, an interrupted sleep
                    // or a bad lamp index. The toast is posted because this runs off the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QuickSet.this, "Send failed, please check the network connection!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        thrSnd.start();
    }

    /**
     * Its body is empty, so each call made right after SendDataToLamp returns at once and nothing
     * is read back.
     */
    public void RecvDataFromLamp(){
    }

    @Override
    protected void onDestroy() {
        // Stops the +/- poll, which would otherwise repost itself forever.
        buttonClickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The format file is read before the date text is built, so a format saved in
        // TimeFormatSet shows when returning here. If the read fails, the globals keep their
        // earlier values.
        readDateFormat();
        Calendar cur_date = Calendar.getInstance();
        // The date text is rebuilt on every resume from today's date, with the one-based month,
        // plus the global format index and separator.
        btnDateTime.setText(TimeFormatSet.getDateStr(cur_date.get(Calendar.YEAR), cur_date.get(Calendar.MONTH) + 1, cur_date.get(Calendar.DAY_OF_MONTH), GlobalInstance.g_Index, GlobalInstance.g_Separator));
        super.onResume();
    }
    //read time format
    public boolean readDateFormat()
    {
        // Returns true only when the file was opened, read and parsed and both keys were found;
        // any exception is caught and turned into false.
        boolean bSuccess = true;
        JSONObject jsonObj = new JSONObject();
        byte []readBuf = new byte[50];
        try
        {
            // openFileInput reads from the app's private files directory; a missing file throws
            // and is handled by the catch below.
            FileInputStream inputStream = openFileInput(GlobalInstance.g_szTimeFormat_FileName);

            // A single read into a fixed 50-byte buffer, so content past 50 bytes is never seen.
            inputStream.read(readBuf);
            inputStream.close();

            if (readBuf == null || readBuf.length == 0)
                return false;

            // The whole 50-byte buffer becomes the String, including any bytes the read did not
            // fill.
            String szBuffer = new String(readBuf);
            jsonObj = new JSONObject(szBuffer);

            // getString and getInt throw when a key is missing or has the wrong type, so a partial
            // file leaves both globals unchanged.
            String szSeparator = jsonObj.getString("separator");
            int nIndex = jsonObj.getInt("timeformat_index");

            if (szSeparator == null)
            {
                GlobalInstance.g_Separator = "-";
                GlobalInstance.g_Index = 0;
            }
            else{
                GlobalInstance.g_Separator = szSeparator;
                GlobalInstance.g_Index = nIndex;
            }
        }
        catch (Exception e)
        {
            // Errors are only printed; the caller sees false and the date is still drawn with the
            // existing globals.
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
