/*
 * Records the weight lifted in each set of a training item and submits it. onCreate reads the
 * item's ids, its set count and its time from the intent, then builds one row per set, pre-filled
 * from the slash-separated data extra. The submit button checks every row, encodes the rows into
 * traingData and queues a SUBMIT command. On a 200 reply the handler stores each weight in
 * UserInfoSharedPreferences, marks the item in the static map and closes the screen. Pressing back
 * instead offers to submit an empty record.
 */
package com.melvitix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melvitix.activity.adpter.TCListAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.UserInfoSharedPreferences;
import com.melvitix.activity.data.AdvertisData;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultListActivity extends BaseActivity {
	private ListView listview;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private TCListAdapter adapter;
	private int trainingId, actionPart, trainType, length, time;
	private String[] data;
	private StringBuffer traingData = new StringBuffer();
	/**
	 * This map is static and shared by all instances. Each successfully submitted trainingId is
	 * added as both key and value, so the entry outlives this screen.
	 */
	public static HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * This field is never assigned here, so the adapter always receives 0.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitle("记录重量");
		setLeftImage(R.drawable.back);
		setRButton("提交");
		trainingId = getIntent().getIntExtra("trainingId", 0);
		actionPart = getIntent().getIntExtra("actionPart", 0);
		trainType = getIntent().getIntExtra("trainType", 0);
		length = getIntent().getIntExtra("length", 0);
		time = getIntent().getIntExtra("time", 0);
		// getStringExtra returns null when the extra is absent, so callers must always supply
		// data. It must hold at least length entries, because init reads data[0] through
		// data[length-1].
		data = getIntent().getStringExtra("data").split("/");
		init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
		listview.setPadding(10, 0, 10, 0);
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", (i + 1) + "");
			map.put("type", 1);
			map.put("number", data[i]);
			list.add(map);
		}
		adapter = new TCListAdapter(list, this, type);
		listview.setAdapter(adapter);
		findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);

	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		// The buffer is cleared first so that a repeated tap does not append to old content.
		traingData.delete(0, traingData.length());
		// For trainingId 7, time 30 and sets of 40 and 45, the loop builds 7:30||1:40|2:45. Each
		// set adds its own leading bar after the header's trailing one.
		traingData.append(trainingId + ":" + time + "|");
		for (int i = 0; i < adapter.getCount(); i++) {
			String number = list.get(i).get("number").toString();
			// An empty row stops the submit with a prompt naming that set, and the half-built
			// string is discarded.
			if (number.equals("")) {
				showPromptDialog("第" + (i + 1) + "组没有输入重量");
				traingData.delete(0, traingData.length());
				return;
			}
			traingData.append("|");
			traingData.append((i + 1) + ":" + number);
		}
		upData(trainType);
	}

	private void upData(int trainType) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.SUBMIT, handler);
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("trainType", trainType);
		hashMap.put("actionPart", actionPart);
		hashMap.put("traingData", traingData.toString());
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == Constant.SUBMIT) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE:
					noDataView("网络错误");
					// A network failure closes the screen without saving anything locally, so the
					// entered weights are lost.
					finish();
					break;
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						AdvertisData result = (AdvertisData) JsonUtils
								.parseJson2Obj(data
										.getHttpdataString(),
										AdvertisData.class);
						if (result.getResult() == 200) {
							noDataView("数据提交成功");
							map.put(trainingId + "", trainingId + "");
							for (int i = 0; i < adapter.getCount(); i++) {
								String number = list.get(i).get("number").toString();
								if (!number.equals("")) {
									// Only non-empty rows are stored, each under its set index and
									// trainingId. A non-numeric value throws into the catch below,
									// and finish is then skipped.
									int weight = Integer.parseInt(number);
									UserInfoSharedPreferences.getInstance()
											.setInt(ResultListActivity.this,
													weight, i, trainingId);
								}
							}
							finish();
						} else {
							showPromptDialog("错误提示：" + result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onBackPressed() {
		// super is not called, so the back button never closes the screen directly; it only shows
		// the warning dialog.
		showPromptDialog("中途退出将导致数据丢失", dialogListener, 0, false);
		return;
	}

	private PromptDialog.DialogListener dialogListener = new PromptDialog.DialogListener() {
		@Override
		public void doComfirm(int flag) {
			// Confirming the exit submits just the header, with time 0 and trainType 0. The
			// handler then closes the screen once the reply succeeds or the request fails.
			traingData.delete(0, traingData.length());
			traingData.append(trainingId + ":" + 0 + "|");
			upData(0);
		}

		@Override
		public void doCancel(int flag) {
		}

		@Override
		public void doBack(int flag) {
		}
	};
}
