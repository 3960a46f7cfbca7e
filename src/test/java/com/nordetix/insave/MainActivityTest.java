/*
 * Robolectric tests of MainActivity's start screen: tabs and pager, the left drawer entries, the
 * help popup, the update dialog rules, network notices and the rate dialog. StandInServers.start()
 * runs once per class, and ProcessState.reset() runs after each test. Update tests set the app id
 * with setAppId before a start and wait for the background check. The result is judged against the
 * latest AlertDialog seen before that start, because ShadowAlertDialog keeps the latest dialog
 * across the several starts in one test.
 */
package com.nordetix.insave;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static com.nordetix.insave.stub.TestSupport.setAppId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.apps.update.UpdateInfoKeeper;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.fragment.DownLoadFragment;
import com.nordetix.insave.fragment.MoreFragment;
import com.nordetix.insave.fragment.SaveFragment;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;
import com.nordetix.insave.util.SharedPreferencesUtil;
import com.nordetix.insave.widget.MorePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store page that the first two drawer entries, the update dialog's positive button and
     * the rate dialog's negative button are expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.nordetix.insave";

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
    public void startShowsTabsPagerAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Download", ((TextView) activity.findViewById(R.id.tv_main_download)).getText().toString());
        assertEquals("Save", ((TextView) activity.findViewById(R.id.tv_main_save)).getText().toString());
        assertEquals("More", ((TextView) activity.findViewById(R.id.tv_main_more)).getText().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_mainactivity_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof DownLoadFragment);
        assertTrue(adapter.getItem(1) instanceof SaveFragment);
        assertTrue(adapter.getItem(2) instanceof MoreFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Six drawer entries. Position 0 is the update entry and position 5 is image quality,
        // matching the positions pick() uses below.
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals(activity.getString(R.string.update_text),
                ((TextView) drawer.getAdapter().getView(0, null, drawer)).getText().toString());
        assertEquals(activity.getString(R.string.imagequality_text),
                ((TextView) drawer.getAdapter().getView(5, null, drawer)).getText().toString());
    }

    @Test
    public void menuButtonAndDrawerEntriesOpenStoreMailShareInstagramAndQuality() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The menu button toggles the drawer. settle() advances the clock and draws frames so the
        // slide finishes before isDrawerOpen is checked.
        activity.findViewById(R.id.iv_mainactivity_more).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.findViewById(R.id.iv_mainactivity_more).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Entries 0 and 1 both open the same store page.
        assertEquals(STORE_PAGE, pick(activity, 0).getDataString());
        assertEquals(STORE_PAGE, pick(activity, 1).getDataString());

        // Entry 2 sends mail to the feedback address. Its body is expected as "1", device model,
        // OS release, screen as width*height and "en", joined by commas, for example
        // "1,<model>,<release>,480*800,en" on a 480 by 800 display.
        Intent mail = pick(activity, 2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
        String screen = activity.getResources().getDisplayMetrics().widthPixels + "*"
                + activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals("1," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + screen + ",en",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent share = pick(activity, 3);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        // Entry 4 opens an account page on the web.
        assertEquals("http://instagram.com/sample_account", pick(activity, 4).getDataString());

        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, new SharedPreferencesUtil(activity).getInt());

        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // the mail entry must catch that and show the no-email-client toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.rc_apps_no_email_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPopupOpensOnFirstFocusOnlyAndFromItsButton() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // The first window focus shows the help popup, a MorePopWindow.
        controller.windowFocusChanged(true);
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first instanceof MorePopWindow);
        assertTrue(first.isShowing());
        assertEquals(0xF9000000, ((ColorDrawable) first.getBackground()).getColor()); // black, alpha 249
        first.dismiss();

        // Losing and regaining focus shows no new popup, so the help popup opens only on the first
        // focus.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertSame(first, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The help button builds a new popup each time.
        controller.get().findViewById(R.id.iv_adapter_help).performClick();
        PopupWindow fromButton = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(first, fromButton);
        assertTrue(fromButton.isShowing());
    }

    @Test
    public void tabsSwitchThePagerAndTheirColours() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_mainactivity_viewpager);
        TextView save = (TextView) activity.findViewById(R.id.tv_main_save);
        TextView download = (TextView) activity.findViewById(R.id.tv_main_download);

        // Clicking Save moves the pager to page 1, gives Save the selected colour and Download the
        // plain one, and starts an animation on the tab marker.
        save.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.maintop_color), save.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.mainbartext_color), download.getCurrentTextColor());
        assertNotNull(activity.findViewById(R.id.iv_main_tab).getAnimation());

        // Changing the page directly updates the colours too, so they follow page changes and not
        // only clicks.
        pager.setCurrentItem(0);
        assertEquals(activity.getResources().getColor(R.color.maintop_color), download.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.mainbartext_color), save.getCurrentTextColor());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndLaterDelaysIt() throws Exception {
        // With app id 10071 the start's check shows the update dialog with the served message.
        setAppId(context, 10071);
        AlertDialog update = startAndWaitForUpdateDialog();
        assertEquals("Faster downloads and HD saving", shadowOf(update).getMessage().toString());
        // The positive button opens the store page. idle() runs the click work posted to the main
        // looper.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE_PAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // "later" delays that version; the next start shows nothing
        UpdateInfoKeeper.setLastAttentionTime(context, 0);
        AlertDialog again = startAndWaitForUpdateDialog();
        assertNotSame(update, again);
        // After "later", the time is cleared again, so only the "later" choice can keep the next
        // start silent.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateInfoKeeper.setLastAttentionTime(context, 0);
        assertNoUpdateDialogAtStart();
    }

    @Test
    public void updateRulesMustNotNewerAndSameDay() throws Exception {
        setAppId(context, 10072);
        // With app id 10072 the dialog cannot be cancelled and has no shown negative button.
        AlertDialog must = startAndWaitForUpdateDialog();
        assertFalse(shadowOf(must).isCancelable());
        assertFalse(must.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        must.dismiss();

        // Clears the update info kept from the previous start before trying 10070, which must show
        // nothing.
        UpdateInfoKeeper.clearUpdateInfo(context);
        setAppId(context, 10070);
        assertNoUpdateDialogAtStart();

        setAppId(context, 10071);
        // An attention time of now counts as the same day, so even 10071 shows nothing.
        UpdateInfoKeeper.setLastAttentionTime(context, System.currentTimeMillis());
        assertNoUpdateDialogAtStart();

        // a manual check that ends after the user has left the screen shows nothing
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The task gets a finished activity. execute().get() blocks until the background work
        // ends, and idle() runs what it posted to the main thread.
        Activity left = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUpdateTask hand = new CheckUpdateTask(left, UpdateCheckMode.HAND);
        left.finish();
        hand.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void networkStateIsToldAtStartAndWhenItGoesOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No active network; the broadcast makes the activity's receiver see the loss.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nonetwork_text), ShadowToast.getTextOfLatestToast());

        // A start without a network shows its own fixed toast text, which is different from the
        // broadcast's text.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowToast.showedToast("请检查网络"));
    }

    @Test
    public void rateDialogAtStartOnOddSaveCountsFromThree() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(context);
        // A save count of 2 shows no dialog of any kind at start.
        prefs.setNumber(2);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        prefs.setNumber(3);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.comment_us), shadowOf(rate).getMessage().toString());
        // On the rate dialog the negative button is the one that opens the store page.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE_PAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        prefs.setNumber(5);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The same dialog is still the latest, so a count of 5 after that choice shows no new
        // dialog.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Lets the drawer slide: it moves as its frames are drawn. */
    private static void settle(MainActivity activity) {
        // Forty rounds of 50 ms move the clock by 2 s in all. Each round draws the decor view into
        // a 480 by 800 bitmap, so the drawer can take its animation steps.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * The item position and id are passed as the same number. The result is null when the entry
     * starts no activity.
     */
    private static Intent pick(MainActivity activity, int entry) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, entry, entry);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app and waits for the update dialog of that start. */
    private AlertDialog startAndWaitForUpdateDialog() throws Exception {
        // Waits for a dialog that is new since this start and has the update title, so a dialog
        // from an earlier start or the rate dialog cannot match.
        String title = context.getString(R.string.update_dialog_title);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertNoUpdateDialogAtStart() throws Exception {
        // Setting the service version to -1 marks it as unknown. When the start's check writes a
        // real version, the check has finished, and the latest dialog must still be the one seen
        // before. The assertion message carries any newer dialog's title.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        UpdateInfoKeeper.setServiceVersion(context, -1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> UpdateInfoKeeper.getServiceVersion(context) != -1);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(latest == null ? null : String.valueOf(shadowOf(latest).getTitle()), before, latest);
    }
}
