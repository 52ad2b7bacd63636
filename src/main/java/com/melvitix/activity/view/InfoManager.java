/*
 * Reuses AdvManager's pager for a list of course actions. Pages are coloured text views showing
 * the action name, and every selection both moves the dot and hands the selected item to an
 * optional handler.
 */
package com.melvitix.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvitix.activity.data.CourseActionListResult;

import java.util.List;

/**
 * A course level's actions, one page each, in the same pager as the adverts. The recommended
 * action is shown first, and each page that comes into view goes to the handler as msg.obj.
 */
public class InfoManager extends AdvManager {

	private Handler handler;

	public InfoManager(Activity activity, View adv_layout) {
		super(activity, adv_layout);
	}

	/**
	 * The pager reports the first page after its next layout, so a handler set right after this
	 * call still receives it.
	 */
	public void showAdv(CourseActionListResult data, int recommendedActionId) {
		List<CourseActionListResult.CourseActionItem> list = data.getCourseActionList();
		int first = 0;
		// The loop does not stop at a match, so with duplicate ids the last one wins; with no
		// match, first stays 0. For ids 3, 7, 9 and recommendedActionId 7, first is 1.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getActionId() == recommendedActionId) {
				first = i;
			}
		}
		showPages(list, first);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected View makePage(int position) {
		TextView page = new TextView(activity);
		page.setGravity(Gravity.CENTER);
		page.setTextSize(22);
		page.setTextColor(Color.WHITE);
		page.setBackgroundColor(0xFF3F8FD2);
		page.setText(((CourseActionListResult.CourseActionItem) items.get(position)).getActionName());
		return page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		super.onItemSelected(parent, view, position, id);
		// Until setHandler is called, selections only move the dots.
		if (handler != null) {
			Message msg = Message.obtain();
			// msg.obj is the CourseActionItem itself.
			msg.obj = items.get(position);
			handler.sendMessage(msg);
		}
	}
}
