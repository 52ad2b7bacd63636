/*
 * Pairs a Handler with a message code. Both fields are public and set once by the constructor.
 */
package com.melvitix.activity.controller;

import android.os.Handler;

/**
 * A message that UIController keeps sending: what goes to handler on every turn of its loop.
 */
public class UICommand {

	public Handler _handler = null;

	public int _what;

	public UICommand(Handler handler, int what) {
		_handler = handler;
		_what = what;
	}
}
