/*
 * Walks Splash to SearchActivity by hand: it fires the video's completion listener and then builds
 * the activity that Splash started. Only when lamps.subnet is given does it also seed the Wi-Fi
 * DHCP info first and press Search. It then runs the main looper for 6 s and prints each lamp
 * found.
 */
package com.cyrelio.guangdianpadphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import com.cyrelio.orphek.entity.LampEntity;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app from its launcher activity under Robolectric and
 * prints the screens that open. With -Dlamps.subnet=ADDRESS/BITS (this host's address on the
 * lamps' network) it also presses Search and prints the lamps found. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@After
	public void closeSocket() {
		// comm_sock is still null if the run stopped before the video completed.
		if (GlobalInstance.comm_sock != null) {
			GlobalInstance.comm_sock.close();
		}
	}

	@Test
	public void start() throws Exception {
		String subnet = System.getProperty("lamps.subnet", "");
		if (!subnet.isEmpty()) {
			// The DHCP info is set before any activity is built, so it is already in place
			// whenever the app reads it.
			setDhcpInfo(subnet);
		}
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		System.out.println("screen: Splash (playing the boot video)");
		VideoView video = (VideoView) splash.findViewById(R.id.videoView);
		// Robolectric plays no video, so completion is triggered by calling the listener directly.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		System.out.println("boot video completed; UDP port " + GlobalInstance.comm_sock.getLocalPort() + " bound");
		Intent next = shadowOf(splash).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		System.out.println("screen: " + search.getClass().getSimpleName() + (splash.isFinishing() ? " (Splash finished)" : ""));
		if (subnet.isEmpty()) {
			return;
		}
		System.out.println("pressing Search, broadcasting to " + GlobalInstance.getBroadcastAddress().getHostAddress());
		search.findViewById(R.id.btn_search).performClick();
		// For 6 s the loop idles the main looper every 50 ms, so anything posted to it while the
		// search runs is processed before the list is read.
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		ListView list = (ListView) search.findViewById(R.id.list);
		System.out.println("lamps found: " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			LampEntity lamp = (LampEntity) list.getAdapter().getItem(i);
			System.out.println("  " + lamp.getName() + "  " + lamp.getIpstr() + ":" + lamp.getPort() + "  " + (lamp.isState() ? "ON" : "OFF"));
		}
	}

	/** Sets the Wi-Fi DHCP info the app reads its broadcast address from. */
	private static void setDhcpInfo(String subnet) throws Exception {
		String[] parts = subnet.split("/");
		byte[] address = InetAddress.getByName(parts[0]).getAddress();
		int bits = Integer.parseInt(parts[1]);
		DhcpInfo dhcp = new DhcpInfo();
		for (int k = 0; k < 4; k++) {
			dhcp.ipAddress |= (address[k] & 0xff) << (8 * k);
			// A mask byte is 0xff when it lies entirely inside the prefix and 0 when it lies
			// entirely past it; otherwise only its top bits%8 bits are set. For /20, bytes 0 and 1
			// are 0xff, byte 2 is (0xff << 4) & 0xff = 0xF0 and byte 3 is 0, which gives
			// 255.255.240.0.
			int maskByte = bits >= 8 * (k + 1) ? 0xff : bits <= 8 * k ? 0 : (0xff << (8 - bits % 8)) & 0xff;
			dhcp.netmask |= maskByte << (8 * k);
		}
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setDhcpInfo(dhcp);
	}
}
