/*
 * Callback contract for wallpaper app loading: either failure, or a list with a flag and text.
 */
package com.nordetix.apps;

import com.nordetix.apps.bean.WallPaperApp;

import java.util.List;

public interface WallPaperLoadingCallbacks {
    void onFailed();

    void onLoaded(List<? extends WallPaperApp> apps, boolean flag, String text);
}
