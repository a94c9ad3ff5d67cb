/*
 * Holds one navigation category and builds a list of them from the JSON array under a given key.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航分类
 */
public class Type {
	private int id;
	private String name;            //分类名称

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

	/**
	 * Parse errors are caught, so the result holds the categories before the first bad entry, or
	 * is empty if the document or the key is invalid.
	 */
	public static List<Type> getType(String json_name,String info){
		List<Type> mlists = new ArrayList<Type>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				Type type = new Type();
				JSONObject item = array.getJSONObject(i);
				type.setId(item.getInt("id"));
				type.setName(item.getString("name"));
				mlists.add(type);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}
}
