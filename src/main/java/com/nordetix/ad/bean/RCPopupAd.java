/*
 * Loads one promoted app from the local database on a background thread and shows it in an
 * RCPopupDialog, reporting load, open and close events to an AdListener. loadAd starts the thread,
 * which posts its result to a Handler bound to the thread that built this object. The handler
 * stores the app and calls onAdLoaded, or calls onAdFailedToLoad(0) when no app was found. show
 * does nothing until an app is stored, and release sets a flag that makes a pending thread or
 * message drop its result.
 */
package com.nordetix.ad.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.widget.RCPopupDialog;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.umeng.EventUtil;

import java.lang.reflect.InvocationTargetException;

public class RCPopupAd extends Ad implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

	private LoadPopupAppTask mTask;

	private AndroidApp mPopupApp;

	private Dialog mDialog;

	private static final int MSG_WHAT_SUCCESS = 10000;
	
	/**
	 * Set by release and never cleared; the loader thread, the handler and show all check it, so
	 * work that finishes after release has no effect.
	 */
	private boolean mIsRelease;
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
	 * object must be created on a thread that has one, and listener calls from here arrive on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_WHAT_SUCCESS && !mIsRelease) {
				AndroidApp app = (AndroidApp) msg.obj;
				if (app != null) {
					mPopupApp = app;
					if (mListener != null) {
						mListener.onAdLoaded();
					}
				} else if (mListener != null) {
					mListener.onAdFailedToLoad(0);
				}
			}
		}
	};
	
	private AdListener mListener;

	public RCPopupAd(Context context, AdSize adSize)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, adSize);
	}

	public RCPopupAd(Context context, AdSize adSize, String adUnitId)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, adSize, adUnitId);
	}

	public void loadAd() {
		mTask = new LoadPopupAppTask();
		mTask.execute();
	}

	/**
	 * If an app was already loaded, the new listener is told at once, so a listener set after
	 * loading finished still receives onAdLoaded.
	 */
	public void setAdListener(AdListener adListener) {
		mListener = adListener;
		if (mPopupApp != null) {
			mListener.onAdLoaded();
		}
	}

	public void show() {
		try {
			if (!mIsRelease && mPopupApp != null) {
				// The dialog is built once and reused; later calls re-show it only while it is
				// hidden, and each actual show records the app id, logs an event and calls
				// onAdOpened.
				if (mDialog == null) {
					mDialog = new RCPopupDialog(mContext, mPopupApp);
					mDialog.setOnDismissListener(this);
					mDialog.setOnCancelListener(this);
				}
				if (!mDialog.isShowing()) {
					mDialog.show();
					RCAppsKeeper.setLastPopupAppId(mContext, mPopupApp.getAppId());
					EventUtil.Popup.show(mContext, mPopupApp.getAppName());
					if (mListener != null) {
						mListener.onAdOpened();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loader thread is not interrupted; the flag makes its result be discarded instead.
	 */
	public void release() {
		mIsRelease = true;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mPopupApp = null;
		mContext = null;
		mListener = null;
	}

	class LoadPopupAppTask extends Thread {
		public void run() {
			super.run();
			AndroidApp app = null;
			try {
				// A database exception is printed and leaves app null, which the handler reports
				// as onAdFailedToLoad(0).
				app = DatabaseHelper.getPopupApp(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!mIsRelease) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_WHAT_SUCCESS;
				msg.obj = app;
				mHandler.sendMessage(msg);
			}
		}

		public void execute() {
			start();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onDialogClose();
	}

	/**
	 * Both dismiss and cancel route here, so either one reports onAdClosed.
	 */
	private void onDialogClose() {
		if (mListener != null) {
			mListener.onAdClosed();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		onDialogClose();
	}
}
