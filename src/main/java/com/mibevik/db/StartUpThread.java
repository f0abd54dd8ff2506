package com.mibevik.db;

import android.content.Context;
import android.os.Handler;

import com.mibevik.expeditionphone.WelcomeActivity;

/**
 * One part of the start-up work of WelcomeActivity. After its work (failed or not) it marks its
 * part done (one of WelcomeActivity.thread1..thread4) and, when all four parts are done, sends
 * message 0 to the start screen's handler.
 */
abstract class StartUpThread extends Thread {
	protected final Context context;
	private final Handler handler;

	StartUpThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** The work of this part. */
	protected abstract void work(DBDao dao);

	/** Sets this part's WelcomeActivity flag. */
	protected abstract void markDone();

	@Override
	public void run() {
		try {
			work(DBDao.getInstance(context));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Setting this part's flag and reading all four must happen under one lock. Otherwise
			// parts finishing together could send message 0 twice or never.
			synchronized (WelcomeActivity.class) {
				markDone();
				if (WelcomeActivity.thread1 && WelcomeActivity.thread2 && WelcomeActivity.thread3
						&& WelcomeActivity.thread4 && handler != null) {
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}
	}
}
