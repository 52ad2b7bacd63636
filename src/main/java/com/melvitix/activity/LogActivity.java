/*
 * Login screen. init stores the data root path and reloads the saved sex and account into
 * Constant; when an account is stored, it is shown and XTSMainActivity opens after 100 ms,
 * skipping the form. Otherwise a tap on the button sends the typed code as a LOGIN_REQUEST with
 * phoneType 1. On a 200 result, handler copies sex and vipCode into Constant, saves them through
 * UserInfoSharedPreferences and opens the main screen.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.UserInfoSharedPreferences;
import com.melvitix.activity.utlis.FileUtil;
import com.melvitix.activity.utlis.HttpData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogActivity extends BaseActivity implements View.OnClickListener{
	private Button bt;
	private EditText inputEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		setTitle("登陆");
		// null selects the OnClickListener overload, which hides the left button on this screen.
		setLeftImage(null);
		setRButton(null);
		init();
	}
	
	private void init(){
		Constant.ROOTPATH = FileUtil.getSDPath() + "/data/xrs/";
		bt = (Button) findViewById(R.id.login_id);
		inputEditText = (EditText) findViewById(R.id.login_edit_id);
		bt.setOnClickListener(this);
		Constant.SEX = UserInfoSharedPreferences.getInstance().getUserInfoIntKey(this, "sex");
		Constant.vipCode = UserInfoSharedPreferences.getInstance().getUserInfoStringKey(this, "userAccount");
		// A null or empty stored account means nothing is saved, so the form stays on screen.
		if(Constant.vipCode!=null&&!Constant.vipCode.equals("")){
			inputEditText.setText(Constant.vipCode);
			Handler handler = new Handler();
			// The Handler is bound to the main thread and runs the jump 100 ms later; finishing
			// afterwards removes this screen from the back stack.
			handler.postDelayed(new Runnable() {
				public void run() {
					// 跳转主界面
					Intent it = new Intent(LogActivity.this,
							XTSMainActivity.class);
					LogActivity.this.startActivity(it);
					LogActivity.this.finish();
				}
			}, 100);
		}
	}
	
	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
	}

	@Override
	public void onClick(View v) {
		
		HashMap<String, Object> map_params = new HashMap<String, Object>();
		
		String inputStr = inputEditText.getText().toString();
		// Empty input sends nothing, but spaces are not trimmed, so input made only of spaces is
		// still sent.
		if(!inputStr.equals("")){
			/**********填写请求参数**********/
			map_params.put("vipCode", inputStr);
			map_params.put("phoneType", 1);
			/**********填写请求参数***end*****/
			
			Command _cmd;// 请求命令，跟进后台数据结果刷新界面
			/**********填写请求命令**********/
			_cmd = new Command(Constant.LOGIN_REQUEST, handler);
			/**********填写请求命令***end*******/
			
			_cmd._param = map_params;
			Controller.getInstance().addCommand(_cmd);
		}
	}
	
	/*********************返回数据处理********************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理登录请求
			if (msg.what == Constant.LOGIN_REQUEST) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 数据请求成功
					HttpData _ress = (HttpData) cmd._resData;
					try {
						JSONObject json = new JSONObject(_ress.getHttpdataString());
						// getInt and getString throw JSONException when a key is missing; the
						// exception is logged and the user stays on this screen.
						if(json.getInt("result")==200){//正常
							Constant.SEX = json.getInt("sex");
							Constant.vipCode = json.getString("vipCode");
							// Saving these values lets the next launch skip the form through the
							// delayed jump in init.
							UserInfoSharedPreferences.getInstance().setUserNumber(LogActivity.this, Constant.vipCode, Constant.SEX);//保存登录信息
							Intent intent = new Intent(LogActivity.this,XTSMainActivity.class);
							LogActivity.this.startActivity(intent);
							finish();
						}else{
							showPromptDialog("错误提示："+json.getString("resultMsg"),dialogListeners);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};
}
