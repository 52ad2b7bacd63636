/*
 * Lets the user take a photo with the camera or pick an image, and the host activity receives the
 * result. The context must be a BaseActivity, because both choices start an activity for result
 * through it. The camera writes to one fixed file whose File object is kept in a static field, so
 * the activity can read the photo once REQUEST_CAMERA returns. The picker returns with request
 * code 0.
 */
package com.melvitix.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.activity.BaseActivity;
import com.melvitix.activity.R;
import com.melvitix.activity.utlis.FileUtil;

import java.io.File;

public class PZDialog extends Dialog implements View.OnClickListener {
	private TextView pz1;

	private TextView pz2;

	private Button clean_id;


	private Context context;

	public static final int REQUEST_CAMERA = 1;// 拍照
	public static final int REQUEST_CALENDAR = 2;// 相册
	/**
	 * Computed once, when the class loads, from the SD card path, so every capture overwrites the
	 * same file.
	 */
	public static String mPhotoPath = FileUtil.getSDPath()+"/DCIM/Camera/xrs.png";
	public static File mPhotoFile;

	public PZDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pz_dialog);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pz1 = (TextView) findViewById(R.id.pz_txt_id);
		pz2 = (TextView) findViewById(R.id.pz_txt2_id);
		clean_id = (Button) findViewById(R.id.clean_id);
		clean_id.setOnClickListener(this);
		pz1.setOnClickListener(this);
		pz2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before acting on the tap, so the cancel button needs no branch of its
		// own.
		this.dismiss();
		if (v.equals(pz1)) {// 拍照获取
			try {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					// Creates an empty file when none exists; if creating it fails, the exception
					// is caught below and the user sees a message instead.
					mPhotoFile.createNewFile();
				}
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoFile));
				((BaseActivity) context).startActivityForResult(
						getImageByCamera, REQUEST_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				((BaseActivity) context).noDataView("无法拍照");
			}
		} else if (v.equals(pz2)) {
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			// Only JPEG content is offered by the picker.
			getImage.setType("image/jpeg");
			((BaseActivity) context).startActivityForResult(getImage, 0);
		}

	}

}
