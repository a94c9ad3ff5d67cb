/*
 * Converts the array under a key (default "Products") in a JSON reply into lists of Search, Qiye,
 * Maimai or More objects, one per array item. Each single-argument method passes "Products" to its
 * two-argument form. Every parser catches any exception and returns the list as built so far, so a
 * bad item ends the list there rather than failing the call. The Qiye and Maimai readers take the
 * id from pro_id rather than id.
 */
package com.dorraro.util;

import com.dorraro.entity.Maimai;
import com.dorraro.entity.More;
import com.dorraro.entity.Qiye;
import com.dorraro.entity.Search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadJSON {
	
	/**查找信息*/
	public static List<Search> readSearch(String info){
		return readSearch("Products",info);
	}
	
	/**查找信息*/
	public static List<Search> readSearch(String json_name,String info){
		List<Search> list = new ArrayList<Search>();
		try {
            JSONObject object = new JSONObject(info);
            JSONArray array = object.getJSONArray(json_name);
            for (int i = 0; i < array.length(); i++) {
                Search s = new Search();
                JSONObject item = array.getJSONObject(i);
                // id, datetime, photo and name are required; if any one is missing, the list stops
                // at this item.
                s.setId(item.getInt("id"));
                s.setDate(item.getString("datetime"));
                s.setPhoto(item.getString("photo"));
                s.setTitle(item.getString("name"));
                // The flag and the catch below have the same effect: a missing or non-integer
                // panDuanVIP becomes 0, and so does panDuanLeiXing. E.g. an item with only id,
                // datetime, photo and name still yields VIP 0 and LeiXing 0.
                boolean isNo = false;
                try {
					s.setPanDuanVIP(item.getInt("panDuanVIP"));
				} catch (Exception e) {
					isNo = true;
				}
                if (isNo) {
					s.setPanDuanVIP(0);
				}
                try {
					s.setPanDuanLeiXing(item.getInt("panDuanLeiXing"));
				} catch (Exception e) {
					s.setPanDuanLeiXing(0);
				}
                list.add(s);
            }
            
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return list;
	}


	/**获得收藏商品*/
	public static List<Qiye> readSCQiye(String info){
		return readSCQiye("Products",info);
	}

	/**获得收藏商品*/
	public static List<Qiye> readSCQiye(String json_name,String info){
		List<Qiye> list = new ArrayList<Qiye>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);
			for (int i = 0; i < array.length(); i++) {
				Qiye s = new Qiye();
				JSONObject item = array.getJSONObject(i);
				// The id comes from pro_id, and panDuanVIP is required here, unlike in readSearch.
				s.setId(item.getInt("pro_id"));
				s.setPhoto(item.getString("photo"));
				s.setCompanyName(item.getString("name"));
				s.setDatetime(item.getString("datetime"));
				s.setPanDuanVip(item.getInt("panDuanVIP"));
				list.add(s);
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**获得收藏商品*/
	public static List<Maimai> readSCMaimai(String info){
		return readSCMaimai("Products",info);
	}

	/**获得收藏商品*/
	public static List<Maimai> readSCMaimai(String json_name,String info){
		List<Maimai> list = new ArrayList<Maimai>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);
			for (int i = 0; i < array.length(); i++) {
				Maimai s = new Maimai();
				JSONObject item = array.getJSONObject(i);
				// Uses the same key mapping as readSCQiye, with name going to the Maimai's company
				// name.
				s.setId(item.getInt("pro_id"));
				s.setPhoto(item.getString("photo"));
				s.setCompanyName(item.getString("name"));
				s.setDatetime(item.getString("datetime"));
				s.setPanDuanVIP(item.getInt("panDuanVIP"));
				list.add(s);
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**获得二维码*/
	public static List<More> readSCMore(String info){
		return readSCMore("Products",info);
	}

	/**获得收藏二维码*/
	public static List<More> readSCMore(String json_name,String info){
		List<More> list = new ArrayList<More>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);
			for (int i = 0; i < array.length(); i++) {
				More s = new More();
				JSONObject item = array.getJSONObject(i);
				// Only id and erWeiMa are read, and both are required.
				s.setId(item.getInt("id"));
				s.setErWeiMa(item.getString("erWeiMa"));
				list.add(s);
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
