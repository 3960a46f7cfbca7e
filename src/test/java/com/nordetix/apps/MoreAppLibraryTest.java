/*
 * Tests the more-apps library. It covers the HTML app wall with its page download, caching and
 * script bridge, the rate and comment dialogs, the more-app button, the start operations with the
 * shortcut and install log, and the media store and bitmap helpers. It runs under Robolectric with
 * native graphics, so the bitmap case really encodes and decodes JPEG data. Servers start once for
 * the class, and external storage is reported mounted before each case. Server-side effects are
 * checked by taking a log's line count before an action and waiting for it to grow.
 * ProcessState.reset after each case clears the state the process kept.
 */
package com.nordetix.apps;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static com.nordetix.insave.stub.TestSupport.install;
import static com.nordetix.insave.stub.TestSupport.lines;
import static com.nordetix.insave.stub.TestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordetix.apps.bean.MediaData;
import com.nordetix.apps.bean.MoreAppHtml;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.apps.html.MoreAppsJSInterface;
import com.nordetix.apps.views.MoreAppButton;
import com.nordetix.apps.views.RateAttentionDialog;
import com.nordetix.comment.CommentAttentionDisplayer;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.stub.MediaStoreProvider;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;
import com.nordetix.moreapp.util.BitmapDecoder;
import com.nordetix.moreapp.util.ContentResolverUtils;
import com.nordetix.moreapp.util.RCAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppLibraryTest {

    /**
     * Address of the wall page. The stored download address and the name of the cached file are
     * both checked against it.
     */
    private static final String PAGE = "http://api.example/moreapps/page.html";
    /**
     * Address of an app icon. The MD5 of this address must appear in the path handed back for the
     * cached image.
     */
    private static final String ICON = "http://moreapp.example/images/frame_icon.png";

    private Context context;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted for every case, so the file caching of the wall and
        // images is exercised in that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        ProcessState.reset();
    }

    @Test
    public void htmlWallLoadsTheServersPageAndItsScriptCallsWork() throws Exception {
        // Only instamark is installed; frame, the second package queried later, is not.
        install(context, "com.nordetix.instamark");
        MoreApplicationsHtmlActivity activity = Robolectric.buildActivity(MoreApplicationsHtmlActivity.class)
                .setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wb_moreapp);
        // waitFor waits until the web view has loaded any address, which the wall does only after
        // its page is in place.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The stored record must hold the page address and the exact byte length of the page
        // served from stubs/moreapps.
        long length = Files.size(Paths.get("stubs/moreapps/page.html"));
        MoreAppHtml stored = RCAppsKeeper.getHtml(context);
        assertEquals(PAGE, stored.getDownloadUrl());
        assertEquals(length, stored.getFileLength());
        String cached = shadowOf(web).getLastLoadedUrl();
        assertTrue(cached.startsWith("file://") && cached.contains(RCAppUtils.Md5(PAGE)));
        assertEquals(length, new File(cached.substring(7, cached.indexOf('?'))).length());

        // The bridge is registered under the name more_js_inf.
        MoreAppsJSInterface js = (MoreAppsJSInterface) shadowOf(web).getJavascriptInterface("more_js_inf");
        // isApplicationInstalled takes two lists split by '|', with packages and element ids
        // matched by position. Only instamark, paired with app10036, is installed, so after the
        // looper runs the page is called back with installed('app10036') alone.
        js.isApplicationInstalled("com.nordetix.instamark|com.nordetix.frame", "app10036|app10064");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:installed('app10036')", shadowOf(web).getLastLoadedUrl());

        // getImagePath answers asynchronously by calling showImage with the given element id and a
        // path that contains the MD5 of the icon address.
        js.getImagePath(ICON, "icon10064");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:showImage('icon10064'"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(RCAppUtils.Md5(ICON)));

        // The click count is taken first, so the single click log sent by startApplication shows
        // up as one new line.
        int clicks = lines("sendAdvLog");
        js.startApplication("com.nordetix.frame", "10064");
        // startApplication opens a market address for the package, with a utm referrer naming the
        // source and the medium.
        assertEquals("market://details?id=com.nordetix.frame&referrer=utm_source%3Dinsave%26utm_medium%3Dmore",
                shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> lines("sendAdvLog") == clicks + 1);

        // a link to another address opens in the browser; the view with the bridge keeps the page
        String shown = shadowOf(web).getLastLoadedUrl();
        // What shouldOverrideUrlLoading returns is not checked. The case checks only that the web
        // view keeps its last address and that the link is handed to another activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void htmlPageIsCompleteOnlyAtItsAnnouncedLength() throws Exception {
        // A stored record claiming 7 bytes makes the downloaded page look incomplete.
        RCAppsKeeper.setHtml(context, new MoreAppHtml(PAGE, 7));
        MoreApplicationsHtmlActivity activity = Robolectric.buildActivity(MoreApplicationsHtmlActivity.class)
                .setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wb_moreapp);
        // the short length fails the download: the page address is asked again and then loads
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Afterwards the stored length equals the real page size and no load-failure toast has
        // been shown, so the retry replaced the bad record.
        assertEquals(Files.size(Paths.get("stubs/moreapps/page.html")), RCAppsKeeper.getHtml(context).getFileLength());
        assertFalse(ShadowToast.showedToast(context.getString(R.string.rc_apps_more_app_load_fail)));
    }

    @Test
    public void rateDialogShowsItsTextsStarsAndButtons() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is given an activity built with MainActivity.
        RateAttentionDialog dialog = new RateAttentionDialog(activity);
        dialog.setTitleText("Enjoying Insave?");
        dialog.setDescText("Give us five stars");
        dialog.setPositiveText("Rate");
        dialog.setNegativeText("Not now");
        boolean[] clicked = new boolean[2];
        dialog.setOnRateButtonsClickListener(new RateAttentionDialog.OnRateButtonsClickListener() {
            @Override
            public void onPositiveClick() {
                clicked[0] = true;
            }

            @Override
            public void onNegativeClick() {
                clicked[1] = true;
            }
        });
        dialog.show();
        // Two seconds of looper time run any work the dialog posted while showing, before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Enjoying Insave?", text(dialog.findViewById(R.id.tv_dialog_rate_title)));
        assertEquals("Give us five stars", text(dialog.findViewById(R.id.tv_dialog_rate_desc)));
        assertEquals("Rate", text(dialog.findViewById(R.id.btn_comment_rate)));
        assertEquals("Not now", text(dialog.findViewById(R.id.btn_comment_later)));

        // Each button must reach its own listener method. Whether a click also dismisses the
        // dialog is not checked.
        dialog.findViewById(R.id.btn_comment_rate).performClick();
        dialog.findViewById(R.id.btn_comment_later).performClick();
        assertTrue(clicked[0] && clicked[1]);
    }

    @Test
    public void commentDialogComesAfterFiveStartsOrAtOnce() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five calls show nothing and the sixth shows the dialog, so the displayer counts its
        // calls and shows only once that count passes five.
        for (int start = 0; start < 5; start++) {
            CommentAttentionDisplayer.showCommentAttentionDialog(activity);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CommentAttentionDisplayer.showCommentAttentionDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.comment_title), shadowOf(dialog).getTitle().toString());
        // Running the looper after the positive click lets the store activity start. It must open
        // the market page for the app's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.nordetix.insave",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // showCommentDialogImmediately skips the count and shows the given message as the dialog's
        // text.
        CommentAttentionDisplayer.showCommentDialogImmediately(activity, "Please rate Insave");
        assertEquals("Please rate Insave", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void moreAppButtonShowsWhileThereAreNewApps() {
        // With a local max id of 10064, a new button is visible.
        RCAppsKeeper.setLocalMaxId(context, 10064);
        MoreAppButton button = new MoreAppButton(context);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The same button, not rebuilt, must stop being visible once the new apps are marked as
        // seen, so it reacts to that preference itself. Either invisible or gone passes.
        RCAppsKeeper.setNewAppSaw(context);
        assertTrue(button.getVisibility() != View.VISIBLE);
    }

    @Test
    public void startOperationsAskForTheShortcutAndLogTheInstallOnce() throws Exception {
        // A last known network location is set before the start, so the install log can carry
        // coordinates. The next case checks the log when none is known.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.4);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int installs = lines("installLog");

        // With both flags true, the start asks through a dialog. Accepting it broadcasts the
        // launcher's install-shortcut intent named after the app, which is the last broadcast
        // sent.
        ApplicationStartOperation.getApplicationStartOperation().doAllStartOperation(activity, com.nordetix.insave.R.string.app_name,
                com.nordetix.insave.R.drawable.insave_icon_nce, true, true, MainActivity.class.getName());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Insave", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Exactly one install log line is sent, and it names the package.
        waitFor(() -> lines("installLog") == installs + 1);
        assertTrue(Files.readAllLines(log("installLog")).get(installs).contains("pac: \"com.nordetix.insave\""));
        // A second run with both flags false must not send another install log. The fixed
        // half-second sleep stands in for a wait, because the absence of a line cannot be awaited.
        ApplicationStartOperation.getApplicationStartOperation().doAllStartOperation(activity, com.nordetix.insave.R.string.app_name,
                com.nordetix.insave.R.drawable.insave_icon_nce, false, false, MainActivity.class.getName());
        Thread.sleep(500);
        assertEquals(installs + 1, lines("installLog"));
    }

    @Test
    public void installLogGoesOutWithAnEmptyLocationWhenNoneIsKnown() throws Exception {
        int installs = lines("installLog");
        // No location is set in this case, yet the log is still sent, with empty lon and lat
        // values.
        ApplicationStartOperation.getApplicationStartOperation().updateUserInfoFirstTime(context);
        waitFor(() -> lines("installLog") == installs + 1);
        assertTrue(Files.readAllLines(log("installLog")).get(installs).contains("lon: \"\" lat: \"\""));
    }

    @Test
    public void mediaStoreCountsListsGroupsAndUpdates() {
        // Registers MediaStoreProvider for the media authority, so every ContentResolverUtils
        // query here reads the rows inserted below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/a.jpg");
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/b.jpg");
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/Insave/c.jpg");
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/song.mp3");
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Insave/waves.mp4");

        // Counts follow the table each row went into: 3 images, 1 audio, 1 video.
        assertEquals(3, ContentResolverUtils.getImageCount(context));
        assertEquals(1, ContentResolverUtils.getAudioCount(context));
        assertEquals(1, ContentResolverUtils.getVideoFiles(context).size());
        assertEquals("/sdcard/Music/song.mp3", ContentResolverUtils.getAudioFiles(context).get(0).getPath());
        // Images are grouped by their parent folder, keyed by File: two under /sdcard/DCIM and one
        // under /sdcard/Insave.
        Map<File, List<MediaData>> byDir = ContentResolverUtils.getImageGroupByDir(context);
        assertEquals(2, byDir.get(new File("/sdcard/DCIM")).size());
        assertEquals(1, byDir.get(new File("/sdcard/Insave")).size());

        ContentValues moved = new ContentValues();
        moved.put(MediaStore.Images.Media.DATA, "/sdcard/Insave/a.jpg");
        // Updating row id 1 moves an image's path into /sdcard/Insave. The update reports one
        // changed row in a toast, and that folder's group grows from 1 to 2.
        ContentResolverUtils.updateImageInfo(context, 1, moved);
        assertEquals("1 column is updated", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ContentResolverUtils.getImageGroupByDir(context).get(new File("/sdcard/Insave")).size());
    }

    @Test
    public void bitmapDecoderCopiesAndDecodesTurnedBySampleAndRotation() throws Exception {
        File picture = new File(context.getCacheDir(), "turned.jpg");
        // A 400 by 200 JPEG is written, then tagged with a 90-degree EXIF rotation.
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Message[] result = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with Message.obtain, because the looper recycles the
                // original once handleMessage returns.
                result[0] = Message.obtain(msg);
            }
        };
        File copy = new File(context.getCacheDir(), "copy.jpg");
        // The decoder copies the file to copy.jpg and decodes it for a 50 by 100 target. Rotation
        // turns 400 by 200 into 200 by 400, and sampling brings that down to 50 by 100, so the
        // result's width and height show that both were applied.
        new BitmapDecoder(context, handler, 1, 2).decoderBitmapFromUriAsync(Uri.fromFile(picture), copy.getPath(), 50, 100);
        waitFor(() -> result[0] != null);
        assertEquals(1, result[0].what);
        Bitmap decoded = (Bitmap) result[0].obj;
        assertEquals(50, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
        // The copy must have exactly the original file's byte length.
        assertEquals(picture.length(), copy.length());
    }

    private void addMedia(Uri table, String path) {
        // Inserts one row with the path, its file name, a size of 1000 and a fixed added time. The
        // table's uri alone decides whether the row counts as image, audio or video.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.SIZE, 1000L);
        values.put(MediaStore.MediaColumns.DATE_ADDED, 1700000000L);
        context.getContentResolver().insert(table, values);
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }

}
