/*
 * Mutable bean for poster records, plus a static helper that pulls the "photo" string out of each
 * object in a named JSON array. Distribution.getType uses that helper to fill its "PHP" list, and
 * the bean's own fields play no part in that path. The helper never throws JSONException to the
 * caller; it returns whatever photos it collected before parsing stopped.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告图
 */
public class Poster {
	private Integer id;
	private String name;
	private String photo;
	private Integer proId;
	private Integer panduan;
	private Integer position;
	private Double money;
	public Poster() {
		super();
	}
	/**
	 * Leaves id null; only setId assigns it.
	 */
	public Poster(String name, String photo, Integer proId,
			Integer panduan, Integer position, Double money) {
		super();
		this.name = name;
		this.photo = photo;
		this.proId = proId;
		this.panduan = panduan;
		this.position = position;
		this.money = money;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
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
	public Integer getProId() {
		return proId;
	}
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	public Integer getPanduan() {
		return panduan;
	}
	public void setPanduan(Integer panduan) {
		this.panduan = panduan;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	@Override
	public String toString() {
		return "Poster [id=" + id + ", name=" + name + ", photo=" + photo
				+ ", proId=" + proId + ", panduan=" + panduan + ", position="
				+ position + ", money=" + money + "]";
	}

	/**
	 * 获得图片集合
	 * @param json_name
	 * @param info
	 * @return
	 */
	public static List<String> getPhoto(String json_name,String info){
		// The list is created before the try, so the same list comes back whether parsing finishes
		// or stops partway, holding any photos already added.
		List<String> mlists = new ArrayList<String>();
		try {
			JSONObject object = new JSONObject(info);
			// getJSONArray throws JSONException when json_name is absent or not an array, and that
			// path ends in an empty list.
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each item must be an object whose "photo" value getString accepts. The first
				// item that fails stops the loop, so for items A, B (no photo) and C only A's
				// photo comes back.
				String photo = item.getString("photo");
				mlists.add(photo);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}
}
