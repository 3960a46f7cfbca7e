/*
 * Runnable that reports a click on a promoted app. The constructor takes a snapshot of the ad id,
 * package, device ID and IP from the Context on the calling thread, so run, which posts them as
 * JSON, does not need the Context. Country, language, model and brand are read when run executes
 * instead.
 */
package com.nordetix.apps.tasks;

import android.content.Context;
import android.os.Build;

import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppClickLogTask implements Runnable {
	private int mClickSource;
	
	private int mRCADId;
	
	private String mPackageName;

	private String mDeviceId;

	private String mIp;

	private int mClickedAppId;
	
	/**
	 * With a null context only clickedAppId is stored; clickSource and the ad id stay 0 and the
	 * strings stay null. An exception partway through leaves the later fields at their defaults.
	 */
	public MoreAppClickLogTask(Context context, int clickedAppId, int clickSource) {
		if (context != null) {
			try {
				mClickSource = clickSource;
				mRCADId = RCAppUtils.getRCAdId(context);
				mPackageName = context.getPackageName();
				mDeviceId = RCAppUtils.getDeviceId(context);
				if (mDeviceId == null) {
					// A placeholder string is sent instead of an absent key when no device ID is
					// available.
					mDeviceId = "no mac address";
				}
				mIp = RCAppUtils.getIp(context);
				if (mIp == null) {
					mIp = "no ip address";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mClickedAppId = clickedAppId;
	}

	public void run() {
		try {
			DoPost.doPost("http://moreapp.example/pbweb/app/sendAdvLog.do", buildParams());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The click source is sent under the key "state" and the ad id under "appId".
	 */
	private String buildParams() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("packName", mPackageName);
		jsonObject.put("clickAppId", mClickedAppId);
		jsonObject.put("deviceId", mDeviceId);
		jsonObject.put("country", Locale.getDefault().getCountry());
		jsonObject.put("language", RCAppUtils.getLanguage());
		jsonObject.put("model", Build.MODEL);
		jsonObject.put("brand", Build.BRAND);
		jsonObject.put("state", mClickSource);
		jsonObject.put("ip", mIp);
		jsonObject.put("appId", mRCADId);
		return jsonObject.toString();
	}

}
