package com.zenmeno.rcu.socket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * The link of a remote diagnosis to the relay server: frames are a 4-byte big-endian length and
 * the payload. One link is the current one (the one connected last) until it is stopped;
 * stopRemoteDiag() tells the peer ("STOP" frame) and stops it.
 */
public class SocketCall {
	/** The payload that ends a remote diagnosis for the peer. */
	public static final byte[] STOP = "STOP".getBytes(Charset.forName("US-ASCII"));
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

	private static SocketCall current;

	private final String host;
	private final int port;
	private Socket socket;
	private DataOutputStream out;

	public SocketCall(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Opens the link; it becomes the current one. */
	public synchronized void connect() throws IOException {
		// The fields are assigned only after a successful connect, so a failed connect leaves them
		// and current as they were.
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
		socket = s;
		out = new DataOutputStream(s.getOutputStream());
		synchronized (SocketCall.class) {
			current = this;
		}
	}

	/** Sends one frame. */
	public synchronized void send(byte[] payload) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		// A frame is the length and then the payload: STOP goes as 00 00 00 04 followed by its 4
		// bytes.
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	/** Closes the link (no longer the current one). */
	public void stop() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
			// After this, send() throws "not connected".
			out = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		synchronized (SocketCall.class) {
			// Only clears current when no newer link has replaced this one.
			if (current == this) {
				current = null;
			}
		}
	}

	/** Ends the current remote diagnosis: tells the peer, then closes the link. */
	public static void stopRemoteDiag() {
		SocketCall call;
		synchronized (SocketCall.class) {
			call = current;
		}
		if (call == null) {
			return;
		}
		try {
			// STOP is sent before closing; a failed send still closes the link.
			call.send(STOP);
		} catch (IOException e) {
			e.printStackTrace();
		}
		call.stop();
	}
}
