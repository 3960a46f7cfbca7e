/*
 * Started service with two jobs. A start whose intent holds a target intent, as built by
 * getNotificationClickLogServiceIntent, reports the click on a background thread and then launches
 * that target. Any other start records the time in mLastStartTime. While the service lives, a
 * receiver registered in onCreate and removed in onDestroy gets the per-minute time tick. It uses
 * isNeedActive to post a notification from ServerUtilities.OPERATION's local info once at least
 * two days have passed since the last start.
 */
package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class RCPushService extends Service {
	private static final String TAG = "NotificationClickService";
	public static final String PARAM_KEY_TARGET_INTENT = "param_key_target_intent";
	public static final String PARAM_KEY_PUSH_PACK_NAME = "param_key_push_pack_name";
	public static final String PARAM_KEY_PUSH_TYPE = "param_key_push_type";
	public static final String PARAM_KEY_INAPP_PUSH_TYPE = "param_key_inapp_push_type";
	public static final String PARAM_KEY_PUSH_ID = "param_key_push_id";
	/**
	 * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which fits in int arithmetic before widening to
	 * long.
	 */
	private static final long MAX_DEAD_TIME_IN_MILLIS = 2 * 24 * 60 * 60 * 1000;
	/**
	 * Compared with HOUR_OF_DAY, so the check can pass only from 20:00 to 20:59 local time.
	 */
	private static final int ACTIVE_HOUR = 20;
	/**
	 * Static, so it is shared by every instance in the process; 0 means no start has been
	 * recorded, and that disables the check.
	 */
	private static long mLastStartTime = 0;

	public static Intent getNotificationClickLogServiceIntent(
			Context context, Intent clickIntent, String pushPackageName,
			String pushId, int type, int pushType) {
		Intent notifIntent = new Intent(context, RCPushService.class);
		// The package extra is added only when non-empty, so readers get null otherwise.
		if (!TextUtils.isEmpty(pushPackageName)) {
			notifIntent.putExtra(PARAM_KEY_PUSH_PACK_NAME, pushPackageName);
		}
		notifIntent.putExtra(RCPushService.PARAM_KEY_TARGET_INTENT, clickIntent);
		notifIntent.putExtra(RCPushService.PARAM_KEY_PUSH_TYPE, type);
		notifIntent.putExtra(RCPushService.PARAM_KEY_PUSH_ID, pushId);
		notifIntent.putExtra(PARAM_KEY_INAPP_PUSH_TYPE, pushType);
		return notifIntent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		registerTimeTickReceiver();
	}
	
	private TimeTickReceiver mTimeTickReceiver;
	private void registerTimeTickReceiver(){
		mTimeTickReceiver = new TimeTickReceiver();
		IntentFilter timeIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		registerReceiver(mTimeTickReceiver, timeIntentFilter);
	}
	
	private void unregisterTimeTickReceiver(){
		unregisterReceiver(mTimeTickReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default result below lets the system recreate a killed service with a null intent,
		// which this guard skips.
		if (intent != null) {
			if(intent.getExtras() != null && intent.hasExtra(PARAM_KEY_TARGET_INTENT)){
				doClickLog(intent);
			}else{
				mLastStartTime = System.currentTimeMillis();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void doClickLog(Intent intent){
		String pushPackageName = intent.getStringExtra(PARAM_KEY_PUSH_PACK_NAME);
		String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
		int type = intent.getIntExtra(PARAM_KEY_PUSH_TYPE, 0);
		int pushType = intent.getIntExtra(PARAM_KEY_INAPP_PUSH_TYPE, 0);
		logNotificationClick(pushPackageName, pushId, type,pushType);
		Intent targetIntent = intent.getParcelableExtra(PARAM_KEY_TARGET_INTENT);
		if (targetIntent != null) {
			// Needed because the activity is started from a service context, not from an activity.
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(targetIntent);
		}
	}

	/**
	 * Runs the report on a new thread so the main thread, where onStartCommand runs, is not held
	 * up.
	 */
	private void logNotificationClick(final String pushPackageName, final String pushId, final int type, final int pushType) {
		Thread task = new Thread() {
			@Override
			public void run() {
				ServerUtilities.logNotificationClicked(getApplicationContext(), pushPackageName, pushId, type,pushType);
			}
		};
		task.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTimeTickReceiver();
	}
	
	/**
	 * Returns silently without an operation or local info. It uses notification id 0, which the
	 * push ids 1 to 3 used elsewhere do not collide with.
	 */
	private void generateActiveNotification(Context context){
		if(ServerUtilities.OPERATION == null){
			return;
		}
		NotificationInfo  activeNotification = ServerUtilities.OPERATION.getLocalActiveNotificationInfo(context);
		if(activeNotification == null){
			return;
		}
		Notification notification = new Notification();
		notification.icon = ServerUtilities.OPERATION.getIconDrawableId();
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.gcm_notification);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setImageViewBitmap(R.id.gcm_image, activeNotification.getBitmap());
		notification.contentView.setTextViewText(R.id.gcm_title, activeNotification.getTitle());
		notification.contentView.setTextViewText(R.id.gcm_decs, activeNotification.getDesc());
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_SOUND;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.contentIntent = ServerUtilities.OPERATION.getIntentActive(context);
		notificationManager.notify(0, notification);
	}
	
	/**
	 * If the last start was at 20:10, the tick two days later at 20:10 reaches exactly 172,800,000
	 * ms and passes. If it was at 21:00, hour 21 fails two days later, so it waits until 20:00 on
	 * the third day.
	 */
	private boolean isNeedActive(){
		boolean result = false;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Log.e(TAG, "hour is " + hour + "....last start time is " + mLastStartTime);
		if(mLastStartTime != 0 && hour == ACTIVE_HOUR){
			Log.e(TAG, "dead time is " + (System.currentTimeMillis() - mLastStartTime));
			if(System.currentTimeMillis() - mLastStartTime >= MAX_DEAD_TIME_IN_MILLIS ){
				result = true;
			}
		}
		return result;
	}
	
	class TimeTickReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(RCPushService.this.isNeedActive()){
				// Reset first so the ticks that follow each minute within the same hour do not
				// post the notification again.
				mLastStartTime = System.currentTimeMillis();
				generateActiveNotification(context);
			}
		}
	}
}
