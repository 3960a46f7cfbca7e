/*
 * Scrapes a post page with three regexes to build an ImageInfo, reports free space on external and
 * internal storage as readable text, and forwards install checks and app launches to RCAppUtils.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.nordetix.insave.bean.ImageInfo;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RCUtil {

	/**
	 * Both patterns need the property attribute before content and double quotes around both
	 * values; group 1 is the url up to the next quote.
	 */
	private static final Pattern OG_IMAGE = Pattern.compile("<meta\\s+property=\"og:image\"\\s+content=\"([^\"]+)\"");
	private static final Pattern OG_VIDEO = Pattern.compile("<meta\\s+property=\"og:video\"\\s+content=\"([^\"]+)\"");
	/**
	 * Takes the first owner object whose username comes before any closing brace, so a nested
	 * object ahead of username makes it miss and the owner becomes null.
	 */
	private static final Pattern OWNER = Pattern.compile("\"owner\"\\s*:\\s*\\{[^}]*\"username\"\\s*:\\s*\"([^\"]+)\"");

	/**
	 * 读取 Instagram 帖子页面，取出图片、视频地址和作者用户名；页面没有媒体时返回 null
	 */
	public static ImageInfo getImageInfo(String url) throws Exception {
		// trim drops whitespace around a pasted link; a malformed url throws before any connection
		// is made.
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			// Any status other than 200 throws, which callers can tell apart from the null
			// returned for a page without media.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("post page answered " + conn.getResponseCode());
			}
			String page = read(conn.getInputStream());
			Matcher image = OG_IMAGE.matcher(page);
			// Without og:image the result is null even if the page has an og:video.
			if (!image.find()) {
				return null;
			}
			Matcher video = OG_VIDEO.matcher(page);
			Matcher owner = OWNER.matcher(page);
			String videoUrl = video.find() ? video.group(1) : null;
			// The type is 1 exactly when og:video was found; for example, a page with both tags
			// gives (image url, video url, owner or null, 1).
			return new ImageInfo(image.group(1), videoUrl, owner.find() ? owner.group(1) : null, videoUrl == null ? 0 : 1);
		} finally {
			// Runs on every path, including the early null return and the exception.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The whole body is held in memory and decoded as UTF-8, whatever charset the server
		// declares.
		return out.toString("UTF-8");
	}

	/**
	 * SD 卡剩余空间
	 */
	public static String getSDAvailableSize(Context context) {
		return getAvailableSize(context, Environment.getExternalStorageDirectory());
	}

	/**
	 * 手机内部剩余空间
	 */
	public static String getRomAvailableSize(Context context) {
		return getAvailableSize(context, Environment.getDataDirectory());
	}

	private static String getAvailableSize(Context context, File path) {
		StatFs stat = new StatFs(path.getPath());
		// Blocks available to apps times block size gives bytes, which the platform formats with a
		// unit for the context's locale, such as "2.50 GB".
		return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return RCAppUtils.isApplicationInstalled(context, packageName);
	}

	public static void openAPP(Context context, String packageName) {
		RCAppUtils.launchApplication(context, packageName);
	}
}
