/*
 * Holds a wallpaper app's id, name, icon, description, package, url and gif previews, all set once
 * in the constructor.
 */
package com.nordetix.apps.bean;

import java.util.List;

/**
 * An app of the wallpaper ad server with its gif previews.
 */
public class WallPaperApp {

	private int appId;
	private String appName;
	private String icon;
	private String desc;
	private String packageName;
	private String url;
	/**
	 * Stored and returned as the same list object, so changes made through getGlist show up in
	 * this app.
	 */
	private List<GifUrl> glist;

	public WallPaperApp(int appId, String appName, String icon, String desc, String packageName, String url,
			List<GifUrl> glist) {
		this.appId = appId;
		this.appName = appName;
		this.icon = icon;
		this.desc = desc;
		this.packageName = packageName;
		this.url = url;
		this.glist = glist;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public List<GifUrl> getGlist() {
		return glist;
	}
}
