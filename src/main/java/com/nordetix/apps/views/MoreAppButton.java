/*
 * Shows an image button only while RCAppsKeeper reports new apps, and hides it otherwise.
 * Visibility is re-evaluated at construction, whenever the window regains focus, when a loading
 * callback reports its result, and when either of two keys changes in the preferences obtained
 * from RCAppsKeeper. The preference listener is registered from init and again on attach, and
 * removed on detach.
 */
package com.nordetix.apps.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.apps.MoreAppsLoadingCallbacks;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AppInfo;

import java.util.List;

public class MoreAppButton extends ImageView implements MoreAppsLoadingCallbacks,OnSharedPreferenceChangeListener{

    public MoreAppButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MoreAppButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreAppButton(final Context context) {
        super(context);
        init();
    }

    private void init() {
        setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
        // mPref must be set here, since onAttachedToWindow and onDetachedFromWindow dereference
        // it.
        mPref = RCAppsKeeper.getPreference(getContext());
        mPref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow(); 
        // Registering again on attach restores listening after a detach has removed it.
        mPref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
        }
    }

    @Override
    public void onLoaded(List<? extends AppInfo> appinfos,
            boolean hasNewApp,String data) {
        // The flag passed by the loader is used directly instead of re-reading the preferences.
        setViewVisibility(hasNewApp);

    }

    private void setViewVisibility(boolean hasNewApp) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space; setVisibility is
        // skipped when the state already matches.
        int visibility = hasNewApp?View.VISIBLE:View.GONE;
        if(getVisibility()!=visibility){
            setVisibility(visibility);
        }
    }

    @Override
    public void onFailed() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPref.unregisterOnSharedPreferenceChangeListener(this);
    }

    private SharedPreferences mPref;
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Only the keys that affect the "new apps" state trigger a refresh
        if(RCAppsKeeper.PREF_KEY_SHOWED_MAX_ID.equals(key)||RCAppsKeeper.PREF_KEY_IS_APP_COUNT_CHANGE.equals(key)){
            setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
        }
    }
}
