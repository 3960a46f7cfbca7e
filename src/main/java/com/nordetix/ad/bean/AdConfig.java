/*
 * Holds the ad setup for each screen slot (home, share, preview, exit, back and custom), each as
 * an AdType, together with a status number and message. Values arrive through the constructor and
 * setters, and toString prints every field.
 */
package com.nordetix.ad.bean;

public class AdConfig {
	private AdType backAd;
	
	@Override
	public String toString() {
		return "AdConfig{" +
				"backAd=" + backAd +
				", stat=" + stat +
				", mess='" + mess + '\'' +
				", homeAd=" + homeAd +
				", shareAd=" + shareAd +
				", previewAd=" + previewAd +
				", exitAd=" + exitAd +
				", customAd=" + customAd +
				'}';
	}

	private int stat;
	private String mess;
	private AdType homeAd;
	private AdType shareAd;
	private AdType previewAd;
	private AdType exitAd;
	private AdType customAd;

	
	/**
	 * Only the home and preview slots are set here; the other slots and mess stay null and stat
	 * stays 0 until their setters run.
	 */
	public AdConfig(AdType homeAd, AdType previewAd){
		this.homeAd = homeAd;
		this.previewAd = previewAd;
	}
	
	public int getStat() {
		return stat;
	}
	public void setStat(int stat) {
		this.stat = stat;
	}
	public String getMess() {
		return mess;
	}
	public void setMess(String mess) {
		this.mess = mess;
	}
	public AdType getHomeAd() {
		return homeAd;
	}
	public void setHomeAd(AdType homeAd) {
		this.homeAd = homeAd;
	}
	
	public AdType getShareAd() {
		return shareAd;
	}
	public void setShareAd(AdType shareAd) {
		this.shareAd = shareAd;
	}
	public AdType getPreviewAd() {
		return previewAd;
	}
	public void setPreviewAd(AdType previewAd) {
		this.previewAd = previewAd;
	}
	public AdType getExitAd() {
		return exitAd;
	}
	public void setExitAd(AdType exitAd) {
		this.exitAd = exitAd;
	}
	public AdType getBackAd() {
		return backAd;
	}
	public void setBackAd(AdType backAd) {
		this.backAd = backAd;
	}
	public AdType getCustomAd() {
		return customAd;
	}
	public void setCustomAd(AdType customAd) {
		this.customAd = customAd;
	}
	
	
	
}
