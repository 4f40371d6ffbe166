package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cyrelio.db.LampDao;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers for playing lamps on loopback: with DHCP info 127.0.0.1 / 255.255.255.255 the
 * app's broadcasts reach its own socket on port 50000, and a lamp is a socket on 127.0.0.N.
 */
class Loopback {

	static void useLoopbackWifi() {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0xFFFFFFFF;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/** Points the app's Wi-Fi at loopback, binds its port as Splash does, and forgets all lamps. */
	static void start() {
		useLoopbackWifi();
		GlobalInstance.initCommSock();
		LampDao.getInstance().deleteAll();
	}

	/** Stores the lamp as its answer to a search would, and lists it as SearchActivity does. */
	static void store(DatagramSocket lamp) {
		// The empty packet only carries the lamp socket's address and port for the DAO to record;
		// the id string is passed as it stands.
		LampDao.getInstance().save(new StringBuilder("01A000000001"), new DatagramPacket(new byte[0], 0, lamp.getLocalAddress(), lamp.getLocalPort()));
		MyApplication.lampList = LampDao.getInstance().queryAll();
	}

	static DatagramSocket lamp(String ip) throws Exception {
		// Port 0 lets the system pick a free port, and the 5 s timeout makes a missing packet
		// throw rather than block.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(ip));
		socket.setSoTimeout(5000);
		return socket;
	}

	/** The lamp answers a search: 01 and its five id bytes, to the app's port. */
	static void answerSearch(DatagramSocket lamp, int id) throws Exception {
		byte[] reply = { 0x01, (byte) 0xA0, 0, 0, 0, (byte) id };
		lamp.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), GlobalInstance.PORT_NUM));
	}

	static byte[] receive(DatagramSocket socket) throws Exception {
		byte[] buf = new byte[128];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		socket.receive(packet);
		// Only the received length is kept; a datagram over 128 bytes is cut short, while the
		// 88-byte program packets fit.
		return Arrays.copyOf(buf, packet.getLength());
	}

	/** Reads the app's own socket (its broadcasts) until a packet with this command byte comes. */
	static byte[] receiveBroadcast(int command) throws Exception {
		GlobalInstance.comm_sock.setSoTimeout(5000);
		try {
			while (true) {
				byte[] data = receive(GlobalInstance.comm_sock);
				if (data[0] == command) {
					return data;
				}
			}
		} finally {
			// Restored in finally, so the 10 ms timeout is back even when no matching packet came
			// within 5 s.
			GlobalInstance.comm_sock.setSoTimeout(10);
		}
	}

	/** Runs the main looper until the condition holds, failing after the time limit. */
	static void waitUntil(long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
