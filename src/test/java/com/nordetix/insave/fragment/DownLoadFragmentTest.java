/*
 * Robolectric tests of the Download tab. A link is placed on the clipboard, the download button is
 * tapped, and the post is fetched from the servers started once per class, stored through
 * SqliteDao and shown on the Save tab. setUp builds a fresh MainActivity through a kept
 * controller, and ProcessState.reset() runs after each test. download() sets the clip and calls
 * clickDownload(), which idles the main looper so that toasts shown during the tap can be read at
 * once, while results from the fetch are awaited with waitFor.
 */
package com.nordetix.insave.fragment;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.sqlitedao.SqliteDao;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    /**
     * Post links the servers answer; stored media URLs are expected to start with MEDIA.
     */
    private static final String PHOTO_POST = "https://www.instagram.com/p/BxPhoto01/";
    private static final String VIDEO_POST = "https://www.instagram.com/p/BxVideo02/";
    private static final String MEDIA = "http://scontent.cdninstagram.com/media/";

    /**
     * Kept so that a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        ProcessState.reset();
    }

    @Test
    public void photoLinkIsDownloadedAndShownOnTheSaveTab() throws Exception {
        download(PHOTO_POST);
        // The Save tab's list gets its adapter once a post has been stored.
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_savefragment)).getAdapter() != null);

        List<ImageVideoInfo> saved = new SqliteDao(activity).queryAll();
        assertEquals(1, saved.size());
        assertEquals(MEDIA + "beach_sunset.jpg", saved.get(0).getImageUrl());
        assertEquals("nordetix_photos", saved.get(0).getUsername());
        // Type 0 marks a photo, which has no video URL.
        assertEquals(0, saved.get(0).getType());
        assertNull(saved.get(0).getVideoUrl());

        // A finished download moves the pager to the Save tab, page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_mainactivity_viewpager)).getCurrentItem());
        ListView list = (ListView) activity.findViewById(R.id.lv_savefragment);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void videoLinkKeepsTheVideoAndGoesOnTopOfTheSaveTab() throws Exception {
        download(PHOTO_POST);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_savefragment)).getAdapter() != null);
        // Back to the Download tab before the second link.
        activity.findViewById(R.id.tv_main_download).performClick();
        download(VIDEO_POST);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_savefragment)).getAdapter().getCount() == 2);

        // queryAll lists the newest post first, so index 0 is the video downloaded second.
        ImageVideoInfo top = new SqliteDao(activity).queryAll().get(0);
        assertEquals(MEDIA + "waves.mp4", top.getVideoUrl());
        assertEquals(MEDIA + "waves_cover.jpg", top.getImageUrl());
        assertEquals("nordetix_videos", top.getUsername());
        // Type 1 marks a video, which keeps both the video and its cover image.
        assertEquals(1, top.getType());
    }

    @Test
    public void badLinksAndNoNetworkAreToldAndStoreNothing() throws Exception {
        // The clipboard is still empty in this fresh test, so the tap shows the invalid-link
        // toast.
        clickDownload();
        assertEquals(activity.getString(R.string.invalid_text), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset(); // a picture, not a text, on the clipboard
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/1")));
        clickDownload();
        assertEquals(activity.getString(R.string.invalid_text), ShadowToast.getTextOfLatestToast());

        // A link on another host is refused before any fetch, so the toast is already there after
        // idle().
        download("https://example.com/p/BxPhoto01/");
        assertEquals(activity.getString(R.string.invalid_text), ShadowToast.getTextOfLatestToast());

        // A well-formed link to an unknown post is fetched and fails later, so the failure toast
        // is awaited.
        download("https://www.instagram.com/p/NoSuchPost/");
        String loadFailed = activity.getString(R.string.loadding_text);
        waitFor(() -> loadFailed.equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the tap only shows the notice.
        shadowOf(cm).setActiveNetworkInfo(null);
        download(PHOTO_POST);
        assertEquals(activity.getString(R.string.nonetwork_text), ShadowToast.getTextOfLatestToast());

        // queryAll returns null, not an empty list, when nothing was stored.
        assertNull(new SqliteDao(activity).queryAll());
    }

    @Test
    public void leavingWhileTheLinkIsFetchedKeepsThePost() throws Exception {
        MyApp app = (MyApp) activity.getApplication();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", PHOTO_POST));
        activity.findViewById(R.id.tv_downfragment_down).performClick();
        // The activity is destroyed right after the tap. The fetch still completes, sets the
        // application's info and stores the post.
        controller.pause().stop().destroy();
        waitFor(() -> app.getInfo() != null);
        assertEquals(1, new SqliteDao(app).queryAll().size());
    }

    @Test
    public void openInstagramLaunchesItWithTheNotificationOrSaysItIsMissing() {
        // Without Instagram the open button only shows a toast.
        activity.findViewById(R.id.tv_downfragment_open).performClick();
        assertEquals(activity.getString(R.string.instagram_not_installed), ShadowToast.getTextOfLatestToast());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.MainTabActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package lets the launch intent resolve. The
        // application's no-Instagram flag is then cleared by hand.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        ((MyApp) activity.getApplication()).setNoInstagramFlag(false);

        // The second open button starts Instagram and posts exactly one notification.
        activity.findViewById(R.id.iv_downfragment_open1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.instagram.android", started.getComponent().getPackageName());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    private void download(String link) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", link));
        clickDownload();
    }

    private void clickDownload() {
        activity.findViewById(R.id.tv_downfragment_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
