package com.nordetix.apps.bean;

/**
 * The more-apps html page: where it is downloaded from and its full length.
 */
public class MoreAppHtml {

	private String downloadUrl;
	private long fileLength;

	public MoreAppHtml(String downloadUrl, long fileLength) {
		this.downloadUrl = downloadUrl;
		this.fileLength = fileLength;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileLength() {
		return fileLength;
	}
}
