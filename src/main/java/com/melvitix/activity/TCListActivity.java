/*
 * Collects seven body-test measurements and uploads them. The rows live in a static list shared by
 * all instances; init clears their old values and hands them to TCListAdapter, and entered values
 * are read back from each row's "number" entry. The right button checks every row, copies the
 * values under the keys in strings, adds vipCode and the url extra, and sends a TEST_RECORD
 * command whose reply reaches handler, which closes the screen on result 200.
 */
package com.melvitix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melvitix.activity.adpter.TCListAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.utlis.HttpData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TCListActivity extends BaseActivity {
	private ListView listview;
	private TCListAdapter adapter;
	private int type;
	private String customerUrl;
	// 与 list 中各项的顺序一一对应
	private String[] strings = { "weight", "muscle", "fat", "bmi", "metabolic", "visceral", "subcutaneous" };
	/**
	 * Request parameters kept as a field, so keys from an earlier press stay and are overwritten
	 * by the next.
	 */
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * Static, so the row maps outlive the activity and are shared with every instance.
	 */
	private static ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	static {
		
			HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
			hashMap1.put("name", "会员体重");
			hashMap1.put("type", 1);
			list.add(hashMap1);
			HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
			hashMap2.put("name", "肌肉比例");
			hashMap2.put("type", 2);
			list.add(hashMap2);
			HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
			hashMap3.put("name", "脂肪比例");
			hashMap3.put("type", 2);
			list.add(hashMap3);
			HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
			hashMap4.put("name", "BMI值");
			hashMap4.put("type", 0);
			list.add(hashMap4);
			HashMap<String, Object> hashMap6 = new HashMap<String, Object>();
			hashMap6.put("name", "新陈代谢");
			hashMap6.put("type", 2);
			list.add(hashMap6);
			HashMap<String, Object> hashMap5 = new HashMap<String, Object>();
			hashMap5.put("name", "内脏脂肪");
			hashMap5.put("type", 2);
			list.add(hashMap5);
			HashMap<String, Object> hashMap7 = new HashMap<String, Object>();
			hashMap7.put("name", "皮下脂肪");
			hashMap7.put("type", 2);
			list.add(hashMap7);
		
	}

	// 体测数据提交结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.TEST_RECORD) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						JSONObject jsonData = new JSONObject(data.getHttpdataString());
						// Only result 200 closes the screen; other codes show resultMsg. A reply
						// without these keys throws JSONException, which is only printed.
						if (jsonData.getInt("result") == 200) {
							noDataView("上传成功");
							finish();
						} else {
							showPromptDialog("错误提示：" + jsonData.getString("resultMsg"), dialogListeners);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Constant.FAILURE:
					noDataView("网络错误，请稍后");
					break;
				default:
					break;
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitle("体侧数据");
		setLeftImage(R.drawable.back);
		setRButton("提交");
		// customerUrl is sent unchanged with the submit.
		customerUrl = getIntent().getStringExtra("url");
		init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
		listview.setPadding(10, 0, 10, 0);
		// The rows are shared, so the values typed on an earlier visit are cleared.
		for (HashMap<String, Object> row : list) {
			row.remove("number");
		}
		adapter = new TCListAdapter(list, this, type);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		// The loop stops at the first empty row, e.g. a blank 肌肉比例 shows "肌肉比例为空" and nothing is
		// sent; index i pairs each row with strings[i].
		for (int i = 0; i < adapter.getCount(); i++) {
			Object number = list.get(i).get("number");
			// Both null and an empty string count as a missing value.
			if (number == null || number.toString().equals("")) {
				showPromptDialog(list.get(i).get("name").toString() + "为空");
				return;
			}
			hashMap.put(strings[i], number.toString());
		}
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("customerUrl", customerUrl);
		// The reply comes back to handler with what TEST_RECORD.
		Command cmd = new Command(Constant.TEST_RECORD, handler);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}
}
