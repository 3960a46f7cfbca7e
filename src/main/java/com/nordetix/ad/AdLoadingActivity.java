/*
 * Shows the loading layout without a title bar, then closes itself after SHOW_TIME, which is one
 * second.
 */
package com.nordetix.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * The short "loading" screen shown before a full-screen ad.
 */
public class AdLoadingActivity extends Activity {

	private static final long SHOW_TIME = 1000;

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_nordetix_ad_sdk_acitivy_adloading);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending finish, so it does not run on this activity after it has been
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
