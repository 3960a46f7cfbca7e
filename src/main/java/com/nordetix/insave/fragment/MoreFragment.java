/*
 * Shows a pull-to-refresh list of other apps fetched from a remote service, with apps not yet
 * installed placed before installed ones. getAppList posts a JSON request on a worker thread and
 * hands the reply to the handler as message 1, or message 2 on failure, and the handler builds
 * appList and the adapter on its own thread. Tapping a row reports the click on a new thread, then
 * opens the app if installed or views its download address otherwise, and records an extra event
 * for some app ids. The pull listeners post messages 3 and 4, which rebuild the adapter from
 * indexList, a prefix of appList grown by getMore.
 */
package com.nordetix.insave.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nordetix.apps.Constants;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.insave.Constant;
import com.nordetix.insave.R;
import com.nordetix.insave.adapter.AppListAdapter;
import com.nordetix.insave.bean.APPlist;
import com.nordetix.insave.bean.Result;
import com.nordetix.insave.bean.SendMessage;
import com.nordetix.insave.util.ConnectionTools;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.MoreAppConstants;
import com.nordetix.insave.util.EventUtil;
import com.nordetix.insave.util.GetVersonandLanguageUtil;
import com.nordetix.insave.util.GsonUtil;
import com.nordetix.insave.util.RCUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment {
    private static final String TAG = "PullToRefreshListActivity";
    private PullToRefreshListView mPullRefreshListView;
    private AppListAdapter adapter;
    private DisplayImageOptions options;
    private List<APPlist> list;
    /**
     * Row to scroll to after a pull-up; set by getMore and read in message 4.
     */
    private int index = 0;
    /**
     * How many entries of appList indexList holds; starts at 5, grows by 5 per pull-up and is
     * capped at the size of appList.
     */
    private int count = 5;
    /**
     * Stays null until a successful reply is handled; getAppList and setUserVisibleHint use null
     * to decide whether to fetch.
     */
    private List<APPlist> appList;
    /**
     * The first count entries of appList, rebuilt on each pull-up.
     */
    private List<APPlist> indexList;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * cases below run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries the reply body, 2 means the request threw, 3 ends a
            // pull-down, 4 shows a larger page after a pull-up.
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                // An empty reply is ignored with no toast.
                if (!TextUtils.isEmpty(result)) {
                    Result rs = (Result) GsonUtil.jsonToBean(result, Result.class);
                    if (rs.getStatus() == Constants.RESPONSE_STATE_SUCCESS) {
                        List<APPlist> appList = rs.getList();
                        MoreFragment.this.appList = new ArrayList<APPlist>();
                        ArrayList<APPlist> tmpInstallList = new ArrayList<APPlist>();
                        ArrayList<APPlist> tmpUninstallList = new ArrayList<APPlist>();
                        
                        // Apps not yet installed are listed before installed ones
                        for (int i = 0; i < appList.size(); i++) {
                            
							// If the fragment was detached while the request ran, handling stops
							// here; appList keeps the list assigned above and is no longer null.
							if(getActivity() == null)
								return;
                            if (!RCUtil.isAppInstalled(
                                    MoreFragment.this.getActivity(), appList
                                            .get(i).getPackageName())) {
                                tmpUninstallList.add(appList.get(i));
                            }else {
                            	tmpInstallList.add(appList.get(i));
                            }

                        }

                        // Pull gestures stay off after the list loads, so the refresh listeners do
                        // not fire while this mode holds.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        // Order within each group follows the reply. Example: [A installed, B, C
                        // installed] becomes [B, A, C].
                        MoreFragment.this.appList.addAll(tmpUninstallList);
                        MoreFragment.this.appList.addAll(tmpInstallList);
                        
                        System.out.println("changdu:" + appList.size());
                        if(getActivity() != null) {
                        	// This adapter gets the whole appList, so every app shows at once.
                        	adapter = new AppListAdapter(MoreFragment.this.appList,
                        			MoreFragment.this.getActivity(), options);
                            mPullRefreshListView.setAdapter(adapter);
                        }

                    } else if (isAdded()) {
                        Toast.makeText(
                                MoreFragment.this.getActivity(),
                                MoreFragment.this.getResources().getString(
                                        R.string.loadding_text), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
            	if(isAdded()) {
            		Toast.makeText(
                            MoreFragment.this.getActivity(),
                            MoreFragment.this.getResources().getString(
                                    R.string.loadding_text), Toast.LENGTH_SHORT).show();
            	}
               
                break;
            case 3:
                // Rebuilds the adapter from indexList without changing it, then ends the refresh
                // animation.
                adapter = new AppListAdapter(indexList,
                        MoreFragment.this.getActivity(), options);
                mPullRefreshListView.setAdapter(adapter);
                mPullRefreshListView.onRefreshComplete();
                break;
            case 4:
                adapter = new AppListAdapter(indexList,
                        MoreFragment.this.getActivity(), options);
                mPullRefreshListView.setAdapter(adapter);
                System.out.println("index:" + index);
                // The added one matches the one-row offset that the click listener removes with
                // position - 1.
                mPullRefreshListView.getRefreshableView()
                        .setSelection(index + 1);
                adapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
                // Count equals the size of appList only once the last page is shown.
                if (count == appList.size()) {
                    Toast.makeText(getActivity(), R.string.loaded_text,
                            Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent, so the root layout params are not resolved against container.
        View moreView = inflater.inflate(R.layout.more_fragment, null);
        initView(moreView);
        return moreView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private void initView(View moreView) {
        mPullRefreshListView = (PullToRefreshListView) moreView
                .findViewById(R.id.pull_refresh_list);
        // Without a network, options stays null and nothing is fetched here; appList stays null,
        // so setUserVisibleHint can still call getAppList later.
        if (ConnectionTools.isNetworkConnected(getActivity())) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.insave_icon_loading)
                    .build();
            getAppList();

        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.nonetwork_text),
                    Toast.LENGTH_LONG).show();
        }
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                System.out.println("a");
                pullToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                System.out.println("b");
                getMore();
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position - 1 turns the list position into an appList index; indexList is a
				// prefix of appList, so the same index holds for adapters built from either list.
				int appId = appList.get(position - 1).getAppId();
				String packageName = appList.get(position - 1).getPackageName();
				// The click is reported first on its own thread, tagged with the more-apps click
				// source, before the app is opened or viewed.
				Thread thread = new Thread(new MoreAppClickLogTask(getActivity(), appId, Constants.AppClickSource.CLICK_SOURCE_MOREAPP));
				thread.start();
				if (RCUtil.isAppInstalled(getActivity(), packageName)) {
					System.out.println("packagename:"
							+ appList.get(position - 1).getPackageName());
					RCUtil.openAPP(getActivity(), packageName);
				} else {
					System.out.println("downurl:"
							+ appList.get(position - 1).getDownUrl());
					Uri uri = Uri.parse(appList.get(position - 1).getDownUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				// Only the ids listed here record an extra event; any other id gets just the click
				// report.
				switch (appId) {
				case 10036:
					EventUtil.More.more_instamark(getActivity());
					break;
				case 10064:
					EventUtil.More.more_frame(getActivity());
					break;
				case 10049:
					EventUtil.More.more_collage(getActivity());
					break;

				case 10048:
					EventUtil.More.more_picgrid(getActivity());
					break;

				case 10047:
					EventUtil.More.more_mirror(getActivity());
					break;

				case 10042:
					EventUtil.More.more_shapegram(getActivity());
					break;

				case 10041:
					EventUtil.More.more_beauty(getActivity());
					break;

				case 10038:
					EventUtil.More.more_nocrop(getActivity());
					break;
				case 10058:
					EventUtil.More.more_font(getActivity());
					break;

				}

			}
		});

    }

    /**
     * The worker thread only posts message 3; the view work happens in the handler.
     */
    private void pullToRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    private void getMore() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Example with 12 apps: 5 becomes 10, index 5 and indexList 10; the next pull caps
                // at 12, index 2; a further pull keeps 12 and the check below sets index to 7.
                count += 5;

                if (count > appList.size()) {
                    count = appList.size();
                }

                System.out.println("  count:" + count);
                // count, index and indexList are written on this worker thread and read by the
                // handler once message 4 arrives.
                index = count - indexList.size();
                if (count == indexList.size() && indexList.size() > 5) {
                    index = indexList.size() - 5;
                }
                indexList = new ArrayList<APPlist>();
                for (int i = 0; i < count; i++) {
                    indexList.add(appList.get(i));
                }

                System.out.println("insexLis:" + indexList.size());
                handler.sendEmptyMessage(4);
            }
        }).start();
    }
    
    private String jsonString;
    /**
     * A request goes out only while appList is null; otherwise the existing adapter is attached to
     * the newly created list view.
     */
    private void getAppList() {
    	if(appList == null) {
    		SendMessage sm = new SendMessage();
            try {
                // The app id comes from this package's manifest meta-data; if the lookup fails the
                // id stays unset and the request is still sent.
                int id = getActivity().getPackageManager().getApplicationInfo(
                        getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(MoreAppConstants.KEY_DATA_AD_ID);
                sm.setAppId(id);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sm.setLanguage(GetVersonandLanguageUtil.getLanguage(getActivity()));
            sm.setPlatform(Constant.PLAT);
            sm.setPackageName(getActivity().getPackageName());
            sm.setVersion(GetVersonandLanguageUtil.getVersion(getActivity()));
            // Kept in a field so the worker thread's runnable can read it.
            jsonString = GsonUtil.objectToJson(sm);
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // The POST runs off the main thread; any exception here becomes message 2
                        // and a toast.
                        String result = DoPost
                                .doPost(
                                        "http://moreapp.provider.example/pbweb/app/getAndroidAppList.do",
                                        jsonString);
                        Log.e(TAG, result);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                    
                }
            }).start();
    	} else {
    		// a view made again for a list already loaded
    		mPullRefreshListView.setAdapter(adapter);
    	}
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("MroeFragment onDestroy");
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            System.out.println("MoreFragment isVisibleToUser:" + isVisibleToUser);
            RCAppsKeeper.setNewAppSaw(getActivity());
            System.out.println(""+ "nullll:" + (appList == null));
            // Fetches on first visibility if no successful reply has set appList yet.
            if(appList == null) {
            	getAppList();
            }
        }
    }
}
