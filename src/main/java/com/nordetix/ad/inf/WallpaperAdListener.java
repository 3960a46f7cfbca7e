/*
 * Callbacks for a wallpaper ad: a successful load hands over the WallPaperApp, a load failure
 * carries no code, and cannot-show carries one.
 */
package com.nordetix.ad.inf;

import com.nordetix.apps.bean.WallPaperApp;

public interface WallpaperAdListener {
    public void onWallpaperAdLoaded(WallPaperApp wallpaperApp);

    public void onWallpaperAdLoadFailed();

    public void onWallpaperAdOpened();

    public void onWallpaperAdClosed();

    /**
     * 广告不能显示
     */
    public void onWallpaperAdCannotShow(int errorCode);
}
