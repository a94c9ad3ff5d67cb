/*
 * Feeds a ViewPager from a fixed list of prebuilt views: each page is the list entry itself, added
 * to the container when shown and removed when the pager drops it, so the view also serves as its
 * page key.
 */
package com.dorraro.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，每页一个View
 */
public class MyPageAdapter extends PagerAdapter {
	private List<View> pageList;

	public MyPageAdapter(List<View> pageList) {
		this.pageList = pageList;
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageList.get(position));
		return pageList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
