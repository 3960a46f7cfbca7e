/*
 * Queries the shared MediaStore for audio, images, video and pdf/txt documents, returning either a
 * row count or a list of MediaData. Count methods ask for a single COUNT(_id) column. List methods
 * ask for path, name, size, date added and id in that fixed order, which analyzeCursorToBaseFile
 * reads by position. All query methods catch every exception, print it, and return the count or
 * list built so far. There are also helpers that update image or video rows by id and group images
 * by their parent folder.
 */
package com.nordetix.moreapp.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.nordetix.apps.bean.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentResolverUtils {
    /**
     * 统计系统存在音频文件个数
     *
     * @param context
     * @return
     */
    public static int getAudioCount(Context context) {
        // Stays 0 if the query returns null, returns no row, or throws.
        int count = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Only rows flagged as music are counted, which leaves out other audio such as
            // ringtones when the provider tags them.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            // An aggregate projection makes the provider return one row whose first column is the
            // count, read below with getInt(0).
            String[] projection = {buildCountProjection(MediaStore.Audio.Media._ID)};
            Cursor cursor = contentResolver.query(baseUri, projection, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 读取系统音频文件
     *
     * @param context
     * @return
     */
    public static List<MediaData> getAudioFiles(Context context) {
        List<MediaData> audioList = new ArrayList<MediaData>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            // The column order here must match the indexes used in analyzeCursorToBaseFile: 0
            // path, 1 name, 2 size, 3 date added, 4 id.
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media._ID};
            // Results are sorted by file path, using the same music-only filter as getAudioCount.
            Cursor cursor = contentResolver.query(baseUri, projection, selection, null, MediaStore.Audio.Media.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioList;
    }

    /**
     * 统计系统存在图片文件个数
     *
     * @param context
     * @return
     */
    public static int getImageCount(Context context) {
        int count = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {buildCountProjection(MediaStore.Images.Media._ID)};
            // With no selection, every image row in external storage is counted.
            Cursor cursor = contentResolver.query(baseUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 读取系统图片文件
     *
     * @param context
     * @return
     */
    public static List<MediaData> getImageFiles(Context context) {
        List<MediaData> imageList = new ArrayList<MediaData>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media._ID};
            // 按图片最后一次修改时间排序
            Cursor cursor = contentResolver.query(baseUri, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // The list comes back newest-modified first, and getImageGroupByDir depends on that
            // order for its folder order.
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, imageList);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * 统计系统存在视频文件个数
     *
     * @param context
     * @return
     */
    public static int getVideoCount(Context context) {
        int count = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The Images and Video _ID constants both name the column "_id", so this counts video
            // rows.
            String[] projection = {buildCountProjection(MediaStore.Images.Media._ID)};
            Cursor cursor = contentResolver.query(baseUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 读取系统视频文件
     *
     * @param context
     * @return
     */
    public static List<MediaData> getVideoFiles(Context context) {
        List<MediaData> videoList = new ArrayList<MediaData>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media._ID};
            // Video rows are sorted by file path, with no filter.
            Cursor cursor = contentResolver.query(baseUri, projection, null, null, MediaStore.Video.Media.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, videoList);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * 统计后缀名为pdf/txt的文件的数量
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getFilesCount(Context context) {
        int count = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The "external" Files table spans all media types, so only the MIME filter below
            // limits the query to documents.
            Uri baseUri = MediaStore.Files.getContentUri("external");
            String[] projection = {buildCountProjection(MediaStore.Images.Media._ID)};
            // The two placeholders are bound to the MIME types MimeTypeMap gives for pdf and txt,
            // so a file matches only by its stored MIME type, not by its extension.
            String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + " in (?,?)";
            String mimeType1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String mimeType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
            String[] selectionArgs = new String[]{mimeType1, mimeType2};
            Cursor cursor = contentResolver.query(baseUri, projection, selectionMimeType, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询后缀名为pdf/txt的文件的数据
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<MediaData> getFiles(Context context) {
        List<MediaData> fileList = new ArrayList<MediaData>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = MediaStore.Files.getContentUri("external");
            String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + " in (?,?)";
            String mimeType1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String mimeType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
            String[] selectionArgs = new String[]{mimeType1, mimeType2};
            String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns._ID};
            // The list uses the same MIME filter as getFilesCount and is sorted by path.
            Cursor cursor = contentResolver.query(baseUri, projection, selectionMimeType, selectionArgs, MediaStore.Files.FileColumns.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, fileList);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Wraps the column in SQL COUNT, for example "_id" becomes "COUNT(_id)".
     */
    private static String buildCountProjection(String columnName) {
        StringBuilder sbCountProjection = new StringBuilder();
        sbCountProjection.append("COUNT(").append(columnName).append(")");
        return sbCountProjection.toString();
    }

    /**
     * Appends one MediaData per remaining row, starting at the cursor's current position; callers
     * pass a fresh cursor, so all rows are read. A null list throws before the loop starts.
     */
    private static void analyzeCursorToBaseFile(Cursor cursor, List<MediaData> list) {
        if (list == null) {
            throw new NullPointerException();
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long size = cursor.getLong(2);
            // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to get milliseconds:
            // 1,500,000,000 becomes 1,500,000,000,000.
            long addedTime = cursor.getLong(3) * 1000;
            Log.e("DATE ADDED", addedTime + "");
            int fileId = cursor.getInt(4);
            list.add(new MediaData(fileId, path, name, addedTime, size));
        }
    }

    /**
     * Updates the image row whose _id equals the given id and shows the number of changed rows in
     * a toast. It must run on a thread that can show a Toast.
     */
    public static void updateImageInfo(Context context, int _id, ContentValues values) {
        ContentResolver contentResolver = context.getContentResolver();
        int number = contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values, MediaStore.Images.Media._ID + "=" + _id, null);
        Toast.makeText(context, number + " column is updated", Toast.LENGTH_SHORT).show();
    }

    public static void updateVideoInfo(Context context, int _id, ContentValues values) {
        ContentResolver contentResolver = context.getContentResolver();
        // The video row is matched by _id in the same way as updateImageInfo, with the count also
        // shown in a toast.
        int number = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values, MediaStore.Video.Media._ID + "=" + _id, null);
        Toast.makeText(context, number + " column is updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Groups images by their parent folder, with keys in insertion order. Because getImageFiles is
     * sorted newest first, each folder appears in the order of its most recently modified image.
     * Images keep that order inside each folder.
     */
    public static Map<File,List<MediaData>> getImageGroupByDir(Context context){
        Map<File,List<MediaData>> result = new LinkedHashMap<File,List<MediaData>>();
        List<MediaData> images = getImageFiles(context);
        File dir = null;
        List<MediaData> dirImages = null;
        if(images!=null && images.size()>0){
            for (MediaData item : images){
                // Entries with a null or empty path, or a path with no parent, are skipped instead
                // of grouped.
                if(item!=null && !TextUtils.isEmpty(item.getPath())){
                    dir = new File(item.getPath()).getParentFile();
                    if(dir != null){
                        // File keys compare by path, so images in the same folder share one list.
                        if(result.containsKey(dir)){
                            result.get(dir).add(item);
                        }else{
                            dirImages = new ArrayList<MediaData>();
                            result.put(dir,dirImages);
                            dirImages.add(item);
                        }
                    }
                }
            }
        }
        return result;
    }
}
