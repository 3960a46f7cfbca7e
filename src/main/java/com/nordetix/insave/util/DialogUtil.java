/*
 * Asks whether a video should be downloaded before it is shared. On "download" it turns the given
 * ProgressDialog into a horizontal bar and writes the file on a new thread. It then reports the
 * result to the caller's handler, with the info attached.
 */
package com.nordetix.insave.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.bean.ImageVideoInfo;

public class DialogUtil {

	/**
	 * 转发还没下载的视频：先询问，再下载（进度 4），完成后发 1 分享，失败发 3
	 */
	public static void createDialog(Context context, final String videoUrl, final Handler handler,
			final ProgressDialog pDialog, final MyApp app, final ImageVideoInfo info) {
		new AlertDialog.Builder(context).setMessage(R.string.downloadfirst_text)
				.setPositiveButton(R.string.download_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The question dialog is closed before the progress dialog appears, so
						// only one is on screen.
						dialog.dismiss();
						pDialog.setTitle(R.string.download_text);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pDialog.show();
						// The download runs on its own thread, and write2SDFromInput gets the
						// handler so it can post progress while the file is written.
						download(videoUrl, handler, app, info);
					}
				}).setNegativeButton(R.string.cancel_text, null).create().show();
	}

	private static void download(final String videoUrl, final Handler handler, final MyApp app,
			final ImageVideoInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtils fileUtil = new FileUtils();
				Message msg = new Message();
				// info is attached before the try, so the handler receives it on both success and
				// failure.
				msg.obj = info;
				try {
					// The file name is the last "/"-separated part of the url, for example
					// "a/b/c.mp4" gives "/c.mp4".
					fileUtil.write2SDFromInput("/" + videoUrl.split("/")[videoUrl.split("/").length - 1], videoUrl,
							app, handler);
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				// Sent from the worker thread, so the message is handled on the handler's own
				// looper.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
