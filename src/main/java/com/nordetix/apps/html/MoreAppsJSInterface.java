/*
 * Bridge that page script in the more-apps WebView calls into, and also a listener on the shared
 * MoreAppImageLoader. Script passes '|'-separated lists of package names or image URLs along with
 * matching element ids. Results go back to the page as javascript: URLs, calling installed or
 * showImage, posted to the UI thread. Launch calls open an installed app or fall back to a Google
 * Play search, using params read from the app's manifest meta-data. recycle unregisters from the
 * loader and drops the activity and the view, and it must run when the page goes away.
 */
package com.nordetix.apps.html;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nordetix.apps.Constants;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.moreapp.util.MoreAppConstants;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * more app web java script interface
 * 
 */
public class MoreAppsJSInterface implements MoreAppImageLoader.ImageLoadingListener{

	private Activity mContext;
	private PackageManager mPackageManager;
	private WebView mWebView;
	/**
	 * Maps each image URL to its element id; a URL listed twice keeps the last id.
	 */
	private Map<String, String> mImageDivs = new HashMap<String, String>();
	/**
	 * Stays null when the manifest meta-data lacks the key.
	 */
	private String mGAMoreAppParams;
	
	public MoreAppsJSInterface(Activity context, WebView webView) {
		super();
		this.mContext = context;
		this.mPackageManager = context.getPackageManager();
		this.mWebView = webView;
		
		// get google play params
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.containsKey(MoreAppConstants.KEY_DATA_GA_GOOGLEPLAY_PARAMS)) {
				mGAMoreAppParams = appInfo.metaData.getString(MoreAppConstants.KEY_DATA_GA_GOOGLEPLAY_PARAMS);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void isApplicationInstalled(String packageNameList, String divIdList) {
		// split takes a regex, so the pipe is escaped; the package at index i pairs with the div
		// id at i, so divIdList needs at least as many entries.
		String[] pkNames = packageNameList.split("\\|");
		String[] divIds = divIdList.split("\\|");
		
		for (int i = 0; i < pkNames.length; i++) {
			String pkName = pkNames[i];
			boolean isInstalled = this.checkAppInstalled(pkName);
			
			if (isInstalled) {
				final String divId = divIds[i];
				// Bridge methods run on a WebView background thread, so calls on the view are
				// posted to the UI thread.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						MoreAppsJSInterface.this.mWebView.loadUrl("javascript:installed('" + divId + "')");
					}
				});
			}
		}
	}

	private boolean checkAppInstalled(String packageName) {
		boolean isInstalled = false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; a name
			// that is not found yields false.
			ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			isInstalled = appInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isInstalled;
	}
	
	@JavascriptInterface
	public void startApplication(String packageName) {
		RCAppUtils.startApplication(mContext, packageName, mGAMoreAppParams);
	}
	
	@JavascriptInterface
	public void startApplication(String packageName, String appIdStr) {
		// Stays -1 when appIdStr is not a number, and that value is what the click log then
		// receives.
		int appId = -1;
		try {
			appId = Integer.parseInt(appIdStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The store search and the click log happen only when the app is absent or fails to
		// launch; a successful launch logs nothing.
		if (!checkAppInstalled(packageName) || !RCAppUtils.launchApplication(mContext, packageName)) {
			RCAppUtils.searchAppInGooglePlay(mContext, packageName, mGAMoreAppParams);
			
			RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(mContext, appId, Constants.AppClickSource.CLICK_SOURCE_MOREAPP));
		}
	}
	
	@JavascriptInterface
	public void getImagePath(String imageUrlList, String imageDivList) {
		Log.e("jsinterface", "js call java");
		String[] imageUrls = imageUrlList.split("\\|");
		String[] imageDivs = imageDivList.split("\\|");
		
		MoreAppImageLoader imageLoader = MoreAppImageLoader.getInstance();
		// Adding this bridge again on each call keeps one entry, since the listeners are held in a
		// set.
		imageLoader.addImageLoadingListener(this);
		for (int i = 0; i < imageUrls.length; i++) {
			String imageUrl = imageUrls[i];
			String divId = imageDivs[i];
			// The mapping is stored before loadImage so that the callback can find the element id.
			this.mImageDivs.put(imageUrl, divId);
			imageLoader.loadImage(imageUrl);
		}
	}
	
	@Override
	public void onImageLoaded(final String url, final String path) {
		Log.e("jsinterface", "java call js");
		try {
			//update the page on the ui thread
			if (mContext != null) {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (url != null && MoreAppsJSInterface.this.mWebView != null) {
								// A URL not held in mImageDivs yields null, which reaches the
								// script as the text null.
								String divId = mImageDivs.get(url);
								try {
									// The page gets the local cache file path for the image.
									MoreAppsJSInterface.this.mWebView.loadUrl("javascript:showImage('" + divId + "','" + path + "')");
								} catch (Exception e) {
									e.printStackTrace();
									//fall back to the image url
									MoreAppsJSInterface.this.mWebView.loadUrl("javascript:showImage('" + divId + "','" + url + "')");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onImageLoadFailed(String imageUrl) {
	}

	public void recycle() {
		MoreAppImageLoader.getInstance().removeImageLoadingListener(this);
		
		// After this the runnable finds mWebView null and skips the page update, and the null
		// mContext stops new posts.
		this.mContext = null;
		this.mWebView = null;
		
	}
	
}
