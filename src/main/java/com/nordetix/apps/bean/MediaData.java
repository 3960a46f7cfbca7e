/*
 * Holds one media entry's id, path, name, added time and size; of these, only the path can be read
 * back through a getter.
 */
package com.nordetix.apps.bean;

/**
 * A media file of the device's media store.
 */
public class MediaData {

	private int id;
	private String path;
	private String name;
	private long addedTime;
	private long size;

	public MediaData(int id, String path, String name, long addedTime, long size) {
		this.id = id;
		this.path = path;
		this.name = name;
		this.addedTime = addedTime;
		this.size = size;
	}

	public String getPath() {
		return path;
	}
}
