/*
 * Decides whether an ad should be requested, using counters kept in SharedPreferences across
 * sessions. The caller checks isNeedRequestAd, calls loadAd when a request starts, onAdLoaded or
 * onErrored when it ends, and destroy at the end. destroy records an outcome only if a request was
 * started and the spacing window (default one day) has passed. A request that ended in time clears
 * the pending count and marks the window succeeded. One still waiting past the timeout (default
 * two seconds) adds a pending and marks the window pended. Reaching the maximum (default five)
 * blocks requests until the reset period after the first pending.
 */
package com.nordetix.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookAdOptimizeTool {

	/**
	 * Cleared by both onAdLoaded and onErrored, so destroy treats an error like a load that
	 * finished in time.
	 */
	private boolean mStillWaiting = false;

	private boolean mIsStartRequest = false;

	/**
	 * 请求开始的时间（毫秒）
	 */
	private long mRequestStartTime;

	private SharedPreferences mPref;

	/**
	 * Values stored under PREF_KEY_PENDED_SPACE_STATE; NONE is returned while nothing has been
	 * stored.
	 */
	private static final int PENDED_SPACE_STATE_NONE = -1;

	private static final int PENDED_SPACE_STATE_SUCCEED = 0;

	private static final int PENDED_SPACE_STATE_PENDED = 1;

	private int mMaxPendedTime;

	private long mTimeOut;

	private long mPendedSpaceTime;

	private long mResetTime;

	private static final String PREF_KEY_PENDED_TIME = "pended_time";

	private static final String PREF_KEY_PENDED_START_DATE = "start_date";

	private static final String PREF_KEY_PENDED_SPACE_STATE = "one_day_state";

	private static final String PREF_KEY_PENDED_SPACE_START_TIME = "one_day_start_time";

	private FacebookAdOptimizeTool(SharedPreferences pref, long timeoutMillis,
			int maxPendedTime, long resetTime, long pendedSpaceTime) {
		super();
		this.mTimeOut = timeoutMillis;
		this.mPref = pref;
		this.mMaxPendedTime = maxPendedTime;
		this.mResetTime = resetTime;
		this.mPendedSpaceTime = pendedSpaceTime;
		// The reset period is checked only here, on construction. With no stored start date,
		// getStartDate returns 0 and the count is cleared.
		checkState();
	}

	private void checkState() {
		if (System.currentTimeMillis() - getStartDate() >= mResetTime) {
			clearPendedTime();
		}
	}

	public void loadAd() {
		mRequestStartTime = System.currentTimeMillis();
		mStillWaiting = true;
		mIsStartRequest = true;
	}

	public boolean isNeedRequestAd() {
		boolean isNeed = false;
		long now = System.currentTimeMillis();
		// Example: once a day has passed since the window started, only the count matters, so 4 of
		// 5 allows a request. Within the day a PENDED state also blocks it.
		if (isOverPendedSpaceTime(now)) {
			if (!isPendedOverTime()) {
				isNeed = true;
			}
		} else {
			if (!isPendedOverTime() && !isPendedSpacePended()) {
				isNeed = true;
			}
		}
		return isNeed;
	}

	private boolean isPendedSpacePended() {
		return getPendedSpaceState() == PENDED_SPACE_STATE_PENDED;
	}

	private boolean isPendedOverTime() {
		return getPendedTime() >= mMaxPendedTime;
	}

	public void onAdLoaded() {
		mStillWaiting = false;
	}

	public void onErrored() {
		mStillWaiting = false;
	}

	public void destroy() {
		long now = System.currentTimeMillis();
		// Inside an unexpired window destroy records nothing, so at most one outcome is stored per
		// window.
		if (mIsStartRequest && isOverPendedSpaceTime(now) && isNeedRequestAd()) {
			if (!mStillWaiting) {
				clearPendedTime();
				// 设置间隔时间内完成加载
				setPendedSpaceState(PENDED_SPACE_STATE_SUCCEED);
				setPendedSpaceStartTime(now);
			} else if (mStillWaiting && isOverTimeNow()) {
				addPendedTime();
				// 设置间隔时间内获取失败
				setPendedSpaceState(PENDED_SPACE_STATE_PENDED);
				setPendedSpaceStartTime(now);
			}
		}
	}

	private boolean isOverPendedSpaceTime(long now) {
		return now - getPendedSpaceStartTime() > mPendedSpaceTime;
	}

	private void clearPendedTime() {
		clearStartDate();
		// commit writes synchronously, so the next read in this session sees the change.
		mPref.edit().remove(PREF_KEY_PENDED_TIME).commit();
	}

	private void addPendedTime() {
		int pendedTime = getPendedTime();
		pendedTime += 1;
		// The start date is set only on the first pending, so the reset period counts from there.
		if (pendedTime == 1) {// 第一次预约
			setStartDate(System.currentTimeMillis());
		}
		setPendedTime(pendedTime);
	}

	private void setStartDate(long startDateTimeMillis) {
		mPref.edit().putLong(PREF_KEY_PENDED_START_DATE, startDateTimeMillis)
				.commit();
	}

	private long getStartDate() {
		return mPref.getLong(PREF_KEY_PENDED_START_DATE, 0L);
	}

	private void clearStartDate() {
		mPref.edit().remove(PREF_KEY_PENDED_START_DATE).commit();
	}

	private int getPendedTime() {
		return mPref.getInt(PREF_KEY_PENDED_TIME, 0);
	}

	private void setPendedTime(int time) {
		mPref.edit().putInt(PREF_KEY_PENDED_TIME, time).commit();
	}

	private boolean isOverTimeNow() {
		return System.currentTimeMillis() - mRequestStartTime > mTimeOut;
	}

	private int getPendedSpaceState() {
		return mPref.getInt(PREF_KEY_PENDED_SPACE_STATE,
				PENDED_SPACE_STATE_NONE);
	}

	private void setPendedSpaceState(int state) {
		mPref.edit().putInt(PREF_KEY_PENDED_SPACE_STATE, state).commit();
	}

	private void setPendedSpaceStartTime(long startTime) {
		mPref.edit()
				.putLong(PREF_KEY_PENDED_SPACE_START_TIME, startTime)
				.commit();
	}

	/**
	 * 获取间隔开始时间
	 * @return
	 */
	private long getPendedSpaceStartTime() {
		return mPref.getLong(PREF_KEY_PENDED_SPACE_START_TIME, 0L);
	}

	public static class Builder {

		private static final int DEFAULT_MAX_PENDED_TIME = 5;
		/**
		 * 30天为预约重置周期
		 */
		private static final long DEFAULT_RESET_TIME = 30 * 60 * 60 * 24 * 1000L;
		/**
		 * one second
		 */
		private static final long ONE_SECOND = 1000L;

		/**
		 * 86,400,000 ms.
		 */
		private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
		/**
		 * 两秒超时
		 */
		private static final long DEFAULT_TIME_OUT = 2 * ONE_SECOND;

		/**
		 * 一天为预约周期
		 */
		private static final long DEFAULT_PENDED_SPACE_TIME = ONE_DAY;

		private int mMaxPendedTime = DEFAULT_MAX_PENDED_TIME;

		private long mTimeOut = DEFAULT_TIME_OUT;

		private long mPendedSpaceTime = DEFAULT_PENDED_SPACE_TIME;

		private long mResetTime = DEFAULT_RESET_TIME;

		private SharedPreferences mPref;

		/**
		 * Each preference name holds its own independent counters.
		 */
		public Builder(Context context, String prefName) {
			mPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}

		public Builder setMaxPendedTime(int mMaxPendedTime) {
			this.mMaxPendedTime = mMaxPendedTime;
			return this;
		}

		public Builder setResetTime(long time) {
			this.mResetTime = time;
			return this;
		}

		public Builder setTimeOutTime(long time) {
			this.mTimeOut = time;
			return this;
		}

		public Builder setPendedSpaceTime(long time) {
			this.mPendedSpaceTime = time;
			return this;
		}

		public FacebookAdOptimizeTool create() {
			return new FacebookAdOptimizeTool(mPref, mTimeOut, mMaxPendedTime,
					mResetTime, mPendedSpaceTime);
		}
	}

}
