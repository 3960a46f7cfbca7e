/*
 * Checks a server for a newer build and shows an update dialog on the given Activity. Construction
 * already reads the cached forced-update record and may show its dialog before execute is called.
 * doInBackground posts the language, ad id and device id, then parses the appConfig reply into an
 * RCAppUpdate. onPostExecute on the UI thread records the server version, notifies the listener
 * and, depending on the mode, shows a dialog. UpdateInfoKeeper holds the state shared between
 * runs: the cached forced update, the delay stamps per version set by the later button, and the
 * time the last normal dialog was shown.
 */
package com.nordetix.apps.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordetix.apps.R;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check update task
 * 
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, ApplicationUpdate> {
	
	/**
	 * Three days in milliseconds: 1000*60*60*24*3 = 259,200,000, which fits in an int before it
	 * widens to long. In AUTO mode a version is not offered again for this long after the user
	 * picks later.
	 */
	private static final long DELAY_TIME = 1000 * 60 * 60 * 24 * 3;
	
	private Activity context;

	private int currentVersionCode;
	
	private OnCheckUpdateStateListener mListener;
	
	private UpdateCheckMode mMode;
	
	private View mDialogViewNormal;
	
	private View mDialogViewMust;
	
	/**
	 * Ten seconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT = 10000;
	
	public CheckUpdateTask(Activity context, OnCheckUpdateStateListener listener, UpdateCheckMode mode) {
		mListener = listener;
		init(context, mode);
	}
	
	public CheckUpdateTask(Activity context, OnCheckUpdateStateListener listener, UpdateCheckMode mode, View dialogViewNormal, View dialogViewMust) {
		mListener = listener;
		mDialogViewNormal = dialogViewNormal;
		mDialogViewMust = dialogViewMust;
		init(context, mode);
	}
	
	public CheckUpdateTask(Activity context, UpdateCheckMode mode) {
		init(context, mode);
	}
	
	public CheckUpdateTask(Activity context, UpdateCheckMode mode, View dialogViewNormal, View dialogViewMust) {
		mDialogViewNormal = dialogViewNormal;
		mDialogViewMust = dialogViewMust;
		init(context, mode);
	}
	
	/**
	 * Every constructor ends here, and checkVersion runs at once, so the cached forced dialog can
	 * appear while the task is still being built.
	 */
	private void init(Activity context, UpdateCheckMode mode) {
		this.context = context;
		currentVersionCode = getCurrentVersionCode(context);
		mMode = mode;
		checkVersion();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onCheckStart();
		}
	}

	/**
	 * Set by the first showUpdateDialog call, even when the daily rule then shows nothing, and
	 * never cleared, so one task shows at most one dialog.
	 */
	private boolean isDialogShow = false;

	/**
	 * showUpdateDialog writes this cache only for forced updates. If the cached code is above the
	 * installed one, the forced dialog is shown without waiting for the network; otherwise, for
	 * example once the new build is installed, the stale cache is cleared.
	 */
	private void checkVersion() {
		ApplicationUpdate cacheUpdate = UpdateInfoKeeper.getCacheUpdateInfo(context);
		if (cacheUpdate != null && currentVersionCode < cacheUpdate.getNewVersionCode()) {
			showUpdateDialog(cacheUpdate);
		} else {
			UpdateInfoKeeper.clearUpdateInfo(context);
		}
	}
	
	/**
	 * Returns 0 when the package lookup fails, so any server version code above 0 then counts as
	 * newer.
	 */
	private int getCurrentVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null on a non-200 status, on any exception, or on a malformed reply, and
	 * onPostExecute treats null as an error. The finally block shuts the connection manager down
	 * on every path.
	 */
	@Override
	protected ApplicationUpdate doInBackground(Void... params) {
		
		BasicHttpParams httpParams = new BasicHttpParams();
		//Set connectivity and data acquisition limits
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost("http://moreapp.example/pbweb/app/getAppConfig.do");
		HttpResponse response = null;
		try {
			StringEntity entity = new StringEntity(getRequestParams(), HTTP.UTF_8);
			post.setEntity(entity);
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = readContent(response.getEntity().getContent());
				Log.e("moreapp", result);
				return analyzeResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * AUTO mode shows a dialog only when the delay window has passed and the activity is alive.
	 * HAND mode shows one whenever there is an update and the activity is not finishing. Both
	 * modes still go through showUpdateDialog's one-dialog-per-task guard.
	 */
	@Override
	protected void onPostExecute(ApplicationUpdate result) {
		
		super.onPostExecute(result);
		if (result != null) {
			// Stored even when the server version is not newer than the installed build.
			UpdateInfoKeeper.setServiceVersion(context, result.getNewVersionCode());
		}
		invokeListener(result);
		if (mMode == UpdateCheckMode.AUTO) {
			if (isNeedShowUpdateDialog(result)) {
				showUpdateDialog(result);
			}
		} else if (mMode == UpdateCheckMode.HAND) {
			if (hasUpdate(result) && !context.isFinishing()) {
				showUpdateDialog(result);
			}
		}
	}
	
	private void invokeListener(ApplicationUpdate result) {
		if (mListener != null) {
			if (result == null) {
				mListener.onError();
			} else {
				if (hasUpdate(result)) {
					mListener.onHasUpdate(result);
				} else {
					mListener.onNoUpdate();
				}
			}
		}
	}
	
	private boolean hasUpdate(ApplicationUpdate result) {
		return result != null && result.hasUpdate();
	}
	
	/**
	 * Forced updates are cached so the next construction shows them again before any network call,
	 * and they skip the daily limit.
	 */
	private void showUpdateDialog(ApplicationUpdate update) {
		if (!isDialogShow) {
			isDialogShow = true;
			if (update.isMust()) {
				UpdateInfoKeeper.saveUpdateInfo(context, update);
				showMustUpdateDialog(update);
			} else {
				// A manual check always shows the dialog; otherwise it is shown at most once a day.
				if (mMode == UpdateCheckMode.HAND || !RCAppUtils.isSameDay(System.currentTimeMillis(), UpdateInfoKeeper.getLastAttentionTime(context))) {
					showNormalUpdateDialog(update);
				}
			}
		}
	}

	/**
	 * The default dialog uses UpdateDialogClickListener, and a supplied view is wired through
	 * initDialogView. The dialog cannot be cancelled, so only its buttons close it, and the time
	 * it was shown is saved for the daily rule.
	 */
	private void showNormalUpdateDialog(ApplicationUpdate update) {
		Dialog mUpdateDialog;
		if (mDialogViewNormal == null) {
			UpdateDialogClickListener updateListener = new UpdateDialogClickListener(context, update.getNewVersionCode());
			mUpdateDialog = RCAppUtils.getAlertDialogBuilder(context).setMessage(update.getVersionDesc())
					.setTitle(context.getString(R.string.update_dialog_title))
					.setNegativeButton(R.string.attention_later, updateListener)
					.setPositiveButton(R.string.update_now, updateListener)
					.create();
		} else {
			mUpdateDialog = getCustomDialog();
			mUpdateDialog.setContentView(mDialogViewNormal);
			initDialogView(mDialogViewNormal, update, mUpdateDialog);
		}
		mUpdateDialog.setCancelable(false);
		mUpdateDialog.show();
		UpdateInfoKeeper.setLastAttentionTime(context, System.currentTimeMillis());
	}
	
	/**
	 * Needs an update, an expired delay window and an activity that is not finishing.
	 */
	private boolean isNeedShowUpdateDialog(ApplicationUpdate result) {
		return result != null && result.hasUpdate() && !isNeedDelayUpdate(result) && context != null && !context.isFinishing();
	}
	
	/**
	 * The stamp is the time later was chosen for this version code. With a stamp one day old, the
	 * difference is about 86,400,000 ms, which is below 259,200,000, so the dialog is held back.
	 */
	private boolean isNeedDelayUpdate(ApplicationUpdate update) {
		return (System.currentTimeMillis() - UpdateInfoKeeper.getUpdateDelayTime(context, update.getNewVersionCode())) < DELAY_TIME;
	}
	
	/**
	 * A missing or non-numeric key throws JSONException, which doInBackground turns into null.
	 * isUpdate equal to 1 marks the update as forced. A server versionCode of 12 against an
	 * installed 11 sets the update flag; equal codes leave it false.
	 */
	private ApplicationUpdate analyzeResult(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result).getJSONObject("appConfig");
		String newVersion = jsonObject.getString("serverVersion");
		String updateContent = jsonObject.getString("verText");
		int versionCode = jsonObject.getInt("versionCode");
		boolean isMust = jsonObject.getInt("isUpdate") == 1;
		boolean needUpdate = versionCode > currentVersionCode;
		//construct ApplicationUpdate object
		ApplicationUpdate update = new RCAppUpdate();
		update.setMust(isMust);
		update.setUpdate(needUpdate);
		update.setVersionDesc(updateContent);
		update.setNewVersionCode(versionCode);
		update.setNewVersionName(newVersion);
		return update;
	}

	/**
	 * The NameNotFoundException it declares propagates to doInBackground's catch, like a JSON
	 * failure.
	 */
	private String getRequestParams() throws PackageManager.NameNotFoundException, JSONException {
		JSONObject json = new JSONObject();
		json.put("language", Locale.getDefault().getLanguage());
		json.put("appId", RCAppUtils.getRCAdId(context));
		json.put("deviceId", RCAppUtils.getDeviceId(context));
		Log.e("moreapp", json.toString());
		return json.toString();
	}

	/**
	 * Copies the stream in 1 KB chunks and decodes the whole body as UTF-8 only at the end, so a
	 * multi-byte character split across two chunks still decodes correctly.
	 */
	private String readContent(InputStream is) throws IOException {
		byte[] b = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; (i = is.read(b)) != -1;) {
			bos.write(b, 0, i);
		}
		is.close();
		return bos.toString(HTTP.UTF_8);
	}
	
	/**
	 * Handles the default normal dialog. Positive calls searchAppInGooglePlay with this package
	 * name; negative stamps the delay for this version so AUTO checks stay quiet for three days.
	 * Every click dismisses the dialog.
	 */
	class UpdateDialogClickListener implements DialogInterface.OnClickListener {

		private Context mContext;

		private int mVersion;

		public UpdateDialogClickListener(Context context, int versionCode) {
			mContext = context;
			mVersion = versionCode;
		}

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case Dialog.BUTTON_POSITIVE :
					RCAppUtils.searchAppInGooglePlay(mContext, mContext.getPackageName());
					break;
				case Dialog.BUTTON_NEGATIVE :
					UpdateInfoKeeper.setUpdateDelay(mContext, mVersion, System.currentTimeMillis());
					break;
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * The default forced dialog has only the update button. Back finishes the activity instead of
	 * closing the dialog, so the dialog can be left only by leaving the activity.
	 */
	private void showMustUpdateDialog(ApplicationUpdate update) {
		Dialog mUpdateDialog;
		if (mDialogViewMust == null) {
			mUpdateDialog = RCAppUtils.getAlertDialogBuilder(context).setMessage(update.getVersionDesc())
				.setTitle(context.getString(R.string.update_dialog_title))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
						// Called from the click so that the dismissal that follows finds mShowing
						// false and returns early, which keeps the forced dialog open.
						setDialogNotAutoDismiss(dialog);
					}
				})
				.create();
		} else {
			mUpdateDialog = getCustomDialog();
			mUpdateDialog.setContentView(mDialogViewMust);
			initDialogView(mDialogViewMust, update, mUpdateDialog);
		}
		
		mUpdateDialog.setCancelable(false);
		mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					context.finish();
					result = true;
				}
				return result;
			}
		});
		mUpdateDialog.show();
	}

	/**
	 * A missing title or description view is skipped, but both button ids must exist in the
	 * layout. Right now dismisses only non-forced updates; next time stamps the delay and always
	 * dismisses.
	 */
	private void initDialogView(View dialogView, final ApplicationUpdate update, final Dialog dialog) {
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.textview_rc_update_title);
		if (tvTitle != null) {
			tvTitle.setText(update.getNewVersionName());
		}
		TextView tvDesc = (TextView) dialogView.findViewById(R.id.textview_rc_update_desc);
		if (tvDesc != null) {
			tvDesc.setText(update.getVersionDesc());
		}
		
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.button_rc_update_rightnow) {
					RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
					if (!update.isMust()) {
						dialog.dismiss();
					}
				} else if (viewId == R.id.button_rc_update_nexttime) {
					UpdateInfoKeeper.setUpdateDelay(context, update.getNewVersionCode(), System.currentTimeMillis());
					dialog.dismiss();
				}
			}
		};
		
		dialogView.findViewById(R.id.button_rc_update_nexttime).setOnClickListener(buttonListener);
		dialogView.findViewById(R.id.button_rc_update_rightnow).setOnClickListener(buttonListener);
	}

	/**
	 * Looks up a field named mShowing on the superclass of the dialog's runtime class and sets it
	 * to false; any failure, such as a different class layout, is printed and ignored.
	 */
	public static void setDialogNotAutoDismiss(DialogInterface dialog) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Dialog getCustomDialog() {
		return RCAppUtils.getCustomDialog(context);
	}
}
