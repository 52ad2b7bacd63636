/*
 * Shows one course level. onCreate reads type, name, courseLevelId and recommendedActionId from
 * the launching Intent, then queues a COURESPREVIEW request with vipCode, sex and courseLevelId on
 * the Controller. The reply comes back on handler, which parses it into a CourseActionListResult
 * and passes it to InfoManager along with the recommended action id. InfoManager is then given
 * couhandler, whose messages carry a CourseActionItem that fills the four rating rows, the
 * recommended tag, the title and the introduction. The start button passes the last item received
 * on to InfoListActivity.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.CourseActionListResult;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.InfoManager;

import java.util.HashMap;

public class InfoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout layout01,layout02,layout03,layout04;
	private TextView title;
	private TextView istj;//是否推荐
	private TextView cou_content;
	private InfoManager advManager;
	private Button start_id;
	/**
	 * A value of 1 switches the start button's background; the value is passed on unchanged to
	 * InfoListActivity.
	 */
	private int type;
	private String string_title;
	/**
	 * Set by couhandler from the item it receives, and 0 until then.
	 */
	private int actionId;
	private int courseLevelId;//课程ID
	private int recommendedActionId;//动作ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		/***标题*/
		setTitle("亚瑞斯");
		setLeftImage(R.drawable.back);
		// null selects setRButton(String), so RButton keeps its click wiring but loses its
		// background and label.
		setRButton(null);
		/***标题end*/
		type = getIntent().getIntExtra("type", 0);
		setTitle(getIntent().getStringExtra("name"));
		courseLevelId = getIntent().getIntExtra("courseLevelId", 0);
		recommendedActionId = getIntent().getIntExtra("recommendedActionId", 0);
		init();
		
		// Called after init so that advManager exists when the reply is handled.
		initCoures();
	}
	
	private void initCoures(){
		HashMap<String, Object> map_params = new HashMap<String, Object>();
		Command _cmd;// 请求命令，跟进后台数据结果刷新界面
		/**********填写请求命令**********/
		_cmd = new Command(Constant.COURESPREVIEW, handler);
		/**********填写请求命令***end*******/
		
		/**********填写请求参数**********/
		map_params.put("vipCode", Constant.vipCode);
		map_params.put("sex", Constant.SEX);
		map_params.put("courseLevelId", courseLevelId);
		/**********填写请求参数***end*****/
		_cmd._param = map_params;
		// The reply arrives later as a COURESPREVIEW message on handler.
		Controller.getInstance().addCommand(_cmd);
	}
	
	/**
	 * 等级
	 * @param layout  目标布局
	 * @param lever  等级
	 */
	private void initLever(LinearLayout layout,int lever){
		// Old icons are removed first, so repeated selections do not pile up; a level of 3 adds
		// three R.drawable.jx images with a 5px right margin each, and 0 or a negative level adds
		// none.
		layout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 5, 0);
		for(int i=0;i<lever;i++){
			ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(params);
			imageview.setImageResource(R.drawable.jx);
			layout.addView(imageview);
		}
	}
	
	private void init(){
		start_id = (Button) findViewById(R.id.start_id);
		start_id.setOnClickListener(this);
		if(type==1){
			start_id.setBackgroundResource(R.drawable.start1);
		}
		View adv_layout = findViewById(R.id.adv_layout);
		// InfoManager gets the adv_layout view here but receives data only after a successful
		// reply.
		advManager = new InfoManager(this, adv_layout);
		layout01 = (LinearLayout) findViewById(R.id.layout_01);
		layout02 = (LinearLayout) findViewById(R.id.layout_02);
		layout03 = (LinearLayout) findViewById(R.id.layout_03);
		layout04 = (LinearLayout) findViewById(R.id.layout_04);
		title = (TextView) findViewById(R.id.cou_title);
		istj = (TextView) findViewById(R.id.istj);
		cou_content = (TextView) findViewById(R.id.cou_content);
	}
	
	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   switch (requestCode) {
		case 100:
			// Only request code 100 with RESULT_OK reads the result extra; a missing bundle or
			// missing string throws, and the exception is caught and logged.
			if (resultCode == RESULT_OK) {
				try {
					Bundle bundle = data.getExtras();
					String location = bundle.getString("result");
					location.indexOf("Hzzum");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// Before any couhandler message, actionId is 0 and the title is null, and InfoListActivity
		// then shows its default title.
		Intent intent = new Intent(this,InfoListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("courseLevelId", courseLevelId);
		intent.putExtra("actionId", actionId);
		intent.putExtra("title", string_title);
		this.startActivity(intent);
	}
	
	/*********************返回数据处理********************/
	private Handler couhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must hold a CourseActionItem, otherwise this cast throws.
			CourseActionListResult.CourseActionItem courseActionItem = (CourseActionListResult.CourseActionItem) msg.obj;
			actionId = courseActionItem.getActionId();
			string_title = courseActionItem.getActionName();
			initLever(layout01,courseActionItem.getShapeEffect());//体形影响
			initLever(layout02,courseActionItem.getMuscleEffect());//肌肉群影响
			initLever(layout03,courseActionItem.getImportant());//动作重要性
			initLever(layout04,courseActionItem.getDifficulty());//训练难度
			// 1 marks the item as recommended; any other value hides the tag and gives up its
			// space (GONE).
			if(courseActionItem.getRecommended()==1){//是否推荐
				istj.setVisibility(View.VISIBLE);
			}else{
				istj.setVisibility(View.GONE);
			}
			// String.valueOf turns a null name into the text "null" instead of an empty title.
			title.setText(String.valueOf(courseActionItem.getActionName()));//标题
			cou_content.setText(courseActionItem.getActionIntroduce());//内容
		}
	};
	
	// 处理消息回调
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.COURESPREVIEW) {
				Command cmd = (Command) msg.obj;
				// Only SUCCESS is handled; any other _isSuccess value is dropped without feedback.
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 数据请求成功
					HttpData _ress = (HttpData) cmd._resData;
					try {
						String str = _ress.getHttpdataString();
						CourseActionListResult data = (CourseActionListResult) JsonUtils.parseJson2Obj(str, CourseActionListResult.class);
						// 200 is the success code in the body; otherwise the server message is
						// shown, and confirming it closes this screen.
						if (data.getResult() == 200) {
							advManager.showAdv(data,recommendedActionId);
							// couhandler is attached only after showAdv has received the data.
							advManager.setHandler(couhandler);//监听
						} else {
							showPromptDialog("错误提示："+data.getResultMsg(),dialogListeners);
						}
					}catch(Exception e){
						e.printStackTrace();
						// A parse failure or a null result shows a toast instead of the content.
						noDataView("获取数据失败");
					}
					break;
				}
			}
		}
	};

}
