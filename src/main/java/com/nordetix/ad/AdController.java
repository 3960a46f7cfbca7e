/*
 * Loads one ad only when its remote property allows it, and passes the ad's events on to the
 * registered state listeners. setAd installs ControllerAdListener on the ad and starts
 * LoadAdPropertyTask with mHandler. The task's message brings the property back on the main thread
 * to onPropertyLoaded. That method either reports onAdCannotShow or calls loadAd under a 30-second
 * timeout. The load callbacks clear the timeout, update isLoading and isLoaded, and run a show()
 * that was asked for before the ad finished loading. release cancels pending messages and the
 * task, and drops the ad and every listener.
 */
package com.nordetix.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.task.LoadAdPropertyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an ad once its property allows it, and hands the ad's events to the state listeners.
 */
public class AdController {

	/** the ad is closed by its property */
	public static final int ERROR_AD_CLOSED = 1113;
	/** the ad was shown as often as its property allows today */
	public static final int ERROR_OVER_SHOW_COUNT = 1114;

	/**
	 * 30 * 1000 ms is 30 s; if neither onAdLoaded nor onAdFailedToLoad arrives within this time,
	 * mTimeOut reports ERROR_OVER_TIME.
	 */
	private static final long LOAD_TIME_OUT = 30 * 1000;

	private final Context mContext;
	private final AdSize mAdSize;
	/**
	 * Guarded by this object's lock; setOnAdStateChangeListener skips null and listeners that are
	 * already registered.
	 */
	private final List<OnAdStateChangeListener> mListeners = new ArrayList<OnAdStateChangeListener>();
	private Ad mAd;
	private LoadAdPropertyTask mPropertyTask;
	/**
	 * isLoading is true only between loadAd and the first of load, failure or timeout;
	 * isShowWhenLoaded keeps a show() call made before loading finished.
	 */
	private boolean isLoading;
	private boolean isLoaded;
	private boolean isShowWhenLoaded;

	/**
	 * Bound to the main looper, so property results and the timeout run on the main thread; the
	 * mAd check drops a result that arrives after release has cleared mAd.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LoadAdPropertyTask.MSG_WHAT_AD_PROPERTY_LOADED && mAd != null) {
				onPropertyLoaded((AdProperty) msg.obj);
			}
		}
	};

	private final Runnable mTimeOut = new Runnable() {
		@Override
		public void run() {
			// If the load already ended, the flag is false and the timeout reports nothing.
			if (isLoading) {
				isLoading = false;
				for (OnAdStateChangeListener l : listeners()) {
					l.onAdCannotShow(RCAdErrorCodes.ERROR_OVER_TIME);
				}
			}
		}
	};

	public AdController(Context context, AdSize size) {
		mContext = context;
		mAdSize = size;
	}

	public synchronized void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Returns a copy made under the lock, so listeners are called without holding it and a
	 * registration or release during dispatch does not disturb the loop.
	 */
	private synchronized List<OnAdStateChangeListener> listeners() {
		return new ArrayList<OnAdStateChangeListener>(mListeners);
	}

	/**
	 * Takes the ad and asks for its property; the ad loads when the property allows it.
	 */
	public void setAd(Ad ad) throws Exception {
		// A null ad throws a NullPointerException at the next line, before any task starts.
		mAd = ad;
		mAd.setAdListener(new ControllerAdListener());
		mPropertyTask = new LoadAdPropertyTask(mHandler, mAdSize);
		mPropertyTask.start(mContext);
	}

	private void onPropertyLoaded(AdProperty property) {
		if (property == null) {
			// A missing property is treated as the default one, so the ad can still load.
			property = AdProperty.getDefaultAdProperty();
		}
		// full-screen ads are limited by the show count of their placement alone
		if (!property.isOpen() && !isFullScreen()) {
			// For example, a CUSTOM_FULL_SCREEN ad whose property is not open skips this branch
			// and goes on to the show-count check.
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdCannotShow(ERROR_AD_CLOSED);
			}
		} else if (!mAd.isCouldShowAd(mContext)) {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdCannotShow(ERROR_OVER_SHOW_COUNT);
			}
		} else {
			// The timeout is posted before loadAd, so a callback that comes straight out of loadAd
			// can still remove it.
			isLoading = true;
			mHandler.postDelayed(mTimeOut, LOAD_TIME_OUT);
			mAd.loadAd();
		}
	}

	private boolean isFullScreen() {
		return mAdSize == AdSize.FACEBOOK_FULL_SCREEN || mAdSize == AdSize.ADMOB_FULL_SCREEN
				|| mAdSize == AdSize.CUSTOM_FULL_SCREEN;
	}

	/**
	 * Shows the loaded ad, or as soon as it is loaded.
	 */
	public void show() {
		if (isLoaded && mAd != null) {
			// Cleared first, so the later call from onAdLoaded does not show the ad a second time.
			isShowWhenLoaded = false;
			mAd.showAd(mContext);
		} else {
			isShowWhenLoaded = true;
		}
	}

	public void release() {
		// The null token removes both the pending timeout and any property message still queued.
		mHandler.removeCallbacksAndMessages(null);
		if (mPropertyTask != null) {
			mPropertyTask.setCancel();
		}
		if (mAd != null) {
			mAd.release();
			mAd = null;
		}
		synchronized (this) {
			mListeners.clear();
		}
	}

	class ControllerAdListener implements NativeAdListener {

		@Override
		public void onAdLoaded() {
			// With a null ad, listeners receive only the plain onAdLoaded().
			onAdLoaded(null);
		}

		@Override
		public void onAdLoaded(NativeAd ad) {
			isLoading = false;
			isLoaded = true;
			mHandler.removeCallbacks(mTimeOut);
			for (OnAdStateChangeListener l : listeners()) {
				// Native listeners receive onAdLoaded(ad) first and then the plain onAdLoaded() as
				// well.
				if (ad != null && l instanceof OnNativeAdStateChangeListener) {
					((OnNativeAdStateChangeListener) l).onAdLoaded(ad);
				}
				l.onAdLoaded();
			}
			// Carries out a show() that was called while the ad was still loading.
			if (isShowWhenLoaded) {
				show();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			isLoading = false;
			mHandler.removeCallbacks(mTimeOut);
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdLoadFailed(errorCode);
			}
		}

		@Override
		public void onAdClicked() {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdClicked();
			}
		}

		@Override
		public void onAdOpened() {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdOpened();
			}
		}

		@Override
		public void onAdClosed() {
			for (OnAdStateChangeListener l : listeners()) {
				l.onAdClosed();
			}
		}
	}
}
