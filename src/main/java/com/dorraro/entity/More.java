/*
 * Plain holder that pairs an int id with an erWeiMa string; ReadJSON.readSCMore fills one per
 * array item, and the getters and setters read it back.
 */
package com.dorraro.entity;

/**
 * 二维码信息
 */
public class More  {
	private int id;
	private String erWeiMa;
	public More() {
		super();
	}
	public More(int id, String erWeiMa) {
		super();
		this.id = id;
		this.erWeiMa = erWeiMa;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getErWeiMa() {
		return erWeiMa;
	}
	public void setErWeiMa(String erWeiMa) {
		this.erWeiMa = erWeiMa;
	}
	@Override
	public String toString() {
		return "More [id=" + id + ", erWeiMa=" + erWeiMa + "]";
	}
}
