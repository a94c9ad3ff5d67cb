package com.dorraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.Logic.ImageLoader;
import com.dorraro.entity.Qiye;
import com.renritor.ui.R;

import java.util.List;

/**
 * Adapts a list of Qiye company entries to qiyelist_item rows, showing the company name, a date, a
 * picture requested through ImageLoader and a VIP badge. A recycled row is reused when given and
 * every field is rewritten for the entry at that position, and the row is tagged with the entry id
 * as a string.
 */
public class InitQiYeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Qiye> data;
	private ImageLoader mImageLoader;
public InitQiYeAdapter(Context con,List<Qiye>listqiye){
	data=listqiye ;
	mContext=con;
	mImageLoader = new ImageLoader(con);
}

static class ViewHolder {
	TextView mTextView1;
	TextView mTextView2;
	ImageView mImageView;
}

/**
 * The count follows the backing list, which must not be null.
 */
public int getCount() {
	return data.size();
}

/**
 * Item and id are the position; the entry is read from data in getView.
 */
public Object getItem(int position) {
	return position;
}

public long getItemId(int position) {
	return position;
}

public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	if (convertView == null) {// 缓存中没有数据
		LayoutInflater factory = LayoutInflater.from(mContext);
		view = factory.inflate(R.layout.qiyelist_item, null);// 取得qiyelist_item布局文件
	} else {
		view = convertView;
	}
	ViewHolder mHolder = new ViewHolder();
	mHolder.mTextView1 = (TextView) view.findViewById(R.id.list_item_titleq);
	mHolder.mTextView2 = (TextView) view.findViewById(R.id.list_item_dateq);
	mHolder.mImageView = (ImageView) view.findViewById(R.id.list_item_picq);
	
	ImageView mImageViewM =(ImageView)view.findViewById(R.id.vip_image);
	// A positive VIP value shows the vip badge; zero or below sets the transparent colour, so a
	// recycled row drops a badge left from its previous entry.
	if (data.get(position).getPanDuanVip()>0) {
		mImageViewM.setImageResource(R.drawable.vip);
    }else{
    	mImageViewM.setImageResource(R.color.transparent);
    }
	
	String url = data.get(position).getPhoto();

	// Resets the picture to the default before DisplayImage is asked for this url.
	mHolder.mImageView.setImageResource(R.drawable.default_pic);

	// 根据url获取图片
	mImageLoader.DisplayImage(url, mHolder.mImageView, false);

	mHolder.mTextView1.setText(data.get(position).getCompanyName());
	mHolder.mTextView2.setText(data.get(position).getDatetime());
	// String id tag lets the entry be found from the row view.
	view.setTag("" + data.get(position).getId());
	return view;
}

}
