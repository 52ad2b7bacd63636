/*
 * Shows a club list screen filled with eleven placeholder objects through StartInfoListAdapter,
 * and opens InfoListActivity when the start button is tapped.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melvitix.activity.adpter.StartInfoListAdapter;

import java.util.ArrayList;

public class StartListActivity extends BaseActivity implements View.OnClickListener {
	private Button start_id;
	private ListView listview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infolist);
		setTitle("示例俱乐部");
		setLeftImage(R.drawable.back);
		setRButton(null);
		init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
		start_id = (Button) findViewById(R.id.start_id);
		start_id.setOnClickListener(this);
		// One object plus ten from the loop gives eleven rows, whose content comes from the
		// adapter.
		ArrayList<Object> hmList = new ArrayList<Object>();
		hmList.add(new Object());
		for (int i = 0; i < 10; i++) {
			hmList.add(new Object());
		}
		StartInfoListAdapter adapter = new StartInfoListAdapter(hmList, StartListActivity.this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled; an exception from a missing extra is
		// printed.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				try {
					data.getExtras().getString("result").indexOf("Hzzum");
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
	public void onClick(View v) {
		// Only start_id registers this listener, so any click here opens InfoListActivity.
		Intent intent=new Intent(StartListActivity.this, InfoListActivity.class);
		startActivity(intent);		
	}
}
