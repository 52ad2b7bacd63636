/*
 * Shows a full-screen, bottom-styled dialog with one text field and two buttons. Pressing OK with
 * non-empty text posts a Message to the caller's handler, with the constructor's key as what and
 * the text as obj. Either button closes the dialog first.
 */
package com.melvitix.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvitix.activity.R;

public class InputDialog extends Dialog implements View.OnClickListener {

	private Button clean_id;
	private EditText pz1;

	private Context context;
	/**
	 * Becomes message.what, which lets one handler tell apart several fields that use this dialog.
	 */
	private int key;

	private Button ok_id;

	private Handler handler;

	public InputDialog(Context context, int key, Handler handler) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
		this.key = key;
		this.handler = handler;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_dialog);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pz1 = (EditText) findViewById(R.id.pz_txt_id);
		clean_id = (Button) findViewById(R.id.clean_id);
		ok_id = (Button) findViewById(R.id.ok_id);
		clean_id.setOnClickListener(this);
		ok_id.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Runs before the button check, so the clean button simply closes the dialog without
		// sending anything.
		this.dismiss();
		if (v.equals(ok_id)) {
			String string = pz1.getText().toString();
			// Empty input sends nothing, so the handler is never told that the dialog was closed.
			if (!string.equals("")) {
				Message message = new Message();
				message.what = key;
				message.obj = string;
				handler.sendMessage(message);
			}
		} 

	}

}
