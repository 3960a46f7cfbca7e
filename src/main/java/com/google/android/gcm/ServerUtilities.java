/*
 * Sends this install's push registration id and push events to the push server as JSON posts.
 * register asks for an id only when none is stored, then posts it on a background thread and
 * records success so later calls return early. The two log methods post on the caller's thread and
 * only log failures. Every body starts from the same base fields, and post counts a reply as
 * success only when its status field equals the success constant.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

import com.nordetix.apps.Constants;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import org.json.JSONObject;

/**
 * Registers the device's push id with the push server and posts the push logs there.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";
	static final String SENDER_ID = "insave-push";
	private static final String SERVER_URL = "http://push.example/pbweb/push/";

	/**
	 * Process-wide and replaced by each setRCGcmOperation call, so readers see whichever operation
	 * was set last.
	 */
	public static RCGcmInappOperation OPERATION;

	public static void setRCGcmOperation(RCGcmInappOperation operation) {
		OPERATION = operation;
	}

	/**
	 * Gets the registration id from the GCM client and posts it once per id.
	 */
	public static void register(final Context context) throws Exception {
		GCMRegistrar.checkDevice(context);
		// A new id is requested only when none is stored; regId is read after that request, so it
		// holds whatever id is stored by then.
		if (GCMRegistrar.getRegistrationId(context).length() == 0) {
			GCMRegistrar.register(context, SENDER_ID);
		}
		final String regId = GCMRegistrar.getRegistrationId(context);
		// The flag is set only after a successful post, so a failed or unanswered post leaves it
		// clear and the next call posts again.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			return;
		}
		final JSONObject params = baseParams(context);
		params.put("regId", regId);
		// The post runs on its own thread, so register returns before the server has answered.
		new Thread() {
			@Override
			public void run() {
				if (post(context, "register.do", params)) {
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			}
		}.start();
	}

	public static void logPushResult(Context context, String pushId, int pushType, String pushPackageName, int result) {
		try {
			JSONObject params = baseParams(context);
			params.put("pushId", pushId);
			params.put("pushType", pushType);
			params.put("pushPackageName", pushPackageName);
			params.put("result", result);
			// Runs on the calling thread and ignores post's result; exceptions from building the
			// parameters are printed, and post failures are logged inside post.
			post(context, "pushLog.do", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logNotificationClicked(Context context, String pushPackageName, String pushId, int type,
			int pushType) {
		try {
			JSONObject params = baseParams(context);
			params.put("pushId", pushId);
			params.put("type", type);
			params.put("pushType", pushType);
			params.put("pushPackageName", pushPackageName);
			post(context, "clickLog.do", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject baseParams(Context context) throws Exception {
		JSONObject params = new JSONObject();
		// Throws NameNotFoundException if the own package can't be read, which the callers catch;
		// appId is 0 when the manifest has no meta-data block.
		params.put("appId", RCAppUtils.getRCAdId(context));
		params.put("packageName", context.getPackageName());
		params.put("version", RCAppUtils.getApplicationVersionCode(context));
		params.put("language", RCAppUtils.getLanguage());
		return params;
	}

	private static boolean post(Context context, String path, JSONObject params) {
		try {
			String response = DoPost.doPost(SERVER_URL + path, params.toString());
			// A null answer, an answer that isn't JSON, or a missing status (optInt gives 0) all
			// count as failure.
			return response != null && new JSONObject(response).optInt("status") == Constants.RESPONSE_STATE_SUCCESS;
		} catch (Exception e) {
			Log.e(TAG, "post " + path + " failed", e);
			return false;
		}
	}
}
