/*
 * Lets the user pick a photo from the gallery (request code 0) or the camera through PZDialog,
 * shows it in tx_img, and uploads it with an async POST. onActivityResult decodes the picture and
 * stores it in uploadParams as base64 with pictureType "1" and the vipCode. The right button first
 * opens the picker, then starts the upload, and isData blocks a second upload while one is
 * running. A reply with result 200 opens TCListActivity with the returned customerUrl and closes
 * this screen.
 */
package com.melvitix.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.ImgData;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.ImageUtil;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.PZDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体测拍照
 */
public class TCPZActivity extends BaseActivity implements View.OnClickListener{
	private ImageView tx_img;
	/**
	 * Sent as the parameters of the IMAGE_LOAD command; nothing in this class adds entries to it.
	 */
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * Filled in onActivityResult; each new pick overwrites the same three keys, so only the latest
	 * picture is sent.
	 */
	RequestParams uploadParams = new RequestParams();
	/**
	 * True from the moment an upload starts until any of its completion paths clears it.
	 */
	private boolean isData = false;
	private ImgData data;
	private byte[] mContent;
	/**
	 * Stays null until a picture has been decoded; onRButtonClick uses this to choose between
	 * opening the picker and uploading.
	 */
	private Bitmap myBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tcpz);
		setTitle("体侧");
		setLeftImage(R.drawable.back);
		setRButton(R.drawable.pic);
		init();
	}
	private void init() {
		tx_img = (ImageView) findViewById(R.id.tx_img);
		tx_img.setOnClickListener(this);
	}
	
	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		// Three states: no picture yet opens the picker, an upload in flight shows a wait prompt,
		// otherwise the upload starts.
		if (myBitmap==null) {
			PZDialog pzDialog = new PZDialog(this);
			pzDialog.show();
		}else if (isData) {
			showPromptDialog("正在上传图片中，请稍后");
		}else {
			// Set before both requests are issued, so a second tap during the upload reaches the
			// prompt branch instead of posting twice.
			isData =true;
			// 请求事件
			Command cmd = new Command(Constant.IMAGE_LOAD, handler);
			cmd._param = hashMap;
			Controller.getInstance().addCommand(cmd);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.post("http://api.example:8080/userInterface_customerRecordPicture.action?", uploadParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// An empty or null body counts as a failure and only releases the
							// flag.
							if (content != null && !content.equals("")) {
								try {
									Log.e("aa", "conten-----------" + content);
									data = (ImgData) JsonUtils.parseJson2Obj(content, ImgData.class);
									// Only result 200 is success; any other code shows the
									// server's resultMsg and lets the user retry.
									if (data.getResult() == 200) {
										try {
											Intent intent = new Intent(TCPZActivity.this, TCListActivity.class);
											intent.putExtra("url", data.getCustomerUrl());
											startActivity(intent);
											noDataView("图片上传成功");
											Controller.getInstance().cancelCmd();
											isData =false;
											// The list screen is started before finish(), so going
											// back from it skips this screen.
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										showPromptDialog("错误提示" + data.getResultMsg());
										isData =false;
									}	
								} catch (Exception e) {
									e.printStackTrace();
									// A body that ImgData cannot parse also releases the flag so
									// the button works again.
									isData =false;
								}
							} else {
								isData =false;
							}
						}
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// A network failure only clears the flag and shows no message.
							isData =false;
						}
					});
		}
	}

	/**
	 * Receives the Controller's reply to the IMAGE_LOAD command; only the SUCCESS outcome is
	 * examined.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.IMAGE_LOAD) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						JSONObject jsonObject = new JSONObject(data.getHttpdataString());
						jsonObject.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Tapping the image always reopens the picker, even when a picture is already loaded.
		PZDialog pzDialog = new PZDialog(this);
		pzDialog.show();
	}
	/*
	 * 请求相册(0)
	 * 请求相机(1)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		// Gallery result: a cancelled pick gives no Uri and changes nothing, and a null Intent
		// throws inside the try and is only logged.
		if (requestCode==0) {
			try {
				if (data.getData() != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					mContent = readStream(resolver.openInputStream(originalUri));
					myBitmap = ImageUtil.getimage(mContent);
					tx_img.setImageBitmap(myBitmap);
					uploadParams.put("content", ImageUtil.bitmapToBase64(myBitmap));
					uploadParams.put("pictureType", "1");
					uploadParams.put("vipCode", Constant.vipCode);
					setRButton("下一步");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			try {
				// Camera result: needs RESULT_OK, mounted external storage and a saved photo path,
				// and the bitmap is decoded from that file.
				if (requestCode == PZDialog.REQUEST_CAMERA && resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
							&& PZDialog.mPhotoPath != null) {
						myBitmap = ImageUtil.getimage(PZDialog.mPhotoPath);
						tx_img.setImageBitmap(myBitmap);
						uploadParams.put("content", ImageUtil.bitmapToBase64(myBitmap));
						uploadParams.put("pictureType", "1");
						uploadParams.put("vipCode", Constant.vipCode);
						setRButton("下一步");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
