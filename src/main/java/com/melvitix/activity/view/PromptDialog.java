/*
 * Builds and shows an AlertDialog in one static call. The shorter overloads default flag to 0 and
 * make the dialog cancelable. The flag lets one listener tell apart the prompts it was given.
 */
package com.melvitix.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A modal message with a confirm button, and a cancel button when a listener is given. Each
 * button, and Back on a cancelable dialog, calls the listener with the flag it was shown with.
 */
public class PromptDialog {

	public interface DialogListener {
		public void doComfirm(int flag);

		public void doCancel(int flag);

		public void doBack(int flag);
	}

	public static void show(Context context, String showStr, DialogListener dialogListener) {
		show(context, showStr, dialogListener, 0);
	}

	public static void show(Context context, String showStr, DialogListener dialogListener, int flag) {
		show(context, showStr, dialogListener, flag, true);
	}

	/**
	 * isCancel false keeps Back and touches outside the dialog from dismissing it.
	 */
	public static void show(Context context, String showStr, final DialogListener dialogListener,
			final int flag, boolean isCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(showStr).setCancelable(isCancel)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener the dialog has only this button, and a click just
						// dismisses it.
						if (dialogListener != null) {
							dialogListener.doComfirm(flag);
						}
					}
				});
		if (dialogListener != null) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogListener.doCancel(flag);
				}
			});
			// The cancel listener runs when Back or an outside touch dismisses a cancelable
			// dialog, not when a button is pressed.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogListener.doBack(flag);
				}
			});
		}
		// show() creates and displays the dialog at once, and nothing here keeps a reference to
		// it.
		builder.show();
	}
}
