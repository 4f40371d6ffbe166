/*
 * Checks QuickSet's sliders, hold-to-repeat buttons and side menu against a loopback lamp. A slide
 * sets a SeekBar and then calls the listener's release callback by hand. The packets it produces
 * are read from the app's own socket when sent to all, or from the lamp socket when a lamp is
 * chosen. Each brightness packet is command 4, four channel levels, and a last byte holding the
 * low 8 bits of the sum of the first five.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelio.orphek.entity.LampEntity;

import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickSetTest {

	DatagramSocket lamp;
	ActivityController<QuickSet> screen;
	QuickSet quickSet;

	@Before
	public void setUp() throws Exception {
		Loopback.start();
		lamp = Loopback.lamp("127.0.0.2");
		Loopback.store(lamp);
		screen = Robolectric.buildActivity(QuickSet.class).setup();
		quickSet = screen.get();
	}

	@After
	public void tearDown() {
		GlobalInstance.comm_sock.close();
		lamp.close();
	}

	private void slide(int id, int progress) throws Exception {
		Thread.sleep(120);
		SeekBar bar = (SeekBar) quickSet.findViewById(id);
		bar.setProgress(progress);
		// setProgress alone never fires onStopTrackingTouch, so the release is called directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private void lampButton(int index) {
		LinearLayout buttons = (LinearLayout) quickSet.findViewById(R.id.lampbutton_layout);
		// Lamp buttons sit four children apart starting at child 1, so index 1 is child 5, the
		// lamp stored in setUp.
		buttons.getChildAt(1 + 4 * index).performClick();
	}

	@Test
	public void masterSliderSendsEveryChannelToAllAndTheLabelsFollow() throws Exception {
		slide(R.id.seekBar, 90);

		// 4 + 4 * 90 = 364, whose low byte is 108
		assertArrayEquals(new byte[] { 4, 90, 90, 90, 90, 108 }, Loopback.receiveBroadcast(0x04));
		// The labels are updated on the main looper, so it is idled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("90%", ((TextView) quickSet.findViewById(R.id.txtbrightness1)).getText().toString());
		assertEquals("90%", ((TextView) quickSet.findViewById(R.id.txtbrightness5)).getText().toString());

		// a drag step sends; the release right after it still sends the final level
		Thread.sleep(120);
		SeekBar master = (SeekBar) quickSet.findViewById(R.id.seekBar);
		master.setProgress(50);
		shadowOf(master).getOnSeekBarChangeListener().onProgressChanged(master, 50, true);
		// 4 + 4 × 50 = 204 and 4 + 4 × 60 = 244, both below 256, so the check byte is the sum
		// itself.
		assertArrayEquals(new byte[] { 4, 50, 50, 50, 50, (byte) 204 }, Loopback.receiveBroadcast(0x04));
		master.setProgress(60);
		shadowOf(master).getOnSeekBarChangeListener().onStopTrackingTouch(master);
		assertArrayEquals(new byte[] { 4, 60, 60, 60, 60, (byte) 244 }, Loopback.receiveBroadcast(0x04));
	}

	@Test
	public void failedSendShowsItsToastAndEndsItsThread() throws Exception {
		// Closing the app socket makes the send fail. The wait then needs both the failure toast
		// and no live thread running code of QuickSet's nested classes.
		GlobalInstance.comm_sock.close();
		slide(R.id.seekBar, 80);
		Loopback.waitUntil(3000, () -> "Send failed, please check the network connection!".equals(ShadowToast.getTextOfLatestToast())
				&& Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
						.anyMatch(frame -> frame.getClassName().startsWith(QuickSet.class.getName() + "$"))));
	}

	@Test
	public void channelSliderSendsToTheChosenLampUnlessItIsOff() throws Exception {
		lampButton(1);
		slide(R.id.seekBar2, 30);
		// Only channel 1 changes, and it goes to the lamp socket: 4 + 30 + 3 × 100 = 334, which
		// (byte) keeps as 78.
		assertArrayEquals(new byte[] { 4, 30, 100, 100, 100, (byte) (4 + 330) }, Loopback.receive(lamp));

		LampEntity entity = MyApplication.lampList.get(0);
		// Marking the stored lamp off makes the slide toast instead of sending; 500 ms with no
		// packet shows that nothing went out.
		entity.setState(false);
		slide(R.id.seekBar2, 40);
		Loopback.waitUntil(3000, () -> "The light NOT connected!".equals(ShadowToast.getTextOfLatestToast()));
		lamp.setSoTimeout(500);
		try {
			Loopback.receive(lamp);
			fail("an OFF lamp got a packet");
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void heldButtonsRepeatAndStopAtZeroAndAtTheMaximum() throws Exception {
		SeekBar channel1 = (SeekBar) quickSet.findViewById(R.id.seekBar2);
		channel1.setProgress(2);
		// Six repeats starting from 2 would pass below 0, so the progress must stop at 0.
		hold(R.id.btn_minus1, 6);
		assertEquals(0, channel1.getProgress());

		SeekBar master = (SeekBar) quickSet.findViewById(R.id.seekBar);
		// Three repeats of plus must leave the master at its maximum of 100 without passing it.
		hold(R.id.btn_plus_all, 3);
		assertEquals(100, master.getProgress());
	}

	private void hold(int id, int ticks) throws Exception {
		View button = quickSet.findViewById(id);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < ticks; i++) {
			// Each tick sleeps in real time and advances the looper 100 ms, letting the repeat
			// runnable fire while the button is held.
			Thread.sleep(120);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void sideMenuSlidesInAndOutAndOpensItsScreens() {
		View right = quickSet.findViewById(R.id.quickset_right_layout);
		View left = quickSet.findViewById(R.id.quickset_left_layout);
		View menuButton = quickSet.findViewById(R.id.btn_quickset_mainmenu);
		menuButton.performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		finishAnimation(left);
		// Opening slides the left panel to a negative margin and shows the right panel; a second
		// click slides it back to 0 and hides the right panel.
		assertTrue(((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin < 0);
		menuButton.performClick();
		finishAnimation(left);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);
		assertEquals(View.GONE, right.getVisibility());

		quickSet.findViewById(R.id.btnFeedback).performClick();
		assertEquals("http://vendor.example/contacts/", shadowOf(quickSet).getNextStartedActivity().getDataString());

		quickSet.findViewById(R.id.btnCamera).performClick();
		Intent capture = shadowOf(quickSet).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A null result Intent still counts as a photo saved to the output path.
		shadowOf(quickSet).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("Image saved successfully in " + photo.getPath(), ShadowToast.getTextOfLatestToast());

		quickSet.findViewById(R.id.btnClouds).performClick();
		assertEquals(Clouds.class.getName(), shadowOf(quickSet).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quickSet.isFinishing());
		screen.pause().stop().destroy();
		assertFalse("the +/- poll outlives the screen", quickSet.buttonClickHandler.hasMessagesOrCallbacks());
	}

	private static void finishAnimation(View view) {
		Transformation transformation = new Transformation();
		// The call at time 0 sets the animation's start, and the call at 10000 ms is past its end,
		// so it completes and its listener applies the margins; idle then runs the posted work.
		view.getAnimation().getTransformation(0, transformation);
		view.getAnimation().getTransformation(10000, transformation);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
