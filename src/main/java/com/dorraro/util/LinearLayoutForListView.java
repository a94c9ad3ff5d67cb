/*
 * Lays out adapter rows as plain children of a LinearLayout. It rebuilds every child on each
 * setAdapter call and shares one stored click listener among all rows.
 */
package com.dorraro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorraro.adapter.AdapterForLinearLayout;

/**
 * 用LinearLayout代替ListView（放在ScrollView中），每行一个子控件
 */
public class LinearLayoutForListView extends LinearLayout {
	private View.OnClickListener onClickListener = null;

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**移除旧的行，按适配器重新添加*/
	public void setAdapter(AdapterForLinearLayout adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null forces a fresh inflate for each row; nothing is recycled, and each row
			// gets whatever listener is stored so far, which may be null.
			View v = adapter.getView(i, null, this);
			v.setOnClickListener(onClickListener);
			addView(v);
		}
	}

	/**每一行的点击事件，之后添加的行也会设置*/
	public void setOnclickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(onClickListener);
		}
	}
}
