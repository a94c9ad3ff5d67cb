/*
 * Holds process-wide static state shared by the other helpers, plus a blocking image download.
 * HttpUtil reads and replaces JSESSIONID. PageDataUtil sizes its page list from listtype, which
 * must be assigned before that call.
 */
package com.dorraro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorraro.entity.Type;
import com.renritor.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StringUrl {
	
	public static List<Type> listtype = null;
	public static String JSESSIONID = null;
	/**
	 * Has 17 entries, matching PageDataUtil's 17 layouts; slot 0 holds 0 where page_one sits.
	 */
	public static int[] viewId ={0 , R.id.listview , R.id.listview1,
											 R.id.listview2, R.id.listview3, R.id.listview4,
											 R.id.listview5, R.id.listview6, R.id.listview7,
											 R.id.listview8, R.id.listview9, R.id.listview10,
											 R.id.listview11, R.id.listview12, R.id.listview13,
											 R.id.listview14, R.id.listview15};
	public static long tag = 0;
	/**登陆用户记录*/
	public static int USER_ID = -1;

	//双击退出：上次按返回键的时间
	public static long currentBackPressedTime = 0;
	//退出间隔
	public static final int BACK_PRESSED_INTERVAL = 2000;
    
    /**
     * Returns null when the request or decoding fails. The status code is not checked, so a
     * non-image body also decodes to null.
     */
    public static Bitmap getBitmapFromServer(String imagePath){
		HttpGet get = new HttpGet(imagePath);  
        HttpClient client = new DefaultHttpClient();  
        Bitmap pic= null;
        try {  
            HttpResponse response = client.execute(get);  
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();  
            pic = BitmapFactory.decodeStream(is);  
            is.close();
        } catch (ClientProtocolException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接，出错时未关闭的流也随之释放
			client.getConnectionManager().shutdown();
		}
        
        return pic;  
	}


	/**
	 * Starts null like listtype; nothing in this class assigns it.
	 */
	public static  List<String> listphoto = null;
}
