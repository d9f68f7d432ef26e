package com.evsara.aiyep.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evsara.aiyep.ui.JazzyViewPager;

import java.util.List;

/**
 * The pages of the face panel (one grid each) in the JazzyViewPager.
 */
public class FacePagerAdapter extends PagerAdapter {

	private final List<View> views;
	private final JazzyViewPager pager;

	public FacePagerAdapter(List<View> views, JazzyViewPager pager) {
		this.views = views;
		this.pager = pager;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Shows the pages as they are now and keeps the pager on a page that exists.
	 */
	public void refresh() {
		notifyDataSetChanged();
		int current = pager.getCurrentItem();
		if (current >= getCount() && getCount() > 0) {
			pager.setCurrentItem(getCount() - 1, false);
		}
	}
}
