/*
 * Uploads app and device telemetry as JSON through DoPost, each call on a new background thread so
 * the caller never waits for the network. sendLog reports an ad event with source, type, log type,
 * two timings and two free-form backup strings, while sendLogFirstCreate sends a device profile
 * without those ad fields to a separate endpoint. Both gather their fields from RCAppUtilsV2 and
 * its base class. Any exception inside a thread, including a JSON or network failure, is caught
 * and printed, so a failed upload is simply lost.
 */
package com.nordetix.apps.log;

import android.content.Context;
import android.util.Log;

import com.nordetix.moreapp.util.DoPost;

import org.json.JSONObject;

public class RcLog
{
	private static final String TAG = "RcLog";

	private static final String FIRST_CREATE_OFFLINE = "https://livewp.example/RcStickerWeb/app/reg.do";
	
	private static final String URL_ONLINE = "https://livewp.example/RcStickerWeb/app/appLog.do";
	/**
	 * sendLog posts here; FIRST_CREATE_OFFLINE is used only by sendLogFirstCreate.
	 */
	private static final String URL = URL_ONLINE;//服务器
	
	/**
	 * 
	 * @param context
	 * @param adSource  : ad source
	 * @param adType	: ad type
	 * @param logType	: log type
	 * @param timeCost	: first time
	 * @param timeCost1	: second time
	 * @param ads		: backup 1
	 * @param ads1		: backup 2
	 */
	public static void sendLog(final Context context, final int adSource, final int adType,
			final int logType, final long timeCost, final long timeCost1,final String ads,final String ads1)
	{
		// A fresh thread is started per call with no queue, so two calls made close together may
		// reach the server in either order.
		new Thread()
		{
			public void run()
			{
				try
				{
					// Read once and reused for the version lookup; if it comes back null,
					// org.json's put drops the packageName key rather than storing null.
					String packageName = RCAppUtilsV2.getPackageName(context);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("appId", RCAppUtilsV2.getRCAdId(context));
					jsonObject.put("appVersion", RCAppUtilsV2.getVersionName(context, packageName));
					jsonObject.put("packageName", packageName);
					jsonObject.put("deviceId", RCAppUtilsV2.getDeviceId(context));
					jsonObject.put("clientMac", RCAppUtilsV2.getMACAddress(context));
					jsonObject.put("adSource", adSource);
					jsonObject.put("adType", adType);
					jsonObject.put("logType", logType);
					jsonObject.put("timeCost", timeCost);
					jsonObject.put("timeCost1", timeCost1);
					jsonObject.put("timeZone", RCAppUtilsV2.getTimeZone());
					jsonObject.put("timeZoneId", RCAppUtilsV2.getTimeZoneId(context));
					jsonObject.put("osId", RCAppUtilsV2.getOsVersion());
					jsonObject.put("brand", RCAppUtilsV2.getPhoneBrand());
					jsonObject.put("model", RCAppUtilsV2.getPhoneModel());
					jsonObject.put("screenSize", RCAppUtilsV2.getScreenSizeStr(context));
					jsonObject.put("language", RCAppUtilsV2.getLanguage());
					jsonObject.put("country", RCAppUtilsV2.getCountry());
					jsonObject.put("carrierName", RCAppUtilsV2.getSimOperatorName(context));
					jsonObject.put("carrierId", RCAppUtilsV2.getSIMCarrieroperator(context));
					// The literal string "null" is sent rather than JSON null, so both location
					// keys are always present.
					jsonObject.put("longitude", "null");
					jsonObject.put("latitude", "null");
					jsonObject.put("backup1",ads);
					jsonObject.put("backup2",ads1);
					Log.e("rclog", "firstresponse"+jsonObject.toString());
					// The server reply is only logged; nothing here retries or checks it.
					String response = DoPost.doPost(URL, jsonObject.toString());
					Log.e("rclog", "logresponse=" + response);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * Sends osName and osVersion where sendLog sends osId, and carries no ad, timing or backup
	 * fields.
	 */
	public static void sendLogFirstCreate(final Context context,final String error){
		new Thread(){
			public void run(){
				try {
					String packageName = RCAppUtilsV2.getPackageName(context);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("appId", RCAppUtilsV2.getRCAdId(context));
					jsonObject.put("appVersion", RCAppUtilsV2.getVersionName(context, packageName));
					jsonObject.put("packageName", packageName);
					jsonObject.put("deviceId", RCAppUtilsV2.getDeviceId(context));
					jsonObject.put("clientMac", RCAppUtilsV2.getMACAddress(context));
					jsonObject.put("osName", RCAppUtilsV2.getOsName());
					jsonObject.put("osVersion", RCAppUtilsV2.getOsVersion());
					jsonObject.put("timeZone", RCAppUtilsV2.getTimeZone());
					jsonObject.put("timeZoneId", RCAppUtilsV2.getTimeZoneId(context));
					jsonObject.put("brand", RCAppUtilsV2.getPhoneBrand());
					jsonObject.put("carrierName", RCAppUtilsV2.getSimOperatorName(context));
					jsonObject.put("carrierId", RCAppUtilsV2.getSIMCarrieroperator(context));
					jsonObject.put("model", RCAppUtilsV2.getPhoneModel());
					jsonObject.put("screenSize", RCAppUtilsV2.getScreenSizeStr(context));
					jsonObject.put("language", RCAppUtilsV2.getLanguage());
					jsonObject.put("country", RCAppUtilsV2.getCountry());
					jsonObject.put("longitude", "null");
					jsonObject.put("latitude", "null");
					
					Log.e("break", "第一次oncreate上传广告数据的json为"+jsonObject);
					// The reply is discarded, so the caller cannot tell whether the upload
					// succeeded.
					DoPost.doPost(FIRST_CREATE_OFFLINE, jsonObject.toString());
					
				} catch (Exception e) { 
					e.printStackTrace();
				}	
			}
		}.start(); 
	}
}
