/*
 * Fetches a list of promoted wallpaper apps, caches it in the local database and picks one app per
 * load to hand to a WallpaperAdListener. Construction calls loadAd at once. A background AsyncTask
 * posts a JSON request when RCAppsKeeper reports the cached list as expired, and otherwise reads
 * the list from the database. The chosen app rotates through a counter and a previous package name
 * stored by RCAppsKeeper, preferring apps not installed on the device. The chosen app's GIF and
 * PNG images are then requested through ImageLoader so they land in its memory and disk caches.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.ad.inf.WallpaperAdListener;
import com.nordetix.apps.Constants;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.WallPaperLoadingCallbacks;
import com.nordetix.apps.bean.GifUrl;
import com.nordetix.apps.bean.WallPaperApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe: 壁纸Ad
 */
public class WallPaperAd implements WallPaperLoadingCallbacks,ImageLoadingListener{
    
    private View mAdContainer;
    private Context mContext;
    /**
     * Filled by buildParams on each request from RCAppUtils and sent as the request's appId.
     */
    private int mRCAdId;
    /**
     * Receives both outcomes: failures from requestWallPaperApp and the chosen app from the task's
     * doInBackground.
     */
    private WallpaperAdListener onAdStateChangeListener;
	/**
	 * Constructor 
	 * @param context
	 * @param listener told of the load that starts here
	 * @throws InstantiationException 
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 */
	public WallPaperAd(Context context, WallpaperAdListener listener) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		mContext = context;
		onAdStateChangeListener = listener;
	    DatabaseHelper.getDatabase(mContext);
		// Loading begins inside the constructor, and the task may call the listener from a worker
		// thread before the caller has even stored the new object.
		loadAd();
	}
	
	
	/**
	 * The constructor has already started a load, so a listener set here only receives callbacks
	 * that fire after this assignment.
	 */
	public void setOnAdStateChangeListener(WallpaperAdListener listener){
		this.onAdStateChangeListener = listener;
	}
	

	/**
	 * These image callbacks are empty, so the loads started by loadWallpaperImage report nowhere
	 * and only fill the caches configured there.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}


	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}


	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}


	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
	
	/**
	 * Each call runs the task on a newly created cached thread pool, so repeated loads run side by
	 * side instead of queueing behind AsyncTask's default serial executor.
	 */
	public void loadAd(){
		LoadWallPaperAppTask task = new LoadWallPaperAppTask();
        task.setWallPaperAppLoadingCallback(onAdStateChangeListener);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }
	

    /**
     * Returns the parsed list, or null for an empty body, a non-success status or any exception.
     * The listener hears of failure for an empty body, an IOException or another exception, but
     * not for a JSONException or a non-success status.
     */
    private List<WallPaperApp> requestWallPaperApp() {
    	List<WallPaperApp> apps =null;
    	try {
    		String params = buildParams();
			String result = DoPost.doPost("https://api.wallpaper-ads.example/StickerWeb/app/getStickerAd.do", params);
			Log.e("wallpaper", "网络请求wallpaper返回的数据为："+result);
			if(!TextUtils.isEmpty(result)){
				apps = buildAppList(result);
				// The request time is refreshed for any non-empty body, including one whose status
				// makes buildAppList return null.
				RCAppsKeeper.refreshWallpaperAppLastRequestTime(mContext);
			}else{
				onAdStateChangeListener.onWallpaperAdLoadFailed();
			}
		} catch (IOException e) {
			onAdStateChangeListener.onWallpaperAdLoadFailed();
			e.printStackTrace();
		} catch(JSONException e){
			
		}catch (Exception e) {
			onAdStateChangeListener.onWallpaperAdLoadFailed();
			e.printStackTrace();
		} 
		return apps;
    }
    
    
    /**
     * getPackageInfo throws NameNotFoundException for a package missing from the device, which is
     * the one case reported as not installed.
     */
    private boolean isPackageInstalled(Context context,String packagename) {  
     PackageManager packageManager = context.getPackageManager();  
     boolean installed = false;  
     try {  
         packageManager.getPackageInfo(packagename,  
              PackageManager.GET_ACTIVITIES);  
         installed = true;  
     } catch (PackageManager.NameNotFoundException e) {  
         installed = false;  
     }  
     return installed;  
    }  

    /**
     * Returns null unless stat equals Constants.RESPONSE_STATE_SUCCESS. Each list entry must carry
     * appId, appName, packageName, url, icon, desc and a glist array, and a missing key throws
     * JSONException up to requestWallPaperApp.
     */
    private List<WallPaperApp> buildAppList(String result) throws JSONException {
       JSONObject jObj = new JSONObject(result);
       
       int status = jObj.getInt("stat");
       if(status==Constants.RESPONSE_STATE_SUCCESS){
    	   List<WallPaperApp> apps = new ArrayList<WallPaperApp>();
    	   JSONArray jsonList = jObj.getJSONArray("list");
    	   GifUrl gifUrl;
           for (int i = 0; i < jsonList.length(); i++) {
        	    gifUrl = null;
               JSONObject object = jsonList.getJSONObject(i);
               int appid = object.getInt("appId");
               Log.e("wallpaper", "appid="+appid);
               String appname = object.getString("appName");
               String packageName = object.getString("packageName");
               String url = object.getString("url");
               String icon = object.getString("icon");
               String desc = object.getString("desc");
               JSONArray gifurl = object.getJSONArray("glist");
               List<GifUrl> gifUrlList = new ArrayList<GifUrl>();
               // Each glist entry becomes one GifUrl holding its gifUrl and pngUrl strings with
               // its id; an empty glist gives an app with an empty image list.
               for(int j = 0;j<gifurl.length();j++){
            	   JSONObject picObject = gifurl.getJSONObject(j);
            	   String gifUrlString = picObject.getString("gifUrl");
            	   String pngUrlString = picObject.getString("pngUrl");
            	   int id = picObject.getInt("id");
            	   gifUrl = new GifUrl(gifUrlString, pngUrlString, id);
            	   gifUrlList.add(gifUrl);
            	   
               }
               WallPaperApp app = new WallPaperApp(appid,appname,icon,desc,packageName,url,gifUrlList);
                   Log.e("wallpaper", app+"add");
                   apps.add(app);
           }
           Log.e("wallpaper", ""+apps.size());
           if(apps.size()==0){
               Log.e("db", "apps.size()==0");
               JSONObject object = jsonList.getJSONObject(0);
               int appid = object.getInt("appId");
               String appname = object.getString("appName");
               String packageName = object.getString("packageName");
               String url = object.getString("url");
               String icon = object.getString("icon");
               String desc = object.getString("desc");
               JSONArray gifurl = object.getJSONArray("glist");
               List<GifUrl> gifUrlList = new ArrayList<GifUrl>();
               JSONObject picObject = gifurl.getJSONObject(0);
               String gifUrlString = picObject.getString("gifUrl");
               String pngUrlString = picObject.getString("pngUrl");
               int id = picObject.getInt("id");
               gifUrl = new GifUrl(gifUrlString, pngUrlString, id);
               gifUrlList.add(gifUrl);
               WallPaperApp app = new WallPaperApp(appid,appname,icon,desc,packageName,url,gifUrlList);
               apps.add(app);
           }
           
           Log.e("db","解析以后的appsize="+apps.size()+apps.get(0).getPackageName());
           
           return apps;
       }else{
           return null;
       }

   }
    
    /**
     * Produces a body such as {"appId":<ad id>,"lang":"en","count":"5"} for an English locale;
     * count is sent as a string, and lang is the locale's ISO 639 language code.
     */
    private String buildParams() throws Exception {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        mRCAdId = RCAppUtils.getRCAdId(mContext);
        JSONObject json = new JSONObject();
        json.put("appId", mRCAdId);
        json.put("lang", language);
        json.put("count", "5");
        return json.toString();
    }
    
    class LoadWallPaperAppTask extends AsyncTask<Void, List<WallPaperApp>, List<WallPaperApp>> {
        private WallpaperAdListener mListener;
        @Override
        protected void onPreExecute() {
            
            super.onPreExecute();
            
            Log.e("break", "onPreExecute");
        }

        public void setWallPaperAppLoadingCallback(WallpaperAdListener callback) {
            mListener = callback;
        }

        @Override
        protected List<WallPaperApp> doInBackground(Void... params) {
        	List<WallPaperApp> result = null;
        	// Only an expired cache triggers a network request; otherwise result stays null and
        	// the database list below is used.
        	if (RCAppsKeeper.isWallPaperAppExpired(mContext)) {
        		result = requestWallPaperApp();
        		Log.e("db", "从网络加载的result的值为="+result);
        		List<WallPaperApp> localApps =  DatabaseHelper.getDatabase(mContext).getWallPaperApps();
        		Log.e("db", "localApps的值为：="+localApps.toString());
        		if(result!=null){
        			// A non-null network list is written to the database so later loads within the
        			// cache period read it from there.
        			DatabaseHelper.getDatabase(mContext).saveWallPaperApps(result);
        		}
        		
        	}
        	
        	// Also reached when the network request failed, so a stored database list can still
        	// produce an ad.
        	if(result ==null){
        		result = requestLocalWallPaperApp();
        		Log.e("break5", "直接从数据库取数据" + result);
        	}
        	
        	int i = 0;
        	WallPaperApp resultApp;
        	// With no apps from either source, nothing more is reported here; the listener hears
        	// of failure only if the network path already reported it.
        	if (result != null && result.size() > 0) {
				i = RCAppsKeeper.getWallpaperAppId(mContext);
				Log.e("glist", "取出的广告序列为"+i);
				// The index wraps over the filtered list, e.g. a stored counter of 7 with three
				// uninstalled apps picks index 7 % 3 = 1.
				resultApp = checkApps(result).get(i % checkApps(result).size());
				String prePackageName = RCAppsKeeper.getWallPaperPreName(mContext);
                String currentPackageName = resultApp.getPackageName();
                // On a match the next app is taken (counter 8 gives index 2 in the example) and is
                // not itself compared with the name, and the stored name is left as it was;
                // otherwise the chosen package is stored for the next comparison.
                if(currentPackageName.equals(prePackageName)){
                	Log.e("glist", "上一次包名跟本次相同");
                    i = i + 1;
                    resultApp = checkApps(result).get(i % checkApps(result).size());
                }else{
                	Log.e("glist", "上一次包名跟本次不同");
                    RCAppsKeeper.refreshWallpaperPreName(mContext, currentPackageName);
                }
				 
                Log.e("glist", "显示的应用为："+resultApp.getAppName());
				// Runs on the AsyncTask worker thread, before the counter is saved and before the
				// images are requested.
				onAdStateChangeListener.onWallpaperAdLoaded(resultApp);
				i = i + 1;
	        	
	        	// The saved counter is one past the value used for the pick, 8 or 9 in the
	        	// example, so the next load starts at the following app.
	        	RCAppsKeeper.refreshWallpaperAppId(mContext	, i);
	        	loadWallpaperImage(resultApp);
	        	
			}
            
            return result;
        }

        /**
         * Requests both the GIF and the PNG of every glist entry with memory and disk caching;
         * results go to the empty listener methods of the outer class, and ImageLoader must
         * already be initialized for getInstance to load anything.
         */
        public void loadWallpaperImage(WallPaperApp ap){
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
            List<GifUrl> glist = ap.getGlist();
            Log.e("glist", "glist的长度为："+glist.size());
            
            if(glist.size()>0 ){
                for(int i = 0;i<glist.size();i++){
                   
                    ImageLoader.getInstance().loadImage(glist.get(i).getGifUrl(), options, WallPaperAd.this);
                    ImageLoader.getInstance().loadImage(glist.get(i).getPngUrl(), options, WallPaperAd.this);
                    
                }
                
            }
        }

        
        /**
         * Keeps the apps whose package is not installed; if every app is installed it returns just
         * the first input app, so a non-empty input never yields an empty list and the modulo in
         * doInBackground never divides by zero. Each call queries PackageManager again.
         */
        private List<WallPaperApp> checkApps(List<WallPaperApp> app){
            boolean installed;
            List<WallPaperApp> tempList = new ArrayList<WallPaperApp>();
            for(int i = 0;i<app.size();i++){
            	 String packageName = app.get(i).getPackageName();
                 installed = isPackageInstalled(mContext, packageName);
                 if(!installed){
                	 //将已经安装的广告从数据剔除
                     tempList.add(app.get(i));
                 }
            }
            Log.e("tempList", "tempList的长度为:"+tempList.size());
            if(tempList.size()==0){
            	tempList.add(app.get(0));
            }
            return tempList;
        }
        
        
        private int getRandom(int bound){
            return new Random().nextInt(bound);
        }
        
        /**
         * Returns true as soon as one web app has an appId missing from local, e.g. local ids
         * {1,2} with web ids {2,3} give true, and an empty web list gives false.
         */
        private boolean isWallPaperChange(List<WallPaperApp> local,List<WallPaperApp> web){
            boolean isChange = false;
            for(int i = 0 ;i<web.size();i++){
                WallPaperApp newWallPaperApp = web.get(i);
                boolean isContain = false;
                for(int j =0;j<local.size();j++){
                    if(local.get(j).getAppId()==newWallPaperApp.getAppId()){
                        isContain=true;
                        break;
                    }
                }
                if(!isContain){
                    //说明有新的数据加入本地数据库没有缓存
                    isChange = true;
                    break;
                }
            }
            return isChange;
        }
        
        private List<WallPaperApp> requestLocalWallPaperApp(){
            return DatabaseHelper.getDatabase(mContext).getWallPaperApps();
            
        }

        @Override
        protected void onPostExecute(List<WallPaperApp> result) {
            super.onPostExecute(result);
        }
    }

    /**
     * These callbacks are empty; results reach callers through the WallpaperAdListener.
     */
    @Override
    public void onLoaded(List<? extends WallPaperApp> appinfos,
            boolean hasNew, String desc) {
    }

    @Override
    public void onFailed() {
    }
}
