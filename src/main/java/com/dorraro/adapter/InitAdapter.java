/*
 * Adapts a list of Xinwen news items to list rows, each showing a title, a date and a picture
 * requested through ImageLoader. getView reuses a recycled row when given one, fills it from the
 * item at that position and tags it with the item id as a string.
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
import com.dorraro.entity.Xinwen;
import com.renritor.ui.R;

import java.util.List;

/**
 * 类InitAdapter.java的实现描述：新闻列表的适配器
 * 
 */

public class InitAdapter extends BaseAdapter {
    /**
     * getImageLoader returns this instance, so callers work with the same loader the rows use.
     */
    private ImageLoader mImageLoader;
    private Context mContext;
    private List<Xinwen> data;

    public InitAdapter(Context con, List<Xinwen> listXinwen) {
        data = listXinwen;
        mContext = con;
        mImageLoader = new ImageLoader(con);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    static class ViewHolder {
        TextView mTextView1;
        TextView mTextView2;
        ImageView mImageView;
    }

    public int getCount() {
        // The row count follows the backing list, so the list must not be null.
        return data.size();
    }

    /**
     * Both item and id are only the position; getView reads the entity from data itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflating only when no recycled row is given; a recycled row still shows its old item's
        // content until each field is overwritten below.
        if (convertView == null) {// 缓存中没有数据
            LayoutInflater factory = LayoutInflater.from(mContext);
            view = factory.inflate(R.layout.list_item, null);// 取得list_item布局文件
        } else {
            view = convertView;
        }
        ViewHolder mHolder = new ViewHolder();
        mHolder.mTextView1 = (TextView) view.findViewById(R.id.list_item_title);
        mHolder.mTextView2 = (TextView) view.findViewById(R.id.list_item_date);
        mHolder.mImageView = (ImageView) view.findViewById(R.id.list_item_pic);
        
        
        
        String url = data.get(position).getPhoto();

        // The recycled row's picture is reset to the default before DisplayImage is asked for this
        // item's url.
        mHolder.mImageView.setImageResource(R.drawable.default_pic);

        // 根据url获取图片
        mImageLoader.DisplayImage(url, mHolder.mImageView, false);

        mHolder.mTextView1.setText(data.get(position).getName());
        mHolder.mTextView2.setText(data.get(position).getDatetime());
        // The id is stored as a string tag so the item can be recovered from the row view.
        view.setTag("" + data.get(position).getId());
        return view;
    }

}
