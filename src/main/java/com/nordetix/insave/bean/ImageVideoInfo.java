/*
 * A plain mutable holder with only getters and setters. Being Serializable, it can be written out
 * or put in a Bundle as a whole, so every field must stay serializable.
 */
package com.nordetix.insave.bean;

import java.io.Serializable;

/**
 * A downloaded post of the Save tab, with its video download progress and saved state.
 */
public class ImageVideoInfo implements Serializable {

	/**
	 * Kept fixed so instances written earlier still read back after compatible field changes;
	 * change it only when old stored forms are meant to stop loading.
	 */
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String videoUrl;
	private String username;
	private int type;
	private int progress;
	private boolean flag;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
