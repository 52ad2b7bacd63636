/*
 * Drives a Gallery as a paging banner. showPages resets the dots and installs an adapter over the
 * given items, makePage builds each page's view, and onItemSelected moves the focused dot.
 * Subclasses reuse the pager and dots by passing their own list to showPages and overriding
 * makePage for that list's item type. items is shared between these methods and must match the
 * type makePage casts to.
 */
package com.melvitix.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.activity.BaseActivity;
import com.melvitix.activity.R;
import com.melvitix.activity.data.AdvertisData;

import java.util.List;

/**
 * The advert banner in adv_layout: one page per advert picture in adv_pager, and one dot per page
 * in viewGroup, banner_dian_focus on the page shown and banner_dian_normal on the others.
 */
public class AdvManager implements AdapterView.OnItemSelectedListener {

	protected Activity activity;
	protected List<?> items;
	private Gallery pager;
	private LinearLayout dots;

	public AdvManager(Activity activity, View adv_layout) {
		this.activity = activity;
		pager = (Gallery) adv_layout.findViewById(R.id.adv_pager);
		dots = (LinearLayout) adv_layout.findViewById(R.id.viewGroup);
		pager.setOnItemSelectedListener(this);
	}

	public void showAdv(AdvertisData data) {
		showPages(data.getAdvertiseList(), 0);
	}

	/**
	 * One page and one dot per item; the page at first is shown.
	 */
	protected void showPages(List<?> list, int first) {
		items = list;
		dots.removeAllViews();
		// Dots are rebuilt from scratch, one per item, all normal until the pager reports a
		// selection.
		for (int i = 0; i < items.size(); i++) {
			ImageView dot = new ImageView(activity);
			dot.setPadding(4, 0, 4, 0);
			dot.setImageResource(R.drawable.banner_dian_normal);
			dots.addView(dot);
		}
		pager.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new page is built for every request and convertView is not reused, so each
				// call to makePage starts another image load.
				View page = makePage(position);
				page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return page;
			}
		});
		pager.setSelection(first);
	}

	protected View makePage(int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		((BaseActivity) activity).setHttpImage(((AdvertisData.AdvertiseItem) items.get(position)).getAdvertiseUrl(), image);
		return image;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each dot's index is compared with the selected position, so dot i stays in step with
		// page i only while both come from the same items list.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.banner_dian_focus
					: R.drawable.banner_dian_normal);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
