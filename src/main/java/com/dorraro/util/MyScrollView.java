/*
 * Adds nothing to ScrollView beyond its two constructors; it scrolls exactly as the platform class
 * does.
 */
package com.dorraro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页包裹轮播图和新闻列表的ScrollView
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
