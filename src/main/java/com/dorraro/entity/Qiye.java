/*
 * Mutable record of a company listing, plus getQiye, which turns each object of a named array in a
 * JSON reply into one instance. Distribution.getQiye builds these through getQiye and fills most
 * fields. ReadJSON.readSCQiye builds its own and sets only id, photo, company name, datetime and
 * panDuanVip. panDuanShouCang is the only key getQiye treats as optional, so it stays null when
 * the reply omits it.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业信息
 */
public class Qiye {
	private Integer id;
	private String panDuanShouCang;
	private String companyName;     //公司名称
	private String tell;            //电话
	private String adrress;            //地址
	private String text;            //简介
	private String photo;
	private String email;            //邮件
	private Integer panDuanVip;            //会员判断
	private Double money;            //金额
	private String datetime;        //时间
	private Integer typeId;
	public Qiye() {
		super();
	}
	/**
	 * Sets neither id nor panDuanShouCang; both stay null until their setters run.
	 */
	public Qiye(String companyName, String tell, String adrress, String text, String photo, String email, Integer panDuanVip, Double money, String datetime, Integer typeId) {
		super();
		this.companyName = companyName;
		this.tell = tell;
		this.adrress = adrress;
		this.text = text;
		this.photo = photo;
		this.email = email;
		this.panDuanVip = panDuanVip;
		this.money = money;
		this.datetime = datetime;
		this.typeId = typeId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getPanDuanShouCang() {
		return panDuanShouCang;
	}

	public void setPanDuanShouCang(String panDuanShouCang) {
		this.panDuanShouCang = panDuanShouCang;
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
	public String getAdrress() {
		return adrress;
	}
	public void setAdrress(String adrress) {
		this.adrress = adrress;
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getPanDuanVip() {
		return panDuanVip;
	}
	public void setPanDuanVip(Integer panDuanVip) {
		this.panDuanVip = panDuanVip;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public Integer getTypeId() {
		return typeId;
	}
	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
	@Override
	public String toString() {
		return "Qiye [id=" + id + ", companyName=" + companyName + ", tell="
				+ tell + ", adrress=" + adrress + ", text=" + text + ", photo="
				+ photo + ", email=" + email + ", panDuanVip=" + panDuanVip
				+ ", money=" + money + ", datetime=" + datetime + ", typeId="
				+ typeId + "]";
	}
	
	public static List<Qiye> getQiye(String json_name,String info){
		// Returned on success and failure alike, so a parse error partway yields the companies
		// completed before it. For a malformed info string, or one with no array under json_name,
		// it is empty.
		List<Qiye> mlists = new ArrayList<Qiye>();
        try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				Qiye qy = new Qiye();
				JSONObject item = array.getJSONObject(i);
				// Every key from here to type_id is required: a missing one throws JSONException,
				// drops the half-filled object and stops the loop. JSON keys differ from the field
				// names, e.g. company_name goes to companyName, address to adrress and panDuanVIP
				// to panDuanVip.
				qy.setId(item.getInt("id"));
				qy.setText(item.getString("text"));
				qy.setPanDuanVip(item.getInt("panDuanVIP"));
				qy.setCompanyName(item.getString("company_name"));
				qy.setAdrress(item.getString("address"));
				qy.setEmail(item.getString("email"));
				qy.setMoney(item.getDouble("money"));
				qy.setTell(item.getString("tell"));
				qy.setDatetime(item.getString("datetime"));
				qy.setPhoto(item.getString("photo"));
				qy.setTypeId(item.getInt("type_id"));
				// Has its own catch, so a missing panDuanShouCang only leaves that field null
				// instead of ending the whole parse.
				try {
					qy.setPanDuanShouCang(item.getString("panDuanShouCang"));
				} catch (Exception e) {
				}
				// Reached only after every required key was read, so no partly filled company is
				// returned.
				mlists.add(qy);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}

}
