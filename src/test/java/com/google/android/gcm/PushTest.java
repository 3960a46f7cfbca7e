/*
 * Robolectric tests that drive the push flow against StandInServers, started once for the class.
 * They check that registration posts once per id, that each push kind handed to InAppGcmService
 * builds the expected notification and click target, and that pushes and clicks add lines to
 * per-endpoint logs read through TestSupport.log. ProcessState.reset runs after every test.
 */
package com.google.android.gcm;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.stub.ProcessState;
import com.nordetix.insave.stub.StandInServers;
import com.nordetix.insave.stub.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String ICON = "http://moreapp.example/images/frame_icon.png";
    private static final String PICTURE = "http://moreapp.example/images/frame_banner.png";

    private Context context;
    private NotificationManager notifications;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once, before any test of the class runs.
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed.
        ProcessState.reset();
    }

    @Test
    public void startRegistersThePushIdOncePerId() throws Exception {
        // No register call comes before this line, so the id must already be stored; it is
        // expected to begin with the sender id and a colon.
        String regId = GCMRegistrar.getRegistrationId(context);
        assertTrue(regId.startsWith(ServerUtilities.SENDER_ID + ":"));
        // The register post runs on its own thread, so the test waits for the flag before counting
        // log lines.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(context));
        assertEquals(1, count("register", regId));
        assertTrue(lineWith("register", regId).contains("\"packageName\":\"com.nordetix.insave\""));
        assertTrue(lineWith("register", regId).contains("\"appId\":10070"));

        // With the flag already set, register returns before posting; the half-second pause gives
        // any stray post time to land before the count is checked again.
        ServerUtilities.register(context);
        Thread.sleep(500);
        assertEquals(1, count("register", regId));
    }

    @Test
    public void summaryPushPostsItsNotificationOpeningTheApp() throws Exception {
        // The nanoTime suffix keeps the id unique, so lines from other pushes can't make the count
        // differ from one.
        String id = "summary-" + System.nanoTime();
        push(id, "{\"displayType\":1,\"iconUrl\":\"" + ICON + "\",\"title\":\"New frames\","
                + "\"desc\":\"Frame your saved photos\",\"pushType\":3}");

        // Here the notification is read under id 3 for pushType 3, and the new-version test reads
        // id 1 for pushType 1.
        Notification n = shadowOf(notifications).getNotification(3);
        assertEquals("New frames", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Frame your saved photos", n.extras.getString(Notification.EXTRA_TEXT));
        // A summary push opens MainActivity directly, not through a service.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        // The push log is posted off the test thread, so the test waits for its line.
        waitFor(() -> count("pushLog", "\"pushId\":\"" + id + "\"") == 1);
    }

    @Test
    public void bigPicturePushCarriesItsPicture() throws Exception {
        push("picture-1", "{\"displayType\":2,\"iconUrl\":\"" + ICON + "\",\"pictureUrl\":\"" + PICTURE + "\","
                + "\"title\":\"Collage Maker\",\"desc\":\"Many photos, one picture\",\"pushType\":3}");

        Notification n = shadowOf(notifications).getNotification(3);
        assertEquals("Collage Maker", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newVersionPushOnlyForANewerVersionAndItsClickIsLogged() throws Exception {
        // versionCode 1 gives no notification while 2 does, so the installed version code must be
        // 1.
        push("old-1", "{\"displayType\":1,\"iconUrl\":\"" + ICON + "\",\"title\":\"Insave 1.0\",\"desc\":\"-\","
                + "\"pushType\":1,\"versionCode\":1,\"googleplayUrl\":\"market://details?id=com.nordetix.insave\"}");
        assertEquals(0, shadowOf(notifications).size());

        String id = "new-" + System.nanoTime();
        push(id, "{\"displayType\":1,\"iconUrl\":\"" + ICON + "\",\"title\":\"Insave 2.0\",\"desc\":\"Update\","
                + "\"pushType\":1,\"versionCode\":2,\"googleplayUrl\":\"market://details?id=com.nordetix.insave\"}");
        Notification n = shadowOf(notifications).getNotification(1);
        PendingIntent click = n.contentIntent;
        // The click goes to RCPushService instead of straight to the store, and the click log line
        // is expected from that step.
        Intent service = shadowOf(click).getSavedIntent();
        assertEquals(RCPushService.class.getName(), service.getComponent().getClassName());

        // The service is run by hand with the saved click intent, as the system would when the
        // notification is tapped.
        Robolectric.buildService(RCPushService.class, service).create().startCommand(0, 1);
        // The activity started by the service must carry the push's googleplayUrl as its data.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.nordetix.insave", opened.getDataString());
        waitFor(() -> count("clickLog", "\"pushId\":\"" + id + "\"") == 1);
    }

    private void push(String pushId, String extra) {
        // The push id goes under PARAM_KEY_PUSH_ID and the JSON payload under "extra".
        Intent intent = new Intent(context, InAppGcmService.class)
                .putExtra(InAppGcmService.PARAM_KEY_PUSH_ID, pushId).putExtra("extra", extra);
        InAppGcmService service = Robolectric.buildIntentService(InAppGcmService.class, intent).create().get();
        // onHandleIntent is called directly on the test thread, and idling the main looper then
        // runs the posted work, so the notification exists when push returns.
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long count(String log, String text) throws Exception {
        Path file = TestSupport.log(log);
        // A log file that doesn't exist yet counts as zero lines, so waitFor can poll before the
        // server writes its first line.
        return Files.exists(file) ? Files.readAllLines(file).stream().filter(l -> l.contains(text)).count() : 0;
    }

    private static String lineWith(String log, String text) throws Exception {
        // get() throws when no line matches, which fails the test.
        return Files.readAllLines(TestSupport.log(log)).stream().filter(l -> l.contains(text)).findFirst().get();
    }
}
