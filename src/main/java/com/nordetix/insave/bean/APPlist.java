package com.nordetix.insave.bean;

/**
 * An app of the more-apps server's answer (getAndroidAppList.do), read by Gson.
 */
public class APPlist {

	private int appId;
	private String packageName;
	private String appName;
	private String iconUrl;
	private String price;
	private String downUrl;

	public int getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
