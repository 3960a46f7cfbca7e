/*
 * Runs full-screen ads from two SDKs behind one process-wide singleton: a Smaato interstitial kept
 * in a static field, plus Heyzap interstitial, rewarded and video ads. The first getInstance call
 * creates the interstitial, starts its first load and registers status listeners on both SDKs.
 * After that, each show call either displays a ready ad or starts a reload, allowing one request
 * per AD_TIMEOUT. The shared flags autoShow, isMyBackAd and isUnlockClick decide whether a pending
 * ad appears when it arrives and whether closing an ad pays coins through mListener. Some
 * callbacks read and set the static Constant flags homeFullScreenShow and
 * homeHeyzapFullScreenShow, so each home-screen display happens only while its flag is still
 * false.
 */
package com.nordetix.adnew.newAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.nordetix.adnew.Constant;
import com.nordetix.adnew.listener.GetCoinsListener;
import com.nordetix.adnew.listener.InterstitialListener;
import com.nordetix.adnew.utils.RCAppUtilsV2;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Both constructors are private, so the class is reached only through getInstance. The instance
 * and the Smaato interstitial are static, so every caller shares one load state.
 */
public class RcAd {

	private static final String TAG = "RcAd";
	/**
	 * Created lazily and never cleared here, so isInstanceNull stays false for the rest of the
	 * process after the first getInstance.
	 */
	private static RcAd instance;
	/**
	 * Created once by initSmaato, which skips creation when the field is non-null. It therefore
	 * stays bound to the Activity from the first construction, even after mActivity changes.
	 */
	private static Interstitial interstitial;

	/**
	 * Replaced by getInstance(Activity) and showBackInterstitialHeyzap. Heyzap display calls and
	 * UI-thread coin payouts use whichever activity was stored last.
	 */
	public static Activity mActivity;
	/**
	 * Only read and nulled in this class. Each coin payout is skipped while it is null.
	 */
	private GetCoinsListener mListener;
	/**
	 * Counts rewarded and plain video displays started by showBackInterstitialHeyzap. It is never
	 * reset here, so once it reaches Constant.VIDEO_SESSION_COUNT both video branches are skipped.
	 */
	private static int video_count = 0;

	private static String tag = "Ad";

	private AdChoicesView adChoicesView;

	private NativeAd nativeAd;

	/**
	 * Set true by the back/exit show methods and false by showInterstitial and showUnlockAd. While
	 * it is true, closing an ad pays no coins.
	 */
	private boolean isMyBackAd = false; // 判断是不是自己的退出广告背景调出的广告

	private LayoutInflater layoutInflater;
	private LinearLayout adView;

	private InterstitialListener mInterstitialListener;
	private boolean mIsKey2Init = false;

	private boolean misHomeInterstitial;

	public static long madSpaceId = 0;

	/**
	 * Time of the last Smaato load request. Show paths send a new request only after more than
	 * AD_TIMEOUT: requested at t=0, a show at t=5000 ms waits, while one at t=9000 ms reloads.
	 */
	public long timeOut = 0;
	/**
	 * Time a show was requested while nothing was ready. onReadyToShow auto-displays only if the
	 * ad arrives within AD_AUTO_TIMEOUT of this moment.
	 */
	public long auto_timeOut = 0;
	public static final long AD_TIMEOUT = 8 * 1000;
	public static final long AD_AUTO_TIMEOUT = 5 * 1000;

	/**
	 * Armed when a show is requested but no ad is ready. Every consumer clears it, so whichever
	 * runs first (the Smaato ready callback or a Heyzap timer) takes the request and the others
	 * show nothing.
	 */
	private boolean autoShow = false;

	/**
	 * Read before every coin payout; while it is true, no coins are paid on close.
	 */
	private boolean isUnlockClick = false;

    private Timer tExit = null;
    private Timer tHeyzapHome = null;


    private boolean homeHeyzapInterstitialAutoShow = false;
    private int mPosition;

	/**
	 * @deprecated please user {@link #getInstance(Activity)} replace
	 */
	@Deprecated
	public static RcAd getInstance(Activity activity, long adSpaceId) {
		// adSpaceId takes effect only on first creation. Later calls return the existing instance
		// without updating mActivity, unlike getInstance(Activity).
		if (instance == null)
			instance = new RcAd(activity, adSpaceId);
		return instance;
	}

	public static RcAd getInstance(Activity activity) {
		// The first call builds the instance and starts loading ads. Later calls only swap in the
		// new activity for Heyzap displays and UI callbacks; the Smaato interstitial keeps its
		// original activity.
		if (instance == null)
			instance = new RcAd(activity);
		else
			mActivity = activity;
		return instance;
	}

	public static boolean isInstanceNull() {
		return (instance == null);
	}

	/**
	 * Attached to the Smaato interstitial in initAdMain. It relays each event to
	 * mInterstitialListener when one is set, and it drives reloads and auto-display.
	 */
	private InterstitialAdListener interstitialAdListenerMain = new InterstitialAdListener() {
		@Override
		public void onFailedToLoadAd() {
			if (mInterstitialListener != null)
				mInterstitialListener.onInterstitialFailedToLoadAd();

			// A failure more than 5 s after the last show request drops the pending auto-show. A
			// quicker failure keeps it, so the reload below can still satisfy it.
			if (System.currentTimeMillis() - auto_timeOut > AD_AUTO_TIMEOUT) // 5秒
				autoShow = false;
			Log.e(tag, "smaato mainr interstitial onFailedToLoadAd");

			// Requests another ad at once, bypassing the AD_TIMEOUT wait, and restarts that wait
			// window.
			if (!interstitial.isInterstitialReady()) {

				interstitial.asyncLoadNewBanner();
				timeOut = System.currentTimeMillis();
				Log.e(tag, "smaato mainr interstitial Load New");
			} else {

				Log.e(tag, "smaato mainr interstitial not Load New");
			}
		}

		@Override
		public void onReadyToShow() {

			// While homeFullScreenShow is false, the first ready ad is shown as the home ad
			// through showBackInterstitial. That call also marks it as a back ad, so its close
			// pays no coins.
			if (Constant.homeFullScreenShow) {
				Log.e("smaato", "222Main isHomeInterstitialShow=true;不弹全屏 InterstitialListener onInterstitialReadyToShow callback succeed");
			}else {
				Constant.homeFullScreenShow = true;
				showBackInterstitial(mActivity, true, 0);
				Log.e("smaato", "111Main 弹全屏 InterstitialListener onInterstitialReadyToShow callback succeed");
			}
			// 自动show
			if (autoShow && (System.currentTimeMillis() - auto_timeOut < AD_AUTO_TIMEOUT)) // 5秒
			{
				// Reached only if a show was requested under 5 s ago. For example, with a request
				// at t=0, an ad ready at t=3000 ms is displayed, while one ready at t=6000 ms only
				// clears the flag.
				Log.e(tag, "smaato main interstitial onReadyToShow 自动show autoShow" + autoShow);
				interstitial.show();
				autoShow = false;
			} else {
				autoShow = false;
				Log.e(tag, "smaato mainr interstitial onReadyToShow  没自动show autoShow" + autoShow);
			}
			Log.e(tag, "smaato mainr interstitial onReadyToShow");
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialReadyToShow();
			}
			Log.e(tag, "smaato mainr 000 RcAd InterstitialListener onInterstitialReadyToShow callback succeed");
		}

		@Override
		public void onWillShow() {
			Log.e(tag, "smaato mainr interstitial onWillShow");
			if (mInterstitialListener != null)
				mInterstitialListener.onInterstitialWillShow();

			// Once an ad is on screen, the next one is preloaded immediately and the wait window
			// restarts, so a later show usually finds an ad ready.
			autoShow = false;
			interstitial.asyncLoadNewBanner();

			Log.e(tag, "smaato mainr interstitial Load New");

			timeOut = System.currentTimeMillis();

		}

		@Override
		public void onWillOpenLandingPage() {
			if (mInterstitialListener != null)
				mInterstitialListener.onInterstitialWillOpenLandingPage();
			Log.e(tag, "smaato mainr interstitial onWillOpenLandingPage");
		}

		@Override
		public void onWillClose() {
			if (mInterstitialListener != null)
				mInterstitialListener.onInterstitialWillClose();
			Log.e(tag, "smaato mainr interstitial onWillClose");

			Log.e(tag, "smaato mainr onInterstitialShownisMyBackAd=" + isMyBackAd);
			// Full-screen close coins are paid only for ads not opened as back/exit ads, and only
			// while a listener is attached.
			if (!isMyBackAd && mListener != null) {
				if (!isUnlockClick) {
					mListener.onCoinsGeted(Constant.AD_COINS, Constant.COINS_TYPE_FULLSCREEN);
				}
			}

		}
	};

	private RcAd(Activity activity) {
		// Construction starts the first ad load, so the first getInstance call needs a usable
		// activity.
		mActivity = activity;

		initAdMain();

	}

	/**
	 * @deprecated please user {@link #RcAd(Activity)} replace
	 */
	@Deprecated
	private RcAd(Activity activity, long adSpaceId) {
		madSpaceId = adSpaceId;
		mActivity = activity;
		initAdMain();
	}

	/**
	 * Does nothing until the interstitial exists. A ready ad is shown as a non-back ad, so its
	 * close can pay coins. Otherwise autoShow remembers the request, and a reload is sent if the
	 * last request is older than 8 s.
	 */
	public void showInterstitial(Activity activity) {
		if (interstitial != null) {
			if (interstitial.isInterstitialReady()) {
				if (instance != null)
					instance.setBackAd(false);

				interstitial.show();
			} else {
				autoShow = true;
				auto_timeOut = System.currentTimeMillis();
				if (interstitial == null)
					initSmaato(activity);
				if (System.currentTimeMillis() - timeOut > AD_TIMEOUT) // 8s
				{
					interstitial.asyncLoadNewBanner();
					timeOut = System.currentTimeMillis();
					Log.e("smaato", "System.currentTimeMillis()-timeOut showInterstitial 8秒后重新请" + (System.currentTimeMillis() - timeOut));
				} else {
					Log.e("smaato", "System.currentTimeMillis()-timeOut showInterstitial 8秒后重新请" + (System.currentTimeMillis() - timeOut));
				}
			}
		}
	}

	/**
	 * Marks the ad as a back ad before checking readiness, so its close pays no coins. Unlike
	 * showInterstitial, it does not arm autoShow. isBackAd is only logged, and position is stored
	 * for the Heyzap click logs.
	 */
	public void showBackInterstitial(Activity activity, boolean isBackAd, int position) {

		mPosition = position;

		if (instance != null)
			instance.setBackAd(true);

		if (interstitial != null) {
			Log.e(tag, "isBackAd" + isBackAd);
			Log.e(tag, "isInterstitial:" + interstitial.isInterstitialReady());

			if (interstitial.isInterstitialReady()) {
				interstitial.show();
			} else {
				auto_timeOut = System.currentTimeMillis();
				if (interstitial == null)
					initSmaato(activity);
				if (System.currentTimeMillis() - timeOut > AD_TIMEOUT) // 8s
				{
					interstitial.asyncLoadNewBanner();
					timeOut = System.currentTimeMillis();
					Log.e("smaato", "System.currentTimeMillis()-timeOut showBackInterstitial 8秒后重新请" + (System.currentTimeMillis() - timeOut));
				} else {
					Log.e("smaato", "System.currentTimeMillis()-timeOut showBackInterstitial 小于8秒不重新请" + (System.currentTimeMillis() - timeOut));
				}

			}

		}
	}

    /**
     * Prefers a ready Smaato ad. Otherwise it arms autoShow and picks the first available Heyzap
     * format in the order interstitial, rewarded, video. The two video formats count only while
     * video_count is under the session limit, and the chosen ad is displayed after a 3 s delay. If
     * Smaato becomes ready within those 3 s, onReadyToShow clears autoShow and the timer then
     * shows nothing.
     */
    public void showBackInterstitialHeyzap(Activity activity, boolean isBackAd, int position) {
        if (activity != null)
            mActivity = activity;

        mPosition = position;

        if (instance != null)
            instance.setBackAd(true);

        if (interstitial != null) {
            Log.e(tag, "isBackAd" + isBackAd);
            Log.e(tag, "isInterstitial.isInterstitialReady:" + interstitial.isInterstitialReady());

            Log.e(tag, "...... 1 Smaato video_count=" + video_count);
            Log.e(tag, "...... 2 Smaato Constant.VIDEO_SESSION_COUNT=999");
            Log.e(tag, "...... 3 Smaato IncentivizedAd.isAvailable()=" + IncentivizedAd.isAvailable());
            Log.e(tag, "...... 4 Smaato VideoAd.isAvailable()=" + VideoAd.isAvailable());


            if (interstitial.isInterstitialReady()) {
                Log.e(tag, "Smaato Interstitial showing");
                interstitial.show();
            } else {
                if (InterstitialAd.isAvailable()) {
                    autoShow = true;
                    // Each timer is single-use and cancels itself inside its task so its thread
                    // ends. The task runs on the timer thread, not the UI thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            if (autoShow) {
                                autoShow = false;

                                // Availability is checked again because it can change during the 3
                                // s wait.
                                if (InterstitialAd.isAvailable()) {
                                    InterstitialAd.display(mActivity);
                                }
                                Log.e(tag, "Heyzap Interstitial showing");
                            }
                        }
                    }, 3000);

                } else if (IncentivizedAd.isAvailable() && video_count < Constant.VIDEO_SESSION_COUNT) {
                    autoShow = true;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            if (autoShow) {
                                autoShow = false;
                                if (IncentivizedAd.isAvailable()) {
                                    // The counter rises only when a display is attempted. For
                                    // example, with a limit of 3, the fourth request in a process
                                    // skips both video branches.
                                    video_count++;
                                    IncentivizedAd.display(mActivity);
                                    Log.e(tag, "Heyzap reword video showing");
                                }

                            }
                        }
                    }, 3000);

                } else if (VideoAd.isAvailable() && video_count < Constant.VIDEO_SESSION_COUNT) {
                    autoShow = true;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            if (autoShow) {
                                autoShow = false;
                                if (VideoAd.isAvailable()) {
                                    video_count++;
                                    VideoAd.display(mActivity);
                                    Log.e(tag, "Heyzap video showing");
                                }
                            }
                        }
                    }, 3000);

                }

            }

            // Runs even when a Heyzap ad was chosen, so Smaato keeps loading in the background
            // under the same 8 s wait.
            if (!interstitial.isInterstitialReady()) {
                auto_timeOut = System.currentTimeMillis();
                if (interstitial == null)
                    initSmaato(mActivity);
                if (System.currentTimeMillis() - timeOut > AD_TIMEOUT) // 8s
                {
                    interstitial.asyncLoadNewBanner();
                    timeOut = System.currentTimeMillis();
                    Log.e("smaato", "System.currentTimeMillis()-timeOut showBackInterstitial 8秒后重新请" + (System.currentTimeMillis() - timeOut));
                } else {
                    Log.e("smaato", "System.currentTimeMillis()-timeOut showBackInterstitial 小于8秒不重新请" + (System.currentTimeMillis() - timeOut));
                }

            }

        }
    }

	/**
	 * Must be called only after getInstance has built the interstitial. It shows the first
	 * available ad in the order Smaato, Heyzap interstitial, rewarded, video, with no delay and no
	 * video_count limit. If none is available, it does nothing and starts no reload.
	 */
	public void showUnlockAd(Activity activity) {
		if (instance != null)
			instance.setBackAd(false);
		if (interstitial.isInterstitialReady()) {
			// Goes through showInterstitial, which sets isMyBackAd to false again and shows the
			// ready ad.
			showInterstitial(activity);
		} else if (InterstitialAd.isAvailable()) {
			InterstitialAd.display(activity);
		} else if (IncentivizedAd.isAvailable()) {
			IncentivizedAd.display(activity);
		} else if (VideoAd.isAvailable()) {
			VideoAd.display(activity);
		}

	}

	/**
	 * add listener to listen Interstitial presenting state
	 */
	public void setInterstitialListener(InterstitialListener listener) {
		mInterstitialListener = listener;
	}

	/**
	 * Used for Heyzap plain video ads. Only onHide has an effect: it pays rewarded coins for
	 * non-back ads on the UI thread.
	 */
	private HeyzapAds.OnStatusListener heyzapVideoStatusListener = new HeyzapAds.OnStatusListener() {

		@Override
		public void onShow(String adTag) {
			Log.e(tag, "HeyzapAds Video onShow " + adTag);

		}

		@Override
		public void onHide(String adTag) {
			Log.e(tag, "HeyzapAds Video onHide " + adTag);
			if (!isMyBackAd && mListener != null) {
				if (mActivity != null) {
					// Payout is posted to the activity's UI thread so the listener can touch
					// views. isUnlockClick is read when the runnable runs, not when the ad hides.
					// Without an activity, no coins are paid.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isUnlockClick)
								mListener.onCoinsGeted(Constant.REWARDED_COINS, Constant.COINS_TYPE_REWARDED_VIDEO);

						}
					});
				}
				Log.e(tag, "HeyzapAds mainr 2$$$$$$onVideoFinished  getcoins:50");
			}
		}

		@Override
		public void onFailedToShow(String adTag) {
			Log.e(tag, "HeyzapAds Video onFailedToShow " + adTag);
		}

		@Override
		public void onClick(String adTag) {
			Log.e(tag, "HeyzapAds Video onClick " + adTag);
			// mPosition comes from the last back-ad show call. The two Constant click positions
			// are told apart only in the log.
			switch (mPosition) {
				case Constant.CLICK_HEYZAP_GETMORE:
					Log.e(tag, "HeyzapAds mainr Reward onClick5");
					break;
				case Constant.CLICK_HEYZAP_UNCLOCK:
					Log.e(tag, "HeyzapAds mainr Reward onClick6");
					break;
			}
		}

		@Override
		public void onAvailable(String adTag) {
			Log.e(tag, "HeyzapAds Video onAvailable " + adTag);
			Log.e(tag, "HeyzapAds VideoAd.isAvailable() " + VideoAd.isAvailable());
		}

		@Override
		public void onAudioStarted() {
			Log.e(tag, "HeyzapAds Video onAudioStarted");
		}

		@Override
		public void onAudioFinished() {
			Log.e(tag, "HeyzapAds Video onAudioFinished");
		}

		@Override
		public void onFailedToFetch(String adTag) {
			Log.e(tag, "HeyzapAds Video FailedToFetch " + adTag);
		}
	};

	/**
	 * Order matters: initSmaato must create the interstitial before the load and listener calls,
	 * and Heyzap is started before its status listeners are set. The listener fields are
	 * initialized before the constructor body runs, so they are ready here.
	 */
	private void initAdMain() {
		initSmaato(mActivity);

		interstitial.asyncLoadNewBanner();
		timeOut = System.currentTimeMillis();

		interstitial.setInterstitialAdListener(interstitialAdListenerMain);

		// heyzap
		HeyzapAds.start(Constant.HEYZAP_PUBLISHERID, mActivity);
		// When a Heyzap interstitial becomes available and neither home flag is set, it is
		// displayed at once as the home ad, and homeHeyzapFullScreenShow blocks further ones.
		// isMyBackAd is not touched, so whether its close pays coins depends on the last show
		// call.
		InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
			public void onAudioFinished() {
			}

			public void onAudioStarted() {
			}

			public void onAvailable(String adTag) {
				Log.e(tag, "///HeyzapAds InterstitialAd.isAvailable() " + InterstitialAd.isAvailable());

				if (Constant.homeHeyzapFullScreenShow || Constant.homeFullScreenShow) {
				}else {
					Constant.homeHeyzapFullScreenShow = true;
					Log.e(tag, "HeyzapAds home Interstitial Show " + adTag);
					InterstitialAd.display(mActivity);
				}

			}

			public void onClick(String adTag) {
			}

			public void onFailedToFetch(String adTag) {
				Log.e(tag, "HeyzapAds Interstitial onFailedToFetch " + adTag);
			}

			public void onFailedToShow(String adTag) {
				Log.e(tag, "HeyzapAds Interstitial onFailedToShow " + adTag);
			}

			// Same payout rule as the Smaato onWillClose, run directly on the callback's own
			// thread.
			public void onHide(String adTag) {
				if (!isMyBackAd && mListener != null) {
					if (!isUnlockClick) {
						mListener.onCoinsGeted(Constant.AD_COINS, Constant.COINS_TYPE_FULLSCREEN);
					}
				}
			}

			public void onShow(String adTag) {
				Log.e(tag, "HeyzapAds Interstitial onShow " + adTag);
			}
		});

		// Plain video ads use the listener field defined above. Rewarded ads get their own
		// listener below with the same UI-thread payout rule.
		VideoAd.setOnStatusListener(heyzapVideoStatusListener);

		IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
			public void onAudioFinished() {
				Log.e(tag, "HeyzapAds R onAudioFinished()");
			}

			public void onAudioStarted() {
				Log.e(tag, "HeyzapAds R onAudioStarted()");
			}

			public void onAvailable(String adTag) {
				Log.e(tag, "HeyzapAds IncentivizedAd.isAvailable() " + IncentivizedAd.isAvailable());
			}

			public void onClick(String adTag) {
				Log.e(tag, "HeyzapAds Reward onClick " + adTag);

				switch (mPosition) {
					case Constant.CLICK_HEYZAP_GETMORE:
						Log.e(tag, "HeyzapAds mainr Reward onClick5");
						break;
					case Constant.CLICK_HEYZAP_UNCLOCK:
						Log.e(tag, "HeyzapAds mainr Reward onClick6");
						break;
				}

			}

			public void onFailedToFetch(String adTag) {
				Log.e(tag, "HeyzapAds Reward onFailedToFetch " + adTag);
			}

			public void onFailedToShow(String adTag) {
				Log.e(tag, "HeyzapAds Reward onFailedToShow " + adTag);
			}

			public void onHide(String adTag) {
				Log.e(tag, "HeyzapAds Reward onHide " + adTag);
				if (!isMyBackAd && mListener != null) {
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isUnlockClick)
									mListener.onCoinsGeted(Constant.REWARDED_COINS, Constant.COINS_TYPE_REWARDED_VIDEO);
							}
						});
					}
					Log.e(tag, "HeyzapAds mainr 2$$$$$$onVideoFinished  getcoins:50");
				}
			}

			public void onShow(String adTag) {
				Log.e(tag, "HeyzapAds Reward onShow " + adTag);
			}
		});
		Log.e(tag, "HeyzapAds mainr HeyzapAds 初始化,获取,设置监听...");

		HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {

			@Override
			public void onNetworkCallback(String network, String event) {
				Log.e(tag, "HeyzapAds mainr network=" + network + ".......event=" + event);
			}
		});
	}

	private void showGetCoinsDialog(Activity activity, GetCoinsListener unlockPB, boolean isAppOpenAd, int adPosition,
			String address, String name) {

	}

	private void showGetMoreDialog(Activity activity, GetCoinsListener unlockPB) {

	}

	public static void getCoins(Activity activity, GetCoinsListener pbUnlock, boolean isAppOpenAd, int adPosition,
			String address, String name) {
		if (instance != null)
			instance.showGetCoinsDialog(activity, pbUnlock, isAppOpenAd, adPosition, address, name);
	}

	public static void getMoreCoins(Activity activity, GetCoinsListener pbUnlock) {
		if (instance != null)
			instance.showGetMoreDialog(activity, pbUnlock);
	}

	/**
	 * After this call, every close callback skips its coin payout while mListener stays null.
	 */
	public void removeListener() {
		mListener = null;
	}

	/**
	 * The value is read at close time, so a later call before the close changes the payout for the
	 * ad already on screen.
	 */
	public void setBackAd(boolean isBackAd) {

		isMyBackAd = isBackAd;
	}

	/**
	 * Only the first call creates and configures the interstitial; later calls, even with another
	 * activity, leave it unchanged. It sets the publisher and ad space IDs from Constant and
	 * starts no load.
	 */
	private void initSmaato(Activity activity) {
		if (interstitial == null) {
			interstitial = new Interstitial(activity);
			interstitial.getAdSettings().setPublisherId(Constant.SMAATO_PUBLISHERID);
			interstitial.getAdSettings().setAdspaceId(Constant.ADSPACEID);
			interstitial.setLocationUpdateEnabled(true);
		}
	}

	/**
	 * @param activity
	 * @param madSpaceId_New
	 *            ad space id to use instead of the default one
	 */
	@Deprecated
	private void initSmaato(Activity activity, long madSpaceId_New) {
		// Same as initSmaato(Activity), but with a caller-given ad space and user settings derived
		// from the MAC address string.
		if (interstitial == null) {
			interstitial = new Interstitial(activity);
			interstitial.getAdSettings().setPublisherId(Constant.SMAATO_PUBLISHERID);
			interstitial.getAdSettings().setAdspaceId(madSpaceId_New);
			interstitial.setLocationUpdateEnabled(true);

			String macAddress = RCAppUtilsV2.getMACAddress(activity);

			if (macAddress != null && !macAddress.isEmpty()) {

				Log.e(tag, "88888888888888888888macAddress=" + macAddress);

				// Only the last character is parsed, as hex, so it must be 0-9 or a-f. A string
				// ending in 'b' gives 11, age 31 and MALE because 11 is odd; one ending in '4'
				// gives age 24 and FEMALE. Any other last character makes parseInt throw
				// NumberFormatException.
				String last = macAddress.substring(macAddress.length() - 1);

				Log.e(tag, "88888888888888888888last=" + last);

				int gender = Integer.parseInt(last, 16);
				int age = 20 + gender;
				Log.e(tag, "88888888888888888888gender=" + gender);
				int i = gender % 2;

				Log.e(tag, "88888888888888888888i=" + i);

				if (i == 1) {
					interstitial.getUserSettings().setUserGender(UserSettings.Gender.MALE);
					interstitial.getUserSettings().setAge(age);
					Log.e(tag, "MALE i=" + i);

				} else if (i == 0) {
					interstitial.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
					interstitial.getUserSettings().setAge(age);
					Log.e(tag, "FEMALE i=" + i);
				}
			} else {

				// Without a MAC string, the defaults are MALE and age 30.
				interstitial.getUserSettings().setUserGender(UserSettings.Gender.MALE);
				interstitial.getUserSettings().setAge(30);
			}

		}
	}

	/**
	 * Applies the same MAC-derived gender and age rule to the existing interstitial, so the
	 * interstitial must already have been created.
	 */
	private void setSmaatoGender() {
		String macAddress = RCAppUtilsV2.getMACAddress(mActivity);

		if (macAddress != null && !macAddress.isEmpty()) {

			Log.e(tag, "88888888888888888888macAddress=" + macAddress);

			String last = macAddress.substring(macAddress.length() - 1);

			Log.e(tag, "88888888888888888888last=" + last);

			int gender = Integer.parseInt(last, 16);
			int age = 20 + gender;
			Log.e(tag, "88888888888888888888gender=" + gender);
			int i = gender % 2;

			Log.e(tag, "88888888888888888888i=" + i);

			if (i == 1) {
				interstitial.getUserSettings().setUserGender(UserSettings.Gender.MALE);
				interstitial.getUserSettings().setAge(age);
				Log.e(tag, "MALE i=" + i);

			} else if (i == 0) {
				interstitial.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
				interstitial.getUserSettings().setAge(age);
				Log.e(tag, "FEMALE i=" + i);
			}
		} else {

			interstitial.getUserSettings().setUserGender(UserSettings.Gender.MALE);
			interstitial.getUserSettings().setAge(30);
		}
	}

	public static void inflateAd(NativeAd nativeAd, View view, Context context) {

	}

	/**
	 * Resets the native ad loaded flags and starts the Facebook and AdMob native ads.
	 */
	public void initNativeAd(final LinearLayout facebookAdContainer, final FrameLayout adMobAdContainer,
			Activity activity, String KEY_FACEBOOK_NATIVE, String id) {
		// Both flags are reset before the loaders run, so a true value left from an earlier load
		// cannot be read after this call.
		Constant.isFacebookNativeLoaded = false;
		Constant.isAdmobNativeLoaded = false;
		initFaceBookNativeAd(facebookAdContainer,activity,KEY_FACEBOOK_NATIVE);
		initAdmobNativeAd(adMobAdContainer,activity,id);
	}
	
	public void initQuitFaceBookNativeAd(Activity activity,String KEY_FACEBOOK_NATIVE) {

	}

	private void initFaceBookNativeAd(final LinearLayout nativeAdContainer,Activity activity,String KEY_FACEBOOK_NATIVE) {

	}
	private void populateAppInstallAdView(NativeAppInstallAd adData, NativeAppInstallAdView adView) {

	}

	private void populateContentAdView(NativeContentAd adData, NativeContentAdView adView) {

	}

	public void initAdmobNativeAd(final FrameLayout adMobAdContainer, Activity activity, String id) {

	}
	
	 public void initHeyzapNativeAd (View adContainer, Activity activity){

	}

	  public void setupHeyzapNativeAdView(final com.heyzap.sdk.ads.NativeAd nativeAd, final View adView) {

	}
}
