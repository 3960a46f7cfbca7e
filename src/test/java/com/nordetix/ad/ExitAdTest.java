/*
 * Drives MainActivity under Robolectric to check the exit ad shown on Back and the exit setting
 * and no-Facebook flag that govern it. It also covers how the popup and share apps are chosen from
 * the database, the interstitials built at start, and the AdMob banner layout. Servers start once
 * for the class, and each case saves the apps it needs before building its activity, because the
 * activity reads the database while it starts. ProcessState.reset after each case clears the
 * process state, so a case that saves nothing starts without ads.
 */
package com.nordetix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.ad.widget.RoundImageView;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.insave.ad.AdmobLayout;
import com.nordetix.insave.activity.MainActivity;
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

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {

    /**
     * The application context, used for the database, preferences and string resources.
     */
    private Context context;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        ProcessState.reset();
    }

    @Test
    public void backShowsTheExitAdOfTheNextAppAndExitFinishes() {
        // The app is saved before the activity is built, because the exit ad is prepared from the
        // database while the activity starts.
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(new AndroidApp(10064, "Photo Frame",
                "com.nordetix.frame", "http://moreapp.example/images/frame_icon.png",
                "http://moreapp.example/images/frame_banner.png", "Frames for every photo", 0, "0", 0, "Photography",
                1, "https://play.google.com/store/apps/details?id=com.nordetix.frame")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first Back shows an RCExitAdDialog with the saved app instead of finishing the
        // activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RCExitAdDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Photo Frame", text(dialog, R.id.facebook_native_ad_title));
        assertEquals("Frames for every photo", text(dialog, R.id.facebook_native_ad_desc));
        // The install button's label comes from the library's string resource, and the icon is a
        // RoundImageView.
        assertEquals(context.getString(R.string.com_nordetix_ad_sdk_exit_install),
                ((Button) dialog.findViewById(R.id.facebook_native_ad_btn)).getText().toString());
        assertTrue(dialog.findViewById(R.id.facebook_native_ad_icon) instanceof RoundImageView);

        // The install button starts an activity for the app's store address.
        dialog.findViewById(R.id.facebook_native_ad_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.nordetix.frame", download.getDataString());

        // Cancel dismisses the dialog and leaves the activity running.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second Back is followed by a click on the exit view of the dialog found after the
        // first Back, so that dialog must be the one shown again. Exit finishes the activity.
        activity.onBackPressed();
        dialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAppRotationSkipsThePopupsAppOnLaterCalls() {
        // App 10064 is saved with 1001 in the field where 10036 has 1. This difference is what
        // picks 10064 as the popup app.
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(
                new AndroidApp(10064, "Photo Frame", "com.nordetix.frame", null, null, "", 0, "0", 0, "", 1001, ""),
                new AndroidApp(10036, "Collage Maker", "com.nordetix.collage", null, null, "", 0, "0", 0, "", 1, "")));
        assertEquals(10064, DatabaseHelper.getPopupApp(context).getAppId());
        // Two calls in a row both return 10036, so the share choice never falls back to the
        // popup's app, even on the second call.
        assertEquals(10036, DatabaseHelper.getShareApp(context).getAppId());
        assertEquals(10036, DatabaseHelper.getShareApp(context).getAppId());
    }

    @Test
    public void backFinishesAtOnceWithoutAnAd() {
        // With no app saved there is nothing to show, so the first Back finishes the activity at
        // once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAdOffOrNoFacebookRules() {
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(new AndroidApp(10064, "Photo Frame",
                "com.nordetix.frame", null, null, "", 0, "0", 0, "", 1, "https://example.com/frame")));

        // the exit ad switched off: no dialog, Back finishes
        ExitAdProperty.setProperty(context, ExitAdProperty.PROPERTY_CLOSE);
        // With the exit property closed before the activity is built, Back finishes it, and no
        // dialog is created at all.
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        off.onBackPressed();
        assertTrue(off.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Facebook's no fill marks it unable for 7 days, and the own ad still shows
        ExitAdProperty.setProperty(context, ExitAdProperty.PROPERTY_OPEN);
        // The flag is clear before this start, so the change seen after it comes from this
        // activity.
        assertFalse(AdConfigPreference.isNoFacebook(context));
        MainActivity open = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the start's Facebook request fail and set the flag. Back
        // still shows the dialog built from the saved app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdConfigPreference.isNoFacebook(context));
        open.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startsBuildTheInterstitialsAndShowNothingWhenNoneIsReady() {
        // Two starts one after another, each followed by ten seconds of looper time. With no
        // interstitial ready, neither activity launches anything and the second one stays open.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void admobLayoutHoldsASmartBanner() {
        // AdmobLayout builds its AdMob AdView as its first child, with the smart banner size and
        // the unit id configured for the app.
        AdmobLayout layout = new AdmobLayout(context);
        AdView banner = (AdView) layout.getChildAt(0);
        assertEquals(AdSize.SMART_BANNER, banner.getAdSize());
        assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
    }

    /**
     * Returns a dialog view's text by id. The view must be a TextView, or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
