package com.nordetix.insave.bean;

import java.util.List;

/**
 * The more-apps server's answer: its status (10000 is success) and the app list.
 */
public class Result {

	private int status;
	private List<APPlist> list;

	public int getStatus() {
		return status;
	}

	public List<APPlist> getList() {
		return list;
	}
}
