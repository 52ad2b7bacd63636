/*
 * Lists the member's consumption records. onCreate queues a MYMONEYMORE command with the shared
 * vipCode and paging fixed at 1, so only the first page is ever requested. The handler below turns
 * a successful reply into a WalletMoreResult, and its consumption list feeds the list view through
 * a WalletMoreAdapter. Failures and non-200 results show a message instead of the list.
 */
package com.melvitix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melvitix.activity.adpter.WalletMoreAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.WalletMoreResult;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;

import java.util.HashMap;

public class MoneyMoreActivity extends BaseActivity {

	private ListView listview;
	/**
	 * This stays null until the first successful reply, so onRestart skips the refresh before
	 * then.
	 */
	private WalletMoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setLeftImage(R.drawable.back);
		setRButton(null);
		setTitle("消费记录");
		init();
		initActionList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	private void initActionList() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.MYMONEYMORE, handler);
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("paging", 1);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == Constant.MYMONEYMORE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				// On failure the base class shows its no-data view with the message, and the list
				// is left without an adapter.
				case Constant.FAILURE:
					noDataView("获取数据失败");
					break;
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						WalletMoreResult result = (WalletMoreResult) JsonUtils
								.parseJson2Obj(data
										.getHttpdataString(),
										WalletMoreResult.class);
						// Any result other than 200 shows the server's resultMsg in a dialog
						// instead of the list.
						if (result.getResult() == 200) {
							adapter = new WalletMoreAdapter(
									result.getConsumptionList(),
									MoneyMoreActivity.this);
							listview.setAdapter(adapter);
						} else {
							showPromptDialog("错误提示：" + result.getResultMsg(),
									dialogListeners);
						}
					} catch (Exception e) {
						// A parse error is only logged, leaving the screen with neither data nor a
						// message.
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	};
}
