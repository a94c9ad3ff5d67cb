/*
 * Immutable holder for one menu icon's drawable resource id.
 */
package com.dorraro.entity;

/**
 * 菜单图标
 */
public class Tubiao {
	private int imageId;            //图片资源id

	public Tubiao(int imageId) {
		this.imageId = imageId;
	}

	public int getImageId() {
		return imageId;
	}
}
