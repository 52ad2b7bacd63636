/*
 * Shows a looping loading animation in a dialog, with frames switched only by messages sent to the
 * public handler. Each UPDATEWAITING message advances one frame while Constant.ISSHOWWAITING is
 * true and otherwise rewinds the counter, so the animation speed depends entirely on how often the
 * caller posts messages. The image view exists only after onCreate has inflated the layout. The
 * context must be an Activity, because it is used both to inflate the layout and to handle Back.
 */
package com.melvitix.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.activity.R;
import com.melvitix.activity.controller.Constant;

/**
 * 自定义Diglog
 * 
 */
public class CustomAlertDialog extends Dialog {

	private TextView tv_string;
	private int index = 0;
	private StringBuffer stringBuffer = new StringBuffer();
	public static final String loging = ".";
	private String _msgString = null;
	private View _view;
	
	/**
	 * Frame drawables in display order; index selects the one shown.
	 */
	private int[] IMG_ID = new int[]{R.drawable.loading_01,
			R.drawable.loading_02, R.drawable.loading_03,
			R.drawable.loading_04, R.drawable.loading_05,
			R.drawable.loading_06, R.drawable.loading_07,
			R.drawable.loading_08, R.drawable.loading_09,
			R.drawable.loading_10, R.drawable.loading_11,
			R.drawable.loading_12};
	private ImageView ivImageView;

	public CustomAlertDialog(Context context) {
		super(context, R.style.MyDialog1);
		this.context = context;

	}

	private Context context;

	public void setString(String info) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater mLayInflater = LayoutInflater.from(context);
		// Inflated with no parent, so the dialog window itself becomes the root via setContentView
		// below.
		_view = mLayInflater.inflate(R.layout.load_dialog1, null);
		ivImageView = (ImageView) _view.findViewById(R.id.progressBar2);
		super.onCreate(savedInstanceState);
		getWindow().setContentView(_view);
	}

	/**
	 * Back while the dialog shows goes to its activity, which hides the dialog and cancels the
	 * waiting request.
	 */
	@Override
	public void onBackPressed() {
		((Activity) context).onBackPressed();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, normally
	 * the UI thread, so the view updates run there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == Constant.UPDATEWAITING) {

				if (Constant.ISSHOWWAITING) {
					// The index is incremented before use, so after a reset the first frame shown
					// is loading_02; from 11 it becomes 12, equals the length, and loading_01 is
					// shown.
					index++ ;
					// Wraps back to 0 after the last entry in IMG_ID.
					if (index >= IMG_ID.length)
						index = 0;
					// Messages can arrive before onCreate has assigned the view, so those are
					// counted but not drawn.
					if(ivImageView!=null)
						ivImageView.setImageResource(IMG_ID[index]);
				} else {
					index = 0;
				}

			}

		}
	};
}
