package com.nordetix.apps;

import com.nordetix.apps.bean.AppInfo;

import java.util.List;

/**
 * We will use this interface to handle the data loading process
 */
public interface MoreAppsLoadingCallbacks {
		/**
		 * hasNew and packName depend on which loader sends the result.
		 */
		public void onLoaded(List<? extends AppInfo> appinfos,boolean hasNew,String packName);
		public void onFailed();
}
