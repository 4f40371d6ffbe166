/*
 * Drives Program's calendar dialog and the SQLiteDataController day table together: each test
 * seeds rows, clicks through the dialog, then checks the packets collected from comm_sock and what
 * the table holds afterwards. setUp clears the table and the lamp list, so every test starts from
 * the same empty state.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelio.db.DateBean;
import com.cyrelio.db.SQLiteDataController;
import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.ui.view.Cell;
import com.cyrelio.orphek.ui.view.MyCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Loopback.start();
		// The packet counts asserted below hold with g_repeatTime set to 1.
		GlobalInstance.g_repeatTime = 1;
		GlobalInstance.g_repeatInterval = 10;
		MyApplication.lampList = new ArrayList<>();
		SQLiteDataController.deleteData(context);
	}

	@After
	public void tearDown() {
		// Closes the socket the screens send through; singleDayResetThatCannotSend also closes it
		// early to force a send failure.
		GlobalInstance.comm_sock.close();
	}

	/** The day's view in the calendar picker, found by its text. */
	private static TextView day(View view, int day) {
		// Matches the whole text, so 5 finds "5" but not "15"; the search is depth-first and
		// returns the first match in child order, or null.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals("" + day)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = day(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View openCalendar(Program program) {
		program.findViewById(R.id.btn_time_format).performClick();
		// The calendar lives in the alert dialog that btn_time_format opens, not in Program's own
		// layout.
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar_view);
	}

	@Test
	public void pickedDaysAreStoredAndSentAndStoredDaysShowTheirColour() throws Exception {
		SQLiteDataController.addData(context, 3, 2, "#FF0000");
		Program program = ProgramTest.open(new Intent());
		View calendar = openCalendar(program);
		// Day 3 was stored with #FF0000, so its cell background is Color.RED before anything is
		// clicked.
		assertEquals(Color.RED, ((ColorDrawable) day(calendar, 3).getBackground()).getColor());

		day(calendar, 5).performClick();
		day(calendar, 6).performClick();
		ProgramTest.idle();
		// Picking days that have no row keeps Program open, while tapping a stored day closes it,
		// as a later test shows.
		assertTrue(!program.isFinishing());
		// Confirming the picker brings up a second dialog asking whether to send; only its
		// positive button sends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ProgramTest.idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send current settings to the day?", shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ProgramTest.idle();

		Map<String, byte[]> packets = ProgramTest.collect(GlobalInstance.comm_sock, 2);
		// Two packets are collected for the two picked days, and the one for day 6 is 88 bytes
		// long.
		assertEquals(1, packets.get("5/5")[1]);
		assertEquals(88, packets.get("5/6").length);
		// Day 5 is now stored with mode 1, and mode 1 reads #FF0000, the colour that then marks
		// day 6 in the reopened dialog.
		assertEquals("1", SQLiteDataController.queryModeByDay(context, 5));
		assertEquals("#FF0000", SQLiteDataController.queryColorByMode(context, 1));
		View reopened = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar_view);
		assertEquals(Color.RED, ((ColorDrawable) day(reopened, 6).getBackground()).getColor());
	}

	@Test
	public void resetClearsTheDaysSendsTheWholeMonthAndTheDefaultName() throws Exception {
		SQLiteDataController.addData(context, 3, 2, "#FF0000");
		Program program = ProgramTest.open(new Intent());
		openCalendar(program);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ProgramTest.idle();

		// Reset sends 62 packets. "7/" + (byte) 0xAA builds the key "7/-86", because a byte is
		// signed.
		Map<String, byte[]> packets = ProgramTest.collect(GlobalInstance.comm_sock, 62);
		assertEquals(31, packets.get("5/31")[2]);
		assertArrayEquals(new byte[] { 7, 1, (byte) 0xAA }, packets.get("7/" + (byte) 0xAA));
		// After reset the table is empty, and the default name "Inc. Growth" is saved under
		// "ALL-".
		assertEquals(0, SQLiteDataController.queryData(context).size());
		assertEquals("Inc. Growth", program.getSharedPreferences("save_mode", Context.MODE_PRIVATE).getString("ALL-", null));
	}

	@Test
	public void tappingAStoredDayOpensItsModeWhoseResetResendsThatDay() throws Exception {
		SQLiteDataController.addData(context, 3, 2, "#FF0000");
		Program program = ProgramTest.open(new Intent());
		day(openCalendar(program), 3).performClick();
		ProgramTest.idle();
		// Tapping a stored day finishes Program and starts the next screen with the day in the
		// "day" extra; the test opens that intent as a Program.
		assertTrue(program.isFinishing());
		Intent intent = shadowOf(program).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("day", 0));

		Program single = ProgramTest.open(intent);
		// Day 3's mode 2 shows as "ALL-Coral Color", and the single-day screen offers btnReset.
		assertEquals("ALL-Coral Color", ProgramTest.text(single, R.id.mode_title));
		View reset = single.findViewById(R.id.btnReset);
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		// Sixteen packets are awaited; the "7/-86" packet carries 3 where the whole-month reset's
		// carried 1.
		Map<String, byte[]> packets = ProgramTest.collect(GlobalInstance.comm_sock, 6 + 10);
		assertEquals(3, packets.get("5/3")[1]);
		assertArrayEquals(new byte[] { 7, 3, (byte) 0xAA }, packets.get("7/" + (byte) 0xAA));
	}

	@Test
	public void singleDayResetThatCannotSendSaysWhyAndClosesItsDialog() throws Exception {
		SQLiteDataController.addData(context, 3, 2, "#FF0000");
		LampEntity off = new LampEntity();
		off.setName("Light0");
		off.setIpstr("127.0.0.2");
		off.setState(false);
		MyApplication.lampList.add(off);
		Program program = ProgramTest.open(new Intent());
		day(openCalendar(program), 3).performClick();
		ProgramTest.idle();
		final Program single = ProgramTest.open(shadowOf(program).getNextStartedActivity());
		LinearLayout buttons = (LinearLayout) single.findViewById(R.id.lampbutton_layout);

		// Child 1 + 4 picks that lamp, whose state is false, so the reset shows the toast and the
		// progress dialog closes.
		buttons.getChildAt(1 + 4).performClick();
		single.findViewById(R.id.btnReset).performClick();
		Loopback.waitUntil(3000, () -> "The light NOT connected!".equals(ShadowToast.getTextOfLatestToast()) && !single.progDlg.isShowing());

		// Child 1 sends through comm_sock, which is closed just below, so the same reset now
		// reports a send failure.
		buttons.getChildAt(1).performClick();
		GlobalInstance.comm_sock.close();
		single.findViewById(R.id.btnReset).performClick();
		Loopback.waitUntil(3000, () -> "Send failed, please check the network connection!".equals(ShadowToast.getTextOfLatestToast()) && !single.progDlg.isShowing());
	}

	@Test
	public void monthGridFlipsMonthsAndReportsTheTappedCell() {
		Program program = ProgramTest.open(new Intent());
		View root = LayoutInflater.from(program).inflate(R.layout.calendar_main, null);
		MyCalendarView view = (MyCalendarView) root.findViewById(R.id.calendar);
		final List<Cell> touched = new ArrayList<>();
		view.setOnCellTouchListener(touched::add);
		// A 700 × 600 view makes each cell 100 × 100, so tap points map straight to grid
		// positions.
		view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 700, 600);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH), view.getMonth());

		// (350, 250) is column 3 of row 2, cell 17; the 1st sits in one of cells 0 to 6, so cell
		// 17 is day 12 to 18 of the shown month and drawn black.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, 250, 0));
		Cell middle = touched.get(0);
		assertEquals(Color.BLACK, middle.mPaint.getColor());
		assertEquals(now.get(Calendar.MONTH), middle.getWhichMonth());
		// (650, 550) is cell 41, the last one; even a 31-day month starting on Saturday ends at
		// cell 36, so cell 41 always belongs to the next month and shows a day below 15.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 650, 550, 0));
		assertEquals(Color.LTGRAY, touched.get(1).mPaint.getColor());
		assertTrue(touched.get(1).getDayOfMonth() < 15);

		view.nextMonth();
		view.nextMonth();
		// Two steps forward and one back leave the view one month ahead.
		view.previousMonth();
		Calendar next = Calendar.getInstance();
		// Setting the 1st before adding mirrors the view, which keeps the expected month right
		// near the end of a month.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.MONTH), view.getMonth());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Cell first = touched.get(2);
		// Cell 0 is the 1st, and black, only when the month starts on a Sunday; otherwise it is a
		// grey day of the month before.
		assertEquals(first.getDayOfMonth() == 1 ? Color.BLACK : Color.GRAY, first.mPaint.getColor());
	}

	@Test
	public void dayRowsAreAddedUpdatedAndQueried() {
		// A day with no row reads as null.
		assertNull(SQLiteDataController.queryModeByDay(context, 7));
		SQLiteDataController.addData(context, 7, 4, "#00FF00");
		SQLiteDataController.addData(context, 8, 4, "#00FF00");
		assertTrue(SQLiteDataController.queryIsExitData(context, 7));
		assertTrue(SQLiteDataController.queryIsCurrentMode(context, 7, 4));

		SQLiteDataController.updateData(context, 7, 6, "#0000FF");
		assertEquals("6", SQLiteDataController.queryModeByDay(context, 7));
		// queryModeByDay gives the mode as a String, and queryModeIndex gives it as an int.
		assertEquals(6, SQLiteDataController.queryModeIndex(context, 7));
		assertEquals("#0000FF", SQLiteDataController.queryColorByMode(context, 6));
		assertEquals("#00FF00", SQLiteDataController.queryColorByMode(context, 4));
		List<DateBean> days = SQLiteDataController.queryData(context);
		assertEquals(2, days.size());
		// Day 8, added second, comes back as the second row.
		assertEquals(8, days.get(1).getDay());

		SQLiteDataController.updateData(context, 9, 6, "#0000FF");
		// Updating day 9, which has no row, adds none.
		assertEquals(2, SQLiteDataController.queryData(context).size());
	}
}
