/*
 * Binds rows of string-keyed maps to an inflated row layout, pairing each key in from with the
 * view id at the same index in to. Text views get the value's string form. Image views get a fixed
 * drawable for the two supply and demand markers, or else a placeholder followed by an async load
 * through the one ImageLoader this adapter owns.
 */
package com.dorraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.Logic.ImageLoader;
import com.renritor.ui.R;

import java.util.List;
import java.util.Map;

/**
 * LinearLayoutForListView的适配器：把每行map中from的值绑定到to的控件上
 */
public class AdapterForLinearLayout extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	private List<? extends Map<String, ?>> data;
	private String[] from;
	private int[] to;
	private ImageLoader mImageLoader;

	public AdapterForLinearLayout(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 行的tag为该行"id"的字符串
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		}
		Map<String, ?> map = data.get(position);
		// from and to are parallel arrays, so to must be at least as long as from; a null value
		// becomes the text "null" through String.valueOf.
		for (int i = 0; i < from.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = map.get(from[i]);
			if (v instanceof TextView) {
				((TextView) v).setText(String.valueOf(value));
			} else if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				// 供求列表放的是 "0" 求购 / "1" 供应，其余为图片地址
				if ("0".equals(value)) {
					iv.setImageResource(R.drawable.qiugoutupian);
				} else if ("1".equals(value)) {
					iv.setImageResource(R.drawable.gongyingtupian);
				} else {
					// The placeholder goes first because the loader may answer later or not at
					// all, and a reused row would otherwise keep its old picture; the value must
					// be a String here or the cast throws.
					iv.setImageResource(R.drawable.default_pic);
					mImageLoader.DisplayImage((String) value, iv, false);
				}
			}
		}
		view.setTag(String.valueOf(map.get("id")));
		return view;
	}
}
