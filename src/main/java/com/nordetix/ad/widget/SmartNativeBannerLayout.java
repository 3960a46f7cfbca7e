/*
 * Shows a rotating native banner that cycles Facebook native ads through two inflated copies of
 * one layout, and falls back to an AdMob banner or a SmartBannerLayout when no Facebook ad can be
 * shown. initAd starts the chain: loadData requests ads one after another until adSize are loaded,
 * the first loaded ad is shown at once, and a second one starts a Handler loop. Each tick of
 * message 0 cross-fades to the hidden copy and then refills the copy that just went out of view
 * with the next ad. The lifecycle methods onPause, onResume and onDestroy must be forwarded by the
 * host so the loop stops and the ads are released.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.ad.utils.SystemUtil;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartNativeBannerLayout extends FrameLayout {


    private AdView adView;
    /**
     * Holds only successfully loaded ads, in load order; prepareNextAd cycles through them by
     * index.
     */
    private List<NativeAd> nativeAds = new ArrayList<NativeAd>();
    private Handler mHandler;
    private View containerView1;
    private View containerView2;
    /**
     * Names the copy that prepareNextAd fills next: 0 means containerView1, 1 means
     * containerView2. After filling, it flips, so it also tells showNextAd which copy is currently
     * visible.
     */
    private int prepareViewIndex;
    /**
     * Starts at -1 so the first increment in prepareNextAd picks index 0.
     */
    private int prepareAdIndex = -1;
    /**
     * Set once a second ad has loaded and the Handler loop has started; onPause and onResume touch
     * the Handler only when this is set.
     */
    private boolean isReadyLoop;
    private Animation animationIn;
    private Animation animationOut;

    /**
     * Time the first ad became visible; used to keep the first rotation at refreshTime after that
     * moment rather than after the second ad loaded.
     */
    private long firstAdShowtime;
    private boolean isDestroy;
    private String facebookNativeBannerAdKey;
    private Context mContext;
    private DisplayImageOptions optIcon;
    private ImageLoader imageLoader;
    private long refreshTime = 15 * 1000;
    private SmartBannerLayout smartBannerLayout;

    public enum TYPE {
        ALL,
        FBNATIVE_AND_ADMOBBANNER
    }

    private TYPE adType;
    private boolean isHideAd;

    public SmartNativeBannerLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SmartNativeBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Upper bound on how many ads loadData chains. With the default of 1, nativeAds never reaches
     * 2, so the rotation loop never starts and one ad stays on screen.
     */
    private int adSize = 1;

    /**
     * Swaps the visible copy according to prepareViewIndex. After animDuration the outgoing copy
     * is out of view, so only then is it refilled with the next ad.
     */
    private void showNextAd() {
        switch (prepareViewIndex) {
            case 0:
                containerView1.startAnimation(animationOut);
                containerView2.startAnimation(animationIn);

                containerView1.setVisibility(View.GONE);
                containerView2.setVisibility(View.VISIBLE);
                break;
            case 1:
                containerView1.startAnimation(animationIn);
                containerView2.startAnimation(animationOut);

                containerView1.setVisibility(View.VISIBLE);
                containerView2.setVisibility(View.GONE);
                break;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy may run during the delay and clear the ad list, so the refill must not
                // run afterwards.
                if (isDestroy) {
                    return;
                }
                prepareNextAd();
            }
        }, animDuration);
    }

    private void init(Context ctx, AttributeSet attrs) {
        // The screen size string is split on "*" and its second part is read as the height. A
        // height of 320 or less collapses the view to zero height, and initAd then returns before
        // touching mContext, which is left unset here.
        String screenSize = RCAppUtils.getScreenSizeStr(ctx);
        String heightStr = screenSize.split("\\*")[1];
        if (!TextUtils.isEmpty(heightStr) && Integer.parseInt(heightStr) <= 320) {
            isHideAd = true;
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        mContext = ctx;
        facebookNativeBannerAdKey = RCAppUtils.getMetaDataString(mContext, mContext.getString(R.string.facebook_key_native_banner));
        animationIn = AnimationUtils.loadAnimation(mContext, R.anim.com_nordetix_ad_sdk_banner_ad_in);
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.com_nordetix_ad_sdk_banner_ad_out);
        // The in animation is 10 ms shorter than the out one. With the default of 500, in runs for
        // 490 ms and out for 500 ms.
        setAnimTime();
        imageLoader = ImageLoader.getInstance();
        optIcon = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
                .showImageForEmptyUri(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
                .showImageOnFail(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
                .cacheInMemory(true)
                .considerExifParams(true).build();
    }

    /**
     * isFacebookErrored and isFacebookSucceed together make sure only the first outcome counts. An
     * error before any success triggers the fallback once and makes later loads ignored. An error
     * after a success does nothing beyond the no-fill check.
     */
    private boolean isFacebookErrored;
    private boolean isFacebookSucceed;

    private void setAnimTime() {
        animationIn.setDuration(animDuration - 10);
        animationOut.setDuration(animDuration);
    }

    private void loadData() {
        if (isDestroy) {
            return;
        }
        // Stops the chain once adSize ads are held. Each onAdLoaded calls loadData again, so ads
        // are requested one at a time, never in parallel.
        if (nativeAds.size() >= adSize) {

            return;
        }
        final NativeAd nativeAd = new NativeAd(mContext, facebookNativeBannerAdKey);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                int code = error.getErrorCode();
                String message = error.getErrorMessage();
                // A no-fill error with this message is recorded in preferences, so a later initAd
                // goes straight to the AdMob path through AdConfigPreference.isNoFacebook.
                if (code == AdError.NO_FILL_ERROR_CODE && message.contains("No fill. We are not able to serve ads to this person.")) {
                    //1001错误码代表没有安装过facebook客户端
                    AdConfigPreference.updateLastNoFacebookTime(mContext);
                    LogUtil.i("没有安装过facebook");
                }
                if (!isFacebookSucceed && !isFacebookErrored) {
                    isFacebookErrored = true;
                    if (!isDestroy) {
                        ad.destroy();
                        nativeAds.remove(ad);

                        // TYPE.ALL tries AdMob before the smart banner. FBNATIVE_AND_ADMOBBANNER
                        // skips straight to SmartBannerLayout, which receives the same type.
                        if (adType == TYPE.ALL) {
                            showAdmobNativeAd();
                        } else {
                            showSmartBanner();
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isDestroy) {
                    return;
                }
                if (isFacebookErrored) {
                    return;
                }
                isFacebookSucceed = true;
                // only loaded ads take part in the rotation
                nativeAds.add(nativeAd);
                if (!isFbAdshow) {
                    isFbAdshow = true;
                    showAd();
                }
                // The loop starts exactly when the second ad arrives. prepareNextAd loads it into
                // the hidden copy, and the first tick is timed from firstAdShowtime. Example:
                // refreshTime 15000 and the second ad loads 4000 ms after the first was shown
                // gives t = 11000. After 20000 ms, t is negative and the swap happens immediately.
                if (nativeAds.size() == 2) {
                    prepareNextAd();
                    isReadyLoop = true;

                    long t = refreshTime - (System.currentTimeMillis() - firstAdShowtime);
                    mHandler.removeMessages(0);
                    if (t < 0) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, t);
                    }

                }
                loadData();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    private void showAdmobNativeAd() {
        if (isDestroy) {
            return;
        }
        String admobAdKey = RCAppUtils.getMetaDataString(mContext, mContext.getString(R.string.admob_key_native_banner));
        // Tablets and a missing AdMob key skip straight to the smart banner.
        if (TextUtils.isEmpty(admobAdKey) || SystemUtil.isTabletDevice(mContext)) {
            showSmartBanner();
        } else {
            adView = new AdView(mContext);
            // Fixed 320 by 65 size. The AdView replaces all children only once it has loaded, so
            // nothing is shown while it loads.
            AdSize adSize = new AdSize(320, 65);
            adView.setAdSize(adSize);
            adView.setAdUnitId(admobAdKey);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (isDestroy) {
                        return;
                    }
                    removeAllViews();
                    addView(adView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    showSmartBanner();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void showSmartBanner() {
        if (isDestroy) {
            return;
        }
        // The smart banner is added to this view only when its listener reports it ready,
        // replacing any earlier children.
        smartBannerLayout = new SmartBannerLayout(mContext, adType);
        smartBannerLayout.setAdReadyListener(new SmartBannerLayout.OnAdReadyListener() {
            @Override
            public void onAdReady() {
                removeAllViews();
                addView(smartBannerLayout);
            }
        });
    }

    /**
     * Makes sure showAd runs for the first loaded ad only.
     */
    private boolean isFbAdshow;

    private void showAd() {
        // Fills containerView1, because prepareViewIndex is still 0 here, then makes it visible.
        // The first ad therefore appears without animation.
        prepareNextAd();
        containerView1.setVisibility(View.VISIBLE);
        firstAdShowtime = System.currentTimeMillis();
    }

    /**
     * Read each time the loop reschedules and in onResume, so a change applies from the next tick.
     */
    public void setRefreshTime(long t) {
        refreshTime = t;
    }

    private long animDuration = 500;

    /**
     * Requires the animations loaded in init, because setAnimTime sets their durations directly.
     */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        setAnimTime();
    }

    public void setAdSize(int size) {
        adSize = size;
    }

    private void prepareNextAd() {
        View preparedView = null;
        switch (prepareViewIndex) {
            case 0:
                preparedView = containerView1;
                prepareViewIndex = 1;
                break;
            case 1:
                preparedView = containerView2;
                prepareViewIndex = 0;
                break;
        }

        prepareAdIndex++;
        // Wraps the ad index. With two ads the sequence is 0, 1, 0, 1, so each copy alternately
        // shows each ad.
        if (prepareAdIndex >= nativeAds.size()) {
            prepareAdIndex = 0;
        }
        NativeAd nativeAd = nativeAds.get(prepareAdIndex);
        ImageView adIcon = (ImageView) preparedView.findViewById(R.id.banner_native_ad_icon);
        TextView adTitle = (TextView) preparedView.findViewById(R.id.banner_native_ad_title);
        TextView adDesc = (TextView) preparedView.findViewById(R.id.banner_native_ad_desc);
        Button btn = (Button) preparedView.findViewById(R.id.banner_native_ad_btn);
        if (adIcon != null) {
            NativeAd.Image icon = nativeAd.getAdIcon();
            if (icon != null) {
                String url = icon.getUrl();
                imageLoader.displayImage(url, adIcon, optIcon);
            }
        }
        if (adTitle != null) {
            adTitle.setText(nativeAd.getAdTitle());
        }
        if (adDesc != null) {
            adDesc.setText(nativeAd.getAdBody());
        }
        if (btn != null) {
            btn.setText(nativeAd.getAdCallToAction());
        }
        // The view's tag holds the ad it was last registered with. That ad is unregistered before
        // the new one registers, so each copy is bound to one ad at a time.
        NativeAd oldAd = (NativeAd) preparedView.getTag();
        if (oldAd != null) {
            oldAd.unregisterView();
        }

        nativeAd.registerViewForInteraction(preparedView);
        preparedView.setTag(nativeAd);
        ViewGroup adChoicesContainer = (ViewGroup) preparedView.findViewById(R.id.facebook_native_ad_choices_container);
        if (adChoicesContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(preparedView.getContext(), nativeAd, true);
            // The AdChoices container is emptied first so a refilled copy does not keep the
            // previous ad's AdChoicesView.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adChoicesView);
        }
    }


    /**
     * 初始化facebook
     */
    public void initAd() {
        initAd(TYPE.ALL);
    }

    public void initAd(TYPE type) {
        adType = type;
        // Uses the default layout; a custom layout must contain the ids that prepareNextAd looks
        // up, and any missing view is simply left unfilled.
        initAd(R.layout.com_nordetix_ad_sdk_edit_banner_ad_layout);
    }


    /**
     * 初始化facebook
     *
     * @param layoutId 广告布局资源id
     */
    public void initAd(int layoutId) {
        if (isHideAd) {
            return;
        }

        // A recent no-fill record or an empty Facebook key skips Facebook entirely, and the
        // Handler and containers are then never created.
        if (AdConfigPreference.isNoFacebook(mContext) || TextUtils.isEmpty(facebookNativeBannerAdKey)) {
            showAdmobNativeAd();
        } else {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Each message swaps the copies and schedules the next one refreshTime later,
                    // so the loop runs until message 0 is removed.
                    showNextAd();
                    sendEmptyMessageDelayed(0, refreshTime);
                }
            };
            containerView1 = LayoutInflater.from(mContext).inflate(layoutId, null);
            containerView2 = LayoutInflater.from(mContext).inflate(layoutId, null);
            addView(containerView1);
            addView(containerView2);
            // containerView1 is kept INVISIBLE rather than GONE until showAd makes it visible.
            containerView1.setVisibility(INVISIBLE);
            containerView2.setVisibility(GONE);
            loadData();
        }
    }

    public void onPause() {
        if (isReadyLoop) {
            mHandler.removeMessages(0);
        }
        if (smartBannerLayout != null) {
            smartBannerLayout.pause();
        }
    }

    public void onResume() {
        if (isReadyLoop) {
            // The pending message is removed before the new one is posted, so only one tick is
            // ever queued. The remaining delay from before the pause is not kept; a full
            // refreshTime is waited instead.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, refreshTime);
        }
        if (smartBannerLayout != null) {
            smartBannerLayout.resume();
        }
    }

    public void onDestroy() {
        // Set first so that late ad callbacks and posted runnables see it and return early.
        isDestroy = true;
        destroyFacebookAd();
        if (adView != null) {
            adView.destroy();
        }
        if (smartBannerLayout != null) {
            smartBannerLayout.destroy();
        }
    }

    private void destroyFacebookAd() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }

        // The list is cleared and dropped after each ad is destroyed. loadData and the load
        // callbacks check isDestroy before using it.
        if (nativeAds != null && nativeAds.size() > 0) {
            for (int i = 0; i < nativeAds.size(); i++) {
                NativeAd nativeAd = nativeAds.get(i);
                nativeAd.destroy();
            }
            nativeAds.clear();
            nativeAds = null;
        }
    }
}
