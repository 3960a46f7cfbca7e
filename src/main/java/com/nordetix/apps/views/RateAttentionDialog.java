/*
 * Shows a custom-themed rating prompt with a title, a description, two buttons and five star
 * images that wobble one after another. Callers set texts, colors and backgrounds through setters
 * that only store the values. initView copies them onto the views once, from onCreate, so they
 * must be set before the dialog is first shown. Each show() schedules the star animation, and
 * button clicks go to an optional listener.
 */
package com.nordetix.apps.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.apps.R;

public class RateAttentionDialog extends Dialog implements View.OnClickListener{
	
	public RateAttentionDialog(Context context) {
		super(context,R.style.Theme_Dialog_Custom);
	}
	
	/**
	 * The Handler is created with the instance, so construction must happen on a thread with a
	 * Looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_nordetix_moreapp_sdk_comment_dialog);
		initView();
	}

	private Button mPositiveButton,mNegativeButton;
	private ImageView mStarImg1,mStarImg2,mStarImg3,mStarImg4,mStarImg5;
	private void initView() {
		mPositiveButton = (Button) findViewById(R.id.btn_comment_rate);
		mNegativeButton = (Button) findViewById(R.id.btn_comment_later);
		mStarImg1 = (ImageView) findViewById(R.id.comment_dialog_start1);
		mStarImg2 = (ImageView) findViewById(R.id.comment_dialog_start2);
		mStarImg3 = (ImageView) findViewById(R.id.comment_dialog_start3);
		mStarImg4 = (ImageView) findViewById(R.id.comment_dialog_start4);
		mStarImg5 = (ImageView) findViewById(R.id.comment_dialog_start5);
		mPositiveButton.setOnClickListener(this);
		mNegativeButton.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_rate_title);
		// Unset fields are applied as they stand: a color left at 0 is fully transparent, and text
		// fields stay null.
		tvTitle.setText(titleText);
		tvTitle.setTextColor(titleTextColor);
		TextView tvDesc = (TextView) findViewById(R.id.tv_dialog_rate_desc);
		tvDesc.setText(descText);
		tvDesc.setTextColor(descTextColor);
		// A null drawable leaves the button with no background.
		mPositiveButton.setBackgroundDrawable(positiveBackground);
		mPositiveButton.setTextColor(positiveTextColor);
		mPositiveButton.setText(positiveText);
		mNegativeButton.setBackgroundDrawable(negativeBackground);
		mNegativeButton.setTextColor(negativeTextColor);
		mNegativeButton.setText(negativeText);
	}
	
	private OnRateButtonsClickListener mListener;
	@Override
	public void onClick(View v) {
		// With no listener both buttons do nothing, and the dialog does not dismiss itself on
		// either click.
		if(mListener!=null){
			int viewId = v.getId();
			if(viewId == R.id.btn_comment_rate){
				mListener.onPositiveClick();
			}else if(viewId == R.id.btn_comment_later){
				mListener.onNegativeClick();
			}
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Waiting 200 ms lets the window appear before the stars start; each call to show posts a
		// fresh run, so every showing replays the animation.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startAnim();
				
			}
		}, 200);
	}
	
	public void startAnim(){
		// The offsets stagger the stars: the first begins 100 ms after startAnim and the last at
		// 575 ms, so with 800 ms each the sequence ends 1375 ms after startAnim, about 1575 ms
		// after show. The star views come from initView, so this works only after onCreate.
		startInterPolator(mStarImg1,100);
		startInterPolator(mStarImg2,275);
		startInterPolator(mStarImg3,375);
		startInterPolator(mStarImg4,475);
		startInterPolator(mStarImg5,575);
	}
	private void startInterPolator(final ImageView iv,int delayMillis){
		// The drawing cache is off while the star animates and is turned back on in
		// onAnimationEnd.
		iv.setDrawingCacheEnabled(false);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.com_nordetix_moreapp_sdk_rate_star_anim);
		// CycleInterpolator(1) runs one full sine cycle over the duration, so the animated value
		// moves out, swings past its start the other way, and returns.
		anim.setInterpolator(new CycleInterpolator(1));
		// These two calls override whatever start offset and duration the loaded animation
		// resource sets.
		anim.setStartOffset(delayMillis);
		anim.setDuration(800);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation!=null)
				animation.reset();
				iv.setDrawingCacheEnabled(true);
			}
		});
		iv.startAnimation(anim);
	}
	
	/**
	 * Implemented by the caller: onPositiveClick fires for the rate button and onNegativeClick for
	 * the later button.
	 */
	public interface OnRateButtonsClickListener {
		public void onPositiveClick();
		public void onNegativeClick();
	}
	
	private int titleTextColor,descTextColor,positiveTextColor,negativeTextColor;
	private Drawable positiveBackground,negativeBackground;
	private String titleText,descText,positiveText,negativeText;
	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public int getDescTextColor() {
		return descTextColor;
	}

	public void setDescTextColor(int descTextColor) {
		this.descTextColor = descTextColor;
	}

	public int getPositiveTextColor() {
		return positiveTextColor;
	}

	public void setPositiveTextColor(int positiveTextColor) {
		this.positiveTextColor = positiveTextColor;
	}

	public int getNegativeTextColor() {
		return negativeTextColor;
	}

	public void setNegativeTextColor(int negativeTextColor) {
		this.negativeTextColor = negativeTextColor;
	}

	public Drawable getPositiveBackground() {
		return positiveBackground;
	}

	public void setPositiveBackground(Drawable positiveBackground) {
		this.positiveBackground = positiveBackground;
	}

	public Drawable getNegativeBackground() {
		return negativeBackground;
	}

	public void setNegativeBackground(Drawable negativeBackground) {
		this.negativeBackground = negativeBackground;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}
	
	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	/**
	 * The listener can be set or replaced at any time, since onClick reads the field on every
	 * click; passing null turns clicks off.
	 */
	public void setOnRateButtonsClickListener(OnRateButtonsClickListener mListener) {
		this.mListener = mListener;
	}

}
