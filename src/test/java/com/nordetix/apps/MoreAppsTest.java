/*
 * Robolectric tests for the features that list other apps: the More tab of MainActivity, the store
 * screen AndroidApplicationsActivity, the app list screen RCAppListActivity, and the database
 * under them. StandInServers.start() runs once per class, and setUp marks com.nordetix.instamark
 * as installed, so each list is expected to place that app after the apps that are not installed.
 * Loads run in the background, so each test polls with waitFor before it checks shown names,
 * started intents or lines added to the sendAdvLog log. ProcessState.reset() runs after every
 * test.
 */
package com.nordetix.apps;

import static com.nordetix.insave.stub.TestSupport.waitFor;
import static com.nordetix.insave.stub.TestSupport.install;
import static com.nordetix.insave.stub.TestSupport.lines;
import static com.nordetix.insave.stub.TestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.db.MoreAppsDBOpenHelper;
import com.nordetix.insave.R;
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

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Set from the Robolectric application in setUp before each test.
     */
    private Context context;

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for the whole class, before any activity loads the app lists.
        StandInServers.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // With this package installed, the More tab is expected to list it last and to open it
        // directly instead of its store page.
        install(context, "com.nordetix.instamark");
    }

    @After
    public void tearDown() throws Exception {
        ProcessState.reset();
    }

    @Test
    public void moreTabListsUninstalledAppsFirstAndTapsLogAndOpen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter counts two rows besides the apps (moreTabNames subtracts them), so a count
        // above two means at least one app row has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        // The two apps that are not installed come first; the installed InstaMark comes last.
        assertEquals(Arrays.asList("Photo Frame", "Collage Maker", "InstaMark"), moreTabNames(list.getAdapter()));

        // Log lines counted before the clicks, so the checks below read only the lines these
        // clicks add.
        int logs = lines("sendAdvLog");
        list.performItemClick(null, 1, 0); // the list's header comes first
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nordetix.frame", view.getDataString());

        // Position 3 is the third app, InstaMark, which is installed, so the click starts that
        // package instead of a store page.
        list.performItemClick(null, 3, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.nordetix.instamark", open.getComponent().getPackageName());

        // Each click posts one line, in click order: the first carries Photo Frame's id and the
        // second InstaMark's.
        waitFor(() -> lines("sendAdvLog") == logs + 2);
        List<String> posted = Files.readAllLines(log("sendAdvLog"));
        assertTrue(posted.get(logs).contains("\"clickAppId\":10064"));
        assertTrue(posted.get(logs + 1).contains("\"clickAppId\":10036"));

        // the tab's view made again lists the loaded apps at once
        FragmentManager fm = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 2 finds the More tab's fragment.
        Fragment more = fm.findFragmentByTag("android:switcher:" + R.id.vp_mainactivity_viewpager + ":2");
        // Detaching and then attaching rebuilds the fragment's view but keeps the fragment.
        // executePendingTransactions runs each step at once, so getView() below returns the new
        // view.
        fm.beginTransaction().detach(more).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(more).commit();
        fm.executePendingTransactions();
        ListView again = ((PullToRefreshListView) more.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // No waitFor here: the rebuilt list must show the already loaded apps at once.
        assertEquals(Arrays.asList("Photo Frame", "Collage Maker", "InstaMark"), moreTabNames(again.getAdapter()));
    }

    @Test
    public void startLoadsTheAppInfoAndOpeningTheMoreTabSeesTheNewApps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start loads app info in the background; this waits until RCAppsKeeper stores 10064
        // as the local max id.
        waitFor(() -> RCAppsKeeper.getLocalMaxId(context) == 10064);
        assertTrue(RCAppsKeeper.hasNewApps(context));

        // Opening the More tab clears the new-apps flag that the load set.
        activity.findViewById(R.id.tv_main_more).performClick();
        assertFalse(RCAppsKeeper.hasNewApps(context));
    }

    @Test
    public void storeScreenLoadsKeepsAndOpensTheApps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The store icon on the main screen starts AndroidApplicationsActivity. That same intent
        // then builds the activity below.
        main.findViewById(R.id.iv_adapter_store).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(AndroidApplicationsActivity.class.getName(), store.getComponent().getClassName());

        AndroidApplicationsActivity activity = Robolectric.buildActivity(AndroidApplicationsActivity.class, store)
                .setup().get();
        // mAdapter stays null until the load finishes.
        waitFor(() -> activity.mAdapter != null);
        assertEquals(Arrays.asList("Photo Frame", "Collage Maker", "InstaMark"), storeNames(activity.mAdapter));
        // The loaded apps are also kept in the database, one row each.
        assertEquals(3, DatabaseHelper.getDatabase(context).getApps().size());

        int logs = lines("sendAdvLog");
        // Called directly with null views. The store list has no header, so position 1 is the
        // second app, Collage Maker.
        activity.onItemClick(null, null, 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.nordetix.collage", view.getDataString());
        waitFor(() -> lines("sendAdvLog") == logs + 1);
        assertTrue(Files.readAllLines(log("sendAdvLog")).get(logs).contains("\"clickAppId\":10049"));
    }

    @Test
    public void storeScreenServesStoredAppsWhileTheyAreFresh() throws Exception {
        // One stored app, plus a refreshed request time below, makes the screen show the stored
        // row. The check expects only "Kept App", not the three served apps.
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(new AndroidApp(7, "Kept App", "com.example.kept",
                null, null, "kept", 0, "0", 0, "Tools", 1, "https://example.com/kept")));
        RCAppsKeeper.refreshAndroidAppLastRequestTime(context);

        AndroidApplicationsActivity activity = Robolectric.buildActivity(AndroidApplicationsActivity.class).setup().get();
        waitFor(() -> activity.mAdapter != null);
        assertEquals(Arrays.asList("Kept App"), storeNames(activity.mAdapter));
    }

    @Test
    public void storedAppsOpenAfterAnUpdateFromTheVersionWithWallpaperTables() throws Exception {
        // Opening through MoreAppsDBOpenHelper and setting version 3 leaves a file of that
        // version, so DatabaseHelper's next open runs its upgrade from 3. The save and read after
        // it must still work.
        SQLiteDatabase older = new MoreAppsDBOpenHelper(context).getWritableDatabase();
        older.setVersion(3);
        older.close();
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(
                new AndroidApp(7, "Kept App", "com.example.kept", null, null, "", 0, "0", 0, "", 1, "")));
        assertEquals(1, DatabaseHelper.getDatabase(context).getApps().size());
    }

    @Test
    public void appListScreenShowsStoredAppsAndGoesBack() throws Exception {
        // One app whose package is installed and one that is not.
        DatabaseHelper.getDatabase(context).saveApps(Arrays.asList(
                new AndroidApp(1, "Installed One", "com.nordetix.instamark", null, null, "", 0, "0", 0, "", 1, ""),
                new AndroidApp(2, "New One", "com.example.new", null, null, "", 0, "0", 0, "", 1, "")));

        RCAppListActivity activity = Robolectric.buildActivity(RCAppListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The app that is not installed is listed first, although it was saved second.
        assertEquals("New One", ((AndroidApp) list.getAdapter().getItem(0)).getAppName());

        // The back button finishes the screen.
        activity.findViewById(R.id.iv_main_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The list is a HeaderViewListAdapter, so the wrapped adapter holds only the apps. Each row is
     * rendered and its name view read; the array size is the total count minus the two extra rows.
     */
    private static List<String> moreTabNames(ListAdapter adapter) {
        String[] names = new String[adapter.getCount() - 2];
        ListAdapter apps = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        for (int i = 0; i < names.length; i++) {
            names[i] = ((android.widget.TextView) apps.getView(i, null, null).findViewById(R.id.adapter_tv_name))
                    .getText().toString();
        }
        return Arrays.asList(names);
    }

    /**
     * The store adapter has no extra rows, so every item is an AndroidApp.
     */
    private static List<String> storeNames(ListAdapter adapter) {
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((AndroidApp) adapter.getItem(i)).getAppName();
        }
        return Arrays.asList(names);
    }

}
