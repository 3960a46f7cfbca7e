/*
 * Shows a rate-the-app dialog once the app has been started a set number of times, counting calls
 * in a private shared-preferences file. Each showCommentAttentionDialog overload reads the count,
 * shows the dialog only when the count equals the threshold, and then stores the count plus one.
 * The Immediately variants skip the count. Rate now opens the store listing, cancel leaves the
 * count alone, and later wipes the file so counting restarts from zero.
 */
package com.nordetix.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.nordetix.apps.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class CommentAttentionDisplayer {

	/**
	 * Comment Attention Appear Application Start Times.
	 * 评论提醒出现的应用程序启动次数
	 */
	private static final int COMMENT_ATTENTION_APPLICATION_START_TIME = 5;

	/**
	 * Wraps the single counter key, and each method opens the same preferences file by name.
	 */
	private static class ApplicationStartTimesKeeper {
		/**
		 * Shared Preference Name
		 */
		private static final String PREF_NAME = "commentattention";

		/**
		 * Application Start Times Keys.
		 * 应用程序启动次数的Key
		 */
		private static final String PREF_KEY_APP_START_TIME = "appstarttime";

		public static void setApplicationStartTime(Context context, int times) {
			// commit writes synchronously, so the new count is stored before the method returns.
			context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(PREF_KEY_APP_START_TIME, times)
					.commit();
		}

		public static int getApplicationStartTime(Context context) {
			// Returns 0 when the key is absent, as on the first run or after a clear.
			return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(PREF_KEY_APP_START_TIME, 0);
		}

		public static void clearApplicationStartTime(Context context) {
			// Clears the whole preferences file, which holds only this counter here, so the next
			// read returns 0.
			context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	public static void showCommentAttentionDialog(Context context, String desc) {
		int startTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
		// Because this tests for equality rather than at-least, the dialog shows once; after the
		// increment the count passes 5 and no later call matches unless the count is cleared.
		if (startTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
			showDialog(context, desc);
		}
		// The increment runs whether or not the dialog showed, so each call counts as one start.
		startTime++;
		ApplicationStartTimesKeeper.setApplicationStartTime(context, startTime);
	}

	/**
	 * Counts starts the same way as the text overload, but shows dialogView as the dialog content.
	 */
	public static void showCommentAttentionDialog(Context context, View dialogView) {
		int startTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
		if (startTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
			showDialog(context, dialogView);
		}
		startTime++;
		ApplicationStartTimesKeeper.setApplicationStartTime(context, startTime);
	}

	/**
	 * Counts starts the same way, and the dialog uses the default message resource.
	 */
	public static void showCommentAttentionDialog(Context context) {
		int startTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
		if (startTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
			showDialog(context);
		}
		startTime++;
		ApplicationStartTimesKeeper.setApplicationStartTime(context, startTime);
	}

	/**
	 * Shows the dialog at once without reading or changing the stored count.
	 */
	public static void showCommentDialogImmediately(Context context, String desc) {
		showDialog(context, desc);
	}

	public static void showCommentDialogImmediately(Context context) {
		showDialog(context);
	}

	private static void showDialog(final Context context, String desc) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Opens the store search for this app's own package name.
					RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// Nothing
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					// Resetting to 0 means the dialog returns on the sixth call after this click.
					ApplicationStartTimesKeeper.clearApplicationStartTime(context);
					break;
				}
			}
		};
		AlertDialog.Builder builder = RCAppUtils.getAlertDialogBuilder(context);
		// AlertDialog buttons dismiss the dialog on their own, so the listener only acts on which
		// button was pressed.
		AlertDialog dialog = builder.setPositiveButton(R.string.rate_now, listener).setTitle(R.string.comment_title)
				.setNeutralButton(R.string.comment_later, listener).setNegativeButton(R.string.cancel, listener)
				.setMessage(desc).create();
		dialog.show();
	}

	private static void showDialog(final Context context, View dialogView) {
		final Dialog dialog = RCAppUtils.getCustomDialog(context);
		// dialogView must contain the three button ids used below; otherwise findViewById returns
		// null and setOnClickListener throws.
		dialog.setContentView(dialogView);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_rc_comment_rightnow) {
					RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());

				} else if (id == R.id.button_rc_comment_later) {
					ApplicationStartTimesKeeper.clearApplicationStartTime(context);

				} else if (id == R.id.button_rc_comment_cancel) {
					// Nothing
				}
				// A plain Dialog has no built-in buttons, so every click dismisses it here after
				// the click is handled.
				dialog.dismiss();
			}
		};
		dialogView.findViewById(R.id.button_rc_comment_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.button_rc_comment_later).setOnClickListener(listener);
		dialogView.findViewById(R.id.button_rc_comment_rightnow).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * Uses the same buttons as the text version, with the message taken from a string resource.
	 */
	private static void showDialog(final Context context) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// Nothing
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					ApplicationStartTimesKeeper.clearApplicationStartTime(context);
					break;
				}
			}
		};
		AlertDialog.Builder builder = RCAppUtils.getAlertDialogBuilder(context);
		AlertDialog dialog = builder.setPositiveButton(R.string.rate_now, listener).setTitle(R.string.comment_title)
				.setNeutralButton(R.string.comment_later, listener).setNegativeButton(R.string.cancel, listener)
				.setMessage(R.string.comment_message_default).create();
		dialog.show();
	}
}
