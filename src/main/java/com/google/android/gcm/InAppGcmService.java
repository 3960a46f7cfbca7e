/*
 * Turns a push payload into a system notification. onStart tags each intent with its start id, and
 * onHandleIntent parses the JSON "extra". It downloads the icon, plus the picture for the detail
 * layout, through loadBitmapFromNet and builds the notification. It then picks a click target by
 * push type, posts the notification and reports it through ServerUtilities. Click targets go
 * through buildNotificationClickService, which wraps them in a PendingIntent that starts
 * RCPushService, so the click is logged before the target opens. The small icon and fallback
 * intents come from ServerUtilities.OPERATION.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService {
	/**
	 * Null until onHandleIntent assigns it, so buildNotificationClickService must only run after
	 * that assignment.
	 */
	private Context context = null;
	private static final int PUSH_TYPE_NEW_VERSION = 1;
	private static final int PUSH_TYPE_NEW_MATERIAL = 2;
	private static final int PUSH_TYPE_ACTIVE = 3;
	private static final int DISPLAY_TYPE_IMAGE_SUMMARY = 1;
	private static final int DISPLAY_TYPE_IMAGE_DETAIL = 2;
	/**
	 * Base for PendingIntent request codes, offset by push type, so a push of type 3 uses 1003 and
	 * each type keeps its own slot.
	 */
	private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;
	public static final String PARAM_KEY_PUSH_ID = "push_id";
	private static final String PARAM_KEY_START_ID = "start_id";

	public InAppGcmService() {
		super("InAppGcmService");
	}

	public InAppGcmService(String name) {
		super(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// each intent carries its start id: the service stops only after the last queued one
		intent.putExtra(PARAM_KEY_START_ID, startId);
		super.onStart(intent, startId);
	}

	/**
	 * Returns null if the URL is malformed, the download fails or the stream does not decode; the
	 * connection is disconnected on every path.
	 */
	private Bitmap loadBitmapFromNet(String url) {
		URL bitmapUrl;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			bitmapUrl = new URL(url);
			conn = (HttpURLConnection) bitmapUrl.openConnection();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		context = this;
		RCGcmInappOperation op = ServerUtilities.OPERATION;
		String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
		try {
			// Any missing required key makes getInt or getString throw JSONException, which skips
			// the notification but still reaches stopSelf.
			JSONObject jsonObject = new JSONObject(intent.getStringExtra("extra"));
			int displayType = jsonObject.getInt("displayType");
			String iconUrl = jsonObject.getString("iconUrl");
			String titleStr = jsonObject.getString("title");
			String descStr = jsonObject.getString("desc");
			String pictureUrl = null;
			
			if (jsonObject.has("pictureUrl")) {
				pictureUrl = jsonObject.getString("pictureUrl");
			}
			Notification notification = null;
			// A display type other than 1 or 2 leaves the notification null, so nothing is posted
			// or reported.
			if (DISPLAY_TYPE_IMAGE_SUMMARY == displayType) {
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				notification = new NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap)
						.setTicker(titleStr)
						.setContentTitle(titleStr)
						.setContentText(descStr)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
			} else if (DISPLAY_TYPE_IMAGE_DETAIL == displayType) {
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				Bitmap detailBitmap = loadBitmapFromNet(pictureUrl);
				NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
				pictureStyle.setBigContentTitle(titleStr)
					.setSummaryText(descStr)
					.bigPicture(detailBitmap);
				notification = new NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap)
						.setTicker(titleStr)
						.setContentTitle(titleStr)
						.setContentText(descStr)
						.setStyle(pictureStyle)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
			}
			
			
			if (null != notification) {
				// Set after build() because the small icon comes from the operation rather than
				// the builder chain.
				notification.icon = op.getIconDrawableId();
				notification.flags |= Notification.FLAG_AUTO_CANCEL; 
				int pushType = jsonObject.getInt("pushType");
				if (PUSH_TYPE_NEW_VERSION == pushType) {
					int version = jsonObject.getInt("versionCode");
					try {
						int currentVersion = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionCode;
						// For example, payload versionCode 12 with installed versionCode 12
						// returns here and shows nothing; only strictly newer versions are
						// announced.
						if (version <= currentVersion) {
							return;
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						return;
					}
					
					String downloadUrl = jsonObject.getString("googleplayUrl");
					Uri uri = Uri.parse(downloadUrl);
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
					
					notification.contentIntent = buildNotificationClickService(notificationIntent,pushId, pushType);
				} else if (PUSH_TYPE_ACTIVE == pushType) {
					// With a jump intent the click is routed through the logging service;
					// otherwise the operation's own PendingIntent is used directly and no click is
					// logged here.
					Intent targetIntent = op.getJumpIntentActivity(context);
					if (targetIntent != null) {
						notification.contentIntent = buildNotificationClickService(targetIntent, pushId,pushType);
					}else{
						notification.contentIntent = op.getIntentActive(getBaseContext());
					}
				} else if (PUSH_TYPE_NEW_MATERIAL == pushType) {
					Intent targetIntent = op.getJumpIntentNewMaterial(context);
					if (targetIntent != null) {
						notification.contentIntent = buildNotificationClickService(targetIntent, pushId, pushType);
					}else{
						notification.contentIntent = op.getIntentNewMaterial(getBaseContext());
					}
				}  else {
					return;
				}
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The push type is the notification id, so a new push of the same type replaces
				// the one already shown.
				notificationManager.notify(pushType, notification);
				
				ServerUtilities.logPushResult(context,pushId,pushType,null,1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stopSelf(intent.getIntExtra(PARAM_KEY_START_ID, -1));
	}
	
	/**
	 * Passes a null package name, so RCPushService gets no package extra, and passes 1 as its
	 * type. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
	 * the newest push's extras are the ones delivered.
	 */
	private PendingIntent buildNotificationClickService(Intent targetIntent,String pushId,int pushType) {
		
			
			Intent serviceIntent = RCPushService.getNotificationClickLogServiceIntent(context,
							targetIntent, null, pushId, 1, pushType);
			PendingIntent pendingIntent = PendingIntent.getService(context,
					NOTIFICATION_REQUEST_CODE_LOG_SERVICE + pushType, serviceIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			return pendingIntent;
		
	}
}
