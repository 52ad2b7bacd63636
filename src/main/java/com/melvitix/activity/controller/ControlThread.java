/*
 * Both flags are volatile, so a change from another thread reaches the running loop at its next
 * check.
 */
package com.melvitix.activity.controller;

/**
 * Worker thread of Controller, ImageController and UIController. Their run() loops go on while
 * _isRun is set; destroyAllThread clears it. _isSleep is set while a loop waits for work.
 */
public class ControlThread extends Thread {

	public volatile boolean _isRun = true;

	public volatile boolean _isSleep = false;
}
