/*
 * Lazily created singleton holding a stack of activities. Nothing removes a single entry, so
 * finished screens stay on the stack until cleanActivity empties it.
 */
package com.melvitix.activity.view;

import android.app.Activity;

import java.util.Stack;

/**
 * Every screen pushes itself here on create, so that the app's exit can finish them all.
 */
public class ActivityStackManage {

	private static ActivityStackManage instance = null;

	private final Stack<Activity> stack = new Stack<Activity>();

	public static ActivityStackManage getInstance() {
		if (instance == null) {
			instance = new ActivityStackManage();
		}
		return instance;
	}

	public void push(Activity activity) {
		stack.push(activity);
	}

	/**
	 * Finishes every pushed activity that is not finishing already, and empties the stack.
	 */
	public void cleanActivity() {
		while (!stack.isEmpty()) {
			// Pops newest first, so the screen pushed last is finished first.
			Activity activity = stack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
