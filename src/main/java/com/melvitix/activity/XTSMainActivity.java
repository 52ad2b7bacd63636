/*
 * Drives the home screen: a slide menu, an ad area and a course list filled from the server. Each
 * request is a Command queued on the Controller singleton and answered on handler, keyed by its
 * Constant code. Startup chains them: onCreate sends the version check, its success sends
 * INIT_VIPCODE, and that reply sends the ad request, so a failed version call leaves the screen
 * unfilled. Tapping a list item sends a state check through actHandler, and a scanned QR code
 * drives activation through CUSTOMER.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.activity.adpter.IndexAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.UserInfoSharedPreferences;
import com.melvitix.activity.data.AdvertisData;
import com.melvitix.activity.data.InitVipCodeResult;
import com.melvitix.activity.data.VersionData;
import com.melvitix.activity.utlis.Act_Update;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.AdvManager;
import com.melvitix.activity.view.NoScrollListView;
import com.melvitix.activity.view.PromptDialog;
import com.melvitix.activity.view.SlideMenu;

import java.util.HashMap;

public class XTSMainActivity extends BaseActivity{
	//滑动菜单
	private SlideMenu slideMenu;
	private NoScrollListView listview;
	/**
	 * Static so other classes can read it; 0 until an INIT_VIPCODE reply supplies a state, and set
	 * straight to 1 when activation succeeds.
	 */
	public static int customerState = 0;//激活状态
	//广告
	private AdvManager advManager;
	private TextView name,code;
	/**
	 * Shared by the back-press and exit-menu dialogs, both passing flag 1; only confirm acts,
	 * calling clear(), and the flag is not read.
	 */
	PromptDialog.DialogListener lDialogListener = new PromptDialog.DialogListener() {
		
		@Override
		public void doComfirm(int flag) {
			clear();
		}
		
		@Override
		public void doCancel(int flag) {
			
		}
		
		@Override
		public void doBack(int flag) {
			
		}
	};
	/**
	 * Handles every reply to this activity's Commands, dispatching on msg.what. Each branch acts
	 * only when _isSuccess is Constant.SUCCESS and the parsed result code is 200; other states are
	 * ignored, and parse failures are printed and dropped.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == Constant.INIT_VIPCODE){
				// Sent before the outcome is checked, so the ad request goes out whether or not
				// the course data loaded.
				initADV();
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功，请求成功
					HttpData data = (HttpData) cmd._resData;
					try {
						InitVipCodeResult result = (InitVipCodeResult)(JsonUtils.parseJson2Obj(data
										.getHttpdataString(),
										InitVipCodeResult.class));
						if(result.getResult() == 200){
							customerState = result.getCustomerState();
							name.setText(result.getName());
							// The adapter gets the course items, XP value and recommended action
							// id; its handler is then set to actHandler so item taps come back
							// here.
							IndexAdapter adapter = new IndexAdapter(result.getCustomerCourseData(), XTSMainActivity.this,result.getCourseXp(),result.getRecommendedActionId());
							listview.setAdapter(adapter);
							adapter.setHandler(actHandler);
						}else{
							showPromptDialog("错误提示："+result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}else if(msg.what == Constant.INIT_ADV){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功，请求成功
					HttpData data = (HttpData) cmd._resData;
					try {
						AdvertisData result = (AdvertisData)(JsonUtils.parseJson2Obj(data
										.getHttpdataString(),
										AdvertisData.class));
						if(result.getResult() == 200){
							// Saved for the next launch; Constant.advertiseVersion is not changed
							// here, so later requests in this session still send the value read in
							// onCreate.
							UserInfoSharedPreferences.getInstance().setString(XTSMainActivity.this,result.getAdvertiseVersion());
							advManager.showAdv(result);
						}else{
							showPromptDialog("错误提示："+result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}else if(msg.what == Constant.CUSTOMER){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功，请求成功
					HttpData data = (HttpData) cmd._resData;
					try {
						// The activation reply is parsed as AdvertisData; only its result code and
						// message are read.
						AdvertisData result = (AdvertisData)(JsonUtils.parseJson2Obj(data
										.getHttpdataString(),
										AdvertisData.class));
						if(result.getResult() == 200){
							customerState = 1;
							noDataView("激活成功");
						}else{
							showPromptDialog("错误提示："+result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}else if(msg.what == Constant.GET_VERSTION){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功，请求成功
					// Queued before the reply is parsed, so course data loads even if the version
					// JSON fails to parse; it is never sent if the version request itself does not
					// succeed.
					initVipCode();
					HttpData data = (HttpData) cmd._resData;
					try {
						VersionData result = (VersionData)(JsonUtils.parseJson2Obj(data
										.getHttpdataString(),
										VersionData.class));
						if(result.getResult() == 200){
							// A non-200 result skips the update check without any message.
							new Act_Update(XTSMainActivity.this).check(result.getUpdateAddress(),result.getVersion());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}else if(msg.what == Constant.STATE_URL){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功，请求成功
					HttpData data = (HttpData) cmd._resData;
					try {
						VersionData result = (VersionData)(JsonUtils.parseJson2Obj(data
										.getHttpdataString(),
										VersionData.class));
						// Uses bean, type and recommendedActionId as actHandler stored them for the
						// item that started this check.
						if(result.getResult() == 200 && result.getCustomerState() == 1){
							Intent intent = new Intent(XTSMainActivity.this,InfoActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("name", bean.getCourseLevelName());
							intent.putExtra("courseLevelId", bean.getCourseLevelId());
							intent.putExtra("recommendedActionId", recommendedActionId);
							startActivity(intent);
						}else{
							// Shown for a non-200 result as well as for an inactive customer; the
							// static customerState is not changed by this reply.
							noDataView("请点击右上角进行扫描激活");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
			
		}
	};
	private InitVipCodeResult.CustomerCourseItem bean;
	/**
	 * Receives item taps from IndexAdapter: obj is the course item, arg1 the type and arg2 the
	 * recommended action id. The request is queued before the fields are set; both handlers are
	 * created on the main thread, so a reply delivered through handler is handled only after this
	 * method returns.
	 */
	private Handler actHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			getState();
			bean = (InitVipCodeResult.CustomerCourseItem) msg.obj;
			type = msg.arg1;
			recommendedActionId = msg.arg2;
		}
	};
	/**
	 * Both stay -1 until the first item tap.
	 */
	private int type=-1;
	private int recommendedActionId=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle("示例应用");
		setLeftImage(new View.OnClickListener() {
			/**
			 * 侧滑菜单
			 */
			@Override
			public void onClick(View v) {
				// Toggles the menu: opens it while the main screen is showing, closes it
				// otherwise.
				if (slideMenu.isMainScreenShowing())
					slideMenu.openMenu();
				else
					slideMenu.closeMenu();
			}
		});
		setRButton();
		// Must be found before init(), which looks up the menu rows inside slideMenu.
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		// Loaded before any request so initADV can send the stored ad version.
		Constant.advertiseVersion = UserInfoSharedPreferences.getInstance().getUserInfoStringKey(this,"ADV");
		init();
		getVerison();
	}
	@Override
	public void onBackPressed() {
		// isExit is set before the parent handles the back press; the exit dialog is shown after
		// that.
		isExit = true;
		super.onBackPressed();
		showPromptDialog("是否退出示例应用客户端",lDialogListener, 1, false);
	}
	// 获取广告Data
	private void initADV(){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.INIT_ADV, handler);
		hashMap.put("vipCode", Constant.vipCode);
		// Left out when nothing is stored yet, for example on a first run, instead of being sent
		// as null.
		if(Constant.advertiseVersion != null)hashMap.put("advertiseVersion", Constant.advertiseVersion);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}
	// 获取初始化信息
	private void initVipCode(){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.INIT_VIPCODE, handler);
		hashMap.put("vipCode", Constant.vipCode);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}
	private void getVerison(){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.GET_VERSTION, handler);
		// Fixed values describing this client; the reply decides whether Act_Update is run.
		hashMap.put("phoneType", "1");
		hashMap.put("version", "1.0");
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}
	/**
	 * Only the vip code is sent; which item was tapped is kept in fields by actHandler, not in the
	 * request.
	 */
	private void getState(){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.STATE_URL, handler);
		hashMap.put("vipCode", Constant.vipCode);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}
	
	private RelativeLayout tc_layout,r_layout,et_layout,money_layout;
	
	private void init(){
		View view = findViewById(R.id.adv_layout);
		advManager = new AdvManager(this,view);
		name = (TextView)findViewById(R.id.name);
		code = (TextView)findViewById(R.id.code);
		listview = (NoScrollListView)findViewById(R.id.list_id);
		tc_layout = (RelativeLayout)slideMenu.findViewById(R.id.r_layout_03);
		tc_layout.setOnClickListener(menuClickListener);
		r_layout = (RelativeLayout)slideMenu.findViewById(R.id.r_layout);
		r_layout.setOnClickListener(menuClickListener);
		et_layout = (RelativeLayout)slideMenu.findViewById(R.id.et_layout);
		et_layout.setOnClickListener(menuClickListener);
		money_layout = (RelativeLayout)slideMenu.findViewById(R.id.money);
		money_layout.setOnClickListener(menuClickListener);
		code.setText(Constant.vipCode);
	}
	
	/**
	 * 点击右键
	 */
	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
		// Request code 100 is the one matched in onActivityResult.
		startActivityForResult(intent, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 100:
				if (resultCode == RESULT_OK) {  
		           try {
					Bundle bundle = data.getExtras();    
					String result = bundle.getString("result"); 
					// Scan text without the substring "Hzzum" is rejected; otherwise the whole
					// text, not only that part, is sent as the activation code. A null intent,
					// bundle or result throws and is caught below.
					if(result.indexOf("Hzzum")==-1){
						noDataView("您扫描的二维码不正确");
					}else{
						initCustomer(result);
					}
					
		        } catch (Exception e) {
					e.printStackTrace();
				}    
			 }   
				break;
			default:
				break;
		}
	}
	private void initCustomer(String activationCode){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.CUSTOMER, handler);
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("activationCode", activationCode);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
		
	}
/**
 * Rows are told apart by comparing against the fields set in init(), so init() must run before any
 * click can be matched.
 */
private	View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.equals(tc_layout)){
				Intent intent = new Intent(XTSMainActivity.this, TCPZActivity.class);
				startActivity(intent);
			}else if(v.equals(r_layout)){
				Intent intent = new Intent(XTSMainActivity.this, UserActivity.class);
				startActivity(intent);
			}else if(v.equals(et_layout)){
				// Same dialog and listener as the back button, so confirming also calls clear().
				showPromptDialog("是否退出示例应用客户端",lDialogListener, 1, false);
			}else if(v.equals(money_layout)){
				Intent intent = new Intent(XTSMainActivity.this, MoneyActivity.class);
				startActivity(intent);
			}
		}
	};
}
