/*
 * Holds one news item and parses a list of them from the JSON array under a given key, reading id,
 * title, photo and time for each entry.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻
 */
public class Xinwen {
	private int id;
	private String name;            //标题
	private String photo;
	private String datetime;        //时间

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Never returns null. A bad document or a missing array gives an empty list, and an entry
	 * lacking any of the four fields stops the parse, keeping only the entries before it.
	 */
	public static List<Xinwen> getXinwen(String json_name,String info){
		List<Xinwen> mlists = new ArrayList<Xinwen>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				Xinwen xw = new Xinwen();
				JSONObject item = array.getJSONObject(i);
				xw.setId(item.getInt("id"));
				xw.setName(item.getString("name"));
				xw.setPhoto(item.getString("photo"));
				xw.setDatetime(item.getString("datetime"));
				mlists.add(xw);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}
}
