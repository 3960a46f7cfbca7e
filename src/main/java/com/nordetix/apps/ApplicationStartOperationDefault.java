/*
 * Runs one-time startup work tracked by two boolean flags in the private preferences file
 * PREF_NAME. One task uploads device and app details on first run; the other creates a home-screen
 * shortcut, optionally after asking the user. doAllStartOperation optionally creates the shortcut,
 * then tries the upload, then sets the shortcut flag. The upload runs on RCThreadPool, builds an
 * InstallLogRequest protocol buffer, posts it to URL_INSTALL_LOG and logs the parsed BaseResponse.
 */
package com.nordetix.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.Locale;
import java.util.TimeZone;

public class ApplicationStartOperationDefault extends ApplicationStartOperation{

	/**
	 * Both flags read false when absent, so a fresh install counts as the first run.
	 */
	private static final String PREF_KEY_HAS_USERINFO_UPDATE = "hasuserinfoupdate";
	private static final String PREF_KEY_HAS_CREATE_SHORTCUT = "hascreateshortcut";
	private static final String PREF_NAME = "applicationstart";
	
	
	private boolean hasUpdateUserInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(PREF_KEY_HAS_USERINFO_UPDATE, false);
	}
	
	@SuppressLint("CommitPrefEdits")
	private void setUserInfoUpdated(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread before returning.
		pref.edit().putBoolean(PREF_KEY_HAS_USERINFO_UPDATE, true).commit();
	}
	
	private boolean hasCreateShortcut(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(PREF_KEY_HAS_CREATE_SHORTCUT, false);
	}
	
	@SuppressLint("CommitPrefEdits")
	private void setCreatedShortcut(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(PREF_KEY_HAS_CREATE_SHORTCUT, true).commit();
	}
	
	@Override
	public void updateUserInfoFirstTime(final Context context) {
		// The flag is set before the upload starts, so a failed upload is not retried; a null MAC
		// sets nothing, so the next call tries again.
		if(!hasUpdateUserInfo(context)){
			final String macAddress = RCAppUtils.getMACAddress(context);
			if(macAddress != null){
				setUserInfoUpdated(context);
				startUpload(context, macAddress);
			}
		}
	}

	/**
	 * 开始上传用户信息至后台
	 * @param context
	 * @param macAddress
	 */
	private void startUpload(final Context context, final String macAddress) {
		RCThreadPool.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Runs on a pool thread; any exception, such as a network or parse failure, is
					// printed and dropped.
					final int id = RCAppUtils.getRCAdId(context);
					final String ver = ""+RCAppUtils.getApplicationVersionCode(context);
					final String pac = context.getPackageName();
					final String on = "android"; 
					final String ov = ""+Build.VERSION.RELEASE;
					final String oid = ""+Build.VERSION.SDK_INT;
					final String bra  = Build.BRAND;
					final String mod = Build.MODEL;
					final String siz = RCAppUtils.getScreenSizeStr(context);
					final String lan = context.getResources().getConfiguration().locale.getLanguage() ; 
					final String cou  = Locale.getDefault().getCountry();
					final String tid  = ""+RCAppUtils.getTimeZoneId(context);
					final String cid  = RCAppUtils.getSIMCarrieroperator(context);
					final String tn  =  TimeZone.getDefault().getDisplayName();
					Location location = RCAppUtils.getLocationQuick(context);
					// Longitude and latitude stay empty strings when no location is available, so
					// the request always carries a value for both.
					String lon = ""; 
					String lat = "";
					if(location != null){
						lon = location.getLongitude() + "";
						lat = location.getLatitude() + "";
					}
					
					MoreAppInfo.InstallLogRequest request = MoreAppInfo.InstallLogRequest.newBuilder()
					.setId(id).setVer(ver).setPac(pac).setOn(on).setOv(ov).setOid(oid)
					.setBra(bra).setMod(mod).setSiz(siz).setLan(lan).setTid(tid)
					.setCid(cid).setTn(tn).setLon(lon).setLat(lat).setMac(macAddress).setCou(cou).build();
					byte[]  result = SendProtocolBuffer.httpSend(Constants.URL_INSTALL_LOG, request.toByteArray());
					MoreAppInfo.BaseResponse response = MoreAppInfo.BaseResponse.parseFrom(result);
					Log.e("application_install", response+"");
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * 创建快捷方式
	 * @param context
	 * @param stringResDialogMsg
	 * @param resIdIconShortCut
	 * @param attention
	 * @param componentName
	 */
	@Override
	public void createShortcut(Activity context, int stringResDialogMsg, int resIdIconShortCut, boolean attention, String componentName) {
		// Does nothing once the shortcut flag is set.
		if(!hasCreateShortcut(context)){
			// With attention the user is asked first; without it the shortcut is created directly.
			if(attention){
				showCreateShortcutDialog(context, stringResDialogMsg, resIdIconShortCut, componentName);
			}else{
				RCAppUtils.createShortcut(context, stringResDialogMsg, resIdIconShortCut, componentName);
			}
			
		}
	}

	/**
	 * 显示创建快捷方式dialog
	 * @param context
	 * @param stringResDialogMsg
	 * @param resIdIconShortCut
	 * @param componentName
	 */
	private void showCreateShortcutDialog(final Activity context, final int stringResDialogMsg, final int resIdIconShortCut, final String componentName) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button creates the shortcut; the negative button has no
				// listener and just closes the dialog.
				if(which == AlertDialog.BUTTON_POSITIVE){
					RCAppUtils.createShortcut(context, stringResDialogMsg, resIdIconShortCut, componentName);
				}
			}
		};
		 
		AlertDialog dialog = RCAppUtils.getAlertDialogBuilder(context)
				 .setMessage(context.getString(R.string.rc_apps_dialog_create_shortcut_msg, context.getString(stringResDialogMsg)))
				 .setPositiveButton(R.string.rc_apps_dialog_create_shortcut_confirm, listener)
				 .setNegativeButton(R.string.rc_apps_dialog_create_shortcut_cancel, null)
				 .create();
		 dialog.show();
	}

	@Override
	public void doAllStartOperation(Activity activity, int stringResDialogMsg, int resIdIconShortCut, boolean createShortcut, boolean attention, String componentName) {
		if(createShortcut){
			createShortcut(activity, stringResDialogMsg, resIdIconShortCut, attention, componentName);
		}
		updateUserInfoFirstTime(activity);
		// Set whatever createShortcut was or the user answered, so later createShortcut calls do
		// nothing, e.g. a first run with createShortcut false means a later run with true creates
		// no shortcut.
		setCreatedShortcut(activity);
	}
	
}
