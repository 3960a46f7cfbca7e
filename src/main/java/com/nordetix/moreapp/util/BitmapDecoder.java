/*
 * Copies or decodes an image named by a Uri on a background thread and reports the outcome as a
 * Handler message. Each async method first reads the Uri through the ContentResolver into the
 * cache file. If that fails, it resolves a real path and reads that file or http(s) URL instead.
 * The success or failure "what" codes given to the constructor tell the caller's handler which
 * case occurred. On success msg.obj carries the cache path or the decoded Bitmap.
 */
package com.nordetix.moreapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDecoder {

    /**
     * The handler gets exactly one message per async call, on its own looper; it is
     * null-unchecked, so it must be non-null.
     */
    private Handler mHandler;

    private int mMsgWhatSuccess;
    private int mMsgWhatFailed;
    private Context mContext;

    /**
     * Both timeouts are in milliseconds (10 seconds) and only apply to the http(s) fallback in
     * openInputStream.
     */
    private static final int READ_TIME_OUT = 10 * 1000;
    private static final int CONNECTION_TIME_OUT = 10 * 1000;

    public BitmapDecoder(Context context, Handler handler, int msgWhatSuccess, int msgWhatFailed) {
        mContext = context;
        mMsgWhatFailed = msgWhatFailed;
        mMsgWhatSuccess = msgWhatSuccess;
        mHandler = handler;
    }


    /**
     * On success msg.obj is the String cachePath. On failure obj is left unset and only the
     * failure code is sent.
     */
    public void copyBitmapFromUriAsync(final Uri uri, final String cachePath) {
        if (uri != null) {
            Thread thread = new Thread() {
                public void run() {
                    // Starts as success and becomes failure when the stream is null or any step
                    // throws, which triggers the fallback below.
                    int what = mMsgWhatSuccess;
                    String obj = null;
                    InputStream in = null;
                    try {
                        in = mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            copyFile(in, cachePath);
                            obj = cachePath;
                        } else {
                            what = mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    // The fallback writes to the same cachePath; FileOutputStream truncates the
                    // file, so a partial copy from the first attempt is overwritten.
                    if (what == mMsgWhatFailed) {
                        String imagePath = RCImageUtils.getRealPath(mContext, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                in = openInputStream(imagePath);
                                if (in != null) {
                                    copyFile(in, cachePath);
                                    obj = cachePath;
                                    // The state returns to success only after the fallback copy
                                    // finishes without an exception.
                                    what = mMsgWhatSuccess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            // A null Uri fails at once, without a thread; the message is sent from the calling
            // thread.
            Message msg = mHandler.obtainMessage();
            msg.what = mMsgWhatFailed;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * This works like copyBitmapFromUriAsync, but after copying it decodes the cache file, scaled
     * for the expected width and height. msg.obj then carries the Bitmap instead of a path.
     */
    public void decoderBitmapFromUriAsync(final Uri uri, final String cachePath, final int expectWidth, final int expectHeight) {
        if (uri != null) {
            Thread thread = new Thread() {
                public void run() {
                    int what = mMsgWhatSuccess;
                    Bitmap obj = null;
                    InputStream in = null;
                    try {
                        in = mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            copyFile(in, cachePath);
                            // The bitmap is decoded from the cached copy and not from the Uri
                            // stream, so the file must be written first.
                            obj = loadBitmap(cachePath, expectWidth, expectHeight);
                        } else {
                            what = mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    if (what == mMsgWhatFailed) {
                        String imagePath = RCImageUtils.getRealPath(mContext, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                in = openInputStream(imagePath);
                                if (in != null) {
                                    copyFile(in, cachePath);
                                    obj = loadBitmap(cachePath, expectWidth, expectHeight);
                                    // The call is marked successful once copy and decode return
                                    // without throwing, whatever loadBitmap returned; a null
                                    // bitmap is then sent with no obj.
                                    what = mMsgWhatSuccess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = mMsgWhatFailed;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Buffers the whole input in memory in 1 MiB reads, then writes it to cachePath in one call.
     * The finally block closes both streams whether the copy succeeds or throws.
     */
    private void copyFile(InputStream in, String cachePath) throws IOException {
        File outFile = new File(cachePath);
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            bos.close();
            fos.write(bos.toByteArray());
            fos.flush();
        } finally {
            in.close();
            fos.close();
        }
    }

    /**
     * Reads the image's rotation angle first and passes it to the sampled decode, so the result is
     * scaled to the requested size and rotated by that angle.
     */
    private Bitmap loadBitmap(String imagePath, int requestWidth, int requestHeight) throws Exception {
        int angle = RCImageUtils.getImageAngle(imagePath);
        return RCImageUtils.decodeSampledBitmapFromFile(imagePath, requestWidth, requestHeight, angle);
    }

    private InputStream openInputStream(String imagePath) throws IOException {
        InputStream in;
        if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(imagePath).openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            in = conn.getInputStream();
        } else {
            File imageFile = new File(imagePath);
            in = new FileInputStream(imageFile);
        }
        return in;
    }
}
