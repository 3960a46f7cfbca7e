/*
 * Shows a list of promoted Android apps with theme-driven styling and opens an app's download link
 * when its row is tapped. The list either arrives serialized in the launching intent under
 * PARAM_KEY_APPS or is fetched by LoadAndroidAppTask, which reports through onLoaded or onFailed
 * while a spinner dialog is shown. onCreate runs initTheme before initView because applyListStyle
 * needs the page background read from the theme. onLoaded moves installed apps to the end, builds
 * the adapter with the stored styles and colors, and marks new apps as seen.
 */
package com.nordetix.apps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetix.apps.adapter.AndroidAppsAdapter;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.AppInfo;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.MoreAppConstants;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplicationsActivity extends Activity implements
		MoreAppsLoadingCallbacks, AdapterView.OnItemClickListener {

	/**
	 * Null until onLoaded runs; onItemClick reads rows from it.
	 */
	public AndroidAppsAdapter mAdapter;

	private LoadAndroidAppTask mTask;

	private ProgressDialog mLoadingDialog;

	private ListView mLvApps;
	public static final String PARAM_KEY_APPS = "apps";
	public static final String PARAM_KEY_APP_NAME_COLORS = "app_name_colors";
	/**
	 * Null when the intent lacks the extra; it is passed to the adapter as it is.
	 */
	private int[] mAppNameColors;

	/**
	 * Set in initData only when the manifest meta-data holds the key; otherwise it stays null.
	 */
	private String mGAMoreAppParams;

	/**
	 * This and the following style fields hold resource ids read from the theme, and each is 0
	 * when its attribute is absent.
	 */
	private int mAppNameStyle;

	private int mAppDescStyle;

	private int mItemBg;

	private int mListBg;

	/**
	 * Used as the exit animation for both back and up navigation; 0 means no animation.
	 */
	private int mFinishAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTheme();
		setContentView(R.layout.com_nordetix_sdk_activity_android_apps);
		initView();
		initActionBar();
		// Any exception raised while reading extras, starting the load or reading meta-data closes
		// the screen, e.g. a ClassCastException from the serialized list.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 处理右上角的返回按钮
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			// The enter animation of 0 gives the screen being returned to no animation.
			overridePendingTransition(0, mFinishAnim);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.com_nordetix_android_apps_title);
	}

	private void initTheme() {
		Resources.Theme theme = getTheme();
		if (theme != null) {
			// The TypedArray must be recycled after the values are read, which happens right after
			// the five lookups.
			TypedArray typeArray = theme.obtainStyledAttributes(R.styleable.AndroidAppList);
			mAppDescStyle = typeArray.getResourceId(R.styleable.AndroidAppList_appDesc, 0);
			mAppNameStyle = typeArray.getResourceId(R.styleable.AndroidAppList_appName, 0);
			mFinishAnim = typeArray.getResourceId(R.styleable.AndroidAppList_finishAnim, 0);
			mItemBg = typeArray.getResourceId(R.styleable.AndroidAppList_itemBackground, 0);
			mListBg = typeArray.getResourceId(R.styleable.AndroidAppList_pageBackground, 0);
			typeArray.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	private void initData() throws Exception{
		mAppNameColors = getIntent().getIntArrayExtra(PARAM_KEY_APP_NAME_COLORS);
		// With apps in the extras, onLoaded runs synchronously and no dialog is shown; otherwise
		// the dialog shows and the shared task is started with this activity as a callback.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(PARAM_KEY_APPS)){
			ArrayList<AndroidApp> apps = (ArrayList<AndroidApp>) getIntent().getSerializableExtra(PARAM_KEY_APPS);
			onLoaded(apps, RCAppsKeeper.hasNewApps(getApplicationContext()), null);
		}else{
			showLoadingDialog();
			mTask = LoadAndroidAppTask.getInstance(this);
			mTask.addMoreAppsLoadingCallback(this);
			mTask.execute();
		}
		ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		if(appInfo.metaData != null && appInfo.metaData.containsKey(MoreAppConstants.KEY_DATA_GA_GOOGLEPLAY_PARAMS)){
			mGAMoreAppParams = appInfo.metaData.getString(MoreAppConstants.KEY_DATA_GA_GOOGLEPLAY_PARAMS);
		}
	}

	private void initView() {
		mLvApps = (ListView) findViewById(R.id.lv_apps);
		mLvApps.setOnItemClickListener(this);
		applyListStyle();
	}

	private void applyListStyle() {
		mLvApps.setBackgroundResource(mListBg);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, mFinishAnim);
	}

	@Override
	public void onLoaded(List<? extends AppInfo> appinfos, boolean hasNew,
			String data) {
		// The list is reordered in place before the adapter wraps it, so the adapter sees
		// installed apps last.
		filterApps((List<AndroidApp>) appinfos);
		mAdapter = new AndroidAppsAdapter(this, (List<AndroidApp>) appinfos);
		mAdapter.setStyles(mAppNameStyle, mAppDescStyle, mItemBg);
		mAdapter.setAppNameColors(mAppNameColors);
		mLvApps.setAdapter(mAdapter);
		// The apps are marked as seen only after the list is bound.
		RCAppsKeeper.setNewAppSaw(getApplicationContext());
		dismissLoadingDialog();
	}

	/**
	 * move the installed apps to the end of the list
	 * @param appinfos
	 */
	private void filterApps(List<AndroidApp> appinfos) {
		// Installed apps are collected first and then moved, because changing the list while
		// iterating it would throw ConcurrentModificationException; e.g. [A installed, B, C
		// installed] becomes [B, A, C].
		List<AndroidApp> willRemoveApps = new ArrayList<AndroidApp>();
		for(AndroidApp app : appinfos){
			if(RCAppUtils.isApplicationInstalled(this, app.getPackageName())){
				willRemoveApps.add(app);
			}
		}
		if(willRemoveApps.size() > 0){
			appinfos.removeAll(willRemoveApps);
			appinfos.addAll(willRemoveApps);
		}
	}

	@Override
	public void onFailed() {
		// Uses the application context because the activity finishes right after.
		Toast.makeText(getApplicationContext(), R.string.applist_loaded_failed,
				Toast.LENGTH_SHORT).show();
		dismissLoadingDialog();
		finish();
	}

	/**
	 * show loading message
	 */
	private void showLoadingDialog() {
		// Created once and reused on later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			// Set after show because ProgressDialog builds its own layout when first shown, which
			// would replace a content view set earlier.
			mLoadingDialog.setContentView(R.layout.com_nordetix_sdk_loading_dialog);
		}
	}

	/**
	 * dismiss loading message
	 */
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTask is only set on the network path, so it is null when the apps came from the intent.
		if (mTask != null) {
			mTask.removeCallbacks(this);
		}
		// Dismissing here keeps the dialog's window from outliving the activity when it is
		// destroyed mid-load.
		dismissLoadingDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AndroidApp app = mAdapter.getItem(position);
		// log clicks on more apps
		RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(this, app.getAppId(), Constants.AppClickSource.CLICK_SOURCE_MOREAPP));
		EventUtil.MoreApps.popup(getApplicationContext(), app.getAppName());
		// Receivers must match this exact action string and the extra key "pagekageNamge" as
		// spelled.
		Intent intent = new Intent("custom.intent.action.getpacakgeinfo");
		intent.putExtra("pagekageNamge", app.getPackageName());
		sendBroadcast(intent);
		// Opens the app's download URL for the tapped package.
		RCAppUtils.startApplicationByDownloadUrl(this, app.getDownloadUrl(), app.getPackageName());
	}

}
