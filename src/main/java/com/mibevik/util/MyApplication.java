package com.mibevik.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holder of the x431frame screens that are open, so that exit() can close them all. It is a plain
 * singleton, not the Application (the manifest's Application is the MVP app's): the application
 * context it hands out is taken from the first activity added, or set with setContext.
 */
public class MyApplication {
	private static MyApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();
	private Context context;

	private MyApplication() {
	}

	/**
	 * Created lazily; synchronized so that only one instance is ever made.
	 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * Adds a screen to the list; screens that were destroyed meanwhile are dropped first.
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		if (context == null) {
			// Only the first screen sets the context; later screens do not replace it.
			setContext(activity);
		}
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			// Activity.isDestroyed exists only from API 17 on.
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		// A screen added twice is listed once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every screen in the list and empties it.
	 */
	public synchronized void exit() {
		// The loop runs over a copy, so it is unaffected if the list changes while screens finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * The application context, or null while no screen was added and none was set.
	 */
	public synchronized Context getContext() {
		return context;
	}

	public synchronized void setContext(Context c) {
		if (c != null) {
			Context app = c.getApplicationContext();
			// The application context is preferred, so no activity is held through it.
			context = app != null ? app : c;
		}
	}
}
