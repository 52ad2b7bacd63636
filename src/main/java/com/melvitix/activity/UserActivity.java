/*
 * Shows the member's profile and lets each field be edited and submitted. At startup a
 * GET_USERINFO command fetches the profile, and its reply fills the text views. Each row opens an
 * InputDialog or ListDialog with a code from 1 to 6. The dialog posts its choice back to the
 * handler under that code, which updates the view and records the value in hashMap. Picking an
 * avatar rounds it and uploads it at once; the returned customerUrl goes into hashMap, so the
 * right-button submit (INFO command) sends only the edited fields, any new avatar URL and the
 * vipCode.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.ImgData;
import com.melvitix.activity.data.UserInfoResult;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.ImageUtil;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.InputDialog;
import com.melvitix.activity.view.ListDialog;
import com.melvitix.activity.view.PZDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout user_layout_01, user_layout_02, user_layout_03,user_layout_04, 
	user_layout_05, user_layout_06;
	
	private TextView name,sex,sg,nl,number,em;
	/**
	 * Options for the sex list dialog; the chosen text is stored verbatim.
	 */
	private static final String[] strings = { "男", "女" };
	/**
	 * Rebuilt every time a list dialog opens, so each dialog gets its own fresh list.
	 */
	private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();
	private ImageView tx_img;
	RequestParams uploadParams = new RequestParams();
	private boolean isData = false;
	private ImgData data;
	private byte[] mContent;
	private Bitmap myBitmap;
	/**
	 * Collects only the fields edited on this screen plus vipCode and customerUrl; it is sent on
	 * submit and also as the IMAGE_LOAD command's parameters.
	 */
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	HashMap<String, Object> userInfoParams = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setTitle("个人信息");
		setLeftImage(R.drawable.back);
		setRButton("提交");
		init();
	}
	
	private void init() {
		tx_img = (ImageView) findViewById(R.id.tx_img);
		tx_img.setOnClickListener(this);
		user_layout_01 = (RelativeLayout) findViewById(R.id.user_layout_01);
		user_layout_01.setOnClickListener(this);
		user_layout_02 = (RelativeLayout) findViewById(R.id.user_layout_02);
		user_layout_02.setOnClickListener(this);
		user_layout_03 = (RelativeLayout) findViewById(R.id.user_layout_03);
		user_layout_03.setOnClickListener(this);
		user_layout_04 = (RelativeLayout) findViewById(R.id.user_layout_04);
		user_layout_04.setOnClickListener(this);
		user_layout_05 = (RelativeLayout) findViewById(R.id.user_layout_05);
		user_layout_05.setOnClickListener(this);
		user_layout_06 = (RelativeLayout) findViewById(R.id.user_layout_06);
		user_layout_06.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		sg = (TextView) findViewById(R.id.sg);
		nl = (TextView) findViewById(R.id.nl);
		number = (TextView) findViewById(R.id.number);
		em = (TextView) findViewById(R.id.em);
		// The fetch is issued last because its reply writes into the views bound above.
		getUserInfo();
	}
	
	/**
	 * Fills only the views, not hashMap, so a submit right after loading sends no profile fields
	 * besides vipCode.
	 */
	private void initData(UserInfoResult result) {
		name.setText(result.getName());
		sex.setText(result.getSex());
		sg.setText(result.getHight());
		nl.setText(result.getBirthdayAge());
		number.setText(result.getTelephone());
		em.setText(result.getEmail());
		setHttpImage(result.getCustomerUrl(), tx_img);
	}
	
	private void getUserInfo() {
		 userInfoParams.put("vipCode", Constant.vipCode);
		Command cmd = new Command(Constant.GET_USERINFO, handler);
		cmd._param = userInfoParams;
		Controller.getInstance().addCommand(cmd);
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		// Submission is blocked only while an upload is running and no avatar URL has been stored
		// yet. If an earlier upload succeeded and a second is still running, the submit goes ahead
		// with the earlier URL.
		if (hashMap.get("customerUrl")==null&isData) {
			noDataView("图片上传中，请稍后");
		}else {
			hashMap.put("vipCode", Constant.vipCode);
			// 请求事件
			Command cmd = new Command(Constant.INFO, handler);
			cmd._param = hashMap;
			Controller.getInstance().addCommand(cmd);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 6 match the codes passed to the dialogs in onClick, and msg.obj carries
			// the chosen or typed text.
			if (msg.what == 1) {
				name.setText(msg.obj.toString());
				hashMap.put("name", msg.obj.toString());
			} else if (msg.what == 2) {
				sex.setText(msg.obj.toString());
				hashMap.put("sex", msg.obj.toString());
			} else if (msg.what == 3) {
				sg.setText(msg.obj.toString());
				// The list shows heights like "172cm", but only the number "172" is stored for
				// submission.
				String string = msg.obj.toString().replace("cm", "");
				hashMap.put("hight", string);
			} else if (msg.what == 4) {
				nl.setText(msg.obj.toString());
				hashMap.put("birthdayAge", msg.obj.toString());
			} else if (msg.what == 5) {
				number.setText(msg.obj.toString());
				hashMap.put("telephone", msg.obj.toString());
			} else if (msg.what == 6) {
				em.setText(msg.obj.toString());
				hashMap.put("email", msg.obj.toString());
			}  else if (msg.what == Constant.INFO) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						JSONObject jsonObject = new JSONObject(data.getHttpdataString());
						int result = jsonObject.getInt("result");
						if (result == 200) {
							noDataView("数据更新成功");
						} else {
							showPromptDialog("错误提示："+jsonObject.getString("resultMsg"), dialogListeners);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is reported as an update failure.
						noDataView("数据更新失败");
					}
				}
			} else if (msg.what == Constant.GET_USERINFO) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						JSONObject jsonObject = new JSONObject(data.getHttpdataString());
						int result = jsonObject.getInt("result");
						if (result == 200) {
							// The body is parsed twice, first as a JSONObject to check result and
							// then into UserInfoResult for the fields.
							UserInfoResult userInfo = (UserInfoResult) JsonUtils.parseJson2Obj(data.getHttpdataString(),
									UserInfoResult.class);
							initData(userInfo);
						} else {
							showPromptDialog("错误提示："+jsonObject.getString("resultMsg"), dialogListeners);
						}
					} catch (JSONException e) {
						// A malformed profile reply is only logged, and the views keep their
						// layout defaults.
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(tx_img)) {
			PZDialog pzDialog = new PZDialog(this);
			pzDialog.show();
		} else if (v.equals(user_layout_01)) {
			InputDialog inputDialog = new InputDialog(this, 1, handler);
			inputDialog.show();
		} else if (v.equals(user_layout_02)) {
			mDataList.clear();
			mDataList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strings.length; i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("txt", strings[i]);
				mDataList.add(hashMap);
			}
			ListDialog dialog = new ListDialog(this, handler,2);
			dialog.setListData(mDataList);
			dialog.show();
		} else if (v.equals(user_layout_03)) {
			mDataList.clear();
			mDataList = new ArrayList<HashMap<String, Object>>();
			// Fifty entries from 140cm up to 189cm (i = 0 gives 140, i = 49 gives 189).
			for (int i = 0; i < 50; i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("txt", (i+140)+"cm");
				mDataList.add(hashMap);
			}
			ListDialog dialog = new ListDialog(this, handler,3);
			dialog.setListData(mDataList);
			dialog.show();
		} else if (v.equals(user_layout_04)) {
			mDataList.clear();
			mDataList = new ArrayList<HashMap<String, Object>>();
			// Thirty-five entries from 15 to 49.
			for (int i = 0; i < 35; i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("txt", (i+15)+"");
				mDataList.add(hashMap);
			}
			ListDialog dialog = new ListDialog(this, handler,4);
			dialog.setListData(mDataList);
			dialog.show();
		} else if (v.equals(user_layout_05)) {
			InputDialog inputDialog = new InputDialog(this, 5, handler);
			inputDialog.show();
		} else if (v.equals(user_layout_06)) {
			InputDialog inputDialog = new InputDialog(this, 6, handler);
			inputDialog.show();
		}
	}
	/**
	 * Called right after a picture is decoded, so choosing an avatar uploads it with no extra tap;
	 * isData keeps uploads from overlapping.
	 */
	protected void onImageData() {
		if (isData) {
			showPromptDialog("正在上传图片中，请稍后");
		}else {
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
							if (content != null && !content.equals("")) {
								try {
									Log.e("aa", "conten-----------" + content);
									data = (ImgData) JsonUtils.parseJson2Obj(content, ImgData.class);
									if (data.getResult() == 200) {
										try {
											noDataView("图片上传成功");
											// Stored so that the next submit sends the new avatar
											// address along with the edited fields.
											hashMap.put("customerUrl", data.getCustomerUrl());
											isData =false;
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										showPromptDialog("错误提示" + data.getResultMsg());
										isData =false;
									}	
								} catch (Exception e) {
									e.printStackTrace();
									isData =false;
								}
							} else {
								isData =false;
							}
						}
						
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// Unlike the other failure paths, a network failure also tells the
							// user.
							showPromptDialog("图片上传失败");
							isData =false;
						}
					});
		}
	}


	/*
	 * 请求相册(0)
	 * 请求相机(1)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		if (requestCode==0) {
			try {
				if (data.getData() != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					mContent = readStream(resolver.openInputStream(originalUri));
					myBitmap = ImageUtil.getimage(mContent);
					// The round crop is applied before both display and encoding, so the uploaded
					// image is the cropped one.
					myBitmap = ImageUtil.toRoundBitmap(myBitmap);
					tx_img.setImageBitmap(myBitmap);
					uploadParams.put("content", ImageUtil.bitmapToBase64(myBitmap));
					// Type "2" is used for the avatar upload.
					uploadParams.put("pictureType", "2");
					uploadParams.put("vipCode", Constant.vipCode);
					onImageData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			try {
				// Camera result: needs RESULT_OK, mounted external storage and the photo path kept
				// by PZDialog.
				if (requestCode == PZDialog.REQUEST_CAMERA && resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
							&& PZDialog.mPhotoPath != null) {
						myBitmap = ImageUtil.getimage(PZDialog.mPhotoPath);
						myBitmap = ImageUtil.toRoundBitmap(myBitmap);
						tx_img.setImageBitmap(myBitmap);
						uploadParams.put("content", ImageUtil.bitmapToBase64(myBitmap));
						uploadParams.put("pictureType", "2");
						uploadParams.put("vipCode", Constant.vipCode);
						onImageData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
