/*
 * Holds an hour and a minute as public ints, writing them to a Parcel hour first, then minute.
 * Setters and the two-argument constructor store values as given, with no range checks.
 */
package com.cyrelio.orphek.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

@SuppressLint("ParcelCreator")
public class TimeInfo implements Parcelable{
	public int _hour;
	public int _minute;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_hour);
		dest.writeInt(_minute);
	}
	
	public TimeInfo()
	{
		// The default is the current time, hour 0 to 23.
		_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A separate Calendar instance is read for the minute, taken at the current local time
		// like the hour.
		_minute = Calendar.getInstance().get(Calendar.MINUTE);
	}
	
	public TimeInfo(int hour, int minute)
	{
		// Values are not checked, so out-of-range hours or minutes are kept as they are.
		_hour = hour;
		_minute = minute;
	}
	
	public void setHour(int hour)
	{
		_hour = hour;
	}
	
	public int getHour()
	{
		return _hour;
	}
	
	public void setMinute(int minute)
	{
		_minute = minute;
	}
	
	public int getMinute()
	{
		return _minute;
	}
}
