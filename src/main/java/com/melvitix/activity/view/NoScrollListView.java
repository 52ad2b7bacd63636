/*
 * Replaces the parent's height limit before measuring, so the list reports its full height and
 * leaves scrolling to the enclosing view.
 */
package com.melvitix.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for lists inside a scrolling page.
 */
public class NoScrollListView extends ListView {

	/**
	 * Only the XML constructor exists, so the view is made by inflating a layout.
	 */
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes ListView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
