/*
 * Groups the ad entries for one slot (a list of HomeAd) with a log tag, a log type and a state
 * number. It is used as the per-slot value inside AdConfig.
 */
package com.nordetix.ad.bean;

import java.util.List;

public class AdType {
	private List<HomeAd> adList;
	private String logTag;
	private int logType;
	private int state;
	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show through
	 * getAdList.
	 */
	public AdType(List<HomeAd> adList, String logTag, int logType, int state){
		this.adList = adList;
		this.logTag = logTag;
		this.logType = logType;
		this.state = state;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<HomeAd> getAdList() {
		return adList;
	}
	public void setAdList(List<HomeAd> adList) {
		this.adList = adList;
	}
	public String getLogTag() {
		return logTag;
	}
	public void setLogTag(String logTag) {
		this.logTag = logTag;
	}
	public int getLogType() {
		return logType;
	}
	@Override
	public String toString() {
		return "AdType{" +
				"adList=" + adList +
				", logTag='" + logTag + '\'' +
				", logType=" + logType +
				", state=" + state +
				'}';
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}
}
