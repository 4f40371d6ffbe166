/*
 * Checks the app's start: Splash starts its video, and completion opens SearchActivity, finishes
 * Splash and leaves GlobalInstance.comm_sock bound to PORT_NUM. It also checks that alarms from a
 * stored lamp produce exactly one alert naming that lamp. closeSocket runs only when a test got
 * far enough to create comm_sock.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;


import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void closeSocket() {
		if (GlobalInstance.comm_sock != null) {
			GlobalInstance.comm_sock.close();
		}
	}

	@Test
	public void splashCompletesIntoSearchWithPortBound() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		VideoView video = (VideoView) splash.findViewById(R.id.videoView);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// Robolectric plays no video, so completion is fired through the listener.
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(GlobalInstance.PORT_NUM, GlobalInstance.comm_sock.getLocalPort());
	}

	@Test
	public void alarmFromAKnownLampShowsOneAlertNamingItUntilDismissed() throws Exception {
		DatagramSocket lamp = Loopback.lamp("127.0.0.2");
		Loopback.store(lamp);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		// SearchActivity is built from Splash's intent, so the app is on its search screen when
		// the alarms arrive.
		Robolectric.buildActivity(SearchActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

		// Two alarm packets are sent back to back; they differ only in their second byte.
		byte[][] alarms = { { 0x08, 0x5A }, { 0x08, (byte) 0x9A } };
		for (byte[] alarm : alarms) {
			lamp.send(new DatagramPacket(alarm, 2, InetAddress.getByName("127.0.0.1"), GlobalInstance.PORT_NUM));
		}
		Loopback.waitUntil(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// After the first alert appears, the sleep and idle give the second packet time to be
		// handled. The test still expects a single dialog.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message begins with the stored lamp's name, Light0, directly followed by the alarm
		// text.
		assertEquals("Light0Temp sensor error, or temp error, fan error", shadowOf(alert).getMessage().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!alert.isShowing());
		lamp.close();
	}
}
