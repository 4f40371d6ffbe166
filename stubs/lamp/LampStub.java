/*
 * Stand-in for an LED lamp (a device this project does not have), written for this project from
 * the protocol the app speaks. Run without a build step:
 *   java stubs/lamp/LampStub.java [--port 50000] [--id 0000000001]
 * It answers searches with its id, decodes and prints every command it gets, checks their
 * checksums, and sends the temperature/fan alarm to the app when a line "alarm" is read from its
 * standard input.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class LampStub {

	static final int APP_PORT = 50000;
	static volatile InetAddress appAddress;

	public static void main(String[] args) throws Exception {
		int port = 50000;
		String id = "0000000001";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			if (args[i].equals("--id")) id = args[i + 1];
		}
		DatagramSocket socket = new DatagramSocket(port);
		socket.setBroadcast(true);
		System.out.println("lamp " + id + " listening on UDP " + port);
		startAlarmReader(socket);
		byte[] buf = new byte[256];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			appAddress = packet.getAddress();
			byte[] data = new byte[packet.getLength()];
			System.arraycopy(buf, 0, data, 0, data.length);
			if (isSearch(data)) {
				byte[] reply = new byte[6];
				reply[0] = 0x01;
				for (int i = 0; i < 5; i++) {
					reply[i + 1] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
				}
				socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
				System.out.println("search from " + packet.getAddress().getHostAddress() + ":" + packet.getPort() + ", answered " + id);
			} else {
				System.out.println(decode(data));
			}
			System.out.flush();
		}
	}

	static boolean isSearch(byte[] d) {
		return d.length == 3 && d[0] == 0x01 && d[1] == (byte) 0x55 && d[2] == (byte) 0xAA;
	}

	static int u(byte b) {
		return b & 0xff;
	}

	/** "ok" when the last byte is the low byte of the sum of the ones before it. */
	static String checksum(byte[] d) {
		int sum = 0;
		for (int i = 0; i < d.length - 1; i++) sum += d[i];
		return (sum & 0xff) == u(d[d.length - 1]) ? "checksum ok" : "checksum BAD";
	}

	static String trailer(byte b) {
		return u(b) == 0xAA ? "trailer ok" : "trailer BAD";
	}

	static String hm(byte[] d, int at) {
		return String.format("%02d:%02d", u(d[at]), u(d[at + 1]));
	}

	static String decode(byte[] d) {
		if (d.length == 0) return "empty packet";
		switch (d[0]) {
		case 0x02:
			if (d.length != 8) break;
			return String.format("time sync 20%02d-%02d-%02d %02d:%02d:%02d, %s", u(d[1]), u(d[2]), u(d[3]),
					u(d[4]), u(d[5]), u(d[6]), checksum(d));
		case 0x04:
			if (d.length != 6) break;
			return String.format("quick set channels %d %d %d %d, %s", u(d[1]), u(d[2]), u(d[3]), u(d[4]), checksum(d));
		case 0x05: {
			if (d.length != 88) break;
			StringBuilder sb = new StringBuilder("program mode " + u(d[1]) + " day " + u(d[2]) + ":");
			for (int ch = 0; ch < 4; ch++) {
				sb.append(" ch").append(ch + 1).append(" [");
				for (int p = 0; p < 7; p++) {
					int at = 3 + ch * 21 + p * 3;
					sb.append(p == 0 ? "" : " ").append(hm(d, at)).append('/').append(u(d[at + 2]));
				}
				sb.append(']');
			}
			return sb.append(", ").append(trailer(d[87])).toString();
		}
		case 0x06:
			if (d.length != 18) break;
			return "clouds strong " + hm(d, 1) + "-" + hm(d, 3) + " " + hm(d, 5) + "-" + hm(d, 7) + ", soft " + hm(d, 9)
					+ "-" + hm(d, 11) + " " + hm(d, 13) + "-" + hm(d, 15) + ", " + trailer(d[17]);
		case 0x07:
			if (d.length != 3) break;
			return "mode switch to " + u(d[1]) + ", " + trailer(d[2]);
		case 0x09:
			if (d.length != 3) break;
			return d[1] == 0x00 && d[2] == 0x5A ? "factory reset" : "factory reset BAD";
		default:
			break;
		}
		StringBuilder hex = new StringBuilder("unknown packet");
		for (byte b : d) hex.append(String.format(" %02X", u(b)));
		return hex.toString();
	}

	static void startAlarmReader(final DatagramSocket socket) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					String line;
					while ((line = in.readLine()) != null) {
						if (!line.trim().equals("alarm")) continue;
						if (appAddress == null) {
							System.out.println("alarm: no app has spoken to this lamp yet");
							continue;
						}
						byte[] alarm = { 0x08, 0x5A };
						socket.send(new DatagramPacket(alarm, alarm.length, appAddress, APP_PORT));
						System.out.println("alarm sent to " + appAddress.getHostAddress() + ":" + APP_PORT);
						System.out.flush();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}
}
