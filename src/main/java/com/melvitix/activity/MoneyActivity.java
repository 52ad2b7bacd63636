/*
 * Shows the member's wallet. onCreate sets up the title bar and views, then queues a MYMONEY
 * command with the shared vipCode, passing the handler below as its callback. The handler turns a
 * successful reply into a WalletResult, which fills the list and the name label; any other outcome
 * shows a message instead. The right button opens the consumption records screen.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.activity.adpter.WalletAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.WalletResult;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;

import java.util.HashMap;

public class MoneyActivity extends BaseActivity {

	private ListView listview;
	/**
	 * This stays null until the first successful reply, which is why onRestart checks it before
	 * use.
	 */
	private WalletAdapter adapter;
	private TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money);
		setLeftImage(R.drawable.back);
		setRButton("详情");
		setTitle("我的账户");
		init();
		initActionList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list when the user returns to this screen; before any data has arrived there
		// is nothing to refresh.
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	private void initActionList() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The command id is both the kind of request and the msg.what value the handler matches
		// on.
		Command cmd = new Command(Constant.MYMONEY, handler);
		hashMap.put("vipCode", Constant.vipCode);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
		name = (TextView) findViewById(R.id.name);
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		Intent intent = new Intent(this, MoneyMoreActivity.class);
		startActivity(intent);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// Messages with any other what value are ignored.
			if (msg.what == Constant.MYMONEY) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE:
					noDataView("获取数据失败");
					break;
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						WalletResult result = (WalletResult) JsonUtils.parseJson2Obj(data.getHttpdataString(),
								WalletResult.class);
						// Only 200 counts as success; any other code shows the server's resultMsg
						// in a dialog.
						if (result.getResult() == 200) {
							adapter = new WalletAdapter(result.getWalletList(), MoneyActivity.this);
							listview.setAdapter(adapter);
							name.setText(result.getWalletType());
						} else {
							showPromptDialog("错误提示：" + result.getResultMsg(), dialogListeners);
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
}
