/*
 * Shows a native exit ad inside a non-cancelable dialog, with exit and cancel buttons. The
 * constructor inflates the layout and starts the ad load at once, and onCreate only attaches that
 * view. When the ad arrives, the load callback binds it into the container and wires both buttons.
 * Cancel dismisses the dialog, and exit is handed to an ExitClickListener. release blocks later
 * show calls and frees the ad, and isReadyToShow reports whether the dialog has content to show.
 */
package com.nordetix.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordetix.ad.R;
import com.nordetix.ad.RCExitAd;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.exception.ExitAdCloseException;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.utils.LogUtil;

public class RCExitAdDialog extends Dialog implements View.OnClickListener {
	public static final int STYLE_FULLSCREEN = R.style.com_nordetix_ad_sdk_exit_dialog_fullscreen;
	public static final int STYLE_UNFULLSCREEN = R.style.com_nordetix_ad_sdk_exit_dialog_unfullscreen;
	private static String TAG = "ExitAd";
	private View mLinearAdContainer;
	private RoundImageView ivIcon;
	private ImageView ivImage;
	private RCExitAd mExitAd;
	private boolean isRelease;
	protected boolean isAdLoaded;
	private View view;
	private Context mContext;
	
	public RCExitAdDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// The back key and outside touches cannot close the dialog, so the cancel button is the
		// only way out, and it works only once an ad has loaded.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// initView must run before loadAd because the load callback writes into view, ivIcon and
		// ivImage.
		initView();
		loadAd();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.com_nordetix_ad_sdk_exit_ad_layout, null);
		mLinearAdContainer = view.findViewById(R.id.linear_ad_container);
		ivIcon = (RoundImageView) view.findViewById(R.id.facebook_native_ad_icon);
		ivImage = (ImageView) view.findViewById(R.id.facebook_native_ad_image);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view was inflated in the constructor, so the ad may already be bound into it before
		// the dialog is created.
		setContentView(view);
	}

	private void loadAd() {
		try {
			mExitAd = new RCExitAd(getContext());
			mExitAd.setAdStateChangeListener(new NativeAdListener() {

				@Override
				public void onAdOpened() {

				}

				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdClicked() {
				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLoaded(NativeAd ad) {
					isAdLoaded = true;
					// Any previous bitmaps are cleared before the new ad applies its content to
					// the container.
					ivIcon.setImageBitmap(null);
					ivImage.setImageBitmap(null);
					ad.applyAdView(mLinearAdContainer);
					if(ad instanceof CustomNativeAd.CustomNativeAdData){
						Button button = (Button) view.findViewById(R.id.facebook_native_ad_btn);
						button.setText(R.string.com_nordetix_ad_sdk_exit_install);
					}
					// The buttons get listeners only inside this callback, so neither button
					// responds until an ad loads.
					view.findViewById(R.id.tv_exit).setOnClickListener(RCExitAdDialog.this);
					view.findViewById(R.id.tv_cancel).setOnClickListener(RCExitAdDialog.this);
				}
			});
			mExitAd.loadAd();
		} catch (ExitAdCloseException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void show() {
		// Once release has been called, show does nothing.
		if(!isRelease){
			super.show();
		}
	}
	private ExitClickListener mExitClickListener ;
	public void setExitClickListener(ExitClickListener listener){
		mExitClickListener = listener;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_cancel){
			LogUtil.i(TAG, "cancel");
			dismiss();
		}else if(v.getId() == R.id.tv_exit){
			if(mExitClickListener!=null){
				// The dialog is not dismissed here, so closing it is left to the listener; with no
				// listener set, exit does nothing.
				mExitClickListener.onClick(this);
			}
		}
	}
	public  interface ExitClickListener{
		void onClick(RCExitAdDialog dialog);
	}
	public void release(){
		isRelease = true;
		if(mExitAd != null)
			mExitAd.release();
	}
	public boolean isReadyToShow(){
		// All three must hold: the load callback ran, the ad object exists and it still reports an
		// exit ad.
		return isAdLoaded && mExitAd != null && mExitAd.isHasExitAd();
	}
}
