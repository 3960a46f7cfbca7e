/*
 * Delivers an AdProperty for one AdSize to a Handler, either straight from the cached preference
 * or after a network refresh. start reads the cache. If the last successful refresh is older than
 * Constants.AD_PROPERTY_REQUEST_DELAY_TIME, or nothing is cached, it joins or starts the single
 * static RequestPropertyTask thread and registers a listener. That thread posts the app id, splits
 * the "advertising" string into per-slot properties, saves them through each AdSize's preference,
 * and then notifies listeners. On success the listener re-reads the cache; on failure it sends the
 * earlier cached property or the default one. setCancel detaches the listener and clears the
 * handler.
 */
package com.nordetix.ad.task;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.adnew.Constants;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdPropertyTask {

	/**
	 * Used as the what of the message posted to the result handler; obj carries the AdProperty.
	 */
	public final static int MSG_WHAT_AD_PROPERTY_LOADED = 1000;

	private final static String URL = "http://adcontrol.example/AdlayoutBossWeb/platform/getRcAdvConrolV3.do";

	private static final int RESPONSE_STATUS_OK = 0;

	/**
	 * Static, so every instance shares one request; a new thread is made only when none exists or
	 * the previous one is over.
	 */
	private static RequestPropertyTask mTask;

	/**
	 * Written only after a successful request, so after failures the cache keeps counting as stale
	 * and each start asks again.
	 */
	private static long lastRequestTime;

	private AdSize mAdSize;

	private Handler mResultHandler;

	private RequestPropertyTask.OnAdRequestResultListener mListener;

	/**
	 * Volatile because the listener reads it on the request thread while setCancel writes it on
	 * the caller's thread.
	 */
	private volatile boolean isCanceled = false;

	public LoadAdPropertyTask(Handler handler, AdSize size)
			throws NameNotFoundException {
		mResultHandler = handler;
		mAdSize = size;
	}

	/**
	 * Returns null when the preference lookup throws any of the reflective exceptions; start
	 * treats that null like an empty cache and forces a request.
	 */
	private AdProperty getCachedAdProperty(Context context, AdSize size) {
		AdProperty adProperty = null;
		try {

			adProperty = size.getPreference().getAdProperty(context);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return adProperty;
	}

	private boolean isOutTime() {
		// The comparison is strict: exactly the delay after the last success still counts as
		// fresh.
		return (System.currentTimeMillis() - lastRequestTime) > Constants.AD_PROPERTY_REQUEST_DELAY_TIME;
	}

	private void sendProperty(AdProperty adProperty) {
		// setCancel may clear the fields meanwhile: read them once
		Handler handler = mResultHandler;
		if (handler == null) {
			return;
		}
		// Posting through the handler moves delivery onto the handler's looper thread, even when
		// this runs on the request thread.
		Message msg = handler.obtainMessage();
		msg.what = MSG_WHAT_AD_PROPERTY_LOADED;
		msg.obj = adProperty;
		handler.sendMessage(msg);
	}

	/**
	 * Re-reads the preference, so it returns what cacheAdProperty just stored; after setCancel
	 * mAdSize is null and nothing is sent.
	 */
	private void sendProperty(Context context)
			throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		AdSize size = mAdSize;
		if (size != null) {
			sendProperty(size.getPreference().getAdProperty(context));
		}
	}

	/**
	 * Synchronized with start, so mListener cannot be replaced midway; removal on the task waits
	 * for any notification loop in progress, and the isCanceled check in the listener covers a
	 * call already underway.
	 */
	public synchronized void setCancel() {
		isCanceled = true;
		mAdSize = null;
		mResultHandler = null;
		if (mListener != null && mTask != null) {
			mTask.removeOnAdRequestResultListener(mListener);
		}
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * Example: with a fresh, non-null cache the property is sent at once on the caller's thread;
	 * with a null cache a request is joined even if the delay has not passed.
	 */
	public synchronized void start(Context context) throws NameNotFoundException {
		final AdProperty cachedProperty = getCachedAdProperty(context, mAdSize);
		if (isOutTime() || cachedProperty == null) {
			// While a request is still running, the new listener attaches to it instead of
			// starting a second thread.
			if (mTask == null || mTask.isRequestOver()) {
				mTask = new RequestPropertyTask(context);
				mTask.start();
			}
			// cachedProperty is captured at start time, so the failure path can fall back to what
			// was cached before the request.
			mListener = new RequestPropertyTask.OnAdRequestResultListener() {

				@Override
				public void onRequestFailed(Context context) {
					if (!isCanceled()) {
						if (cachedProperty != null) {
							sendProperty(cachedProperty);
						} else {
							sendProperty(AdProperty.getDefaultAdProperty());
						}
					}
				}

				@Override
				public void onRequestCompleted(Context context) {
					if (!isCanceled()) {
						try {
							sendProperty(context);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// If the task has already finished, this call runs the listener immediately on the
			// current thread.
			mTask.addAdRequestResultListener(mListener);
		} else {
			sendProperty(cachedProperty);
		}
	}

	/**
	 * One-shot thread: listeners added before it ends are called on this thread and then dropped;
	 * later ones are answered at registration.
	 */
	static class RequestPropertyTask extends Thread {

		private List<OnAdRequestResultListener> mListeners = new ArrayList<OnAdRequestResultListener>();

		/**
		 * True only when a response was parsed and saved; any exception in run leaves it false.
		 */
		private boolean isCompleted;

		private Context mApplicationContext;

		private int mRcAdId;

		private boolean isRequestOver = false;

		public RequestPropertyTask(Context context)
				throws NameNotFoundException {
			// A NameNotFoundException from here propagates out of start before any listener is
			// registered.
			mRcAdId = RCAppUtils.getRCAdId(context);
			// Keeps the application context rather than the caller's, which may be an activity,
			// because the thread outlives the call.
			this.mApplicationContext = context.getApplicationContext();
		}

		public synchronized void addAdRequestResultListener(
				OnAdRequestResultListener listener) {
			// Late registration: the stored outcome is replayed synchronously instead of queuing a
			// listener that would never fire.
			if (isRequestOver) {
				if (isCompleted) {
					listener.onRequestCompleted(mApplicationContext);
				} else {
					listener.onRequestFailed(mApplicationContext);
				}
			} else {
				mListeners.add(listener);
			}
		}

		@Override
		public void run() {
			super.run();
			isCompleted = false;
			try {
				String result = getPropertyFromNet();
				if (!TextUtils.isEmpty(result)) {
					// A null or empty response skips parsing and counts as a failure.
					isCompleted = cacheAdProperty(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// over before the listeners are told: one added from now on is answered at once
			isRequestOver = true;
			if (isCompleted) {
				// Only success refreshes the timestamp that isOutTime checks.
				lastRequestTime = System.currentTimeMillis();
				invokeListenerCompleted();
			} else {
				invokeListenerFailed();
			}
			// Runs after notification, so a listener is never called twice; isRequestOver is
			// already true, so none is lost.
			clearAllListeners();
		}

		private synchronized void clearAllListeners() {
			mListeners.clear();
		}

		private synchronized void invokeListenerFailed() {
			if (mListeners.size() > 0 && mApplicationContext != null) {
				for (OnAdRequestResultListener listener : mListeners) {
					listener.onRequestFailed(mApplicationContext);
				}
			}
		}

		public synchronized void invokeListenerCompleted() {
			if (mListeners.size() > 0 && mApplicationContext != null) {
				for (OnAdRequestResultListener listener : mListeners) {
					listener.onRequestCompleted(mApplicationContext);
				}
			}
		}

		public synchronized void removeOnAdRequestResultListener(
				OnAdRequestResultListener listener) {
			mListeners.remove(listener);
			LogUtil.e("REQUEST", "listener count is " + mListeners.size());
		}

		public synchronized boolean isRequestOver() {
			return isRequestOver;
		}

		private String getPropertyFromNet() {
			String result = null;
			try {
				// 设置请求的参数
				JSONObject param = new JSONObject();
				// The request body is a JSON object such as {"app_id":42}, taken from the id read
				// in the constructor.
				param.put("app_id", mRcAdId);
				result = DoPost.doPost(URL,
						param.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		private boolean cacheAdProperty(String value) throws JSONException,
				InstantiationException,
				IllegalAccessException, IllegalArgumentException,
				InvocationTargetException, NoSuchMethodException {
			JSONObject jsonRes = new JSONObject(value);
			boolean isSucceed = false;
			// A missing status reads as -1 and fails the request.
			if (jsonRes.optInt("status", -1) == RESPONSE_STATUS_OK) {
				// 区分参数
				String propertyStr = jsonRes.getString("advertising");
				// Example: "3,2,1,0,4,1,0" gives tt=3 (index 0), admob=2 (index 1), fbhome=1,
				// fbshare=0, cn=4, exit=1, nexitfb_fqsp=0. Fewer than seven fields or a non-number
				// throws, and run reports a failure.
				String[] propStrs = propertyStr.split(",");
				int admob = Integer.parseInt(propStrs[1]);
				int tt = Integer.parseInt(propStrs[0]);
				int fbhome = Integer.parseInt(propStrs[2]);
				int fbshare = Integer.parseInt(propStrs[3]);
				int cn = Integer.parseInt(propStrs[4]);
				int exit = Integer.parseInt(propStrs[5]);
				int nexitfb_fqsp = Integer.parseInt(propStrs[6]);

				// admob设置
				AdProperty adMobProperty = new AdProperty();
				// A value above zero opens the slot and is also stored as its shows per day; zero
				// or negative closes it.
				adMobProperty.setOpen(admob > 0);
				adMobProperty.setShowTimeOneDay(admob);

				// popup设置
				AdProperty ttProperty = new AdProperty();
				ttProperty.setOpen(tt > 0);
				ttProperty.setShowTimeOneDay(tt);
				// facebook_home设置
				AdProperty fbHomeProperty = new AdProperty();
				fbHomeProperty.setOpen(fbhome > 0);
				fbHomeProperty.setShowTimeOneDay(fbhome);
				// facebook_share设置
				AdProperty fbShareProperty = new AdProperty();
				fbShareProperty.setOpen(fbshare > 0);
				fbShareProperty.setShowTimeOneDay(fbshare);
				// 自定义native
				AdProperty cnProperty = new AdProperty();
				cnProperty.setOpen(cn > 0);
				cnProperty.setShowTimeOneDay(cn);
				// facebook全屏设置
				AdProperty nexitfb_fqspProperty = new AdProperty();
				nexitfb_fqspProperty.setOpen(nexitfb_fqsp > 0);
				nexitfb_fqspProperty.setShowTimeOneDay(nexitfb_fqsp);

				// Without a context nothing is written and isSucceed stays false.
				if (mApplicationContext != null) {
					AdSize.CUSTOM_POPUP.getPreference().setAdProperty(
							mApplicationContext, ttProperty);
					AdSize.FACEBOOK_NATIVE_HOME.getPreference().setAdProperty(
							mApplicationContext, fbHomeProperty);
					AdSize.FACEBOOK_NATIVE_SHARE.getPreference()
							.setAdProperty(mApplicationContext, fbShareProperty);
					AdSize.CUSTOM_NATIVE.getPreference().setAdProperty(
							mApplicationContext, cnProperty);
					// The exit value is stored as the raw integer rather than as an AdProperty.
					ExitAdProperty.setProperty(mApplicationContext, exit);
					isSucceed = true;
				}
			}
			return isSucceed;
		}

		interface OnAdRequestResultListener {
			/**
			 * 请求广告属性完成时调用
			 * 
			 * @param context
			 */
			void onRequestCompleted(Context context);

			/**
			 * 请求广告属性失败时调用
			 * 
			 * @param context
			 */
			void onRequestFailed(Context context);
		}
	}
}
