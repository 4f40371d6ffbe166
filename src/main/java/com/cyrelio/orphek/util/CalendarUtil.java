package com.cyrelio.orphek.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Results keep the current time of day and default time zone; only the day and month change. For
 * example, at 10:30 on Mar 15, getFirstDayOfPreviousMonth returns Feb 1 at 10:30. Each getLastDay
 * helper returns the first day after its month: the exclusive end that CalendarPickerView.init
 * takes, so Program's calendar shows the month up to its last day.
 */
public class CalendarUtil {

    public static Date getFirstDayOfMonth() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, 1);
        return date.getTime();
    }

    public static Date getLastDayOfMonth() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, 1);
        date.add(Calendar.MONTH, 1);
        return date.getTime();
    }

    public static Date getFirstDayOfPreviousMonth() {
        Calendar date = Calendar.getInstance();
        // Setting day 1 before moving the month avoids clamping. From Mar 31 this gives Mar 1,
        // then Feb 1.
        date.set(Calendar.DATE, 1);
        date.add(Calendar.MONTH, -1);
        return date.getTime();
    }

    public static Date getLastDayOfPreviousMonth() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, 1);
        return date.getTime();
    }

    public static Date getFirstDayOfNextMonth() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, 1);
        date.set(Calendar.DATE, 1);
        return date.getTime();
    }

    public static Date getLastDayOfNextMonth() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, 2);
        date.set(Calendar.DATE, 1);
        return date.getTime();
    }

}
