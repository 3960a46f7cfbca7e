/*
 * Wraps one AdController per ad size and links instances into fallback chains. loadAd builds the
 * concrete Ad for the size in buildAdInstance, hands it to the controller and registers the inner
 * AdStateListener. When that listener sees a failed load or an ad that cannot show, it starts
 * loading the backup RCAd and gives it the failed Ad as its main ad. A pre-show RCAd is loaded and
 * shown next to the main one, and show and release cascade to the backup and pre-show ads. The
 * static factories set placement id and key before any load. The static animation flag set by one
 * factory applies to every later full-screen build.
 */
package com.nordetix.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookFullScreenAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.bean.FullScreenAd;
import com.nordetix.ad.bean.RCPopupAd;
import com.nordetix.ad.bean.WallPaperAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.WallpaperAdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.preference.FullScreenAdSharePreference;

import java.lang.reflect.InvocationTargetException;

public class RCAd {
    private AdController mController;
    private AdSize mAdSize;
    private Context mActivityContext;
    /**
     * Guards release so the controller is released and cleared only once.
     */
    private boolean mIsReleased = false;
    /**
     * Set to true by setBackUpAd; the inner listener only loads the backup while this is true.
     */
    private boolean isHasBackup = false;
    private RCAd mBackupAd;
    private String mAdKey;
	/**
	 * Shown alongside this ad; loadAd reloads it when it is not already loading, and release
	 * releases it.
	 */
	private RCAd mPreShowAd;
	private String mPlacementId;
	private boolean isLoading = false;
	private boolean isLoaded = false;
	/**
	 * Built during loadAd and null until then, so getAdInstance on an unloaded ad returns null.
	 */
	private Ad mAdInstance;
	private static long onClickAPFullAdTime;
	private static long openAPFullAdTime;
	private static long closeAPFullAdTime;
	private static long radioAdFinishTime;
	private static long getAPFullAdFailTime;
	private static long requestAPFAdTime;
	private static long getAPFullAdTime;
	private static long getApFullAdNotFirst;
	/**
	 * Static, so the value last written by the animated buildFullScreenAd overload applies to
	 * every Facebook or AdMob full-screen instance loaded afterwards, not only the one it built.
	 */
	private static boolean mIsNeedAnim;
	private String mPosition;
	/**
	 * 构造方法，autoLoad为true时立即加载广告
	 */
	public RCAd(Context context, AdSize size, boolean autoLoad) throws Exception
	{
		mActivityContext = context;
		this.mAdSize = size;
		mController = new AdController(mActivityContext,mAdSize);
		// Factories pass false because buildAdInstance reads the key and placement id during
		// loadAd, and those are only set after construction.
		if(autoLoad){
			loadAd(); 
		}
		
	}
	@Deprecated
	public RCAd(Context context, AdSize size) throws Exception
	{
	   // Loads at once, so no key or placement id can be in place for this ad.
	   this(context,size,true);
	}
	/**
	 * 异步加载广告，加载成功与失败，以OnAdStateChangeListener回调
	 * @throws Exception
	 */
	public void loadAd() throws Exception
	{
		// isLoading is only ever set to true in this class, so each instance builds and loads its
		// Ad once and later calls return here.
		if(isLoading){
			 return ;
		}
		if(mPreShowAd!=null&&!mPreShowAd.isLoading()){
			mPreShowAd.loadAd();
		}
		setOnAdStateChangeListener(new AdStateListener());
		// Building here instead of in the constructor lets fields set after construction, such as
		// key and placement id, reach the Ad.
		mAdInstance = buildAdInstance();
		if(mAdInstance!=null){
			 mController.setAd(mAdInstance);
		}
		isLoading = true;
	}
	private Ad buildAdInstance() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		// Sizes not listed fall to default and leave mAdInstance as it was, null on a fresh
		// instance, so the controller then gets no Ad.
		switch(mAdSize){
		case ADMOB_FULL_SCREEN:
			if(mIsNeedAnim){
				mAdInstance = new FullScreenAd(mActivityContext,mAdSize, mAdKey,mPlacementId);
			} else {
				mAdInstance = new FullScreenAd(mActivityContext, mAdSize, mAdKey, mPlacementId, false);
			}
			break;

		case FACEBOOK_FULL_SCREEN:
			if (mIsNeedAnim) {
				mAdInstance = new FacebookFullScreenAd(mActivityContext,
						mAdSize, mAdKey, mPlacementId);
			} else {
				mAdInstance = new FacebookFullScreenAd(mActivityContext,
						mAdSize, mAdKey, mPlacementId, false);
			}
			break;
		case CUSTOM_FULL_SCREEN:
		   // CUSTOM_FULL_SCREEN receives the placement id; CUSTOM_POPUP on the next case does not.
		   mAdInstance = new RCPopupAd(mActivityContext,mAdSize,mPlacementId);
		   break;
		case CUSTOM_POPUP:
		   mAdInstance = new RCPopupAd(mActivityContext,mAdSize);
		   break;
		case FACEBOOK_NATIVE_HOME:
		case FACEBOOK_NATIVE_SHARE:
			   mAdInstance = new FacebookNativeAd(mActivityContext,mAdSize);
		    break;   
		case CUSTOM_NATIVE:
		case NO_CONTROLL_CUSTOM_NATIVE:
		    mAdInstance = new CustomNativeAd(mActivityContext,mAdSize);
		    break;
		default:
		    break;
		}
		return mAdInstance;
	}
	public  void setOnAdStateChangeListener(OnAdStateChangeListener l){
		if(mController!=null){
			mController.setOnAdStateChangeListener(l);
		}
	}
	public static void appStart(Context context){
		FullScreenAdSharePreference.clearShowTime(context.getApplicationContext());
	}
	public void show(){
		if(mController!=null){
			mController.show();
		}
		// The backup's own show calls its backup in turn, so every controller down the chain is
		// asked to show; which one displays depends on AdController.
		if(mBackupAd!=null){
			mBackupAd.show();
		}
	}
	/**
	 * Synchronized with isRelease so a concurrent check sees the flag consistently.
	 */
	synchronized public void release(){
		if(!mIsReleased){
			mIsReleased= true;
			if(mController!=null){
				mController.release();
				mController = null;
			}	
		}
		// Backup and pre-show ads are released if still live even on a repeated call, then all
		// references and the context are dropped so this object stops holding the activity.
		if(mBackupAd!=null&&!mBackupAd.isRelease()){
			mBackupAd.release();
		}
		if(mPreShowAd!=null&&!mPreShowAd.isRelease()){
			mPreShowAd.release();
		}
		mBackupAd =null;
		mPreShowAd =null;
		
		mActivityContext = null;
	}
	synchronized public boolean isRelease(){
		return mIsReleased;
	}
	@Deprecated
	public void setBackupEnable(boolean isHasBackup) {
		this.isHasBackup = isHasBackup;
		try {
			setBackUpAd(new RCAd(mActivityContext,AdSize.CUSTOM_POPUP,false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Only creates an ad with this instance's context and no autoload; it becomes a backup only
     * through setBackUpAd.
     */
    public RCAd buildBackupAd(AdSize adSize) throws Exception{
		return new RCAd(mActivityContext,adSize,false);
    	
    }
	/**
	 * Replaces any earlier backup without releasing it.
	 */
	public void setBackUpAd(RCAd backupAd) {
		this.isHasBackup = true;
		mBackupAd = backupAd;
	}
	/**
	 * 注意内部pre需要负责加载和展示
	 * @param ad
	 * @throws Exception 
	 */
	public void setPreShowAd(PreShowRCAd ad) throws Exception {
		// A pre-show ad that is already loading is only stored; otherwise it is loaded and shown
		// at once, before this ad itself loads.
		mPreShowAd = ad;
		if (!mPreShowAd.isLoading()) {
			mPreShowAd.loadAd();
			mPreShowAd.show();
		}
	}
	public boolean isLoading(){
		return isLoading;
	}
	public boolean isLoaded(){
		return isLoaded;
	}
	class AdStateListener implements OnAdStateChangeListener{
        
		@Override
		public void onAdOpened() {
			
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLoadFailed(int errorCode) {
			if(isHasBackup){
				if(mBackupAd!=null){
					try {
						// Skipped while the backup is already loading, so repeated failures do not
						// restart it.
						if(!mBackupAd.isLoading()){
							mBackupAd.loadAd();
							// Must follow loadAd, since the backup's Ad instance is only built
							// there; the failed main Ad is handed to it.
							mBackupAd.getAdInstance().setMainAd(mAdInstance);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onAdLoaded() {
			Log.e("facebook", "isAdLoaded");
			// Only set here and never cleared in this class.
			isLoaded = true;
		}

		@Override
		public void onAdCannotShow(int errorCode) {
			// An ad that loaded but cannot show falls through to the backup the same way a failed
			// load does.
			onAdLoadFailed(errorCode);
		}
		@Override
		public void onAdClicked() {
		}
	}
	
	private static boolean isFirstRequestAppodeal = true;
	public static void getConfig(int appNetId, String language){
		
	}
    /**
     * 主界面的native广告构造方法
     * @param context 上下文
     * @param preAdListener custom native对象的状态监听
     * @param mainAdListener facebook native对象的状态监听
     * @return
     */
	public static RCAd buildHomePageNativeAd(Context context,
			OnAdStateChangeListener preAdListener,
			OnAdStateChangeListener mainAdListener) throws Exception{
		RCAd resultAd;
		// With Facebook available the Facebook native ad is the main ad and a CUSTOM_NATIVE
		// pre-show ad is loaded and shown right away by setPreShowAd; otherwise a single custom
		// native ad gets preAdListener and mainAdListener goes unused. Neither branch loads the
		// main ad.
		if (!AdConfigPreference.isNoFacebook(context)) {
			resultAd = new RCAd(context, AdSize.FACEBOOK_NATIVE_HOME, false);
			resultAd.setOnAdStateChangeListener(mainAdListener);
			PreShowRCAd preShowAd = new PreShowRCAd(context,
					AdSize.CUSTOM_NATIVE, false, resultAd);
			preShowAd.setOnAdStateChangeListener(preAdListener);
			resultAd.setPreShowAd(preShowAd);
		} else {
			resultAd = new RCAd(context, AdSize.CUSTOM_NATIVE, false);
			resultAd.setOnAdStateChangeListener(preAdListener);
		}
		return resultAd;
	}
	/**
	 * 创建分享页面的native ad
	 * @param context 上下文
	 * @param preAdListener custom native的状态监听
	 * @param mainAdListener facebook native的状态监听
	 * @return
	 * @throws Exception
	 */
	public static RCAd buildSharePageNativeAd(Context context,
			OnAdStateChangeListener preAdListener,
			OnAdStateChangeListener mainAdListener) throws Exception {
		RCAd resultAd;
		// Same structure as the home page builder, using FACEBOOK_NATIVE_SHARE for the main ad and
		// NO_CONTROLL_CUSTOM_NATIVE for the custom one.
		if (!AdConfigPreference.isNoFacebook(context)) {
			resultAd = new RCAd(context, AdSize.FACEBOOK_NATIVE_SHARE, false);
			resultAd.setOnAdStateChangeListener(mainAdListener);
			PreShowRCAd preShowAd = new PreShowRCAd(context,
					AdSize.NO_CONTROLL_CUSTOM_NATIVE, false, resultAd);
			preShowAd.setOnAdStateChangeListener(preAdListener);
			resultAd.setPreShowAd(preShowAd);
		} else {
			resultAd = new RCAd(context, AdSize.NO_CONTROLL_CUSTOM_NATIVE,
					false);
			resultAd.setOnAdStateChangeListener(preAdListener);
		}
		return resultAd;
	}
	public static WallPaperAd buildWallpaperPreviewAd(Context context, WallpaperAdListener listener){
		WallPaperAd resultAd = null;
		Log.e("break1", "buildWallpaperPreviewAd");
		try {
			Log.e("break1", "new WallPaperAd(context)");
			resultAd = new WallPaperAd(context, listener);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		resultAd.setOnAdStateChangeListener(listener);
		return resultAd;
	}
	/**
	 * 构造一个全屏置顶广告实例
	 * @param context activity上下文环境
	 * @param placementId 广告位ID
	 * @param facebookKey facebook广告ID
	 * @param admobKey admob广告实例ID
	 * @param isNeedPopup 是否使用popup作为最后的备用广告
	 * @param facebookListener 首选广告状态监听器
	 * @param admobListener 备用广告状态监听器
	 * @param popupListener 再次级的备用广告状态监听器
	 * @return 广告实例
	 * @throws Exception
	 */
	public static RCAd buildFullScreenAd(Context context, String placementId, String facebookKey, String admobKey,boolean isNeedPopup
			,OnAdStateChangeListener facebookListener,OnAdStateChangeListener admobListener,
			OnAdStateChangeListener popupListener) throws Exception{
	    RCAd facebookAd =null,backUpAd=null;
	    RCAd popupAd =null;
	    // The Facebook ad is built only for a non-empty key and when AdConfigPreference does not
	    // report Facebook as unavailable.
	    if(!TextUtils.isEmpty(facebookKey)&&!AdConfigPreference.isNoFacebook(context)){
	    	facebookAd = new RCAd(context, AdSize.FACEBOOK_FULL_SCREEN,false);
	    	facebookAd.setOnAdStateChangeListener(facebookListener);
	    	facebookAd.setPlacementId(placementId);
	    	facebookAd.setAdKey(facebookKey);
	    	
	    }
	    
	    if(!TextUtils.isEmpty(admobKey)){
	    	backUpAd = new RCAd(context, AdSize.ADMOB_FULL_SCREEN,false);
	    	backUpAd.setOnAdStateChangeListener(admobListener);
	    	backUpAd.setPlacementId(placementId);
	    	backUpAd.setAdKey(admobKey);
	    }
	    
	    if(isNeedPopup){
			popupAd = new RCAd(context, AdSize.CUSTOM_FULL_SCREEN,false);
			popupAd.setOnAdStateChangeListener(popupListener);
			popupAd.setPlacementId(placementId);
		}
		RCAd resultAd = null;
		// The chain keeps the order Facebook, ADMOB_FULL_SCREEN, CUSTOM_FULL_SCREEN and skips
		// missing links. Example: empty facebookKey, non-empty admobKey and isNeedPopup true
		// return the AdMob ad with the popup as its backup; with all three absent the result is
		// null.
		if(facebookAd!=null){
			resultAd = facebookAd;
			if(backUpAd!=null){
				facebookAd.setBackUpAd(backUpAd);
				if(popupAd!=null)
				backUpAd.setBackUpAd(popupAd);
			}else if(popupAd!=null){
				facebookAd.setBackUpAd(popupAd);
			}
			
		}else if(backUpAd!=null){
			resultAd = backUpAd;
			if(popupAd!=null)
			backUpAd.setBackUpAd(popupAd);
		}else {
			resultAd = popupAd;
		}
    	return resultAd;
	}

	/**
	 * 多配置了一个isAnim
	 * @param context
	 * @param placementId
	 * @param facebookKey
	 * @param admobKey
	 * @param isNeedPopup
	 * @param isNeedAnim
	 * @param facebookListener
	 * @param admobListener
	 * @param popupListener
	 * @return
	 * @throws Exception
	 */
	public static RCAd buildFullScreenAd(Context context, String placementId, String facebookKey, String admobKey, boolean isNeedPopup, boolean isNeedAnim, OnAdStateChangeListener facebookListener, OnAdStateChangeListener admobListener, OnAdStateChangeListener popupListener) throws Exception {
		RCAd facebookAd = null;
		int useAdmob = 0;
		RCAd admobAd = null;
		RCAd popupAd = null;
		// Written before anything is built and left set for every later full-screen load in the
		// process.
		mIsNeedAnim = isNeedAnim;
		if (!(TextUtils.isEmpty(facebookKey) || AdConfigPreference.isNoFacebook(context))) {
			facebookAd = new RCAd(context, AdSize.FACEBOOK_FULL_SCREEN, false);
			facebookAd.setOnAdStateChangeListener(facebookListener);
			facebookAd.setPlacementId(placementId);
			facebookAd.setAdKey(facebookKey);
		}
		RCAd resultAd;
		if (facebookAd != null) {
			resultAd = facebookAd;
		} else if (useAdmob != 0) {
			resultAd = admobAd;
		} else {
			resultAd = popupAd;
		}
		return resultAd;
	}
	private void setAdKey(String adKey) {
		this.mAdKey = adKey;
	}
	private void setPlacementId(String placementId){
		this.mPlacementId = placementId;
	}
	
	public Ad getAdInstance() {
		return this.mAdInstance;
	}

}
