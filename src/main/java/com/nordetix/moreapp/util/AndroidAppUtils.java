/*
 * Picks the next app to pop up from an ordered list, cycling past the one shown last. Every
 * candidate must be uninstalled and, when requested, in the popup state. The special app is never
 * returned but can still mark the last position. When nothing eligible comes after the last shown
 * app, the search wraps to the first eligible one.
 */
package com.nordetix.moreapp.util;

import android.content.Context;

import com.nordetix.apps.Constants;
import com.nordetix.apps.bean.AndroidApp;

import java.util.List;

public class AndroidAppUtils {
    /**
     * Returns null for an empty list or when no app is eligible. For example, with eligible apps
     * of ids 1, 2, 3 and lastPopupedAppId 2, the result is app 3; with 3 it wraps to app 1; with
     * an id not in the list it also returns app 1.
     */
    public static AndroidApp getNextApp(final Context context, final int lastPopupedAppId, final List<AndroidApp> apps, final boolean isPopupOnly, final AndroidApp specialApp) {
        AndroidApp result = null;
        if (apps.size() > 0) {
            int lastIndex = -1, nextPopupAppIndex = -1, firstPopupAppIndex = -1;
            AndroidApp app;
            for (int i = 0; i < apps.size(); i++) {
                app = apps.get(i);
                if (isPopupApp(context, app, isPopupOnly)) {
                    // The match is recorded before the i > lastIndex check, so the last shown app
                    // itself is never picked again while a later one exists.
                    if (app.getAppId() == lastPopupedAppId) {
                        lastIndex = i;
                    }// 应用存在记查找结束位置后的下一个app下标
                    if (!isSpecialApp(app, specialApp)) {
                        if (firstPopupAppIndex == -1) {
                            firstPopupAppIndex = i;
                        }// 记录弹出的第一个App，避免循环最后都没有App继续弹出
                        // The loop stops at the first eligible app after lastIndex; apps before it
                        // only feed firstPopupAppIndex.
                        if (lastIndex != -1 && i > lastIndex) {
                            nextPopupAppIndex = i;
                            break;
                        }
                    }
                }
            }// 倒数第二个应用下载完成后，重复弹出第一个还没安装好的应用
            if (firstPopupAppIndex != -1) {
                if (nextPopupAppIndex == -1 || nextPopupAppIndex >= apps.size()) {
                    nextPopupAppIndex = firstPopupAppIndex;
                }
                result = apps.get(nextPopupAppIndex);
            }
        }
        return result;
    }

    /**
     * An app is eligible if its package is not installed; when isPopupOnly is true it must also be
     * in STATE_POPUP.
     */
    private static boolean isPopupApp(final Context context,
                                      final AndroidApp app,
                                      final boolean isPopupOnly) {
        return !RCAppUtils.isApplicationInstalled(context, app.getPackageName())
                && (!isPopupOnly || app.getState() == Constants.AppState.STATE_POPUP);
    }

    private static boolean isSpecialApp(final AndroidApp app, final AndroidApp specialApp) {
        // A null specialApp excludes nothing; otherwise the exclusion follows AndroidApp.equals.
        return specialApp != null && app.equals(specialApp);
    }
}
