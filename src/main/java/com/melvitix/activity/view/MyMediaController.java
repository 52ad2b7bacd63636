/*
 * A MediaController whose hide() shows the controls again, so neither auto-hide nor hide requests
 * remove them.
 */
package com.melvitix.activity.view;

import android.content.Context;
import android.widget.MediaController;

public class MyMediaController extends MediaController  {

	public MyMediaController(Context context) {
		super(context);
	}

	// 保持控制条常显
	@Override
	public void hide() {
		show();
	}

}
