/*
 * Holds one update's details as plain mutable state behind the ApplicationUpdate interface; each
 * getter returns exactly what its setter last stored, with no checks or conversion.
 */
package com.nordetix.apps.update;

public class RCAppUpdate implements ApplicationUpdate {

	/**
	 * Both flags start false, so a fresh instance reports no update and no forced update until
	 * they are set.
	 */
	private boolean isMust = false;
	private String versionName;
	private int versionCode;
	private String desc;
	private boolean hasUpdate = false;


	@Override
	public void setMust(boolean isMust) {
		this.isMust = isMust;
	}

	@Override
	public void setNewVersionName(String name) {
		versionName = name;
	}

	@Override
	public void setNewVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public void setVersionDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String getVersionDesc() {
		return desc;
	}

	@Override
	public boolean isMust() {
		return isMust;
	}

	@Override
	public String getNewVersionName() {
		return versionName;
	}

	@Override
	public int getNewVersionCode() {
		return versionCode;
	}

	@Override
	public boolean hasUpdate() {
		return hasUpdate;
	}

	@Override
	public void setUpdate(boolean update) {
		hasUpdate = update;
	}

}
