package com.nordetix.insave.bean;

/**
 * What a post page holds: the image url, the video url of a video post, the owner's user name
 * and the type (0 image, 1 video).
 */
public class ImageInfo {

	private String url;
	private String videoUrl;
	private String username;
	private int type;

	public ImageInfo(String url, String videoUrl, String username, int type) {
		this.url = url;
		this.videoUrl = videoUrl;
		this.username = username;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getUsername() {
		return username;
	}

	public int getType() {
		return type;
	}
}
