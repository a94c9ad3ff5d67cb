package com.dorraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.Logic.ImageLoader;
import com.dorraro.entity.Maimai;
import com.renritor.ui.R;

import java.util.List;

/**
 * Adapts a list of Maimai purchase requests to gqlist_item rows with a title, a date and a VIP
 * badge. getView sets the same fixed drawable on every row's picture and loads no image from a
 * url, and it tags each row with the item id as a string.
 */
public class InitQiumaiAdapter extends BaseAdapter {
	private Context mContext;
	private List<Maimai> data;
	private ImageLoader mImageLoader;
public InitQiumaiAdapter(Context con,List<Maimai>listMaimai){
	data=listMaimai ;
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
 * Item and id are the position; the entity is read from data in getView.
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
		view = factory.inflate(R.layout.gqlist_item, null);// 取得gqlist_item布局文件
	} else {
		view = convertView;
	}
	ViewHolder mHolder = new ViewHolder();
	mHolder.mTextView1 = (TextView) view.findViewById(R.id.list_item_titlegq);
	mHolder.mTextView2 = (TextView) view.findViewById(R.id.list_item_dategq);
	mHolder.mImageView = (ImageView) view.findViewById(R.id.list_item_picgq);
	
	ImageView mImageViewM =(ImageView)view.findViewById(R.id.vip_image);
	// A positive VIP value shows the vip badge; zero or below sets the transparent colour, so a
	// recycled row loses a badge from its previous item.
	if (data.get(position).getPanDuanVIP()>0) {
		mImageViewM.setImageResource(R.drawable.vip);
    }else{
    	mImageViewM.setImageResource(R.color.transparent);
    }
	
	// 求购条目使用固定图片
	mHolder.mImageView.setImageResource(R.drawable.qiugoutupian);

	mHolder.mTextView1.setText(data.get(position).getName());
	mHolder.mTextView2.setText(data.get(position).getDatetime());
	// String id tag lets the item be found from the row view.
	view.setTag("" + data.get(position).getId());
	return view;
}

}
