package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelio.db.LampDao;
import com.cyrelio.orphek.entity.LampEntity;

import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The two lamp sockets. Their different addresses let the tests tell the rows apart by the IP
	 * each row shows.
	 */
	DatagramSocket lamp1, lamp2;

	@Before
	public void setUp() throws Exception {
		Loopback.start();
		lamp1 = Loopback.lamp("127.0.0.2");
		lamp2 = Loopback.lamp("127.0.0.3");
	}

	@After
	public void tearDown() {
		GlobalInstance.comm_sock.close();
		lamp1.close();
		lamp2.close();
	}

	private SearchActivity open() {
		// setup() takes the activity through create, start and resume before returning it. Lamps
		// stored beforehand with Loopback.store are therefore already in its list.
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private View row(SearchActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Passing null as convertView makes the adapter build a new row view that is not attached
		// to the list. Clicks on it still reach the adapter's listeners for that position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void searchListsEveryAnsweringLampWithItsAddressAndState() throws Exception {
		final SearchActivity activity = open();
		// Search is pressed before either lamp answers, so both answers arrive while the search is
		// still running.
		activity.findViewById(R.id.btn_search).performClick();
		Loopback.answerSearch(lamp1, 1);
		Loopback.answerSearch(lamp2, 2);

		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The answers come in asynchronously, so the test polls for up to 8 s. It waits until the
		// progress dialog has closed, there are exactly two rows, and both rows show "ON".
		Loopback.waitUntil(8000, () -> !activity.progDlg.isShowing() && list.getAdapter().getCount() == 2
				&& ((TextView) row(activity, 0).findViewById(R.id.tv_link)).getText().equals("ON")
				&& ((TextView) row(activity, 1).findViewById(R.id.tv_link)).getText().equals("ON"));
		// Row 0 holds lamp2, which answered second, so the newest lamp is listed first. It is
		// named Light1 because names count up from Light0 in the order the lamps are saved.
		View newest = row(activity, 0);
		assertEquals("Light1", ((TextView) newest.findViewById(R.id.tv_unit)).getText().toString());
		assertEquals("127.0.0.3", ((TextView) newest.findViewById(R.id.tv_ip)).getText().toString());
		assertEquals("127.0.0.2", ((TextView) row(activity, 1).findViewById(R.id.tv_ip)).getText().toString());
		// The port stored for the lamp is the source port of its answer, which is the lamp
		// socket's own port.
		assertEquals(lamp2.getLocalPort(), LampDao.getInstance().getByIpstr("127.0.0.3").getPort());
		// Both lamps found by the search end up selected.
		assertEquals(2, MyApplication.getSelected().size());
	}

	@Test
	public void failedSearchBroadcastClosesTheCountdown() throws Exception {
		final SearchActivity activity = open();
		// With the app socket already closed, the search broadcast cannot be sent. The test passes
		// only if the countdown dialog still closes within 3 s.
		GlobalInstance.comm_sock.close();
		activity.findViewById(R.id.btn_search).performClick();
		Loopback.waitUntil(3000, () -> !activity.progDlg.isShowing());
	}

	@Test
	public void recycledRowKeepsEachLampsSelection() throws Exception {
		Loopback.store(lamp1);
		Loopback.store(lamp2);
		SearchActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.list);
		View row = row(activity, 0);
		// Stored lamps start selected, so this click deselects position 0.
		row.findViewById(R.id.check).performClick();
		// Reuses row 0's view for position 1. If the check state travelled with the view instead
		// of with the position, lamp 1 would lose its selection.
		list.getAdapter().getView(1, row, list);
		assertFalse(MyApplication.isSelected.get(0));
		assertTrue(MyApplication.isSelected.get(1));
	}

	@Test
	public void rowRenamesOpensThePageAndUnselects() throws Exception {
		Loopback.store(lamp1);
		SearchActivity activity = open();
		View row = row(activity, 0);

		// Tapping the name opens a rename dialog whose view is the EditText.
		row.findViewById(R.id.tv_unit).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Reef");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the confirm click finish before the
		// stored name is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reef", LampDao.getInstance().getByIpstr("127.0.0.2").getName());

		row.findViewById(R.id.tv_ip).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://127.0.0.2", page.getDataString());

		// The lamp started selected, so this single click unselects it.
		row.findViewById(R.id.check).performClick();
		assertFalse(MyApplication.isSelected.get(0));
	}

	@Test
	public void resetAfterConfirmSendsTheResetPacketToThatLamp() throws Exception {
		Loopback.store(lamp1);
		SearchActivity activity = open();
		row(activity, 0).findViewById(R.id.tv_opt).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the lamp Light0, the name given to the first stored lamp.
		assertEquals("Reset Unit - \" Light0 \" to Factory Default?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new byte[] { 0x09, 0x00, 0x5A }, Loopback.receive(lamp1));
	}

	@Test
	public void clearDeletesEveryLampAndResetsTheirModeNames() throws Exception {
		Loopback.store(lamp1);
		SearchActivity activity = open();
		// The clear is wired to btn_time.
		activity.findViewById(R.id.btn_time).performClick();

		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, LampDao.getInstance().getCount());
		SharedPreferences sp = activity.getSharedPreferences("save_mode", Context.MODE_PRIVATE);
		// Clearing resets the stored mode name both under the lamp's key (its name followed by
		// "-") and under "ALL-".
		assertEquals("Inc. Growth", sp.getString("Light0-", null));
		assertEquals("Inc. Growth", sp.getString("ALL-", null));
	}

	@Test
	public void submitSyncsTheTimeAndOpensTheMainMenu() throws Exception {
		Loopback.store(lamp1);
		SearchActivity activity = open();
		activity.findViewById(R.id.btn_submit).performClick();

		assertEquals(MainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		byte[] sync = Loopback.receiveBroadcast(0x02);
		Calendar now = Calendar.getInstance();
		// The time-sync packet is 8 bytes. Bytes 1 to 3 carry the two-digit year, the 1-based
		// month and the day of the month.
		assertEquals(8, sync.length);
		assertEquals(now.get(Calendar.YEAR) % 100, sync[1]);
		assertEquals(now.get(Calendar.MONTH) + 1, sync[2]);
		assertEquals(now.get(Calendar.DATE), sync[3]);
		// Byte 7 is the low byte of the sum of bytes 0 to 6. For example, if they sum to 300, then
		// (byte) 300 is 44.
		int sum = 0;
		for (int i = 0; i < 7; i++) {
			sum += sync[i];
		}
		assertEquals((byte) sum, sync[7]);
	}

	@Test
	public void submitWithNoLampSelectedOnlyAsksForOne() {
		SearchActivity activity = open();
		// No lamp is stored, so nothing is selected.
		activity.findViewById(R.id.btn_submit).performClick();

		assertEquals("Select at least one lamp", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Submitting then only shows the prompt and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void chosenDateFormatIsSavedAndShownBackOnSearch() throws Exception {
		SearchActivity search = open();
		search.findViewById(R.id.btn_date).performClick();
		Intent toFormat = shadowOf(search).getNextStartedActivity();
		TimeFormatSet format = Robolectric.buildActivity(TimeFormatSet.class, toFormat).setup().get();

		// The layout at index 4 picks timeformat_index 1 with the separator "/". Choosing it also
		// starts SearchActivity again.
		format.arrLayouts.get(4).performClick();
		Intent back = shadowOf(format).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), back.getComponent().getClassName());
		byte[] saved = new byte[100];
		int length = new FileInputStream(format.getFileStreamPath("saved_data")).read(saved);
		// The saved JSON writes the separator / escaped as \/.
		assertEquals("{\"separator\":\"\\/\",\"timeformat_index\":1}", new String(saved, 0, length));

		// Building SearchActivity from the returned intent must show today's date in the chosen
		// format on btn_date.
		SearchActivity reopened = Robolectric.buildActivity(SearchActivity.class, back).setup().get();
		Calendar now = Calendar.getInstance();
		assertEquals(TimeFormatSet.getDateStr(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 1, "/"),
				((TextView) reopened.findViewById(R.id.btn_date)).getText().toString());
	}

	@Test
	public void dateStrOrdersPadsAndSeparates() {
		// Index 0 gives year-month-day, index 1 month/day/year and index 2 day.month.year. Month
		// and day are padded to two digits, and the given separator goes between the parts.
		assertEquals("2026-03-09", TimeFormatSet.getDateStr(2026, 3, 9, 0, "-"));
		assertEquals("03/09/2026", TimeFormatSet.getDateStr(2026, 3, 9, 1, "/"));
		assertEquals("12.11.2026", TimeFormatSet.getDateStr(2026, 11, 12, 2, "."));
		// Any other index, such as 3, gives an empty string.
		assertEquals("", TimeFormatSet.getDateStr(2026, 11, 12, 3, "."));
	}

	@Test
	public void saveNamesANewLampByCountAndRefreshesAKnownOneByAddress() throws Exception {
		Loopback.store(lamp1);
		Loopback.store(lamp2);
		LampEntity second = LampDao.getInstance().getByIpstr("127.0.0.3");
		// The second lamp saved is named after the count of lamps already stored, which gives
		// Light1.
		assertEquals("Light1", second.getName());

		second.setName("Reef");
		second.setState(false);
		LampDao.getInstance().saveOrUpdateEntity(second);
		DatagramPacket again = new DatagramPacket(new byte[0], 0, InetAddress.getByName("127.0.0.3"), 4242);
		// A save from an address already stored updates that lamp instead of adding a third one.
		assertTrue(LampDao.getInstance().save(new StringBuilder("01A000000009"), again));

		List<LampEntity> lamps = LampDao.getInstance().queryAll();
		assertEquals(2, lamps.size());
		// The refreshed lamp comes first in queryAll. It keeps the name set above, takes the
		// packet's port 4242 and is turned back on.
		assertEquals("Reef", lamps.get(0).getName());
		assertEquals(4242, lamps.get(0).getPort());
		assertTrue(lamps.get(0).isState());
		// An empty reply string makes save return false.
		assertFalse(LampDao.getInstance().save(new StringBuilder(), again));
	}
}
