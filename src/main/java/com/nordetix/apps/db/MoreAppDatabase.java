/*
 * Storage contract for the app and wallpaper lists: save and read each list, count the apps and
 * close the store.
 */
package com.nordetix.apps.db;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.WallPaperApp;

import java.util.List;

public interface MoreAppDatabase {
	void close();

	void saveApps(List<AndroidApp> apps);

	List<AndroidApp> getApps();
	void saveWallPaperApps(List<WallPaperApp> wallPapers);

	List<WallPaperApp> getWallPaperApps();

	int getAppCount();

}
