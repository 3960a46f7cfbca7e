/*
 * Sets up process-wide services at startup and keeps in-memory state shared between screens.
 * onCreate registers for push messaging and configures the shared image loader. The getters and
 * setters hold the current media info, file paths and two flags, which last only as long as the
 * process.
 */
package com.nordetix.insave;

import android.app.Application;

import com.google.android.gcm.ServerUtilities;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.util.GCMOperaiton;

import java.io.File;

public class MyApp extends Application {

	private static final String GA_PROPERTY_ID = "UA-00000000-0";

	/**
	 * Shared by the whole app and configured in onCreate, which runs before any activity.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageVideoInfo info;
	private String imagePath;

	private String videoPath;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public ImageVideoInfo getInfo() {
		return info;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setInfo(ImageVideoInfo info) {
		this.info = info;
	}

	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private boolean noInstagramFlag;

	public boolean isNoInstagramFlag() {
		return noInstagramFlag;
	}

	public void setNoInstagramFlag(boolean noInstagramFlag) {
		this.noInstagramFlag = noInstagramFlag;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The operation handler is installed before register is called.
		ServerUtilities.setRCGcmOperation(new GCMOperaiton());
		// Registration failures are caught and printed so they cannot stop application startup.
		try {
			ServerUtilities.register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cached images go under Insave/cache, named by the MD5 of their URI, with no size limit
		// on the disc cache.
		File cacheFile = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Insave/cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).discCacheFileNameGenerator(new Md5FileNameGenerator()).discCache(new UnlimitedDiscCache(cacheFile))
				.build();
		imageLoader.init(config);
	}

	/**
	 * Identifies the analytics tracker to use.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER
	}
}
