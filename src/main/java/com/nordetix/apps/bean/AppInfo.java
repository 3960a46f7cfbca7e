/*
 * Immutable, serializable record of an app's id, name, package and icon url. Its identity rests on
 * appId alone.
 */
package com.nordetix.apps.bean;

import java.io.Serializable;

/**
 * An app of the more-apps list: id, name, package and icon.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appId;
	private String appName;
	private String packageName;
	private String iconUrl;

	public AppInfo(int appId, String appName, String packageName, String iconUrl) {
		this.appId = appId;
		this.appName = appName;
		this.packageName = packageName;
		this.iconUrl = iconUrl;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Only appId counts, so a set keeps one entry per id, and an AndroidApp equals an AppInfo
		// with the same id.
		return o instanceof AppInfo && ((AppInfo) o).appId == appId;
	}

	@Override
	public int hashCode() {
		return appId;
	}
}
