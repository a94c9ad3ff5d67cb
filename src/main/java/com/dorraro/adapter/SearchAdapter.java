package com.dorraro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.Logic.ImageLoader;
import com.dorraro.entity.Search;
import com.renritor.ui.R;

import java.util.List;

/**
 * Adapts a list of Search results to list_item rows with a title, a date, a VIP badge and a
 * picture. The picture depends on the result's type value: higher types get a fixed drawable, and
 * lower ones get the default followed by an ImageLoader request for the result's photo url.
 */
public class SearchAdapter extends BaseAdapter {

	private List<Search> slist;
	private Context mContext;
	private ImageLoader imageLoader;// 异步加载块
	public SearchAdapter(Context con,List<Search> list){
		mContext=con;
		slist=list;
		imageLoader = new ImageLoader(con);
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

		return slist.size();
	}

	/**
	 * Item and id are the position; the result is read from slist in getView.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (convertView == null) {//缓存中没有数据
            LayoutInflater factory = LayoutInflater.from(mContext);
            view = factory.inflate(R.layout.list_item, null);//取得list_item布局文件
                  } else {
            view = convertView;          
        }
		// Unlike the other adapters, the tag holds the id exactly as getId returns it, with no
		// string conversion.
		view.setTag(slist.get(position).getId());
	 ViewHolder mHolder=new ViewHolder();
	 mHolder.mTextView1=(TextView)view.findViewById(R.id.list_item_title);
	 mHolder.mTextView2=(TextView)view.findViewById(R.id.list_item_date);
	 mHolder.mImageView=(ImageView)view.findViewById(R.id.list_item_pic);
	 
	 
	   ImageView mImageViewM =(ImageView)view.findViewById(R.id.vip_image);
		// A positive VIP value shows the vip badge; zero or below sets the transparent colour so a
		// recycled row drops an old badge.
		if (slist.get(position).getPanDuanVIP()>0) {
			mImageViewM.setImageResource(R.drawable.vip);
	    }else{
	    	mImageViewM.setImageResource(R.color.transparent);
	    }
		Log.i("search", "panduanvip"+slist.get(position).getPanDuanVIP());
	 String url = slist.get(position).getPhoto();
	 
	  
	 
        // Types above 2 use fixed drawables: 4 gives gongyingtupian, and any other, such as 3 or
        // 5, gives qiugoutupian. A type of 2 or less, such as 1, resets to the default and asks
        // the loader for the photo url.
        if (slist.get(position).getPanDuanLeiXing()>2) {
        	 mHolder.mImageView.setImageResource(slist.get(position).getPanDuanLeiXing()==4?R.drawable.gongyingtupian:R.drawable.qiugoutupian);
        }else {
        	 mHolder.mImageView.setImageResource(R.drawable.default_pic);
        	 imageLoader.DisplayImage(url, mHolder.mImageView, false);
        }
	
	 mHolder.mTextView1.setText(slist.get(position).getTitle());
        mHolder.mTextView2.setText(slist.get(position).getDate());

		
		return view;
	}

}
