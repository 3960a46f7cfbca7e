/*
 * Downloads one HTML file at a time to a cache file on external storage and reports the outcome to
 * a single listener. startDownload creates a DownloadTask and runs it on a new thread. The task
 * reuses a cached file whose size matches the expected length; otherwise it fetches the URL,
 * writes the file and checks the size again. Results come back through mHandler, so listener
 * callbacks run on the looper of the thread that created the singleton. isDownloading and mTask
 * are guarded by the instance lock.
 */
package com.nordetix.apps.html;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordetix.apps.Constants;
import com.nordetix.apps.bean.MoreAppHtml;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreAppHtmlDownloader {

	private static final int CONN_TIME_OUT = 10 * 1000;
	private static MoreAppHtmlDownloader mInstance;
	private static final int MSG_WHAT_LOADED = 1000;
	private static final int MSG_WHAT_LOADED_FAIL = 1001;
	private DownloadTask mTask;
	private boolean isDownloading = false;

	private HtmlDownloadingListener mListener;

	private MoreAppHtmlDownloader() {
	}

	/**
	 * A Handler built without a looper binds to the current thread's looper, so the first
	 * getInstance call must come from a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == MSG_WHAT_LOADED) {
				String path = (String) msg.obj;
				// The listener is read when the message is handled, so whichever listener is
				// current at that moment receives the result.
				if (mListener != null) {
					mListener.onDownloadSucceed(path);
				}
			} else if (what == MSG_WHAT_LOADED_FAIL) {
				if (mListener != null) {
					mListener.onDownloadFailed();
				}
			}
		}
	};

	public final static synchronized MoreAppHtmlDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new MoreAppHtmlDownloader();
		}
		return mInstance;
	}

	public synchronized boolean isDownloading() {
		return isDownloading;
	}

	private synchronized void setDownloading(boolean b) {
		isDownloading = b;
	}

	private synchronized boolean createDir(String filePath) {

		// Only the parent folder is created; the path itself is the file to be written.
		File dir = new File(filePath).getParentFile();

		if (dir.exists() && dir.isDirectory()) {
			return true;
		} else {
			return dir.mkdirs();
		}
	}

	public synchronized void startDownload(MoreAppHtml html, HtmlDownloadingListener listener) {
		// The listener is replaced even when the running task is kept, so the new caller receives
		// that task's result.
		mListener = listener;
		String downloadUrl = html.getDownloadUrl();
		long fileLength = html.getFileLength();
		if (isDownloading()) {
			// If the running task has the same URL, it is left alone; a different non-null URL
			// cancels it and starts a new task, and the old thread stops at its next cancel check.
			if (downloadUrl != null && !downloadUrl.equals(mTask.getDownloadUrl())) {
				mTask.cancel();
				DownloadTask task = new DownloadTask(downloadUrl, fileLength);
				runTask(task);
			}
		} else {
			DownloadTask task = new DownloadTask(downloadUrl, fileLength);
			runTask(task);
		}
	}

	public synchronized void removeHtmlDownloadingListener() {
		mListener = null;
	}

	private void runTask(DownloadTask task) {
		mTask = task;
		Thread thread = new Thread(mTask);
		thread.start();
		// The flag is set after start(), but still under the lock held by startDownload; the task
		// clears it only under the same lock, so it cannot be cleared before it is set.
		setDownloading(true);
	}

	private class DownloadTask implements Runnable {
		private String downloadUrl;
		/**
		 * volatile because cancel() is called from the caller's thread while run() polls the flag
		 * on the download thread.
		 */
		private volatile boolean isCanceled = false;
		private long fileLength;
		private String cacheFilePath;

		public DownloadTask(String downloadUrl, long fileLength) {
			this.downloadUrl = downloadUrl;
			this.fileLength = fileLength;
			if (!TextUtils.isEmpty(downloadUrl)) {
				// An empty URL leaves cacheFilePath null, which run() treats as nothing to load,
				// so it reports failure.
				cacheFilePath = buildCachePath(downloadUrl);
			}
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		private boolean isCanceled() {
			return isCanceled;
		}

		public void cancel() {
			isCanceled = true;
		}

		private String buildCachePath(String url) {
			StringBuilder sb = new StringBuilder();
			// The file name comes from RCAppUtils.Md5 of the URL, which is how a later task finds
			// an earlier download of the same URL.
			sb.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(".samplestudio")
					.append(File.separator).append(Constants.HTML_DIR).append(File.separator).append(RCAppUtils.Md5(url));
			return sb.toString();
		}

		@Override
		public void run() {
			boolean isLoaded = false;
			File resultFile = cacheFilePath != null ? new File(cacheFilePath) : null;
			// A cached file counts only if its byte length equals the expected length; with 2048
			// expected and 2000 bytes on disk, the file is downloaded again.
			if (resultFile != null && resultFile.exists() && isFileComplete(resultFile, fileLength)) {
				isLoaded = true;
			} else {
				if (isCouldDownload(downloadUrl)) {
					if (createDir(cacheFilePath)) {
						// A download that fails the length check is deleted, so a partial file is
						// never later taken as complete.
						isLoaded = loadedHtmlFromNet(downloadUrl);
						if (isLoaded) {
							isLoaded = isFileComplete(resultFile, fileLength);
						}
						if (!isLoaded && resultFile.exists()) {
							resultFile.delete();
						}
					}
				}
			}

			// A cancelled task posts nothing, so the listener sees only the result of the task
			// that replaced it.
			if (!isCanceled()) {
				Message msg = mHandler.obtainMessage();
				if (isLoaded) {
					msg.what = MSG_WHAT_LOADED;
					msg.obj = cacheFilePath;
				} else {
					msg.what = MSG_WHAT_LOADED_FAIL;
				}
				mHandler.sendMessage(msg);
			}
			synchronized (MoreAppHtmlDownloader.this) {
				// a cancelled task leaves the flag to the task that replaced it
				if (mTask == this) {
					setDownloading(false);
				}
			}
		}

		private boolean isFileComplete(File file, long fileLength) {
			// With an expected length of 0, only an empty file passes this check.
			return file.length() == fileLength;
		}

		private boolean isCouldDownload(String downloadUrl) {
			// External storage must be mounted because the cache path lives there.
			return !TextUtils.isEmpty(downloadUrl) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}

		private boolean loadedHtmlFromNet(String downloadUrl) {
			boolean loaded = false;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONN_TIME_OUT);
				InputStream in = conn.getInputStream();
				byte[] htmlData = readStream(in);
				// If the task was cancelled mid-read, readStream returns partial bytes; they are
				// dropped here rather than written to the cache.
				if (!isCanceled()) {
					cacheFile(htmlData, cacheFilePath);
					File resultFile = new File(cacheFilePath);
					loaded = resultFile.exists();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return loaded;
		}

		private void cacheFile(byte[] htmlData, String cacheFilePath) throws IOException {
			if (createDir(cacheFilePath)) {
				FileOutputStream fos = new FileOutputStream(new File(cacheFilePath));
				try {
					fos.write(htmlData);
					fos.flush();
				} finally {
					fos.close();
				}
			} else {
				// Thrown so that loadedHtmlFromNet's catch reports failure when the folder cannot
				// be created.
				throw new IOException();
			}
		}

		private byte[] readStream(InputStream in) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while (true) {
				// Cancellation is checked before each read of up to 1024 bytes, so a cancel takes
				// effect at the next chunk boundary.
				if (!isCanceled() && (len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				} else {
					break;
				}
			}

			bos.flush();
			byte[] result = bos.toByteArray();
			in.close();
			bos.close();

			return result;
		}
	}

	public interface HtmlDownloadingListener {
		public void onDownloadSucceed(String cachePath);

		public void onDownloadFailed();
	}

}
