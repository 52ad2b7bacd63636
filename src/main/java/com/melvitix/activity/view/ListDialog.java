/*
 * Shows a full-screen list of rows built from the maps given to setListData and reports the tapped
 * row to a handler. setListData must be called before the dialog is first shown, because onCreate
 * reads the data once. With null data there is no adapter and no item listener. A tap sends a
 * Message whose what is the fixed key, or the row's own "key" entry when that is 0, and whose obj
 * is the row's "txt" text.
 */
package com.melvitix.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activity.R;
import com.melvitix.activity.adpter.ListDialogAdpter;

import java.util.HashMap;
import java.util.List;

/**
 * 此类使用于ListDialog
 *
 */
public class ListDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView listView;
	private Context context;
	private ListDialogAdpter adpter;
	private List<HashMap<String, Object>> mlistData;
	/**
	 * Zero, the default from the two-argument constructor, means each row supplies its own message
	 * code.
	 */
	private int key;
	private Handler handler;

	public ListDialog(Context context,Handler handler) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
		this.handler = handler;
	}
	
	public ListDialog(Context context,Handler handler,int key) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
		this.handler = handler;
		this.key=key;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_dialog);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		listView=(ListView)findViewById(R.id.dialog_list_id);
		if(mlistData!=null){
			adpter =new ListDialogAdpter(context, mlistData);
			// The adapter gets the same handler, so rows can post messages themselves as well.
			adpter.setHandler(handler);
			listView.setAdapter(adpter);
			listView.setOnItemClickListener(this);
		}
		findViewById(R.id.clean_id).setOnClickListener(this);
	}

	public void setListData(List<HashMap<String, Object>> mList) {
		this.mlistData = mList;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(handler!=null){
			Message message = new Message();
			if(key==0)
			{
				// Example: key 0 and a row with key "5" and txt "Red" send what 5 with obj "Red";
				// a non-numeric key throws NumberFormatException.
				message.what = Integer.parseInt(mlistData.get(position).get("key").toString());
			}else{
				message.what = key;
			}
			message.obj = mlistData.get(position).get("txt").toString();
			handler.sendMessage(message);
		}
		// Dismisses even when there is no handler, so a tap always closes the list.
		dismiss();
	}

}
