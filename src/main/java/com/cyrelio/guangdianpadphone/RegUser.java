/*
 * Registration screen: it shows the register layout, stores itself in GlobalInstance.g_curContext,
 * and makes the register button show a dialog.
 */
package com.cyrelio.guangdianpadphone;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class RegUser extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		GlobalInstance.g_curContext=this;
		//Create Register button event
		Button btnReg=(Button)findViewById(R.id.btn_reg);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RegUser.this is used because plain this here is the click listener, which is not
				// a Context.
				AlertDialog alertDlg = new AlertDialog.Builder(RegUser.this).create();
				alertDlg.setTitle("My App");
				alertDlg.setMessage("RegUser clicked");
				alertDlg.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_reg_user, menu);
		// Returning true tells Android to display the inflated menu.
		return true;
	}
}
