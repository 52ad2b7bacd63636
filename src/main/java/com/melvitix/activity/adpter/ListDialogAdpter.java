/*
 * Backs a list view with a caller-owned List of maps. The adapter keeps that list itself, so later
 * getView calls show whatever its owner has put in it.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of ListDialog: each shows its map's "txt".
 */
public class ListDialogAdpter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;
	private Handler handler;

	public ListDialogAdpter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled rather than inflated again. Every map must hold a "txt"
		// value, and its toString() is what the row shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listdialog_item, null);
		}
		((TextView) convertView.findViewById(R.id.list_txt_id)).setText(list.get(position).get("txt").toString());
		return convertView;
	}
}
