/*
 * Lists the actions of one course level. onCreate takes courseLevelId, actionId, type and title
 * from the Intent, sets the title (with a fixed default when it is empty) and queues a
 * TASKACTION_LIST request on the Controller. handler turns a successful reply into an
 * ActionListResult and binds its course action list to the ListView through a new InfoListAdapter,
 * which also receives type and actionId. When the user returns to this screen, onRestart
 * invalidates the adapter so the rows are rebuilt.
 */
package com.melvitix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melvitix.activity.adpter.InfoListAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.ActionListResult;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;

import java.util.HashMap;

public class InfoListActivity extends BaseActivity{
	private ListView listview;
	private InfoListAdapter adapter;
	private int type;
	private String string_title;
	private int actionId;
	private int courseLevelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		/***标题*/
		setLeftImage(R.drawable.back);
		// null selects setRButton(String), giving a right button with no background and no label.
		setRButton(null);
		courseLevelId = getIntent().getIntExtra("courseLevelId", 0);
		actionId = getIntent().getIntExtra("actionId", 0);
		type = getIntent().getIntExtra("type", 0);
		string_title = getIntent().getStringExtra("title");
		// A null or empty title, for example from an InfoActivity that has not yet received an
		// item, falls back to the fixed default.
		if(string_title==null||string_title.equals("")){
			string_title = "亚瑞斯";
		}
		setTitle(string_title);
		/***标题end*/
		init();
		initActionList();
	}
	
	@Override 
	protected void onRestart() {
		super.onRestart();
		// adapter stays null until the first successful reply, so a restart before that changes
		// nothing.
		if(adapter!=null){
			adapter.notifyDataSetInvalidated();
		}
	}
	
	private void initActionList(){
		
		HashMap<String, Object> map_params = new HashMap<String, Object>();
		Command _cmd;// 请求命令，跟进后台数据结果刷新界面
		/**********填写请求命令**********/
		_cmd = new Command(Constant.TASKACTION_LIST, handler);
		/**********填写请求命令***end*******/
		
		/**********填写请求参数**********/
		map_params.put("vipCode", Constant.vipCode);
		map_params.put("sex", Constant.SEX);
		map_params.put("actionId", actionId);
		map_params.put("courseLevelId", courseLevelId);
		/**********填写请求参数***end*****/
		_cmd._param = map_params;
		// The reply arrives later as a TASKACTION_LIST message on handler.
		Controller.getInstance().addCommand(_cmd);
	}
	
	private void init(){
		listview = (ListView) findViewById(R.id.list_id);
	}
	
	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
	}
	
	
	/*********************返回数据处理********************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.TASKACTION_LIST) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 数据请求成功
					HttpData _ress = (HttpData) cmd._resData;
					try {
						String str = _ress.getHttpdataString();
						ActionListResult data = (ActionListResult) JsonUtils.parseJson2Obj(str, ActionListResult.class);
						// A non-200 result shows the server message, and confirming it closes this
						// list.
						if (data.getResult() == 200) {
							adapter = new InfoListAdapter(data.getCourseActionList(), InfoListActivity.this, type, actionId);
							listview.setAdapter(adapter);
						} else {
							showPromptDialog("错误提示："+data.getResultMsg(),dialogListeners);
						}
					}catch(Exception e){
						// Parse failures are only logged, so the list stays empty.
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};
}
