/*
 * Robolectric tests of the Save tab: the save, play, repost and delete buttons in each list row.
 * start() inserts posts through SqliteDao and then builds MainActivity, so the list loads them on
 * creation. click() renders a row fresh and taps one of its buttons; downloads from the servers,
 * started once per class, are awaited with waitFor. Native graphics mode makes Robolectric really
 * draw and encode bitmaps, and saved images are judged by their first bytes. setUp points external
 * storage at the folder above Constant.BASEPATH and empties BASEPATH, so files from an earlier
 * test cannot match.
 */
package com.nordetix.insave.fragment;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.nordetix.insave.Constant;
import com.nordetix.insave.R;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.sqlitedao.SqliteDao;
import com.nordetix.insave.stub.MediaStoreProvider;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;
import com.nordetix.insave.util.SharedPreferencesUtil;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFragmentTest {

    /**
     * Prefix of every media URL the posts below use.
     */
    private static final String MEDIA = "http://scontent.cdninstagram.com/media/";

    private MainActivity activity;
    private ListView list;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        // Constant.BASEPATH is fixed when the class loads: keep the storage where it points
        Path external = Paths.get(Constant.BASEPATH).getParent();
        Files.createDirectories(external);
        ShadowEnvironment.setExternalStorageDirectory(external);
        // listFiles returns null when the folder does not exist yet; the empty array covers that
        // case.
        File[] saved = new File(Constant.BASEPATH).listFiles();
        for (File f : saved == null ? new File[0] : saved) {
            f.delete();
        }
    }

    @After
    public void tearDown() throws Exception {
        ProcessState.reset();
    }

    @Test
    public void photoIsSavedAsJpegThenAsPngInHdAndThenTold() throws Exception {
        start(post("beach_sunset.jpg", null, "nordetix_photos"));
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(activity);

        // The first save writes a JPEG, which starts with FF D8, names the folder in the toast and
        // raises the save count to 1.
        click(0, R.id.btn_adapter_save);
        assertEquals(activity.getString(R.string.imagesave_text) + Constant.BASEPATH, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head(Constant.BASEPATH + "beach_sunset.jpg", 2));
        assertEquals(1, prefs.getNumber());

        // Setting the quality value to 1 makes the next save write a PNG under the .png name,
        // which starts with 89 'P' 'N' 'G', and the count becomes 2.
        prefs.setInt(1);
        click(0, R.id.btn_adapter_save);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head(Constant.BASEPATH + "beach_sunset.png", 4));
        assertEquals(2, prefs.getNumber());

        // Saving again once that file exists only shows the file-exists toast and leaves the count
        // at 2.
        click(0, R.id.btn_adapter_save);
        assertEquals(activity.getString(R.string.fileexits_text), ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs.getNumber());
    }

    @Test
    public void videoIsDownloadedAndSavedOrTheFailureTold() throws Exception {
        // Rows are newest first, so row 0 is the working video, row 1 the unreachable host and row
        // 2 the missing file.
        start(post("waves_cover.jpg", MEDIA + "missing.mp4", "nordetix_videos"),
                post("waves_cover.jpg", "http://media.unreachable.example/lost.mp4", "nordetix_videos"),
                post("waves_cover.jpg", MEDIA + "waves.mp4", "nordetix_videos"));

        click(0, R.id.btn_adapter_save);
        String saved = activity.getString(R.string.videosave_text) + Constant.BASEPATH;
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The saved video must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/instagram/media/waves.mp4")),
                Files.readAllBytes(Paths.get(Constant.BASEPATH + "waves.mp4")));

        click(1, R.id.btn_adapter_save);
        String failed = activity.getString(R.string.loadding_text);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // An unreachable host shows the failure toast and leaves no file.
        assertFalse(new File(Constant.BASEPATH + "lost.mp4").exists());

        ShadowToast.reset(); // the server answers 404
        // The reset above lets the wait see a new failure toast, not the previous one.
        click(2, R.id.btn_adapter_save);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Constant.BASEPATH + "missing.mp4").exists());
    }

    @Test
    public void tappingAVideoLoadsItIntoTheTempFolderAndSaveCopiesItFromThere() throws Exception {
        start(post("waves_cover.jpg", MEDIA + "waves.mp4", "nordetix_videos"));
        File temp = new File(Constant.BASEPATHTEMP + "waves.mp4");

        click(0, R.id.video_adapter_play);
        // Waits until the temp file reaches 4379 bytes, the length the test expects of the whole
        // video.
        waitFor(() -> temp.length() == 4379);
        View item = list.getAdapter().getView(0, null, list);
        // A freshly rendered row now shows the play button.
        assertEquals(View.VISIBLE, item.findViewById(R.id.btn_adapter_play).getVisibility());

        click(0, R.id.btn_adapter_save);
        String saved = activity.getString(R.string.videosave_text) + Constant.BASEPATH;
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The saved copy must equal the temp file, so saving after playback copies from the temp
        // folder.
        assertArrayEquals(Files.readAllBytes(temp.toPath()), Files.readAllBytes(Paths.get(Constant.BASEPATH + "waves.mp4")));
    }

    @Test
    public void repostSendsThePhotoOrTheDownloadedVideoToInstagram() throws Exception {
        // The media store provider is registered so that media store calls made during a repost
        // resolve.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Newest first: row 0 is the photo and row 1 the video.
        start(post("waves_cover.jpg", MEDIA + "waves.mp4", "nordetix_videos"),
                post("beach_sunset.jpg", null, "nordetix_photos"));

        click(0, R.id.btn_adapter_repost);
        Intent photo = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(photo);
        assertEquals(Intent.ACTION_SEND, photo.getAction());
        assertEquals("com.instagram.android", photo.getPackage());
        assertEquals("image/*", photo.getType());
        // The shared text is "@" followed by the post's username.
        assertEquals("@nordetix_photos", photo.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(photo.getParcelableExtra(Intent.EXTRA_STREAM));

        click(1, R.id.btn_adapter_repost);
        // A video repost asks first. After yes, the video is downloaded to BASEPATH and only then
        // sent.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(Constant.BASEPATH + "waves.mp4").length() == 4379
                && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("video/*", video.getType());
        assertEquals("com.instagram.android", video.getPackage());
        assertEquals("@nordetix_videos", video.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksThenRemovesThePostFromListAndDatabase() throws Exception {
        start(post("beach_sunset.jpg", null, "nordetix_photos"));

        // Delete asks for confirmation with realdelete_text. Yes removes the row from the list and
        // from the database.
        click(0, R.id.btn_adapter_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.realdelete_text), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, new SqliteDao(activity).queryAll());
    }

    @Test
    public void newDownloadGoesOnTopAndTheListKeepsTen() throws Exception {
        // The query suffixes make the ten URLs differ. The last one inserted, old=9, is listed
        // first.
        ImageVideoInfo[] ten = new ImageVideoInfo[10];
        for (int i = 0; i < 10; i++) {
            ten[i] = post("waves_cover.jpg?old=" + i, null, "someone");
        }
        start(ten);
        assertEquals(MEDIA + "waves_cover.jpg?old=9", new SqliteDao(activity).queryAll().get(0).getImageUrl());

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/BxPhoto01/"));
        activity.findViewById(R.id.tv_downfragment_down).performClick();
        // Waits until the new post is on top and the count is back to ten, so the oldest post,
        // old=0, has been dropped.
        waitFor(() -> new SqliteDao(activity).queryAll().size() == 10
                && new SqliteDao(activity).queryAll().get(0).getImageUrl().endsWith("beach_sunset.jpg"));

        assertEquals(10, list.getAdapter().getCount());
        List<ImageVideoInfo> stored = new SqliteDao(activity).queryAll();
        assertTrue(stored.stream().noneMatch(p -> p.getImageUrl().endsWith("old=0")));
    }

    private static ImageVideoInfo post(String image, String video, String username) {
        ImageVideoInfo info = new ImageVideoInfo();
        info.setImageUrl(MEDIA + image);
        info.setVideoUrl(video);
        info.setUsername(username);
        // Type 1 is set exactly when a video URL is given.
        info.setType(video == null ? 0 : 1);
        return info;
    }

    private void start(ImageVideoInfo... posts) {
        // Posts are inserted before the activity is built, so the Save tab loads them on creation.
        SqliteDao dao = new SqliteDao(RuntimeEnvironment.getApplication());
        for (ImageVideoInfo post : posts) {
            dao.insert(post);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_savefragment);
    }

    private void click(int position, int buttonId) {
        // getView with no view to reuse builds a new row bound to that position. Tapping its
        // button runs the adapter's handler, and idle() runs what the tap posted.
        View item = list.getAdapter().getView(position, null, list);
        item.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] head(String path, int n) throws Exception {
        // Reads the whole file and keeps its first n bytes. Arrays.copyOf pads with zeros if the
        // file is shorter.
        return Arrays.copyOf(Files.readAllBytes(Paths.get(path)), n);
    }
}
