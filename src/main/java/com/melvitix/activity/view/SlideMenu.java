/*
 * Lays out two children side by side and switches between them by scrolling the group rather than
 * moving the children. scrollX 0 shows the main screen.
 */
package com.melvitix.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the menu (first child) and the main screen (second child). The main screen fills the
 * view and the menu lies to its left; opening the menu scrolls it in, pushing the main screen
 * right.
 */
public class SlideMenu extends ViewGroup {

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		// The menu is placed at negative x. With a 240 px wide menu, openMenu scrolls to -240,
		// which brings the menu into 0..240 and pushes the main screen to start at 240.
		menu.layout(-menu.getMeasuredWidth(), 0, 0, b - t);
		getChildAt(1).layout(0, 0, r - l, b - t);
	}

	public boolean isMainScreenShowing() {
		return getScrollX() == 0;
	}

	public void openMenu() {
		scrollTo(-getChildAt(0).getMeasuredWidth(), 0);
	}

	public void closeMenu() {
		scrollTo(0, 0);
	}
}
