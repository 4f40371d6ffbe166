/*
 * Turns a broadcast into a message for Program's shared handler, carrying the intent's integer
 * "day" extra, boxed as the message object, with what set to 0.
 */
package com.cyrelio.orphek.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.cyrelio.guangdianpadphone.Program;

public class DayReceiver extends BroadcastReceiver
{

	private static final String TAG = "DayReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An intent without this extra gives a day of 0.
		int day = intent.getIntExtra("day", 0);
		Log.i(TAG, "DayReceiver day " + day);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = day;
		Program.instance.handler.sendMessage(msg);
	}

}
