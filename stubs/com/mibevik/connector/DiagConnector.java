// Stand-in for the diagnosis connector (the Bluetooth box plugged into the vehicle's OBD socket; a device, not in the
// tree). It sits on the two streams of an RFCOMM link and answers each frame that the app writes (WriteByteData) with
// one frame in the form BluetoothChatService reads: a 7-byte header whose bytes 4 and 5 give the data length, the
// data, one check byte (XOR of all bytes before it). The answer keeps the request's header bytes 0-3 and carries the
// data stored for the request's data (hex) in answers, or none. A test hands it the streams of a Robolectric
// ShadowBluetoothSocket.
package com.mibevik.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiagConnector extends Thread {
	/** The vehicle's answers: request data (hex, upper case) to answer data. */
	public final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/** The frames received, as hex, oldest first. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final InputStream fromApp;
	private final OutputStream toApp;

	public DiagConnector(InputStream fromApp, OutputStream toApp) {
		this.fromApp = fromApp;
		this.toApp = toApp;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				byte[] header = read(7);
				if (header == null) {
					return;
				}
				byte[] data = read(((header[4] & 0xff) << 8) | (header[5] & 0xff));
				if (data == null || read(1) == null) {
					return;
				}
				received.add(hex(header) + hex(data));
				byte[] answer = answers.get(hex(data));
				toApp.write(frame(header, answer == null ? new byte[0] : answer));
				toApp.flush();
			}
		} catch (IOException e) {
			// the link was closed
		}
	}

	static byte[] frame(byte[] request, byte[] data) {
		byte[] f = new byte[7 + data.length + 1];
		System.arraycopy(request, 0, f, 0, 4);
		f[4] = (byte) (data.length >> 8);
		f[5] = (byte) data.length;
		System.arraycopy(data, 0, f, 7, data.length);
		for (int i = 0; i < f.length - 1; i++) {
			f[f.length - 1] ^= f[i];
		}
		return f;
	}

	/** n bytes, or null at the link's end. A pipe whose last writer thread ended is read again until it closes. */
	private byte[] read(int n) throws IOException {
		byte[] b = new byte[n];
		for (int got = 0; got < n;) {
			int r;
			try {
				r = fromApp.read(b, got, n - got);
			} catch (IOException e) {
				if (!String.valueOf(e.getMessage()).contains("dead") && !String.valueOf(e.getMessage()).contains("broken")) {
					throw e;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {
					return null;
				}
				continue;
			}
			if (r < 0) {
				return null;
			}
			got += r;
		}
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}
}
