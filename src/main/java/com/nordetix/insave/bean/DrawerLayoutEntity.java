package com.nordetix.insave.bean;

/**
 * An entry of the drawer menu: its text and icon.
 */
public class DrawerLayoutEntity {

	private String text;
	private int imgId;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
