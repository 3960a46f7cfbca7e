/*
 * Launches another app by package name after checking that it is installed, and writes a Bitmap to
 * a file as PNG.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OpenInstagramUtil {

    /**
     * 打开instagram界面.
     */
    public static void openInstagram(final Context context, final String packageName, MyApp myApp) {
        Intent intent = new Intent();
        // An empty or null name skips the install check and goes straight to the launch lookup.
        if (!TextUtils.isEmpty(packageName)) {
            boolean isInstagramInstall = SystemUtil.isPackageInstalled(context, packageName);
            if(!isInstagramInstall){
                // If the app is missing, the app-wide flag is set, a toast is shown and nothing is
                // started.
                myApp.setNoInstagramFlag(true);
                ToastShowMsg.show(context,context.getResources().getString(R.string.instagram_not_installed));
                return;
            }else {
                intent.setPackage(packageName);
            }

        }

        PackageManager pm = context.getPackageManager();
        // The intent built above is replaced by the package manager's launch intent.
        intent = pm.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    public static void saveBitmapToFile(Bitmap bm, String filePath) throws IOException {
        File myCaptureFile = new File(filePath);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }
}
