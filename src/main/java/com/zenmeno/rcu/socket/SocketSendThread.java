package com.zenmeno.rcu.socket;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the frames of a remote diagnosis in order over its link (SocketCall), off the UI thread,
 * until stopThread(). A frame that cannot be sent ends the thread.
 */
public class SocketSendThread extends Thread {
	private final SocketCall call;
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private volatile boolean running = true;

	public SocketSendThread(SocketCall call) {
		super("rcu-send");
		this.call = call;
		// Daemon, so a thread left blocked in take() does not keep the process alive.
		setDaemon(true);
	}

	/** Queues a frame. */
	public void send(byte[] payload) {
		// Frames offered after the thread ended are dropped; null is ignored.
		if (running && payload != null) {
			queue.offer(payload);
		}
	}

	@Override
	public void run() {
		while (running) {
			byte[] payload;
			try {
				payload = queue.take();
			} catch (InterruptedException e) {
				break;
			}
			try {
				call.send(payload);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		// Set here as well, so send() stops queuing after an I/O failure.
		running = false;
		queue.clear();
	}

	/** Ends the thread; frames not yet sent are dropped. */
	public void stopThread() {
		running = false;
		interrupt();
	}
}
