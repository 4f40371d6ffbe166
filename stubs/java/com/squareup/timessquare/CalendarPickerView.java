/*
 * Stand-in, written for this project, for the calendar picker of the timessquare library. The app
 * calls a form of that calendar (withHighlightedDates with colours, fixDialogDimens, a broadcast
 * for each tapped day) that no package registry serves, so this small working replacement holds
 * just the members the app calls.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The days from the first date up to (not including) the last, a week a row. Highlighted days are
 * drawn in their colours; a tap toggles a day's selection and sends ACTION_DAY with the day of
 * the month as extra "day" to the app's own receivers.
 */
public class CalendarPickerView extends LinearLayout {

	public static final String ACTION_DAY = "com.squareup.timessquare.DAY";
	private static final int SELECTED_COLOR = Color.rgb(0x33, 0x99, 0xFF);

	public enum SelectionMode {
		MULTIPLE
	}

	private final List<Calendar> selected = new ArrayList<Calendar>();
	private final List<Calendar> highlighted = new ArrayList<Calendar>();
	private final List<Integer> highlightColors = new ArrayList<Integer>();
	private Date minDate;
	private Date maxDate;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Unlike timessquare, which throws IllegalArgumentException when minDate is after maxDate,
	 * this stub then lays out no days.
	 */
	public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
		this.minDate = minDate;
		this.maxDate = maxDate;
		selected.clear();
		highlighted.clear();
		highlightColors.clear();
		build();
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer withHighlightedDates(List<Date> dates, List<Integer> colors) {
			for (int i = 0; i < dates.size(); i++) {
				highlighted.add(toCalendar(dates.get(i)));
				highlightColors.add(colors.get(i));
			}
			build();
			return this;
		}

		/**
		 * The mode is ignored, and taps always toggle days as in multiple selection. In
		 * timessquare, inMode sets the selection mode that decides how taps select.
		 */
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}
	}

	public List<Date> getSelectedDates() {
		List<Date> dates = new ArrayList<Date>();
		for (Calendar cal : selected) {
			dates.add(cal.getTime());
		}
		return dates;
	}

	/**
	 * Keeps the calendar at least as tall as it was laid out in the dialog, so the dialog does not
	 * shrink when it is laid out again.
	 */
	public void fixDialogDimens() {
		setMinimumHeight(getMeasuredHeight());
		requestLayout();
	}

	private static Calendar toCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static int indexOf(List<Calendar> list, Calendar day) {
		for (int i = 0; i < list.size(); i++) {
			if (sameDay(list.get(i), day)) {
				return i;
			}
		}
		return -1;
	}

	private void build() {
		removeAllViews();
		Calendar day = toCalendar(minDate);
		Calendar last = toCalendar(maxDate);
		LinearLayout week = null;
		while (day.before(last) && !sameDay(day, last)) {
			if (week == null || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				week = new LinearLayout(getContext());
				addView(week);
			}
			week.addView(dayView((Calendar) day.clone()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private TextView dayView(final Calendar day) {
		final TextView view = new TextView(getContext());
		view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		paint(view, day);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = indexOf(selected, day);
				if (index >= 0) {
					selected.remove(index);
				} else {
					selected.add(day);
				}
				paint(view, day);
				Intent intent = new Intent(ACTION_DAY);
				intent.setPackage(getContext().getPackageName());
				intent.putExtra("day", day.get(Calendar.DAY_OF_MONTH));
				getContext().sendBroadcast(intent);
			}
		});
		return view;
	}

	private void paint(TextView view, Calendar day) {
		int index = indexOf(highlighted, day);
		if (indexOf(selected, day) >= 0) {
			view.setBackgroundColor(SELECTED_COLOR);
			view.setTextColor(Color.WHITE);
		} else if (index >= 0) {
			view.setBackgroundColor(highlightColors.get(index));
			view.setTextColor(Color.BLACK);
		} else {
			view.setBackgroundColor(Color.WHITE);
			view.setTextColor(Color.BLACK);
		}
	}
}
