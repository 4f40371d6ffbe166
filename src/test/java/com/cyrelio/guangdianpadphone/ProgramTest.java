package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelio.orphek.entity.ProgramInfo;
import com.cyrelio.orphek.service.ProgramInfoService;

import java.io.File;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	DatagramSocket lamp;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Loopback.start();
		GlobalInstance.g_repeatTime = 1;
		lamp = Loopback.lamp("127.0.0.2");
		Loopback.store(lamp);
	}

	@After
	public void tearDown() {
		GlobalInstance.comm_sock.close();
		lamp.close();
	}

	static Program open(Intent intent) {
		return Robolectric.buildActivity(Program.class, intent).setup().get();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Send and waits out the one-second online check. */
	static void send(Program program) throws Exception {
		program.findViewById(R.id.btn_send).performClick();
		// The real sleep gives background work time to run, idle runs what it posted, and idleFor
		// moves the looper clock past the one-second check.
		Thread.sleep(300);
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Reads packets from the socket until it has count of them, keyed by command and day. */
	static Map<String, byte[]> collect(DatagramSocket socket, int count) throws Exception {
		Map<String, byte[]> packets = new HashMap<String, byte[]>();
		socket.setSoTimeout(5000);
		for (int i = 0; i < count; i++) {
			byte[] data = Loopback.receive(socket);
			// Command and third byte are keyed as signed decimals, so 0xAA becomes 7/-86, which
			// the tests match by writing (byte) 0xAA. A repeated packet replaces the earlier one,
			// so count means packets read, not distinct keys.
			packets.put(data[0] + "/" + data[2], data);
		}
		socket.setSoTimeout(10);
		return packets;
	}

	@Test
	public void sendToAllBroadcastsEveryDayThenTheModeAndKeepsTheModeName() throws Exception {
		Program program = open(new Intent());
		assertEquals("ALL-Inc. Growth", text(program, R.id.mode_title));
		ArrayList<ProgramInfo> channel1 = ProgramInfoService.getProgramInfo(1, 0);
		// Row 4 shows point index 3 of mode 1's channel 1, as zero-padded hours and minutes.
		assertEquals(String.format("%02d:%02d", channel1.get(3).getHour(), channel1.get(3).getMinute()), text(program, R.id.program_time_4));
		assertEquals("" + channel1.get(3).getBrightness(), text(program, R.id.program_illumin_4));

		send(program);
		// The 62 packets are read from the app's own socket, because sending with all lamps
		// selected broadcasts.
		Map<String, byte[]> packets = collect(GlobalInstance.comm_sock, 62);
		for (int day = 1; day <= 31; day++) {
			byte[] data = packets.get("5/" + day);
			assertEquals(88, data.length);
			assertEquals(1, data[1]);
			// Offset 3 + 9 is the hour of point 3 in channel 1: 3 header bytes, then 3 bytes per
			// point.
			assertEquals(channel1.get(3).getHour(), data[3 + 9]);
			// 3 + 63 + 20 is channel 4 (three 21-byte channels in) at point 6's brightness (6 × 3
			// + 2); byte 87 is the last one.
			assertEquals(ProgramInfoService.getProgramInfo(1, 3).get(6).getBrightness(), data[3 + 63 + 20]);
			assertEquals((byte) 0xAA, data[87]);
		}
		// After the days comes a 3-byte command-7 packet whose third byte is 0xAA.
		assertEquals(3, packets.get("7/" + (byte) 0xAA).length);
		assertEquals(1, packets.get("7/" + (byte) 0xAA)[1]);
		// Sending also records the mode name under the key Light0- in the save_mode preferences.
		assertEquals("Inc. Growth", program.getSharedPreferences("save_mode", Context.MODE_PRIVATE).getString("Light0-", null));
	}

	@Test
	public void editedProgramIsSavedAsAUserModeAndSentToTheChosenLamp() throws Exception {
		Program program = open(new Intent());
		((LinearLayout) program.findViewById(R.id.lampbutton_layout)).getChildAt(1 + 4).performClick();
		// The click above on child 1 + 4 selects the lamp stored in setUp, so the send goes to its
		// socket rather than to all.
		program.findViewById(R.id.channel2_linearlayout).performClick();
		program.findViewById(R.id.program_time_4).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(10, 45);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("10:45", text(program, R.id.program_time_4));
		EditText brightness = (EditText) program.findViewById(R.id.program_illumin_4);
		brightness.setText("77");
		// IME_ACTION_DONE runs the editor listener that commits the typed brightness.
		brightness.onEditorAction(EditorInfo.IME_ACTION_DONE);

		send(program);
		// An edited program asks for a mode name before sending; naming it saves the mode file and
		// the preference.
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) save.findViewById(R.id.dialog_model_edit)).setText("Sunny");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Light0-Sunny", text(program, R.id.mode_title));
		assertTrue(new File(FileExplorer.getDefaultDir() + "/mode/Sunny").isFile());
		assertEquals("Sunny", program.getSharedPreferences("save_mode", Context.MODE_PRIVATE).getString("Light0-", null));

		Map<String, byte[]> packets = collect(lamp, 62);
		byte[] day9 = packets.get("5/9");
		// Day 9's channel 2 point 3 starts at 3 + 21 + 9 and holds the picked 10:45 and the typed
		// 77.
		assertEquals(10, day9[3 + 21 + 9]);
		assertEquals(45, day9[3 + 21 + 10]);
		assertEquals(77, day9[3 + 21 + 11]);
		assertEquals(1, packets.get("7/" + (byte) 0xAA)[1]);
	}

	@Test
	public void sendToALampThatDoesNotAnswerOnlyWarns() throws Exception {
		MyApplication.lampList.get(0).setIpstr(""); // an address that ping cannot reach
		Program program = open(new Intent());
		((LinearLayout) program.findViewById(R.id.lampbutton_layout)).getChildAt(1 + 4).performClick();
		send(program);
		assertEquals("The light is not connected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timeRowOpensAtTheShownChannelsTime() {
		Program program = open(new Intent());
		program.findViewById(R.id.program_time_4).performClick();
		// The first picker, opened on channel 1, is cancelled so the next one is opened after
		// switching to channel 2.
		ShadowDialog.getLatestDialog().cancel();
		program.findViewById(R.id.channel2_linearlayout).performClick();
		program.findViewById(R.id.program_time_4).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker must start at channel 2's time for row 4, not channel 1's.
		assertEquals(ProgramInfoService.getProgramInfo(1, 1).get(3).getHour(), shadowOf(picker).getHourOfDay());
		assertEquals(ProgramInfoService.getProgramInfo(1, 1).get(3).getMinute(), shadowOf(picker).getMinute());
	}

	@Test
	public void brightnessIsKeptWithinZeroToOneHundred() {
		Program program = open(new Intent());
		EditText brightness = (EditText) program.findViewById(R.id.program_illumin_5);
		brightness.setText("");
		// An empty value toasts and falls back to 0; a value above 100 toasts and is clamped to
		// 100.
		brightness.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Can't be empty!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", brightness.getText().toString());

		brightness.setText("150");
		brightness.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Beyond the range of values!", ShadowToast.getTextOfLatestToast());
		assertEquals("100", brightness.getText().toString());

		program.findViewById(R.id.btn_restore).performClick();
		// Restore resets row 5 to point index 4 of mode 1's channel 1.
		assertEquals("" + ProgramInfoService.getProgramInfo(1, 0).get(4).getBrightness(), brightness.getText().toString());
	}

	@Test
	public void lampWithAnotherSavedModeAsksWhichToLoad() {
		// A saved mode for Light0- makes picking the lamp ask whether to load it; YES loads Coral
		// Color's points.
		program_sp().edit().putString("Light0-", "Coral Color").commit();
		Program program = open(new Intent());
		((LinearLayout) program.findViewById(R.id.lampbutton_layout)).getChildAt(1 + 4).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Loading former Data click (YES) / Select new program click (NO).", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Light0-Coral Color", text(program, R.id.mode_title));
		assertEquals("" + ProgramInfoService.getProgramInfo(2, 0).get(3).getBrightness(), text(program, R.id.program_illumin_4));
	}

	private static android.content.SharedPreferences program_sp() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("save_mode", Context.MODE_PRIVATE);
	}

	@Test
	public void tappingTheChartMarksThePointUnderTheTouch() {
		Program program = open(new Intent());
		program.findViewById(R.id.channel1_linearlayout).performClick();
		ChartView chart = (ChartView) ((LinearLayout) program.findViewById(R.id.chart_layout)).getChildAt(0);
		ProgramInfo point = ProgramInfoService.getProgramInfo(1, 0).get(4);
		// Info2Point maps a point to its pixel on the chart; a touch 2 px below it still selects
		// that point's hour.
		android.graphics.Point at = chart.Info2Point(point);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y + 2, 0));
		assertEquals(point.getHour(), chart.mHour);
		assertTrue(chart.mBrightness > 0);

		// now at :30, past two points of this hour: the level lies between :20 and the next hour
		Time now = new Time();
		now.setToNow();
		// (90 - minute) % 60 moves the clock to the next :30: from :10 by 20 minutes, from :45 by
		// 45 minutes, and not at all at :30.
		ShadowSystemClock.advanceBy(Duration.ofMinutes((90 - now.minute) % 60));
		now.setToNow();
		ArrayList<ProgramInfo> points = new ArrayList<ProgramInfo>();
		points.add(new ProgramInfo(now.hour, 0, 100));
		points.add(new ProgramInfo(now.hour, 10, 100));
		points.add(new ProgramInfo(now.hour, 20, 50));
		points.add(new ProgramInfo(now.hour + 1, 0, 50));
		// At :30 the last point passed is :20 at 50 and the next is the following hour at 50, so
		// the current level is 50 within 1.
		assertEquals(50, chart.getCur(points).getBrightness(), 1);
	}
}
