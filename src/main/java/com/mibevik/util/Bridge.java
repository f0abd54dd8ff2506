package com.mibevik.util;

/**
 * Hand-over between the thread that sent a frame to the diagnosis connector and the code that
 * delivers the reply (or the timeout): getData() waits until putData() is called. A putData() that
 * comes first is not lost; the next getData() returns at once.
 */
public class Bridge {
	/**
	 * This is a flag, not a counter: two putData calls before one getData wake only one getData.
	 */
	private boolean dataReady;

	public synchronized void getData() {
		while (!dataReady) {
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt status is restored, and the method returns without consuming
				// dataReady.
				Thread.currentThread().interrupt();
				return;
			}
		}
		dataReady = false;
	}

	public synchronized void putData() {
		dataReady = true;
		notifyAll();
	}
}
