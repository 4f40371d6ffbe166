/*
 * A plain holder: SQLiteDataController.queryData returns a list of these, where day and color can
 * be read back, while mode can only be set.
 */
package com.cyrelio.db;

/**
 * One calendar row: the day of the month, the mode stored for it and that mode's colour.
 */
public class DateBean {

	private int day;
	private int mode;
	private String color;

	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
}
