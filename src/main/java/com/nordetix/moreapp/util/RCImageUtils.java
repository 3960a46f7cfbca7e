package com.nordetix.moreapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Picture helpers: media scanning, paths, rotation and sampled decoding.
 */
public class RCImageUtils {

	/**
	 * Lets the gallery know about a saved file.
	 */
	public static void notifyAlbum(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * The file path of a file or media-store uri, or null.
	 */
	public static String getRealPath(Context context, Uri uri) {
		// file: uris carry their own path; any other uri is queried for the media DATA column.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			// path stays null when the query returns no cursor or no row.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The rotation, in degrees, that the picture's EXIF orientation asks for.
	 */
	public static int getImageAngle(String path) throws IOException {
		// A missing orientation counts as normal. Flipped orientations also fall to the default
		// and give 0.
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * Decodes the file at the largest power-of-two sample that still covers the requested size,
	 * then turns it by the given angle.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int requestWidth, int requestHeight, int angle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For 90 or 270 degrees width and height are swapped, so the sample is judged on the
		// turned picture.
		int width = angle % 180 == 0 ? options.outWidth : options.outHeight;
		int height = angle % 180 == 0 ? options.outHeight : options.outWidth;
		int sample = 1;
		// e.g. a 4000x3000 picture requested at 1000x700: 2000x1500 and 1000x750 both cover it,
		// 500x375 does not, so the sample is 4.
		while (width / (sample * 2) >= requestWidth && height / (sample * 2) >= requestHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// No turn is made for angle 0, or when decoding failed and gave null.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
