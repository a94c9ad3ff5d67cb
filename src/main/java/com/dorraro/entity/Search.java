/*
 * Plain holder for one search result row: id, title, photo, date and the VIP and listing-type
 * flags, set and read through accessors with no parsing of its own.
 */
package com.dorraro.entity;

/**
 * 搜索结果的一行
 */
public class Search {
	private int id;
	private String title;           //标题
	private String photo;
	private String date;            //时间
	private int panDuanVIP;         //会员判断
	private int panDuanLeiXing;     //类型：3 求购，4 供应

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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
}
