package com.nordetix.insave.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** What the tests share: waiting on the app's threads, installed apps, the app id, the stand-in's logs. */
public final class TestSupport {

    private static final Path LOGS = Paths.get("target/stubs/logs");

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while the app's threads and the stand-in work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds 50 ms apart, about 10 s, before the last check decides the test.
        for (int i = 0; i < 200; i++) {
            // Work posted to the main thread runs only when the looper is idled, so each round
            // runs it before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One more check after the last wait, so a condition met during that wait still passes.
        assertTrue("condition not met in time", condition.call());
    }

    /** An app with a launcher activity on the device. */
    public static void install(Context context, String packageName) {
        // The launcher activity is always named <package>.MainActivity.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The app id (meta-data rcad_id) that the app sends to the servers. */
    public static void setAppId(Context context, int appId) {
        // Edits the package info that the shadow package manager hands out, so later reads of the
        // meta-data see the id. If the app declares no meta-data, metaData is null and this
        // throws.
        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        app.applicationInfo.metaData.putInt("rcad_id", appId);
    }

    /** The stand-in's log of that name. */
    public static Path log(String name) {
        return LOGS.resolve(name + ".log");
    }

    /** How many posts the stand-in has recorded in that log. */
    public static int lines(String name) throws Exception {
        // A missing log counts as 0 lines. Logs are only appended to and keep lines from earlier
        // runs, so tests compare the count before and after.
        return Files.exists(log(name)) ? Files.readAllLines(log(name)).size() : 0;
    }
}
