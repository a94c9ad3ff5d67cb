/*
 * Holds one product or supply/demand listing and parses a list of them from a JSON response.
 * getMaimai reads the array stored under the given key and copies each object's fields into a new
 * instance through the setters.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品与供求信息
 */
public class Maimai {
	private int id;
	private String name;            //名称
	private String price;           //价格
	private Integer typeId;         //分类
	private String companyName;     //公司名称
	private String tell;            //电话
	private String text;            //简介
	private String photo;
	private String datetime;        //时间
	private int panDuanVIP;         //会员判断
	private int panDuanLeiXing;     //供求类型：3 求购，4 供应
	private String panDuanShouCang; //是否已收藏 "0"/"1"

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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public Integer getTypeId() {
		return typeId;
	}
	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getTell() {
		return tell;
	}
	public void setTell(String tell) {
		this.tell = tell;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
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
	public int getPanDuanVIP() {
		return panDuanVIP;
	}
	public void setPanDuanVIP(int panDuanVIP) {
		this.panDuanVIP = panDuanVIP;
	}
	public int getPanDuanLeiXing() {
		return panDuanLeiXing;
	}
	public void setPanDuanLeiXing(int panDuanLeiXing) {
		this.panDuanLeiXing = panDuanLeiXing;
	}
	public String getPanDuanShouCang() {
		return panDuanShouCang;
	}
	public void setPanDuanShouCang(String panDuanShouCang) {
		this.panDuanShouCang = panDuanShouCang;
	}

	/**
	 * Never returns null. A malformed document or a missing array gives an empty list. If item i
	 * lacks a required field or has one of the wrong kind, the loop stops: items before i are kept
	 * and the rest are dropped.
	 */
	public static List<Maimai> getMaimai(String json_name,String info){
		List<Maimai> mlists = new ArrayList<Maimai>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				Maimai mm = new Maimai();
				JSONObject item = array.getJSONObject(i);
				// getInt also accepts numeric strings, so "12" becomes 12; a non-numeric value
				// throws and ends the parse.
				mm.setId(item.getInt("id"));
				mm.setName(item.getString("name"));
				mm.setPrice(item.getString("price"));
				mm.setTypeId(item.getInt("type_id"));
				mm.setCompanyName(item.getString("company_name"));
				mm.setTell(item.getString("tell"));
				mm.setText(item.getString("text"));
				mm.setPhoto(item.getString("photo"));
				mm.setDatetime(item.getString("datetime"));
				mm.setPanDuanVIP(item.getInt("panDuanVIP"));
				mm.setPanDuanLeiXing(item.getInt("panDuanLeiXing"));
				// panDuanShouCang is the only optional field: when it is absent, the item is still
				// added with this value left null.
				try {
					mm.setPanDuanShouCang(item.getString("panDuanShouCang"));
				} catch (Exception e) {
				}
				mlists.add(mm);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}
}
