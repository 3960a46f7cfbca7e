/*
 * Shows a native ad for an app taken from the local app database. loadAd picks the share app and
 * wraps it in a CustomNativeAdData with two tasks: a click task that logs an event, opens the
 * app's download URL and then reloads, and an apply task that logs an impression. When an ad
 * loads, it fills the bound container if there is one and passes the data to every
 * NativeAdListener. A failed load reports code 0 to all listeners. show does nothing; the ad
 * appears only through applyAdView.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.umeng.EventUtils;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd extends Ad {
	private List<AdListener> mAdListeners;
	private boolean mIsHomePage = false;
	private View mAdContainer;
	public CustomNativeAd(Context context, AdSize adSize) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, adSize);
		// True for every size except NO_CONTROLL_CUSTOM_NATIVE; it chooses between the CNative and
		// CShare event groups for clicks and impressions.
		mIsHomePage = adSize != AdSize.NO_CONTROLL_CUSTOM_NATIVE;
		mAdListeners = new ArrayList<AdListener>();
	}
	
	public void bindAdContainer(View adContainer){
		mAdContainer = adContainer;
	}

	@Override
	public void loadAd() {
		AndroidApp app = null;
		List<AndroidApp> appList = DatabaseHelper.getDatabase(mContext).getApps();
		// Only a null list counts as failure here; an empty list still goes on to ask getShareApp,
		// whose result decides success.
		if(appList !=null) {
			app = DatabaseHelper.getShareApp(mContext);
		}
		onAppLoaded(app);
	}
	
	public void onAppLoaded(final AndroidApp app){
		if(app != null ){
			CustomNativeAdData adData = new CustomNativeAdData(app);
			// Runs when any registered view is clicked. Because onAdOpened calls loadAd again,
			// each click loads the next share app and, if a container is bound, fills it again.
			adData.setClickTask(new Runnable(){

				@Override
				public void run() {
					if(mIsHomePage){
						EventUtils.CNative.click(mContext, app.getAppName());
					}else{
						EventUtils.CShare.click(mContext, app.getAppName());
					}
					RCAppUtils.startApplicationByDownloadUrl(mContext, app.getDownloadUrl(), app.getPackageName());
					CustomNativeAd.this.onAdOpened();
				}
				
			});
			
			// Runs each time the data fills a view, so every applyAdView call logs one impression.
			adData.setApplyTask(new Runnable(){

				@Override
				public void run() {
					if(mIsHomePage){
						EventUtils.CNative.imp(mContext, app.getAppName());
					}else{
						EventUtils.CShare.imp(mContext, app.getAppName());
					}
				}
				
			});
			onAdLoaded(adData);
		}else{
			onAdLoadFailed();
		}
	}
	
	private void onAdLoadFailed(){
		for(AdListener l : mAdListeners){
			// The error code is always 0 because this path has no other failure detail.
			l.onAdFailedToLoad(0);
		}
	}
	private void onAdLoaded(CustomNativeAdData data){
		// A container bound before loadAd is filled automatically; otherwise a NativeAdListener
		// must call applyAdView on the data itself.
		if(mAdContainer != null){
			data.applyAdView(mAdContainer);
		}
		for (AdListener l : mAdListeners) {
			// Plain AdListeners get no load callback; they only receive failure and opened events.
			if(l instanceof NativeAdListener){
				((NativeAdListener) l).onAdLoaded(data);
			}
		} 
	}
	private void onAdOpened(){
		for(AdListener l : mAdListeners){
			l.onAdOpened();
		}
		// Listeners are told about the open before the reload, and the reload may then fire their
		// load or failure callbacks.
		loadAd();
	}

	@Override
	public synchronized void setAdListener(AdListener listener) {
		mAdListeners.add(listener);
	}

	@Override
	public void show() {
		// do nothing
	}

	@Override
	public synchronized void release() {
		// The bound container is kept, so a later load still fills it but notifies no listeners.
		if(mAdListeners != null){
			mAdListeners.clear();
		}
	}
	
	/**
	 * Maps app fields onto native-ad slots: the title and the call-to-action both use the app
	 * name, the body uses the description and the social text uses the category. It also acts as
	 * the click listener for every view it registers.
	 */
	public static class CustomNativeAdData implements NativeAd, OnClickListener{
		private AndroidApp mApp;
		private Runnable mClickTask;
		private Runnable mApplyTask;
		
		public CustomNativeAdData(AndroidApp app){
			mApp = app;
		}
		
		public void setClickTask(Runnable clickTask){
			mClickTask = clickTask;
		}
		
		public void setApplyTask(Runnable applyTask){
			mApplyTask = applyTask;
		}
		
		@Override
		public String getAdSocialContext() {
			return mApp.getCate();
		}

		@Override
		public String getAdCallToAction() {
			return mApp.getAppName();
		}

		@Override
		public String getAdBody() {
			return mApp.getDesc();
		}

		@Override
		public void showIcon(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getIconUrl(), iv);
		}

		@Override
		public void showImage(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getDetailUrl(), iv);
		}

		@Override
		public void applyAdView(View adContainer) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer);
		}
		
		/**两个applyAdView方法都会调用这个方法：先执行展示统计任务，再把广告数据填充到adContainer中。
		 */
		private void doViewApply(View adContainer){
			// The impression task runs before any view is touched, even if the container turns out
			// to hold none of the expected ids.
			if(mApplyTask != null){
				mApplyTask.run();
			}
			String titleForAd = getAdTitle();
			String socialContextForAd = getAdSocialContext();
			String titleForAdButton = getAdCallToAction();
			String textForAdBody = getAdBody();

			// Made visible here so a container hidden after an earlier failure appears again.
			adContainer.setVisibility(View.VISIBLE);

			ImageView ivAdIcon = (ImageView) adContainer.findViewById(R.id.facebook_native_ad_icon);
			View ivAdImage = adContainer.findViewById(R.id.facebook_native_ad_image);
			TextView tvAdTitle = (TextView) adContainer.findViewById(R.id.facebook_native_ad_title);
			TextView tvAdDesc = (TextView) adContainer.findViewById(R.id.facebook_native_ad_desc);
			TextView tvSocial = (TextView) adContainer.findViewById(R.id.facebook_native_ad_social);
			Button btnAd = (Button) adContainer.findViewById(R.id.facebook_native_ad_btn);
			RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.facebook_native_ad_rating);
			View adChoiceContainer = adContainer.findViewById(R.id.facebook_native_ad_choices_container);
			// Clears any views left in the choices container by an ad previously placed in this
			// layout.
			if(adChoiceContainer != null && adChoiceContainer instanceof ViewGroup){
				((ViewGroup)adChoiceContainer).removeAllViewsInLayout();
			}
			// Setting the Text
			if(tvAdTitle != null){
				tvAdTitle.setText(titleForAd);
			}
			if(tvAdDesc != null){
				tvAdDesc.setText(textForAdBody);
			}
			if(tvSocial != null){
				tvSocial.setText(socialContextForAd);
			}
			if(btnAd != null){
				btnAd.setText(titleForAdButton);
			}
			
			// Download and display the ad icon.
			if(ivAdIcon != null){
				showIcon(ivAdIcon);
			}
			if (ivAdImage != null) {
				boolean canSet;
				// 图片位置不是ImageView时，换成同id、同布局参数的ImageView
				if(! (ivAdImage instanceof ImageView)){
					int viewId = ivAdImage.getId();
					ViewGroup parent = (ViewGroup) ivAdImage.getParent();
					LayoutParams lp = ivAdImage.getLayoutParams();
					
					int index = getChildIndex(parent, ivAdImage);
					if (index != -1) {
						parent.removeView(ivAdImage);
						ivAdImage = new ImageView(adContainer.getContext());
						ivAdImage.setLayoutParams(lp);
						ivAdImage.setId(viewId);
						((ImageView)ivAdImage).setScaleType(ImageView.ScaleType.FIT_XY);
						parent.addView(ivAdImage, index);
						canSet = true;
					}else{
						canSet = false;
					}
				}else{
					canSet = true;
				}
				if(canSet){
					showImage((ImageView) ivAdImage);
				}
			}
			if(ratingBar != null ){
				showRating(ratingBar);
			}
		}

		/**
		 * Compares by identity and returns -1 when the child is absent; for example, the third
		 * child gives 2.
		 */
		private int getChildIndex(ViewGroup adContainer,  View targetChild) {
			int result  = -1;
			for(int i = 0 ;i< adContainer.getChildCount(); i++){
				View child = adContainer.getChildAt(i);
				if(child == targetChild){
					result = i;
					break;
				}
			}
			return result;
		}
		
		private void registerViewForInteraction(View adContainer) {
			registerAd(adContainer);
		}
		
		private void registerViewForInteraction(View adContainer, List<View> otherRegisterViews) {
			registerAd(adContainer);
			// A view that is also inside adContainer has already been registered; setting it again
			// just points it at the same object.
			for (View v : otherRegisterViews) {
				// 如果otherRegisterViews中的view是adContainer的子view，可能被同一广告对象设置两次
				v.setOnClickListener(this);
			}
		}
		
		/**将adContainer及所有子view设置为点击事件监听;以及adContainer.setTag(this);
		 */
		private void registerAd(View adContainer){
			// The tag must be null or a NativeAd, because it is cast here. The previous ad is
			// unregistered, and then this data object takes the tag and the listeners.
			if(adContainer.getTag() != null){
				NativeAd a = (NativeAd) adContainer.getTag();
				a.unregisterView(adContainer);
			}
			adContainer.setTag(this);
			setListener(adContainer);
		}

		/**
		 * 递归为adContainer及其所有子view设置点击监听
		 */
		private void setListener(View adContainer) {
			// Depth-first: children are set before the container itself, so every view in the tree
			// ends up pointing to this object.
			if(adContainer instanceof ViewGroup){
				for(int i =0; i< ((ViewGroup) adContainer).getChildCount(); i++){
					View child = ((ViewGroup) adContainer).getChildAt(i);
					setListener(child);
				}
			}
			adContainer.setOnClickListener(this);
		}
		
		@Override
		public String getAdTitle() {
			return mApp.getAppName();
		}

		@Override
		public void showRating(RatingBar ratingBar) {
			// The level is used both as the star count and as the rating, so the bar always looks
			// full; for example, level 4 shows 4 of 4 stars.
			int level = mApp.getLevel();
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(level);
			ratingBar.setRating(level);
		}

		@Override
		public void onClick(View v) {
			LogUtil.e("AD", "click ad");
			// Without a click task, a click is only logged.
			if(mClickTask != null){
				mClickTask.run();
			}
		}

		@Override
		public void applyAdView(View adContainer,
				List<View> otherRegisterViews) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer,otherRegisterViews);
		}

		@Override
		public void unregisterView(View adContainer) {
			// Clears only the container's own listener; its children keep theirs until another
			// registerAd overwrites them.
			adContainer.setOnClickListener(null);
		}
	}
}
