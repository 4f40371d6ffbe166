/*
 * Pairs a time of day, held in a TimeInfo, with a brightness value; the hour and minute accessors
 * pass through to that TimeInfo. writeToParcel writes three ints in order: hour, minute,
 * brightness.
 */
package com.cyrelio.orphek.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class ProgramInfo implements Parcelable{
	TimeInfo time;
	int _brightness;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any reader must take the ints in this order: the TimeInfo's two first, then brightness.
		time.writeToParcel(dest, flags);
		dest.writeInt(_brightness);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public ProgramInfo()
	{
		time = new TimeInfo();
		// The default is the current time with brightness 50.
		_brightness = 50;
	}
	
	public ProgramInfo(int hour, int minute, int brightness)
	{
		time = new TimeInfo(hour, minute);
		_brightness = brightness;
	}
	
	public void setBrightness(int brightness)
	{
		_brightness = brightness;
	}
	
	public int getBrightness()
	{
		return _brightness;
	}
	
	public void setHour(int hour)
	{
		time.setHour(hour);
	}
	
	public int getHour()
	{
		return time.getHour();
	}
	
	public void setMinute(int minute)
	{
		time.setMinute(minute);
	}
	
	public int getMinute()
	{
		return time.getMinute();
	}
}
