/*
 * Holds the activity it was made for and finishes that one whichever view was clicked, so one
 * instance can serve several buttons.
 */
package com.melvitix.activity.onclistener;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button: a click closes the activity.
 */
public class ReturnOnclistener implements View.OnClickListener {

	private Activity activity;

	public ReturnOnclistener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
