package com.nordetix.apps.bean;

/**
 * A gif preview of a wallpaper app and its png still.
 */
public class GifUrl {

	private String gifUrl;
	private String pngUrl;
	private int id;

	public GifUrl(String gifUrl, String pngUrl, int id) {
		this.gifUrl = gifUrl;
		this.pngUrl = pngUrl;
		this.id = id;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public String getPngUrl() {
		return pngUrl;
	}

	public int getId() {
		return id;
	}
}
