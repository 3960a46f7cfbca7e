/*
 * Holds whether an ad slot is open and how many times per day it may show.
 */
package com.nordetix.ad.bean;

public class AdProperty {
	public static final int DEFAULT_AD_SHOW_COUNT=3;
	private boolean isOpen;
	
	private int showTimeOneDay;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public int getShowTimeOneDay() {
		return showTimeOneDay;
	}

	public void setShowTimeOneDay(int showTimeOneDay) {
		this.showTimeOneDay = showTimeOneDay;
	}
	
	/**
	 * Fallback settings: the slot is open and limited to 3 shows per day.
	 */
	public static AdProperty getDefaultAdProperty(){
		AdProperty p = new AdProperty();
		p.setOpen(true);
		p.setShowTimeOneDay(DEFAULT_AD_SHOW_COUNT);
		return p;
	}
}
