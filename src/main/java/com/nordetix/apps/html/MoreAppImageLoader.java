/*
 * Downloads images by URL on a fixed pool of worker threads, saves each one as a file in a cache
 * directory on external storage, and reports the result to registered listeners. loadImage queues
 * an ImageLoadTask only when storage is mounted. The task reuses an existing cache file or fetches
 * the bytes over HTTP and writes them, then posts a result message. mHandler takes that message
 * and calls every listener, so callbacks run on the handler's thread rather than on a worker. One
 * shared instance comes from getInstance, and a listener there receives the results of every load,
 * not only of its own requests.
 */
package com.nordetix.apps.html;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordetix.apps.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageLoader,该加载器使用线程池加载各图片文件并进行缓存。
 * 
 */
public class MoreAppImageLoader {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static MoreAppImageLoader mInstance;

	// 构造方法私有
	private MoreAppImageLoader() {
	}

	/**
	 * 获得该ImageLoader实例
	 * 
	 * @return ImageLoader
	 */
	public synchronized static final MoreAppImageLoader getInstance() {
		// The method is synchronized on the class, so two first calls at once cannot build two
		// instances.
		if (mInstance == null) {
			mInstance = new MoreAppImageLoader();
		}

		return mInstance;
	}

	private static final int THREAD_SIZE = 5;					//线程池数量
	private static final int CONN_TIME_OUT = 10 * 1000;			//HTTP连接超时时间
	private static final int MSG_WHAT_IMAGE_LOADED = 1000;		//handler什么消息，加载成功
	private static final int MSG_WHAT_IMAGE_LOAD_FAILED = 1001; //handler什么消息，加载失败
	private static final String DEFAULT_IMAGE_CACHE_DIR = "images_cache";//默认缓存目录
	/**
	 * A copy-on-write set lets handleMessage iterate while other threads add or remove listeners,
	 * and adding the same listener twice keeps one entry.
	 */
	private Set<ImageLoadingListener> mListeners = new CopyOnWriteArraySet<ImageLoadingListener>();//监听器列表

	/**
	 * At most five downloads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(THREAD_SIZE);//线程池
	private String mCacheDir = Constants.APP_DIR_BASE + File.separator + DEFAULT_IMAGE_CACHE_DIR;//缓存目录
	private ImageCacheNameCover mNameCover = new MD5ImageCacheNameCover();//md5加密缓存名
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// With no listeners registered, the result is dropped; it is neither stored nor sent
			// again later.
			if (mListeners.size() > 0) {
				switch (msg.what) {
				case MSG_WHAT_IMAGE_LOADED:
					// obj is always the ImageLoaded built in sendResultMessage; its path is null
					// on the failure branch.
					ImageLoaded image = (ImageLoaded) msg.obj;
					for (ImageLoadingListener listener : mListeners) {
						listener.onImageLoaded(image.url, image.path);//图片加载成功
					}
					break;
				case MSG_WHAT_IMAGE_LOAD_FAILED:
					image = (ImageLoaded) msg.obj;
					for (ImageLoadingListener listener : mListeners) {
						listener.onImageLoadFailed(image.url);//图片加载失败
					}
					break;
				}
			}
		};
	};

	/**
	 * 加载该URL的网络资源图片。
	 * 
	 * @param url
	 *            图片网络资源地址
	 */
	public void loadImage(String url) {
		// A null or empty URL returns without any callback, so no failure is reported for it.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// When storage is not mounted the request is dropped, and listeners receive neither
		// callback.
		if (this.isSDMounted()) {
			mPool.submit(new ImageLoadTask(url));
		}
	}

	/**
	 * Synchronized on the loader so that concurrent tasks do not create the directory at the same
	 * time; it returns true when the directory already exists or mkdirs made it.
	 */
	private synchronized boolean createDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), mCacheDir);
		boolean isDirExist = false;
		// If the path exists as a plain file, mkdirs fails and the caller's write is aborted with
		// an IOException.
		if (!(dir.exists() && dir.isDirectory())) {// 不存在文件夹
			isDirExist = dir.mkdirs();  
		} else {
			isDirExist = true;
		}

		return isDirExist;
	}

	private boolean isSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@SuppressWarnings("unused")
	private boolean isLoaded(String url) {
		StringBuilder sbPath = new StringBuilder();
		String fileName = mNameCover.getCoveredName(url);
		sbPath.append(Environment.getExternalStorageDirectory().getPath())
				.append(File.separatorChar).append(mCacheDir)
				.append(File.separatorChar).append(fileName);

		File file = new File(sbPath.toString());
		return file.exists();
	}

	/**
	 * 图片加载任务。
	 * 
	 */
	class ImageLoadTask implements Runnable {

		private String mImageUrl;
		private String mCacheFilePath;

		/**
		 * 构造方法
		 * 
		 * @param imageUrl
		 *            图片网络资源地址
		 */
		public ImageLoadTask(String imageUrl) {
			this.mImageUrl = imageUrl;
			// The cache path is fixed at construction, so run checks and writes that same file.
			this.mCacheFilePath = buildCachePath(imageUrl);
		}

		private String buildCachePath(String imageUrl) {
			StringBuilder sb = new StringBuilder();
			sb.append(new File(Environment.getExternalStorageDirectory(),
					MoreAppImageLoader.this.mCacheDir).getAbsolutePath())
					.append(File.separatorChar)
					.append(MoreAppImageLoader.this.mNameCover
							.getCoveredName(imageUrl));

			return sb.toString();
		}

		@Override
		public void run() {
			boolean loaded = false;
			File cacheFile = new File(this.mCacheFilePath);
			// Any existing file counts as loaded, with no network access and no check of its
			// content.
			if (cacheFile.exists()) {// 缓存中存在文件
				loaded = true;
			} else {
				loaded = this.loadedImageFromNet(this.mImageUrl);
			}

			this.sendResultMessage(loaded);
		}

		private void sendResultMessage(boolean loaded) {
			// obtainMessage takes a pooled Message that is already targeted at mHandler.
			Message msg = mHandler.obtainMessage();
			ImageLoaded image = new ImageLoaded();
			image.url = this.mImageUrl;
			if (loaded) {
				msg.what = MSG_WHAT_IMAGE_LOADED;
				// The path is set only on success, so listeners get a file path only when the file
				// exists.
				image.path = this.mCacheFilePath;
			} else {
				msg.what = MSG_WHAT_IMAGE_LOAD_FAILED;
			}
			msg.obj = image;
			mHandler.sendMessage(msg);
		}

		private boolean loadedImageFromNet(String imageUrl) {
			boolean loaded = false;

			HttpURLConnection conn = null;
			try {
				URL url = new URL(this.mImageUrl);
				conn = (HttpURLConnection) url.openConnection();
				// Only the connect phase is limited to ten seconds; reading keeps the connection's
				// own timeout.
				conn.setConnectTimeout(CONN_TIME_OUT);
				InputStream in = conn.getInputStream();
				// The whole response body is held in memory before anything is written.
				byte[] imageData = this.readStream(in);

				this.cacheImage(imageData, this.mCacheFilePath);
				File cacheFile = new File(this.mCacheFilePath);
				loaded = cacheFile.exists();// 判断是否图片存在文件系统中
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return loaded;
		}

		private void cacheImage(byte[] imageData, String cacheFilePath) throws IOException {
			if (!MoreAppImageLoader.this.createDir()) {// 缓存图片缓存目录失败
				throw new IOException();
			}

			// written beside the cache file and moved in whole, so that no part file stands as the cache
			File partFile = new File(cacheFilePath + "." + Thread.currentThread().getId());
			// The part name carries the worker's thread id, so two tasks fetching the same URL at
			// once write separate part files.
			FileOutputStream fos = new FileOutputStream(partFile);
			try {
				fos.write(imageData);
				fos.flush();
			} finally {
				fos.close();
			}
			if (!partFile.renameTo(new File(cacheFilePath))) {
				throw new IOException();
			}
		}

		private byte[] readStream(InputStream in) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// Reads 1024-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			byte[] imageData = bos.toByteArray();

			// The connection's stream is closed here; loadedImageFromNet only disconnects.
			in.close();
			bos.close();

			return imageData;
		}

	}

	/**
	 * Carries the URL and, on success only, the cache path through Message.obj.
	 */
	class ImageLoaded {
		public String url;
		public String path;
	}

	public interface ImageLoadingListener {
		void onImageLoaded(String imageUrl, String filePath);

		void onImageLoadFailed(String imageUrl);
	}

	public void addImageLoadingListener(ImageLoadingListener listener) {
		this.mListeners.add(listener);
	}

	public void removeImageLoadingListener(ImageLoadingListener listener) {
		if (this.mListeners.contains(listener)) {
			this.mListeners.remove(listener);
		}
	}

	public void clearImageLoadingListener() {
		this.mListeners.clear();
	}

}
