/*
 * Singleton AsyncTask that requests up to 50 app entries through a protocol-buffer POST, maps them
 * to AppInfo and notifies the registered callbacks. getInstance returns a new task once the
 * previous one has finished, clearing the old callbacks. startExecute contacts the network only
 * when the cached info has expired and the task is still pending. When the info has not expired,
 * it immediately reports an empty list with the stored has-new flag. A successful fetch stores the
 * max app id and the request time.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nordetix.apps.bean.AppInfo;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.ArrayList;
import java.util.List;

public class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppInfo>> {
		private static LoadAppInfoTask mInstance;
		private Context mContext;
		private int mRCAdID;
		private String mPackageName;
		private List<MoreAppsLoadingCallbacks> mCallbacks = new ArrayList<MoreAppsLoadingCallbacks>();
		
		/**
		 * A NameNotFoundException is only printed, which leaves mRCAdID at 0.
		 */
		private LoadAppInfoTask(Context context) {
			this.mContext = context.getApplicationContext();
			this.mPackageName = context.getPackageName();
			try {
				this.mRCAdID = RCAppUtils.getRCAdId(context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		synchronized public final static LoadAppInfoTask getInstance(Context context) {
			if(mInstance == null){
				mInstance = new LoadAppInfoTask(context);
			} else if (mInstance.getStatus() == Status.FINISHED) {
				mInstance.clearLoadingCallback();
				mInstance = new LoadAppInfoTask(context);
			}
			return mInstance;
		}
		
		public void startExecute() {
			// Checks and executes the shared mInstance, not this. If the info has expired but the
			// task is already running or finished, nothing is reported here, and the callbacks get
			// their result from onPostExecute.
			if (RCAppsKeeper.isMoreAppInfoExpired(mContext) && mInstance.getStatus() == Status.PENDING) {
				mInstance.execute();
			} else {
				if (!RCAppsKeeper.isMoreAppInfoExpired(mContext)) {
					for (MoreAppsLoadingCallbacks callback : mCallbacks) {
						// The list is empty, so consumers get only the has-new flag and no
						// entries.
						callback.onLoaded(new ArrayList<AppInfo>(), RCAppsKeeper.hasNewApps(mContext),null);
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			String language = RCAppUtils.getLanguage();
			MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.newBuilder().setPack(mPackageName).setLang(language).setNum(50).setId(mRCAdID).setType(0).build();	
			List<AppInfo> appInfos = null;
			
			try {
				MoreAppInfo.AppRespone appRespone = MoreAppInfo.AppRespone.parseFrom(SendProtocolBuffer.httpSend("http://apps-server.example/pbweb/app/getList.do", request.toByteArray()));
				List<MoreAppInfo.AppRespone.AdInfo> adInfos = appRespone.getAdInfoesList();
				appInfos = new ArrayList<AppInfo>();
				for (MoreAppInfo.AppRespone.AdInfo ad : adInfos) {
					AppInfo app = new AppInfo(ad.getId(),ad.getName(),ad.getPack(),ad.getIcon());
					appInfos.add(app);
				}
				if (appInfos.size() > 0) {
					RCAppsKeeper.setLocalMaxId(mContext, getMaxAppId(appInfos));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure discards a partly built list, and onPostExecute then reports
				// onFailed.
				appInfos = null;
			}
			return appInfos;
		}
		
		private int getMaxAppId(List<AppInfo> apps) {
			int maxId = 0;
			for (AppInfo app : apps) {
				int appId = app.getAppId();
				if (appId > maxId) {
					maxId = appId;
				}
			}
			return maxId;
		}

		@Override
		protected synchronized void onPostExecute(List<AppInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				RCAppsKeeper.refreshMoreAppLastRequestTime(mContext);
			}
			if (mCallbacks.size() > 0) {
				if (result != null) {
					for (MoreAppsLoadingCallbacks callback : mCallbacks) {
						callback.onLoaded(result, hasNewApps(),null);
					}
				} else {
					for (MoreAppsLoadingCallbacks callback : mCallbacks) {
						callback.onFailed();
					}
				}
			}
		}
		
		
		private boolean hasNewApps() {
			return RCAppsKeeper.hasNewApps(mContext);
		}
		
		/**
		 * Duplicates are not checked, so a callback added twice is notified twice.
		 */
		public synchronized void addLoadingCallback(MoreAppsLoadingCallbacks callback) {
			this.mCallbacks.add(callback);
		}
		
		public synchronized void clearLoadingCallback() {
			this.mCallbacks.clear();
		}
		
		public synchronized void removeLoadingCallback(MoreAppsLoadingCallbacks callback){
			this.mCallbacks.remove(callback);
		}
	}
