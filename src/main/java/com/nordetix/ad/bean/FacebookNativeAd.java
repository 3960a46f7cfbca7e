/*
 * Wraps a Facebook Audience Network native ad and hands its content to listeners. The constructor
 * picks an ad key from manifest meta-data according to the AdSize and builds the SDK ad through
 * refreshAd; loadAd then requests it. Listeners build up in a list that the inner
 * FacebookAdListener shares by reference, so listeners added after construction still get events.
 * On load, each NativeAdListener receives a FacebookNativeAdData wrapper, which fills a layout by
 * fixed view ids and registers it for clicks. If bindAdContainer was called, the wrapper is
 * applied to that container first. A click replaces the SDK ad and loads a new one.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends Ad{

    private com.facebook.ads.NativeAd nativeAd;
    /**
     * Shared with every FacebookAdListener that refreshAd creates; a listener added twice is
     * notified twice.
     */
    private List<AdListener> mAdListeners;
    private String mAdKey;
    /**
     * Becomes true on the first successful load and is never reset, which keeps later errors from
     * reaching listeners.
     */
    private boolean mLoadedAd = false;
    /**
     * Optional container that each loaded ad is applied to before NativeAdListeners are told.
     */
    private View mAdContainer;

    public FacebookNativeAd(Context context, AdSize size) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        super(context, size);
        // Only the two Facebook native sizes set a key; any other size leaves mAdKey null and it
        // is passed to the SDK as is.
        if (size == AdSize.FACEBOOK_NATIVE_HOME) {
            mAdKey = RCAppUtils.getMetaDataString(context, context.getString(R.string.facebook_key_native_home));
        }else if(size == AdSize.FACEBOOK_NATIVE_SHARE) {
            mAdKey = RCAppUtils.getMetaDataString(context, context.getString(R.string.facebook_key_native_share));
        }
        mAdListeners = new ArrayList<>();
        // Uses the mContext field inherited from Ad rather than the context argument.
        refreshAd(mContext);
    }

    /**
     * Destroys any previous SDK ad before building a new one with the same key and a fresh
     * callback wrapper over the shared listener list.
     */
    private void refreshAd(Context context) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new com.facebook.ads.NativeAd(context , mAdKey);
        nativeAd.setAdListener(new FacebookAdListener(mAdListeners));
    }

    public void bindAdContainer(View adContainer) {
        mAdContainer = adContainer;
    }

    @Override
    public void loadAd() {
        nativeAd.loadAd();
    }

    @Override
    public synchronized void setAdListener(AdListener listener) {
        // Appends rather than replaces; listeners stay until release clears them.
        mAdListeners.add(listener);
    }

    @Override
    public void show() {

    }

    @Override
    public synchronized void release() {
        // Clearing empties the same list the current callback wrapper reads, so no further events
        // are delivered.
        if (mAdListeners != null) {
            mAdListeners.clear();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Adapts one SDK native ad to the NativeAd interface; the text getters pass through to the SDK
     * unchanged.
     */
    public static class FacebookNativeAdData implements NativeAd {

        private com.facebook.ads.NativeAd mAd;

        public FacebookNativeAdData(com.facebook.ads.NativeAd ad) {
            mAd = ad;
        }

        @Override
        public String getAdSocialContext() {
            return mAd.getAdSocialContext();
        }

        @Override
        public String getAdCallToAction() {
            return mAd.getAdCallToAction();
        }

        @Override
        public String getAdBody() {
            return mAd.getAdBody();
        }

        @Override
        public void showIcon(ImageView iv) {
            // When the SDK has no icon, the ImageView is left as it was.
            com.facebook.ads.NativeAd.Image iconForAd = mAd.getAdIcon();
            if (iconForAd != null) {
                com.facebook.ads.NativeAd.downloadAndDisplayImage(iconForAd, iv);
            }
        }

        @Override
        public void showImage(ImageView iv) {
            com.facebook.ads.NativeAd.Image coverImage = mAd.getAdCoverImage();
            if (coverImage != null) {
                com.facebook.ads.NativeAd.downloadAndDisplayImage(coverImage, iv);
            }
        }

        /**
         * Fills the views first, then registers the container with the SDK for clicks, then adds
         * the AdChoices view; the overload that takes a list does the same but also registers the
         * listed views.
         */
        @Override
        public void applyAdView(View adContainer) {
            doViewApply(adContainer);
            mAd.registerViewForInteraction(adContainer);
            addAdChoicesView(adContainer);
        }

        private void addAdChoicesView(View adContainer) {
            // Layouts without this container get no AdChoices view; any existing child is removed
            // so that repeated applies keep a single one.
            ViewGroup adChoicesContainer = (ViewGroup) adContainer.findViewById(R.id.facebook_native_ad_choices_container);
            if (adChoicesContainer != null) {
                AdChoicesView adChoicesView = new AdChoicesView(adContainer.getContext(), mAd, true);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);
            }
        }

        /**
         * The container's tag records which NativeAd last filled it, and a different one is
         * unregistered first so two ads never share a container. Each view is looked up by id and
         * skipped when absent, so a layout may hold any subset of them.
         */
        private void doViewApply(View adContainer) {
            if (adContainer.getTag() != null) {
                NativeAd ad = (NativeAd) adContainer.getTag();
                if (this != ad) {
                    ad.unregisterView(adContainer);
                }
            }
            // Tags are read back and cast to NativeAd, so nothing else may be stored in this
            // container's tag.
            adContainer.setTag(this);
            String titleForAd = getAdTitle();
            String socialContextForAd = getAdSocialContext();
            String titleForAdButton = getAdCallToAction();
            String textForAdBody = getAdBody();

            adContainer.setVisibility(View.VISIBLE);

            ImageView ivAdIcon = (ImageView) adContainer.findViewById(R.id.facebook_native_ad_icon);
            View ivAdImage = adContainer.findViewById(R.id.facebook_native_ad_image);
            TextView tvAdTitle = (TextView) adContainer.findViewById(R.id.facebook_native_ad_title);
            TextView tvAdDesc = (TextView) adContainer.findViewById(R.id.facebook_native_ad_desc);
            TextView tvSocial = (TextView) adContainer.findViewById(R.id.facebook_native_ad_social);
            Button btnAd = (Button) adContainer.findViewById(R.id.facebook_native_ad_btn);
            RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.facebook_native_ad_rating);

            if (tvAdTitle != null) {
                tvAdTitle.setText(titleForAd);
            }
            if (tvAdDesc != null) {
                tvAdDesc.setText(textForAdBody);
            }
            if (tvSocial != null) {
                tvSocial.setText(socialContextForAd);
            }
            if (btnAd != null) {
                btnAd.setText(titleForAdButton);
            }
            if (ivAdIcon != null) {
                showIcon(ivAdIcon);
            }
            if (ivAdImage != null) {
                // Replace a plain placeholder view with a MediaView at the same position
                if (!(ivAdImage instanceof MediaView)) {
                    // The id and layout params are copied, and the new view goes back in at the
                    // same child index, so the MediaView takes the placeholder's place in the
                    // layout.
                    int viewId = ivAdImage.getId();
                    ViewGroup.LayoutParams params = ivAdImage.getLayoutParams();
                    ViewGroup parent = (ViewGroup) ivAdImage.getParent();
                    int index = getChildIndex(parent, ivAdImage);
                    // -1 means the placeholder was not found among its parent's children; it is
                    // then left in place and, not being a MediaView, gets no content.
                    if (index != -1) {
                        parent.removeView(ivAdImage);
                        MediaView mediaView = new MediaView(adContainer.getContext());
                        mediaView.setLayoutParams(params);
                        mediaView.setId(viewId);
                        parent.addView(mediaView, index);
                        ivAdImage = mediaView;
                    }
                }
                if (ivAdImage instanceof MediaView) {
                    ((MediaView) ivAdImage).setNativeAd(mAd);
                }
            }
            if (ratingBar != null) {
                showRating(ratingBar);
            }
        }

        /**
         * Linear scan that compares by identity and returns the first matching index, or -1.
         */
        private int getChildIndex(ViewGroup parent, View targetChild) {
            int result = -1;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child == targetChild) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        @Override
        public String getAdTitle() {
            return mAd.getAdTitle();
        }

        @Override
        public void showRating(RatingBar ratingBar) {
            // For example, a scale of 5.0 and a value of 4.3 show 5 stars with 4.3 filled; without
            // a rating the bar is hidden.
            com.facebook.ads.NativeAd.Rating rating = mAd.getAdStarRating();
            if (rating != null) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setNumStars((int) rating.getScale());
                ratingBar.setRating((float) rating.getValue());
            }else {
                ratingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void applyAdView(View adContainer, List<View> otherRegisterViews) {
            doViewApply(adContainer);
            mAd.registerViewForInteraction(adContainer, otherRegisterViews);
            addAdChoicesView(adContainer);
        }

        @Override
        public void unregisterView(View adContainer) {
            // The container argument is ignored; the SDK ad unregisters whatever it was registered
            // with.
            mAd.unregisterView();
        }
    }

    /**
     * Turns SDK callbacks into calls on every listener in the shared list.
     */
    class FacebookAdListener implements com.facebook.ads.AdListener {

        private List<AdListener> mAdListeners;

        public FacebookAdListener(List<AdListener> adListener) {
            mAdListeners = adListener;
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            for (AdListener listener : mAdListeners) {
                // A click is reported to listeners as onAdOpened, not as a click.
                listener.onAdOpened();
            }
            // Replaces the clicked ad with a fresh SDK ad and requests it, so a click later leads
            // to a new onAdLoaded.
            refreshAd(mContext);
            loadAd();
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            mLoadedAd = true;
            for (AdListener listener : mAdListeners) {
                if (listener instanceof NativeAdListener) {
                    // A new wrapper is built for each NativeAdListener, and each one applies
                    // itself to the bound container in turn, so the last listener's wrapper ends
                    // up registered there.
                    FacebookNativeAdData data = new FacebookNativeAdData((com.facebook.ads.NativeAd) ad);
                    if (mAdContainer != null) {
                        data.applyAdView(mAdContainer);
                    }
                    ((NativeAdListener) listener).onAdLoaded(data);
                }else {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, AdError error) {
            int errorCode = error.getErrorCode();
            String errorMsg = error.getErrorMessage();
            // Only a no-fill error containing this exact message calls
            // AdConfigPreference.updateLastNoFacebookTime, and the check runs even when the
            // failure is not forwarded.
            if (errorCode == AdError.NO_FILL_ERROR_CODE && errorMsg.contains("No fill. We are not able to serve ads to this person.")) {
                AdConfigPreference.updateLastNoFacebookTime(mContext);
                LogUtil.i("没有安装过facebook");
            }
            // Once any ad has loaded, errors are no longer forwarded, including those from the
            // reload after a click.
            if (!mLoadedAd) {
                for (AdListener listener : mAdListeners) {
                    listener.onAdFailedToLoad(error.getErrorCode());
                }
            }
        }
    }
}
