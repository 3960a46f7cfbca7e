/*
 * Screen that lists the stored apps with installed ones moved to the end, and opens or downloads
 * an app when its row is tapped. onCreate sets up the list and the image options, then getAppList
 * reads the apps on a background thread and posts them to the handler. The handler builds the
 * adapter on the main thread, or shows a toast when the read failed or returned no apps. A tap
 * logs an analytics event, queues a click-log task on the thread pool and passes the download URL
 * and package name to RCAppUtils.
 */
package com.nordetix.apps.applist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.Constants;
import com.nordetix.apps.R;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.ArrayList;
import java.util.List;

public class RCAppListActivity extends Activity {

    /**
     * Null until the handler gets a non-empty list; rows exist only after it is set, which the
     * click listener relies on.
     */
    private AppListAdapter adapter;
    private ListView mPullRefreshListView;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public static final int MSG_WHAT_REQUEST_SUCCESS = 1;
    public static final int MSG_WHAT_REQUEST_FAIL = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_REQUEST_SUCCESS:
                    @SuppressWarnings("unchecked")
                    final List<AndroidApp> apps = (List<AndroidApp>) msg.obj;

                    // An empty list is handled like a failed load and shows the same toast.
                    if (apps != null && apps.size() > 0) {
                        adapter = new AppListAdapter(imageLoader, apps, RCAppListActivity.this, options);
                        mPullRefreshListView.setAdapter(adapter);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.applist_loaded_failed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;
                case MSG_WHAT_REQUEST_FAIL:
                    Toast.makeText(getApplicationContext(), R.string.applist_loaded_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_nordetix_sdk_activity_ptr_list);
        RCAppsKeeper.setNewAppSaw(getApplicationContext());
        mPullRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);

        findViewById(R.id.iv_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built before getAppList starts, so the options are already set when the handler passes
        // them to the adapter.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(android.R.color.transparent).showImageOnFail(android.R.color.transparent)
                .showImageOnLoading(android.R.color.transparent).build();
        getAppList();
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, which is the reordered list posted by
                // getAppList.
                AndroidApp app = adapter.getItem(position);
                EventUtil.More.popup(getApplicationContext(), app.getAppName());
                RCThreadPool.getInstance()
                        .addTask(new MoreAppClickLogTask(RCAppListActivity.this, app.getAppId(), Constants.AppClickSource.CLICK_SOURCE_MOREAPP));
                RCAppUtils.startApplicationByDownloadUrl(RCAppListActivity.this, app.getDownloadUrl(),
                        app.getPackageName());
            }
        });
    }

    /**
     * Runs the database read and the install checks off the main thread; any exception thrown
     * there, including one from a null list, is turned into a fail message.
     */
    private void getAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AndroidApp> apps = DatabaseHelper.getDatabase(RCAppListActivity.this).getApps();
                    List<AndroidApp> installedApps = new ArrayList<AndroidApp>();
                    if (apps.size() > 0) {
                        for (AndroidApp app : apps) {
                            if (RCAppUtils.isApplicationInstalled(RCAppListActivity.this, app.getPackageName())) {
                                installedApps.add(app);
                            }
                        }
                        // Installed apps are moved to the end of the list
                        if (installedApps.size() > 0) {
                            // Example: for [A, B, C] with B installed, removeAll leaves [A, C] and
                            // addAll gives [A, C, B]; installed apps keep their relative order.
                            apps.removeAll(installedApps);
                            apps.addAll(installedApps);
                        }
                    }
                    // The message carries the reordered list in obj, and the handler casts it back
                    // to a list of apps.
                    Message msg = new Message();
                    msg.obj = apps;
                    msg.what = MSG_WHAT_REQUEST_SUCCESS;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_WHAT_REQUEST_FAIL);
                }
            }
        }).start();
    }
}
