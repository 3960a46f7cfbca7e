/*
 * Extends AppInfo with the detail and download urls, description, level, price, comment count,
 * category and state. All values are fixed at construction and read through getters. Equality
 * comes from AppInfo and compares only appId, so two apps with the same id are equal even when
 * their other fields differ.
 */
package com.nordetix.apps.bean;

/**
 * An app of the more-apps server's list, as it is kept in the apps table.
 */
public class AndroidApp extends AppInfo {

	/**
	 * AppInfo is Serializable, so this class and its added fields are serialized too.
	 */
	private static final long serialVersionUID = 1L;

	private String detailUrl;
	private String desc;
	private int level;
	private String price;
	private int commentCount;
	private String cate;
	private int state;
	private String downloadUrl;

	public AndroidApp(int appId, String appName, String packageName, String iconUrl, String detailUrl, String desc,
			int level, String price, int commentCount, String cate, int state, String downloadUrl) {
		super(appId, appName, packageName, iconUrl);
		this.detailUrl = detailUrl;
		this.desc = desc;
		this.level = level;
		this.price = price;
		this.commentCount = commentCount;
		this.cate = cate;
		this.state = state;
		this.downloadUrl = downloadUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getDesc() {
		return desc;
	}

	public int getLevel() {
		return level;
	}

	public String getPrice() {
		return price;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getCate() {
		return cate;
	}

	public int getState() {
		return state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
