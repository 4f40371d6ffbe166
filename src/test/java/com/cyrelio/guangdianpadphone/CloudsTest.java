/*
 * Drives the Clouds screen against a loopback lamp socket: times are picked through
 * TimePickerDialog, then the test checks the bytes broadcast or sent to the lamp, the dialogs
 * shown and the stored preferences.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.LinearLayout;

import com.cyrelio.orphek.util.SPUtils;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudsTest {

	DatagramSocket lamp;

	@Before
	public void setUp() throws Exception {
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

	private static Clouds open() {
		return Robolectric.buildActivity(Clouds.class).setup().get();
	}

	private static void setTime(Clouds clouds, int id, int hour, int minute) {
		clouds.findViewById(id).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the picked time reach the text field before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sendBroadcastsTheCloudTimesThenTheSwitchAndKeepsThem() throws Exception {
		Clouds clouds = open();
		setTime(clouds, R.id.txtStrong_Start, 6, 30);
		assertEquals("06:30", ProgramTest.text(clouds, R.id.txtStrong_Start));
		clouds.findViewById(R.id.strongbtn).performClick();
		clouds.findViewById(R.id.btn_clouds_send).performClick();

		// Bytes 1 to 4 carry the 06:30 start and the 22:00 end left at its default; with the soft
		// switch off, the last two hour/minute pairs are zeros.
		assertArrayEquals(new byte[] { 6, 6, 30, 22, 0, 5, 0, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xAA },
				Loopback.receiveBroadcast(0x06));
		assertArrayEquals(new byte[] { 7, 9, (byte) 0xAA }, Loopback.receiveBroadcast(0x07));

		// A fresh Clouds shows the saved times, so the earlier send stored them.
		Clouds reopened = open();
		assertEquals("06:30", ProgramTest.text(reopened, R.id.txtStrong_Start));
		assertEquals("22:00", ProgramTest.text(reopened, R.id.txtSoft_End2));
		reopened.findViewById(R.id.softbtn).performClick();
		((LinearLayout) reopened.findViewById(R.id.lampbutton_layout)).getChildAt(1 + 4).performClick();
		reopened.findViewById(R.id.btn_clouds_send).performClick();
		// With the soft switch on, the last two pairs become 5:00–22:00, and choosing the stored
		// lamp sends to it instead of broadcasting.
		assertArrayEquals(new byte[] { 6, 6, 30, 22, 0, 5, 0, 22, 0, 5, 0, 22, 0, 5, 0, 22, 0, (byte) 0xAA }, Loopback.receive(lamp));
		assertArrayEquals(new byte[] { 7, 9, (byte) 0xAA }, Loopback.receive(lamp));
	}

	@Test
	public void sendRefusesAStartAfterItsEndOrBothSwitchesOff() throws Exception {
		Clouds clouds = open();
		setTime(clouds, R.id.txtSoft_Start2, 23, 0);
		clouds.findViewById(R.id.strongbtn).performClick();
		clouds.findViewById(R.id.btn_clouds_send).performClick();
		// The soft window now starts at 23:00, after its 22:00 end, so the send is refused.
		assertEquals("Time setting error", lastMessage());

		setTime(clouds, R.id.txtSoft_Start2, 22, 0);
		clouds.findViewById(R.id.strongbtn).performClick();
		Thread.sleep(60);
		clouds.findViewById(R.id.btn_clouds_send).performClick();
		// With the start back at 22:00 and the strong switch clicked off again, both switches are
		// off, and nothing has been stored yet.
		assertEquals("Clouds switch off", lastMessage());
		assertEquals("", SPUtils.getString(clouds, "arrTimeValues"));

		clouds.findViewById(R.id.strongbtn).performClick();
		// A lamp marked disconnected must turn the direct send into the toast.
		MyApplication.lampList.get(0).setState(false);
		((LinearLayout) clouds.findViewById(R.id.lampbutton_layout)).getChildAt(1 + 4).performClick();
		Thread.sleep(60);
		clouds.findViewById(R.id.btn_clouds_send).performClick();
		Loopback.waitUntil(3000, () -> "The light NOT connected!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clearRestoresTheDefaultTimesAndSwitchesOff() {
		Clouds clouds = open();
		setTime(clouds, R.id.txtStrong_End, 20, 15);
		clouds.findViewById(R.id.strongbtn).performClick();
		clouds.findViewById(R.id.btn_clouds_send).performClick();
		// The stored string holds four hour-minute pairs, each value followed by "-"; here the
		// strong end is 20:15 and the rest are defaults.
		assertEquals("5-0-20-15-5-0-22-0-5-0-22-0-5-0-22-0-", SPUtils.getString(clouds, "arrTimeValues"));

		clouds.findViewById(R.id.btn_clouds_clear).performClick();
		assertEquals("22:00", ProgramTest.text(clouds, R.id.txtStrong_End));
		// Clear empties the stored times and the strong switch, and a new screen shows the default
		// end again.
		assertEquals("", SPUtils.getString(clouds, "arrTimeValues"));
		assertEquals(false, SPUtils.getBoolean(clouds, "isOpenStrongSwitch"));
		assertEquals("22:00", ProgramTest.text(open(), R.id.txtStrong_End));
	}
}
