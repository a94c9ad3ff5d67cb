/*
 * Mutable user record, plus getYonghu, which converts each object of a named array in a JSON reply
 * into one instance. The two constructors differ only in that the longer one also takes tell and
 * photo. Neither constructor sets loginName, which getYonghu fills from login_name. getYonghu
 * never reads loginPwd, lastdate or userSex, so those stay null on parsed users.
 */
package com.dorraro.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体类
 */
public class Yonghu {
	private String loginName;
	private Integer id;
	private String userName;            //用户昵称
	private String loginPwd;            //登录密码
	private String userEmail;            //用户邮件
	private String createdate;
	private String lastdate;
	private Integer userStatus;        //用户状态
	private String userSex;
	private String tell;
	private String photo;
	public Yonghu() {
		super();
	}
	/**
	 * Leaves tell, photo and loginName null.
	 */
	public Yonghu(Integer id, String userName, String loginPwd,
                  String userEmail, String createdate, String lastdate, Integer userStatus, String userSex) {
		super();
		this.id = id;
		this.userName = userName;
		this.loginPwd = loginPwd;
		this.userEmail = userEmail;
		this.createdate = createdate;
		this.lastdate = lastdate;
		this.userStatus = userStatus;
		this.userSex = userSex;
	}

	/**
	 * Same as the eight-argument form except that it also sets tell and photo. Note that those two
	 * come before userEmail in the argument order.
	 */
	public Yonghu(Integer id, String userName, String loginPwd, String tell, String photo,
                  String userEmail, String createdate, String lastdate, Integer userStatus, String userSex) {
		super();
		this.id = id;
		this.userName = userName;
		this.loginPwd = loginPwd;
		this.tell = tell;
		this.photo = photo;
		this.userEmail = userEmail;
		this.createdate = createdate;
		this.lastdate = lastdate;
		this.userStatus = userStatus;
		this.userSex = userSex;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLoginPwd() {
		return loginPwd;
	}
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getLastdate() {
		return lastdate;
	}
	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}
	public Integer getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	@Override
	public String toString() {
		// Lists every field except loginName.
		return "Yonghu [id=" + id + ", userName=" + userName + ", loginPwd=" + loginPwd
				+ ", tell=" + tell + ", photo=" + photo + ", userEmail=" + userEmail
				+ ", createdate=" + createdate + ", lastdate=" + lastdate
				+ ", userStatus=" + userStatus + ", userSex=" + userSex + "]";
	}

	/**
	 * 获得用户信息
	 * @param json_name
	 * @param info
	 * @return
     */
	public static List<Yonghu> getYonghu(String json_name,String info){
		// Shared by both return paths, so a parse failure returns the users completed before it.
		// The list is empty when info is not a JSON object holding an array under json_name.
		List<Yonghu> mlists = new ArrayList<Yonghu>();
		try {
			JSONObject object = new JSONObject(info);
			JSONArray array = object.getJSONArray(json_name);

			for (int i = 0; i < array.length(); i++) {
				Yonghu yh = new Yonghu();
				JSONObject item = array.getJSONObject(i);
				// Each of the eight keys read below is required: a missing or wrongly typed one
				// throws JSONException, discards the current user and ends the loop. Keys use
				// snake case where fields use camel case, e.g. user_status goes to userStatus.
				yh.setId(item.getInt("id"));
				yh.setUserName(item.getString("user_name"));
				yh.setLoginName(item.getString("login_name"));
				yh.setCreatedate(item.getString("createdate"));
				yh.setTell(item.getString("tell"));
				yh.setUserStatus(item.getInt("user_status"));
				yh.setUserEmail(item.getString("user_email"));
				yh.setPhoto(item.getString("photo"));
				// Reached only once all eight keys were read, so no partly filled user is
				// returned.
				mlists.add(yh);
			}
			return mlists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlists;
	}
}
