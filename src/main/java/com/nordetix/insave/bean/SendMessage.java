/*
 * A write-only holder whose fields are set one by one and then serialized. It has no getters, so
 * only a reflection-based serializer such as Gson can read it, and field names then become the
 * JSON keys.
 */
package com.nordetix.insave.bean;

/**
 * The parameters posted as JSON to the more-apps server.
 */
public class SendMessage {

	private int appId;
	private String packageName;
	private String language;
	private int version;
	private int platform;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
