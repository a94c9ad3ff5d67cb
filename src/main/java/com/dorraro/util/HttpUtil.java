/*
 * Sends one form-encoded POST per gotoHttp call to urlPath and returns the response body as a
 * string. StringUrl.JSESSIONID keeps the session going: it is sent as a cookie when set and is
 * replaced from the client's cookie store after each 200 reply. Each call creates and shuts down
 * its own client, so nothing else carries over between requests.
 */
package com.dorraro.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    // The server address comes from the "shangwu.server" setting; the tests and README point it at stubs/.
    public static final String urlPath = System.getProperty("shangwu.server",
            "http://203.0.113.10/ShangWuLiPin/CommonApp");
	
	public String gotoHttp(Map<String, String> map){
		Log.i("http", "gotohttp + "+urlPath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Writes into the caller's map and overwrites any id it held, so the map passed in must be
		// modifiable and every request carries id=12.
		map.put("id", "12");
		Set<String> set = map.keySet();
		for (String key : set) {
			params.add(new BasicNameValuePair(key, map.get(key)));
            Log.i("http", key+":"+map.get(key));
		}
		
		String msg = "";
		HttpPost request = new HttpPost(urlPath);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			//设置编码
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			if (StringUrl.JSESSIONID != null) {
				request.setHeader("Cookie","JSESSIONID="+StringUrl.JSESSIONID);
			}
			HttpResponse httpResponse = httpClient.execute(request);
			//接受Cookie，并保存
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				//得到返回值信息
				msg = EntityUtils.toString(httpResponse.getEntity());
				//存入Cookie
				CookieStore mCookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				// Takes the first cookie named JSESSIONID; if the reply sets none, the previously
				// stored value is kept.
				for (int i = 0; i < cookies.size(); i++) {
					if("JSESSIONID".equals(cookies.get(i).getName())){
						StringUrl.JSESSIONID = cookies.get(i).getValue();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接，未读完的响应也随之释放
			httpClient.getConnectionManager().shutdown();
		}
		// Empty string when the status is not 200 or when any exception occurred, so an empty body
		// and a failure look the same to callers.
		return msg;
	}
}
