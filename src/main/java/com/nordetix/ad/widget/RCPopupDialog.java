/*
 * Popup dialog that promotes one AndroidApp with its detail image, icon, name and description. The
 * constructor builds two image option sets and stores the app. onCreate sets the layout, stretches
 * the window to full width and then binds the data. Tapping the click area records an event, opens
 * the app's download URL and queues a click-log task, while the close button dismisses the dialog.
 */
package com.nordetix.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.apps.Constants;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.BoundDisplayer;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

public class RCPopupDialog extends Dialog {

	private AndroidApp mApp;

	private DisplayImageOptions mOptionsIcon;
	private DisplayImageOptions mOptionsDetail;

	public RCPopupDialog(Context context, AndroidApp app) {
		super(context, R.style.Theme_Dialog_Custom);

		// RGB_565 stores two bytes per pixel instead of four. A transparent placeholder covers
		// loading, failure and empty URIs, and images are cached on disk.
		mOptionsIcon = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent)
				.showImageForEmptyUri(android.R.color.transparent).cacheOnDisc(true).build();

		// These are the same settings as the icon, except that the detail image is drawn through
		// BoundDisplayer.
		mOptionsDetail = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent)
				.showImageForEmptyUri(android.R.color.transparent).displayer(new BoundDisplayer()).cacheOnDisc(true).build();

		mApp = app;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_nordetix_ad_sdk_dialog_popup);

		// The current attributes are copied so that only width and height change. The window fills
		// the screen width, and its height wraps the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		// initViews must follow setContentView, because its findViewById calls need the inflated
		// layout.
		initViews();
		setCanceledOnTouchOutside(false);
	}

	private void initViews() {
		ImageView ivDetail = (ImageView) findViewById(R.id.iv_detail);
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
		TextView tvName = (TextView) findViewById(R.id.tv_app_name);
		TextView tvDesc = (TextView) findViewById(R.id.tv_app_desc);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mApp.getDetailUrl(), ivDetail, mOptionsDetail);
		imageLoader.displayImage(mApp.getIconUrl(), ivIcon, mOptionsIcon);

		tvName.setText(mApp.getAppName());
		tvDesc.setText(mApp.getDesc());

		findViewById(R.id.view_click).setOnClickListener(mOnClickListener);
		findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
	}

	/**
	 * This field initializer runs during construction, so the listener already exists by the time
	 * onCreate calls initViews.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The click is first sent to EventUtil, then the URL opens, then MoreAppClickLogTask
			// is handed to RCThreadPool with the popup click source.
			if(id == R.id.view_click){
				EventUtil.Popup.popup(getContext(),mApp.getAppName());
				RCAppUtils.openUrl(getContext(), mApp.getDownloadUrl());
				RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(getContext(), mApp.getAppId(), Constants.AppClickSource.CLICK_SOURCE_POPUP));
			}else if(id == R.id.ib_close){
				dismiss();
			}
		}
	};
}
