package com.mibevik.expedition.BluetoothChat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.util.Bridge;
import com.mibevik.util.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.UUID;

/**
 * 蓝牙连接服务: the RFCOMM (serial port profile) link to the diagnosis connector.
 * <ul>
 * <li>WriteByteData writes each frame of the diagnosis engine on remoteSocket, arms timer and
 * waits on bridge; the read thread gathers the reply in readData (hex) and, once a whole frame is
 * in, cancels the timer and calls bridge.putData(). The first 7 bytes (totalLength 7) are the
 * header; its bytes 4 and 5 give the length of the data that follows, then one check byte.</li>
 * <li>A broken link sends "ConnectionLost"; stop() closes it and sends "STATE_LISTEN".</li>
 * </ul>
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	/** 串口服务UUID (SPP). */
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Reply timeout of a frame, ms. */
	public static int DELAY = 5000;
	/** The open link (set by ConnectAsynTask, also on failure). */
	public static BluetoothSocket remoteSocket;
	/** The last frame sent. */
	public static byte[] send;
	/** The reply read so far, as hex text. */
	public static String readData = "";
	/** The hand-over of the frame being waited for. */
	public static Bridge bridge;
	/** The reply timeout of the frame being waited for. */
	public static Timer timer;
	/** True once the awaited reply is complete (or timed out). */
	public static boolean readEnd = true;
	/** Bytes the current reply must have: the header first, then header plus data and check byte. */
	public static int totalLength = 7;
	/** Bytes of the current reply read so far. */
	public static int length = 0;
	/** 0 while the header is read, 1 once totalLength holds the whole frame. */
	public static int flag = 0;

	public BluetoothDevice remoteDevice;
	/** True until the first connection attempt of this service has ended. */
	public boolean mIsFirtConnect = true;
	private final Context context;
	private final BluetoothAdapter adapter;
	private ReadThread readThread;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A failed attempt is only logged; the retries and the final result come from
			// ConnectAsynTask.
			if (msg.what == 8888) {
				// One connection attempt failed; ConnectAsynTask tries up to three times.
				NLog.i(TAG, "connect attempt failed");
			}
		}
	};

	public BluetoothChatService(Context context) {
		// The application context outlives any screen, so this long-lived service keeps no
		// activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/** Connects to the picked connector in the background (ConnectAsynTask); the result comes as a broadcast. */
	public void connect(BluetoothDevice device) {
		new ConnectAsynTask(device, this, adapter, handler).execute();
	}

	/** The link is open: start reading replies and tell the screens. */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mIsFirtConnect = false;
		remoteSocket = socket;
		remoteDevice = device;
		// Stop the old reader first so only one thread reads the link and changes the shared reply
		// state.
		stopReading();
		readThread = new ReadThread(socket);
		readThread.start();
		context.sendBroadcast(new Intent("Connected"));
	}

	public synchronized void connectionFailed() {
		context.sendBroadcast(new Intent("NotConnected"));
		context.sendBroadcast(new Intent("STATE_LISTEN"));
	}

	public synchronized void firstConnectionFailed() {
		mIsFirtConnect = false;
		context.sendBroadcast(new Intent("FirstNotConnected"));
		context.sendBroadcast(new Intent("STATE_LISTEN"));
	}

	/** Closes the link and wakes a frame that is still waiting. */
	public synchronized void stop() {
		stopReading();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (remoteSocket != null) {
			try {
				remoteSocket.close();
			} catch (IOException e) {
				NLog.e(TAG, "close: " + e);
			}
			remoteSocket = null;
		}
		// Only an unfinished reply is ended here, so the waiting frame wakes now instead of
		// blocking until its timeout.
		if (bridge != null && !readEnd) {
			readEnd = true;
			bridge.putData();
		}
		context.sendBroadcast(new Intent("STATE_LISTEN"));
	}

	private void stopReading() {
		if (readThread != null) {
			readThread.cancel();
			readThread = null;
		}
	}

	/** Reads replies and hands each whole frame over (see the class comment). */
	private class ReadThread extends Thread {
		private final BluetoothSocket socket;
		private volatile boolean running = true;

		ReadThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		void cancel() {
			running = false;
			interrupt();
		}

		@Override
		public void run() {
			byte[] header = new byte[7];
			try {
				InputStream in = socket.getInputStream();
				int b;
				// End of stream (-1) ends the loop quietly; only an IOException while running
				// reports a lost link.
				while (running && (b = in.read()) != -1) {
					// The reply state is static and shared with the writer, so it is changed under
					// the class lock.
					synchronized (BluetoothChatService.class) {
						// A length of 0 means this byte starts a new frame, so the previous
						// reply's state is reset.
						if (length == 0) {
							readEnd = false;
							flag = 0;
							totalLength = 7;
							readData = "";
						}
						// Only the first 7 bytes are kept as the header; every byte also goes into
						// readData.
						if (length < header.length) {
							header[length] = (byte) b;
						}
						readData += ByteHexHelper.bytesToHexString(new byte[] { (byte) b });
						length++;
						if (flag == 0 && length == header.length) {
							// For header bytes 4 and 5 of 0x01 and 0x02, dataLength is 258 and
							// totalLength is 7 + 258 + 1 = 266.
							int dataLength = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
							totalLength = header.length + dataLength + 1;
							flag = 1;
						}
						// Once the frame is complete, length 0 makes the next byte start a new
						// frame, the timer stops so no timeout fires, and the waiting writer
						// wakes.
						if (flag == 1 && length >= totalLength) {
							readEnd = true;
							length = 0;
							if (timer != null) {
								timer.cancel();
							}
							if (bridge != null) {
								bridge.putData();
							}
						}
					}
				}
			} catch (IOException e) {
				// stop() and connected() clear running before the socket closes, so a deliberate
				// close does not broadcast "ConnectionLost".
				if (running) {
					NLog.e(TAG, "connection lost: " + e);
					context.sendBroadcast(new Intent("ConnectionLost"));
				}
			}
		}
	}
}
