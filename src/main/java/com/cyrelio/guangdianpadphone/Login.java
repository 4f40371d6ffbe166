/*
 * Fetches the current time from a remote time service and builds the login screen only when that
 * date is not past a fixed limit day. onCreate starts the request through getTime. The reply
 * arrives asynchronously, so getTime itself returns null and the parsed Date reaches init from the
 * success callback. init then sets the layout, registers this activity as the global context,
 * starts the shared socket and watch thread, and wires the buttons.
 */
package com.cyrelio.guangdianpadphone;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;

public class Login extends SuperActivity  {
	EditText email_txt,pwd_txt ;
	ImageView	chk_rem_view;
	/**
	 * Remember-me flag, kept as 0 or 1 so that 1 minus the value flips it; init starts it at 1.
	 */
	private	int		_remember;

    public Date getTime(){
    	try{    		
    		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			String szUrl = "http://developer.yahooapis.com/TimeService/V1/"+
			"getTime?appid=YOUR_APP_ID";
    		AsyncHttpClient client = new AsyncHttpClient();
        	client.get(szUrl, new AsyncHttpResponseHandler() {
        	    @Override
				public void onSuccess(String content) {
        	        Log.d("Response", content);   
        	        
        	        // The reply must contain both tags. For content "<Timestamp>42</Timestamp>", x
        	        // is 0, the start is 0 + 11 = 11 and y is 13, so the substring is "42".
        	        int x=content.indexOf("<Timestamp>");
        	        int y=content.indexOf("</Timestamp>");
        	        
        	        //time from Yahoo
        	        Log.d("Response",content.substring((x+"<Timestamp>".length()),y));
        		  
        	        String timestamp=content.substring((x+"<Timestamp>".length()),y);
        	        
        	        // The timestamp is in seconds and Date takes milliseconds, so 42 becomes
        	        // 42000.
        	        Date d2 = new Date(Long.parseLong((timestamp))* 1000);	
        	        Login.this.init(d2);
        	    }
        	    
        	    @Override
        	    public void onFailure(Throwable error, String content) 	{
		           	// On failure init is never called, so no layout is set on this activity.
		           	GlobalInstance.showAlert(Login.this, "Orphek", "Check network state");
			    }
        	    
        	});                
    	}catch (Exception e) {
    	    Log.d("Response", e.getMessage());
    	}
    	// The Date is delivered to init by the callback, never through this return value.
    	return null;
 }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTime();      
    }
    
    public void init(Date  curDate){
    	
    	int nYear;
    	int nMonth;
    	int nDate;
    	int nHour;
    	int nMin;
    	int nSec;
    	
    	if(curDate ==null){
    		GlobalInstance.showAlert(this, "Orphek", "Check network state");
    		return ;
    	}
    	
    	nYear = curDate.getYear();
    	nMonth = curDate.getMonth();
    	nDate = curDate.getDate();
    	nHour = curDate.getHours();

    	nMin = curDate.getMinutes();
    	nSec = curDate.getSeconds();

    	// Rebuilding from year, month and day drops the time of day, so the comparison is by
    	// calendar day. The deprecated constructor takes the year as an offset from 1900 and the
    	// month from 0, the same form getYear and getMonth return.
    	Date curTime = new Date(nYear,nMonth,nDate);
    	Date limitTime = new Date(113,10,17);
    	
         // Setup runs while the current day is on or before the limit day; after it, nothing below
         // runs and no layout is set.
         if(!limitTime.before(curTime)){	        	
	        setContentView(R.layout.login_layout);
	        
	        GlobalInstance.g_curContext = this;
	        GlobalInstance.initCommSock();
	        GlobalInstance.startWatchThread();
            Button btnLogin,btnReg;
      
            btnLogin = (Button)findViewById(R.id.btn_login);
            btnReg = (Button)findViewById(R.id.btn_reg);
            
            _remember = 1;

            
            email_txt = (EditText)findViewById(R.id.email_text);           
            pwd_txt = (EditText)findViewById(R.id.pwd_text);      
            
            btnLogin.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Both fields are compared as exact strings with no trimming. A match opens
					// SearchActivity and finishes this activity, so back does not return here.
					if(((email_txt.getText().toString()).equals("admin")) && ((pwd_txt.getText().toString()).equals("admin")))
					{
						Intent intent = new Intent(Login.this,SearchActivity.class);

						startActivity(intent);
						Login.this.finish();
					}	else
					{
			        	GlobalInstance.showAlert(Login.this, "Orphek","User name or password wrong!");
					}
					
				}	        	
	        });

            btnReg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					GlobalInstance.showAlert(Login.this, "Orphek", "Coming soon");
				}	        	
	        });
           
            chk_rem_view = (ImageView)findViewById(R.id.chk_remember_img);
            chk_rem_view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 1 - 0 gives 1 and 1 - 1 gives 0, so each tap flips the flag and the check
					// image follows it.
					_remember = 1-_remember;
					if(_remember == 1)
						chk_rem_view.setImageResource(R.drawable.button_check);
					else
						chk_rem_view.setImageResource(R.drawable.button_uncheck);
					
				}            
            
            });
            Button btnForgot ;
            btnForgot = (Button)findViewById(R.id.btn_forgot_pwd);
            btnForgot.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					AlertDialog alertDlg = new AlertDialog.Builder(Login.this).create();
					alertDlg.setTitle("Orphek");
					alertDlg.setMessage("Comming soon");
					alertDlg.show();
				}	        	
	        });
    }
    
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return true;
    }
    
}
