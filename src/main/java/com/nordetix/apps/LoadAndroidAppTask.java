/*
 * Fetches the Android app list from a remote endpoint when the cached copy has expired, saves it
 * to the local database, and otherwise falls back to the database contents. A process-wide
 * singleton wraps one AsyncTask, and getInstance swaps in a fresh wrapper once that task has
 * finished, so callers get an instance, register callbacks and then call execute. The inner task
 * reports to the outer object, which relays onLoaded or onFailed to every registered callback
 * while holding a lock on the task object. When the server list has ids the database lacked,
 * preference flags are reset and icons and banners are preloaded through a progress update.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.AppInfo;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the android application list from the server, falling back to the local database,<br>
 * and forwards the result to the registered callbacks.
 */
public class LoadAndroidAppTask implements MoreAppsLoadingCallbacks{
		/**
		 * Shared wrapper, replaced by getInstance once its task reaches FINISHED.
		 */
		private static LoadAndroidAppTask mInstance;
		/**
		 * Callbacks that results are relayed to; every access synchronizes on task, the same
		 * object the inner task locks in onPostExecute.
		 */
		private List<MoreAppsLoadingCallbacks> mCallbacks = new ArrayList<MoreAppsLoadingCallbacks>();
		private AppLoadTask task;

		/**
		 * Throws if AppLoadTask cannot read the package version. The wrapper registers itself as
		 * the task's only listener, so results come back through onLoaded and onFailed below.
		 */
		private LoadAndroidAppTask(Context context) throws Exception {
			task = new AppLoadTask(context);
			task.setMoreAppsLoadingCallback(this);
		}
		
		public final static synchronized LoadAndroidAppTask getInstance(Context context) throws Exception {
			// A finished AsyncTask cannot run again, so a new wrapper with a new task is built;
			// the old callbacks are cleared so the stale instance keeps no listeners.
			if(mInstance == null || mInstance.getTask().getStatus()==AsyncTask.Status.FINISHED){
				if(mInstance != null){
					mInstance.clearCallbacks();
				}
				mInstance = new LoadAndroidAppTask(context);
			}
			return mInstance;
		}
		
		private AppLoadTask getTask(){
			return this.task;
		}
		
		public void clearCallbacks(){
			this.mCallbacks.clear();
		}
		
		public void execute(){
			// Runs the task only while it is PENDING, so a second call while it is RUNNING or
			// FINISHED does nothing instead of raising AsyncTask's IllegalStateException.
			if(this.task.getStatus()==AsyncTask.Status.PENDING){
				this.task.execute();
			}
		}
		
		/**
		 * Set by the inner task after it delivers its result; from then on, adding a callback
		 * throws.
		 */
		private boolean isFinished = false;
		public void addMoreAppsLoadingCallback(MoreAppsLoadingCallbacks callback) throws Exception{
			synchronized (this.task) {
				if(isFinished){
					throw new Exception("cannot add callback when task is over,you should call getInstance again to get a new task");
				}
				// Duplicates are detected with equals, so one listener registered twice is
				// notified once.
				if(!this.mCallbacks.contains(callback)){
					this.mCallbacks.add(callback);
				}
			}	
		} 
		
		@Override
		public void onLoaded(List<? extends AppInfo> appinfos, boolean hasNew, String packName) {
			// Called from onPostExecute on the main thread; the lock keeps add and remove from
			// changing the list during delivery.
			synchronized (this.task) {
				for(MoreAppsLoadingCallbacks callback : this.mCallbacks){
					callback.onLoaded(appinfos, hasNew, packName);
				}
			}
		}

		@Override
		public void onFailed() {
			synchronized (this.task) {
				for(MoreAppsLoadingCallbacks callback : this.mCallbacks){
					callback.onFailed();
				}
			}
		}

		public void removeCallbacks(MoreAppsLoadingCallbacks callback){
			synchronized (this.task) {
				if(this.mCallbacks.contains(callback)){
					this.mCallbacks.remove(callback);
				}
			}
		}

		public AsyncTask.Status getTaskStatus(){
			AsyncTask.Status status = null;
			if(getTask() != null){
				status = getTask().getStatus();
			}
			return status;
		}
	
	
	/**
	 * An inner class, so it can set the outer isFinished. Package name, version code and ad id are
	 * read in the constructor, which leaves the background thread using only fields.
	 */
	class AppLoadTask extends AsyncTask<Void, List<AndroidApp>, List<AndroidApp>>{

		private Context mContext;
		private String mPackageName;
		private int mVersionCode,mRCAdId;
		private MoreAppsLoadingCallbacks mListener;
		
		public AppLoadTask(Context context) throws PackageManager.NameNotFoundException {
			// Keeps the application context rather than the caller's context, so a finished task
			// does not hold on to an Activity.
			this.mContext = context.getApplicationContext();
			mRCAdId = RCAppUtils.getRCAdId(context);
			mPackageName = context.getPackageName();
			mVersionCode = RCAppUtils.getVersionCode(context, mPackageName);
		}
		
		public void setMoreAppsLoadingCallback(MoreAppsLoadingCallbacks callback){
			this.mListener = callback;
		}
		
		@Override
		protected void onProgressUpdate(List<AndroidApp>... values) {
			super.onProgressUpdate(values);
			// Only the first list is used; doInBackground publishes exactly one list.
			preLoadImages(values[0]);
		}
		
		@Override
		protected List<AndroidApp> doInBackground(Void... params) {
			List<AndroidApp> result = null;
			// The network is contacted only when the stored data has expired; otherwise the result
			// comes straight from the database.
			boolean isDataExpired = RCAppsKeeper.isAndroidAppExpired(mContext);
			if (isDataExpired) {
				result = requestAndroidApp();
				// The local list is read before saveApps, so the comparison below is against the
				// previous contents.
				List<AndroidApp> localApps = DatabaseHelper.getDatabase(mContext).getApps();
				if (result != null) {
					DatabaseHelper.getDatabase(mContext).saveApps(result);
					boolean isAppChange = isApplicationChange(localApps, result);
					if (isAppChange) {
						// The count-change flag is ORed with its stored value, so it stays true
						// until cleared elsewhere; local 5 apps and server 6 apps sets it to true.
						boolean isCountChange = RCAppsKeeper.isAppCountChange(mContext) || result.size() != localApps.size();
						RCAppsKeeper.setLastShareAppId(mContext, 0);
						RCAppsKeeper.setAppCountChange(mContext, isCountChange);
						// publishProgress runs preLoadImages on the UI thread, so images are
						// preloaded only when new ids appear.
						publishProgress(result);
						// An empty list would give a max id of 0, so the stored max is left
						// unchanged in that case.
						if (result.size() > 0) {
							RCAppsKeeper.setLocalMaxId(mContext, getMaxAppId(result));
						}
					}
				}
			}
			// Covers both an unexpired cache and a failed or non-success request.
			if (result == null) {
				result = requestLocalApp();
			}
			return result;
		}

		/**
		 * True only if some server id is missing locally; removals alone do not count. For
		 * example, local {1,2,3} and web {2,3,4} gives true because of 4, while web {1,2} gives
		 * false.
		 */
		private boolean isApplicationChange(List<AndroidApp> local, List<AndroidApp> web) {
			boolean isChange = false;
			for (int i = 0; i < web.size(); i++) {
				boolean isContain = false;
				AndroidApp newApp = web.get(i);
				for (int j = 0; j < local.size(); j++) {
					if (local.get(j).getAppId() == newApp.getAppId()) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					isChange = true;
					break;
				}
			}
			return isChange;
		}

		private List<AndroidApp> requestLocalApp() {
			return DatabaseHelper.getDatabase(mContext).getApps();
		}

		private List<AndroidApp> requestAndroidApp() {
			List<AndroidApp> result = null;
			try {
				String params = buildParams();
				// Any exception from the request or the JSON parsing is caught and yields null,
				// which sends doInBackground to the database fallback.
				String response = DoPost.doPost("http://apps-server.example/pbweb/app/getAndroidAppList.do", params);
				if (!TextUtils.isEmpty(response)) {
					result = buildAppList(response);
					RCAppsKeeper.refreshAndroidAppLastRequestTime(mContext);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<AndroidApp> result) {
			super.onPostExecute(result);
			// This is the same object the outer class locks as task, so delivery is serialized
			// with callback changes.
			synchronized (this) {
				if (mListener != null) {
					if (result != null) {
						// This path always reports hasNew as false and packName as null.
						mListener.onLoaded(result, false, null);
					} else {
						mListener.onFailed();
					}
					LoadAndroidAppTask.this.isFinished = true;
				}
			}
		}

		private void preLoadImages(List<AndroidApp> result) {
			// Disk caching lets the later display find the images; a null listener means the load
			// results are ignored.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
			ImageLoader loader = ImageLoader.getInstance();
			for (AndroidApp app : result) {
				loader.loadImage(app.getIconUrl(),options, null);
				loader.loadImage(app.getDetailUrl(), options, null);
			}
		}

		private List<AndroidApp> buildAppList(String response) throws JSONException {
			List<AndroidApp> apps = null;
			JSONObject jObj = new JSONObject(response);
			int status = jObj.getInt("status");
			// A non-success status returns null rather than an empty list, so the caller falls
			// back to the database. appId, packageName and appName are required and throw
			// JSONException if absent; the other fields default to an empty string or 0.
			if (status == Constants.RESPONSE_STATE_SUCCESS) {
				apps = new ArrayList<AndroidApp>();
				JSONArray list = jObj.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonApp = list.getJSONObject(i);
					int appId = jsonApp.getInt("appId");
					String packageName = jsonApp.getString("packageName");
					String name = jsonApp.getString("appName");
					String cate = jsonApp.optString("appCate");
					int commentCount = jsonApp.optInt("appComment");
					String iconUrl = jsonApp.optString("iconUrl");
					String detailUrl = jsonApp.optString("bannerUrl");
					String price = jsonApp.optString("price");
					String desc = jsonApp.optString("appDesc");
					int state = jsonApp.optInt("state", 0);
					String downloadUrl = jsonApp.optString("downUrl");
					apps.add(new AndroidApp(appId, name, packageName, iconUrl, 
							detailUrl, desc,0,price, commentCount, cate, state, downloadUrl));
				}
			}
			return apps;
		}

		private String buildParams() throws JSONException{
			JSONObject jObj = new JSONObject();
			jObj.put("appId", mRCAdId);
			jObj.put("packageName", mPackageName);
			jObj.put("language", RCAppUtils.getLanguage());
			jObj.put("version", mVersionCode);
			jObj.put("platform", Constants.PLAT_ANDROID);
			return jObj.toString();
		}
		
		/**
		 * Blocking network call that asks whether the server has ids beyond the stored local max;
		 * any error or non-success status gives false.
		 */
		public boolean requestHasNewApp() {
			boolean hasNew = false;
			JSONObject params = new JSONObject();
			try {
				params.put("appId", RCAppsKeeper.getLocalMaxId(mContext));
				params.put("listAppId", mRCAdId);
				String response = DoPost.doPost("http://apps-server.example/pbweb/moreapps/getMaxAppListIdByAppId.do", params.toString());
				JSONObject jsonRes = new JSONObject(response);
				if (jsonRes.getInt("status") == Constants.RESPONSE_STATE_SUCCESS) {
					hasNew = jsonRes.getInt("isMax") == 1;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return hasNew;
		}
		
		/**
		 * Ids 3, 9 and 5 give 9; an empty list or all-negative ids give 0.
		 */
		private int getMaxAppId(List<? extends AppInfo> apps) {
			int maxId = 0;
			for (AppInfo app : apps) {
				int appId = app.getAppId();
				if (appId > maxId) {
					maxId = appId;
				}
			}
			return maxId;
		}
	}
}
