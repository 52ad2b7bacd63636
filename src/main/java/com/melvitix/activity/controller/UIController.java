/*
 * Lazily created singleton whose worker thread, started in the constructor, wakes every PACE ms
 * (ten times a second) and sends each registered command's what to its handler. Commands are only
 * ever added, so each keeps firing until destroyAllThread ends the loop.
 */
package com.melvitix.activity.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * One loop thread that sends the what of every added UICommand to its handler at a steady pace,
 * e.g. UPDATEWAITING to turn the frames of each waiting dialog.
 */
public class UIController {

	private static UIController controller = null;

	/** 循环间隔(毫秒) */
	private static final int PACE = 100;

	private final List<UICommand> _commandList = new ArrayList<UICommand>();

	private final ControlThread _thread;

	private UIController() {
		_thread = new ControlThread() {
			@Override
			public void run() {
				while (_isRun) {
					// The loop holds the controller's lock while sending. addLoopCommand is also
					// synchronized, so it never changes the list mid-iteration.
					synchronized (UIController.this) {
						for (UICommand cmd : _commandList) {
							cmd._handler.sendEmptyMessage(cmd._what);
						}
					}
					try {
						Thread.sleep(PACE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		_thread.start();
	}

	public static synchronized UIController getInstance() {
		if (controller == null) {
			controller = new UIController();
		}
		return controller;
	}

	public synchronized void addLoopCommand(UICommand cmd) {
		_commandList.add(cmd);
	}

	/**
	 * Ends the loop after its current turn. The next getInstance starts a new one.
	 */
	public void destroyAllThread() {
		_thread._isRun = false;
		controller = null;
	}
}
