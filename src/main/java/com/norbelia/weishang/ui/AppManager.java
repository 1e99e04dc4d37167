/*
 * One lazily created instance keeps activities in the order they were added; finishAllActivity
 * finishes each one and empties the list.
 */
package com.norbelia.weishang.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps every open screen, so that all of them can be closed at once.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so a removeActivity reached while finishing cannot change the list
		// under the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
