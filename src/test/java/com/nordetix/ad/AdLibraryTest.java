/*
 * Exercises the ad library under Robolectric, against servers started once for the class. It
 * checks how ad properties are fetched, cached and applied, how the full-screen and native chains
 * fall back from one source to the next, and what the wallpaper, banner and locale helpers
 * produce. Before every case one app is saved to the database, so the popup and custom native ads
 * have something to show. ProcessState.reset after each case and clearStaticRequestTime inside
 * cases remove state kept by the process, so each case and each property request start afresh.
 * Work finishing on other threads is awaited with waitFor, and server traffic is checked by
 * counting lines in the log files.
 */
package com.nordetix.ad;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static com.nordetix.insave.stub.TestSupport.lines;
import static com.nordetix.insave.stub.TestSupport.log;
import static com.nordetix.insave.stub.TestSupport.setAppId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.inf.WallpaperAdListener;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.task.LoadAdPropertyTask;
import com.nordetix.ad.widget.RCPopupDialog;
import com.nordetix.ad.widget.SmartBannerLayout;
import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.adnew.utils.RCAppUtilsV2;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.WallPaperApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {


    /**
     * The application context, used for preferences, the database and every build call that takes
     * a Context.
     */
    private Context context;
    /**
     * An activity started through its whole lifecycle, so the ads and banner layouts that need an
     * Activity can attach dialogs and views to it.
     */
    private Activity activity;

    /**
     * The servers start once for the class, not once per case, so their log files keep growing
     * across cases. Log checks therefore take a line count before an action and compare against
     * it, never against an absolute count.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App 10064 is saved before every case. The popup dialog and the custom native ad later
        // show its name, description and store address, so those assertions depend on this row.
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(new AndroidApp(10064, "Photo Frame",
                "com.nordetix.frame", "http://moreapp.example/images/frame_icon.png",
                "http://moreapp.example/images/frame_banner.png", "Frames for every photo", 0, "0", 0, "Photography",
                1001, "https://play.google.com/store/apps/details?id=com.nordetix.frame")));
    }

    @After
    public void tearDown() throws Exception {
        // Resets process-wide state so what one case stored or cached cannot reach the next case.
        ProcessState.reset();
    }

    @Test
    public void propertiesComeFromTheAdControlServerOrFallBack() throws Exception {
        // One handler collects the property from all three runs in order, so the index in got
        // tells which run produced it. Waiting on the list size also orders the steps, because
        // each run reports back asynchronously.
        List<AdProperty> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // The task hands its result over as the message's obj.
                got.add((AdProperty) msg.obj);
            }
        };
        // an app the server does not know, nothing cached: the default property
        setAppId(context, 10099);
        // Clears the request time kept by LoadAdPropertyTask, so the time recorded by an earlier
        // run cannot affect this request.
        clearStaticRequestTime();
        new LoadAdPropertyTask(handler, AdSize.CUSTOM_NATIVE).start(context);
        waitFor(() -> got.size() == 1);
        // With no answer from the server and nothing cached, the reported property must be open
        // and carry the default daily show count.
        assertTrue(got.get(0).isOpen());
        assertEquals(AdProperty.DEFAULT_AD_SHOW_COUNT, got.get(0).getShowTimeOneDay());

        // the server's properties, stored for each ad size
        setAppId(context, 10070);
        // App 10070's answer gives 5 shows a day for the native size and 3 for the popup size, and
        // an open exit setting. Reading them back from each size's own preference shows that one
        // request stores the properties of every size, not only the size it was asked for.
        clearStaticRequestTime();
        new LoadAdPropertyTask(handler, AdSize.CUSTOM_NATIVE).start(context);
        waitFor(() -> got.size() == 2);
        assertEquals(5, got.get(1).getShowTimeOneDay());
        assertEquals(3, AdSize.CUSTOM_POPUP.getPreference().getAdProperty(context).getShowTimeOneDay());
        assertEquals(5, AdSize.FACEBOOK_NATIVE_HOME.getPreference().getAdProperty(context).getShowTimeOneDay());
        assertEquals(ExitAdProperty.PROPERTY_OPEN, ExitAdProperty.getProperty(context));

        // the server fails: the cached property
        setAppId(context, 10099);
        // The same unknown app id as the first run, but now something is cached.
        clearStaticRequestTime();
        new LoadAdPropertyTask(handler, AdSize.CUSTOM_NATIVE).start(context);
        waitFor(() -> got.size() == 3);
        // The reported count is 5, the value cached from 10070's answer, rather than
        // AdProperty.DEFAULT_AD_SHOW_COUNT.
        assertEquals(5, got.get(2).getShowTimeOneDay());
    }

    @Test
    public void closedPropertyOrTheDaysCountMeansCannotShow() throws Exception {
        // No clearStaticRequestTime here: this is the first request of the case, after the reset
        // done by the previous tearDown.
        setAppId(context, 10073); // every ad closed
        Events popup = new Events();
        RCAd closed = new RCAd(activity, AdSize.CUSTOM_POPUP, false);
        closed.setOnAdStateChangeListener(popup);
        closed.loadAd();
        // A zero field means the callback has not come yet, so waitFor polls until any nonzero
        // error code arrives.
        waitFor(() -> popup.cannotShow != 0);
        assertEquals(AdController.ERROR_AD_CLOSED, popup.cannotShow);

        setAppId(context, 10070);
        // The request time is cleared so that 10070's properties are fetched again rather than
        // skipped after the first request.
        clearStaticRequestTime();
        // Three recorded shows reach the popup's daily limit of 3 set by app 10070, so the next
        // load is refused with ERROR_OVER_SHOW_COUNT instead of loading.
        for (int i = 0; i < 3; i++) {
            AdSize.CUSTOM_POPUP.getPreference().addShowTime(context);
        }
        Events counted = new Events();
        RCAd overCount = new RCAd(activity, AdSize.CUSTOM_POPUP, false);
        overCount.setOnAdStateChangeListener(counted);
        overCount.loadAd();
        waitFor(() -> counted.cannotShow != 0);
        assertEquals(AdController.ERROR_OVER_SHOW_COUNT, counted.cannotShow);
    }

    @Test
    public void fullScreenChainFallsFromFacebookToAdmobToThePopup() throws Exception {
        Events facebook = new Events();
        Events admob = new Events();
        Events popup = new Events();
        // The appLog line count is taken before loading, so the first line written afterwards, at
        // this index, is the one for the Facebook failure.
        int adLogs = lines("appLog");
        // Each source in the chain gets its own listener, so every step can be checked separately.
        RCAd ad = RCAd.buildFullScreenAd(activity, "home_full", "fb-full", "admob-full", true, facebook, admob, popup);
        ad.loadAd();
        // Only the popup's load is awaited. By then the Facebook and AdMob sources must already
        // have failed with codes 1001 and 3, which proves the order in which the chain is tried.
        waitFor(() -> popup.loaded);
        assertEquals(1001, facebook.failed);
        assertEquals(3, admob.failed);

        // show displays the loaded popup source, an RCPopupDialog filled with the saved app 10064.
        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RCPopupDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Photo Frame", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());

        // The click count is taken before the click, so the new click log is the line at index
        // clicks.
        int clicks = lines("sendAdvLog");
        // Clicking the dialog's click area starts an activity for the app's store address and
        // sends one click log, whose body must name app 10064.
        dialog.findViewById(R.id.view_click).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.nordetix.frame", download.getDataString());
        waitFor(() -> lines("sendAdvLog") == clicks + 1);
        assertTrue(Files.readAllLines(log("sendAdvLog")).get(clicks).contains("\"clickAppId\":10064"));

        // Facebook's failure was logged to the ad log server
        waitFor(() -> lines("appLog") > adLogs);
        // The first new appLog line must carry adSource 1.
        assertTrue(Files.readAllLines(log("appLog")).get(adLogs).contains("\"adSource\":1"));
    }

    @Test
    public void homeNativeAdShowsTheCustomAdFirstWhileFacebookFails() throws Exception {
        Events custom = new Events();
        Events facebook = new Events();
        // The home native build reports the custom ad through onAdLoaded with a NativeAd and
        // reports Facebook's failure separately. Both are awaited together so the case does not
        // depend on which arrives first.
        RCAd ad = RCAd.buildHomePageNativeAd(context, custom, facebook);
        ad.loadAd();
        waitFor(() -> custom.nativeAd != null && facebook.failed != 0);
        assertEquals(1001, facebook.failed);

        // The custom NativeAd binds to the exit-ad layout. applyAdView fills the title and
        // description views with app 10064's name and description, and makes the whole container
        // open its store address when clicked.
        View container = LayoutInflater.from(activity).inflate(R.layout.com_nordetix_ad_sdk_exit_ad_layout, null);
        custom.nativeAd.applyAdView(container);
        assertEquals("Photo Frame", ((TextView) container.findViewById(R.id.facebook_native_ad_title)).getText().toString());
        assertEquals("Frames for every photo",
                ((TextView) container.findViewById(R.id.facebook_native_ad_desc)).getText().toString());
        container.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.nordetix.frame",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallpaperAdStoresTheServersAppsAndReportsOne() throws Exception {
        ProcessState.reset(); // built as the first call of a fresh start, before the database is open
        // A one-element array lets the anonymous listener hand the loaded app to waitFor. The
        // other callbacks record nothing, so a failure shows up only as no result ever arriving.
        WallPaperApp[] loaded = new WallPaperApp[1];
        RCAd.buildWallpaperPreviewAd(context, new WallpaperAdListener() {
            @Override
            public void onWallpaperAdLoaded(WallPaperApp app) {
                loaded[0] = app;
            }

            @Override
            public void onWallpaperAdLoadFailed() {
            }

            @Override
            public void onWallpaperAdOpened() {
            }

            @Override
            public void onWallpaperAdClosed() {
            }

            @Override
            public void onWallpaperAdCannotShow(int errorCode) {
            }
        }).loadAd();
        waitFor(() -> loaded[0] != null);
        // The reported app and the only stored row both come from the server's answer, and the
        // stored row keeps its list of gif previews.
        assertEquals("com.nordetix.livewp.sea", loaded[0].getPackageName());
        List<WallPaperApp> stored = DatabaseHelper.getDatabase(context).getWallPaperApps();
        assertEquals(1, stored.size());
        assertEquals("http://moreapp.example/images/sea_preview.gif", stored.get(0).getGlist().get(0).getGifUrl());
    }

    @Test
    public void countryIsTheDevicesCountryNotItsLanguage() {
        Locale before = Locale.getDefault();
        // The language is French but the country is Canada. The expected result, Canada, shows
        // that getCountry reads the locale's country part and not its language.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            assertEquals("Canada", RCAppUtilsV2.getCountry());
        } finally {
            // The previous default locale is restored in finally, even when the assertion fails,
            // so later cases keep their locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void bannerShowsFacebookFirstThenAdmobAsBackup() throws Exception {
        SmartBannerLayout banner = new SmartBannerLayout(activity);
        // Straight after construction the banner holds a Facebook AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Running the pending main-looper work makes the layout replace that view. The new first
        // child must be an AdMob smart banner with the unit id admob-banner-unit.
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.ads.AdView admob = (com.google.android.gms.ads.AdView) banner.getChildAt(0);
        assertEquals("admob-banner-unit", admob.getAdUnitId());
        assertEquals(com.google.android.gms.ads.AdSize.SMART_BANNER, admob.getAdSize());

        SmartNativeBannerLayout nativeBanner = new SmartNativeBannerLayout(activity);
        // After initAd the native banner holds two children, and once the looper has run, the
        // no-Facebook flag must be set in AdConfigPreference.
        nativeBanner.initAd();
        assertEquals(2, nativeBanner.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.nordetix.ad.preference.AdConfigPreference.isNoFacebook(context));
    }

    /** Records the states an ad goes through. */
    static class Events implements OnNativeAdStateChangeListener {
        /**
         * The fields start at false, 0 and null and keep only the last value of each callback.
         * Tests read these defaults as "not called yet", so an error code of 0 could not be told
         * apart from no call at all.
         */
        boolean loaded;
        int failed;
        int cannotShow;
        NativeAd nativeAd;

        @Override
        public void onAdLoaded(NativeAd ad) {
            nativeAd = ad;
        }

        @Override
        public void onAdLoaded() {
            loaded = true;
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdLoadFailed(int errorCode) {
            failed = errorCode;
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdCannotShow(int errorCode) {
            cannotShow = errorCode;
        }
    }

    /** The property request time is kept for the process: each case here starts as a new process. */
    private static void clearStaticRequestTime() throws Exception {
        // Reads the private static field by reflection and sets it to 0 with a null target, since
        // it belongs to the class rather than to an instance. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every case using this helper fails.
        java.lang.reflect.Field time = LoadAdPropertyTask.class.getDeclaredField("lastRequestTime");
        time.setAccessible(true);
        time.set(null, 0L);
    }

}
