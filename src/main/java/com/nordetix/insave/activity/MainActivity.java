/*
 * Runs the app's main screen: a three-page ViewPager with tab labels and a sliding indicator
 * image, a left drawer of menu actions, a help popup and an exit ad dialog shown on back. onCreate
 * first clears two temporary folders under external storage, then must call init before
 * initImageView and setData, because both use views (ivTab, listView) that init looks up. It then
 * may show a rating prompt, starts the update and app-info tasks when online, registers a
 * connectivity receiver that onDestroy unregisters, and prepares ads. The drawer listener and the
 * menu button share showFlag, so one tap toggles the drawer even after it was swiped open or shut.
 */
package com.nordetix.insave.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.adnew.Constant;
import com.nordetix.adnew.newAd.RcAd;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.LoadAppInfoTask;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.adapter.DrawerlayoutAdapter;
import com.nordetix.insave.adapter.MyPagerAdapter;
import com.nordetix.insave.bean.DrawerLayoutEntity;
import com.nordetix.insave.fragment.DownLoadFragment;
import com.nordetix.insave.fragment.MoreFragment;
import com.nordetix.insave.fragment.SaveFragment;
import com.nordetix.insave.util.ConnectionTools;
import com.nordetix.insave.util.EventUtil;
import com.nordetix.insave.util.FileUtils;
import com.nordetix.insave.util.PrefsUtil;
import com.nordetix.insave.util.SettingUtils;
import com.nordetix.insave.util.SharedPreferencesUtil;
import com.nordetix.insave.util.ToastShowMsg;
import com.nordetix.insave.widget.MorePopWindow;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,OnNativeAdStateChangeListener {
    /**
     * These native ad callbacks, like the others near the end of the class, have empty bodies, so
     * ad state changes cause no action here.
     */
    @Override
    public void onAdLoaded(NativeAd ad) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    private RelativeLayout rl;
    private TextView tvDownload, tvSave, tvMore;
    private ImageView ivTab, ivStore, ivHelp;
    private ViewPager mPager;// 页卡内容
    /**
     * The list order fixes the page indices: 0 download, 1 save, 2 more, which onClick and
     * onPageSelected both rely on.
     */
    private List<Fragment> listFragment;// Tab页面列表

    private LoadAppInfoTask mAppTask;
    private CheckUpdateTask mUpdateTask;

    private DrawerLayout mDrawerLayout;
    private AdView mAdView;
    private RCExitAdDialog mExitDialog;
    private LinearLayout llMainContent;
    private ListView listView;

    private List<DrawerLayoutEntity> list = null;
    public static List<FileUtils> listFile = new ArrayList<FileUtils>();
    private DrawerlayoutAdapter adapter;

    /**
     * Measured height of the main content, set once by the global layout listener in init; it
     * sizes the drawer list and is passed to the help popup. It stays 0 until that first layout
     * pass.
     */
    private int height;
    private MorePopWindow morePopWindow;
    private RelativeLayout storeContainer;
    private SharedPreferencesUtil sp;
    private Timer timer;

    private boolean isHomeNewAdShow = false;
    private boolean isAppodealAdshow = false;
    private boolean isHomePageAppodealAdShow = false;
    private boolean isHomeAppodealShow = false;
    private boolean faceBookCallback = false;
    private boolean isFaceBookShow = false;
    private long homePageRequestAdTime;
    private long homePageGetAdTime;
    private long homePageGetFailTime;
    private long openHomePageAdTime;
    private long closeHomePageAdTime;
    private long onClickHomePageAdTime;

    /**
     * Returns false on the very first call ever and records "first_start" as true, so every later
     * call, even after a restart, returns true while that preference is kept.
     */
    public boolean isShowRcAd(Context context) {
        boolean isShowRcAd = false;

        boolean hasShowedRcAd = PrefsUtil.getBoolean(context, "prefs",
                "first_start", false);
        if (!hasShowedRcAd) {
            PrefsUtil.setBoolean(context, "prefs", "first_start", true);
        } else {
            isShowRcAd = true;
        }

        return isShowRcAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so this precedes the layout
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        deleteDir(Environment.getExternalStorageDirectory() + "/insaveTemp"); // 删除临时目录所有文件

        deleteDir(Environment.getExternalStorageDirectory() + "/Insaveerror"); // 删除临时错误文件所有文件
        // init must run first: initImageView uses ivTab and setData uses listView, both looked up
        // there.
        init();
        initImageView();
        setData();
        // 请求评论
        sp = new SharedPreferencesUtil(this);
        showAppraiseDialog();
        // The update check and app-info loading start only when a network is present; otherwise
        // the user gets a toast and neither task is created.
        if (ConnectionTools.isNetworkConnected(this)) {
            checkUpdate();//检查更新
        } else {
            ToastShowMsg.show(this, "请检查网络");
        }
        listenNetworkState();
        loadFullAd();

        initAd();

    }

    /**
     * With no RcAd instance yet, the two home full-screen flags in Constant are reset and the
     * instance is created; when one already exists, it is reused to show a back interstitial
     * instead.
     */
    private void initAd() {
        if (RcAd.isInstanceNull()) {
            Constant.homeFullScreenShow = false;
            Constant.homeHeyzapFullScreenShow = false;
            RcAd.getInstance(this);
        } else {
            RcAd.getInstance(this).showBackInterstitialHeyzap(this, true, 0);
        }
        Log.e("smaato", "main RcAd.initCoins1");

    }
    /**
     * If building the exit dialog throws, the exception is only printed and mExitDialog stays
     * null, which makes onBackPressed finish the activity directly.
     */
    private void loadFullAd() {
        try {
            mExitDialog = new RCExitAdDialog(this,
                    RCExitAdDialog.STYLE_UNFULLSCREEN);
            mExitDialog.setExitClickListener(new RCExitAdDialog.ExitClickListener() {
                @Override
                public void onClick(RCExitAdDialog exitAd) {
                    // Confirming exit in the ad dialog closes this activity.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listenNetworkState() {
        // Set up a listener for connectivity changes
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for the activity's whole life; onDestroy unregisters this same receiver.
        registerReceiver(mConnectivityReceiver, filter);
    }

    private void setAdmobLayout(View admobLayout) {
        if (admobLayout != null) {
            // Assumes the first child of the given layout is an AdView; any other child type makes
            // the cast throw.
            mAdView = (AdView) ((ViewGroup) admobLayout).getChildAt(0);
        }
    }

    //检查更新
    private void checkUpdate() {
        // Kept in a field so onDestroy can cancel it while it is still running.
        mUpdateTask = new CheckUpdateTask(this, UpdateCheckMode.AUTO);
        mUpdateTask.execute();

        // The shared task instance is fetched with the application context rather than this
        // activity.
        mAppTask = LoadAppInfoTask.getInstance(getApplicationContext());
        mAppTask.startExecute();
    }

    private void showAppraiseDialog() {
        final SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
        int number = spu.getNumber(); // 取得次数
        System.out.println("number:" + number);
        if (!spu.getShowDialog()) {
            // 次数大于1且为单数时显示Dialog
            if (number / 2 > 0 && number % 2 == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.comment_us);
                // The positive button, labelled "later", only dismisses, so the prompt can come
                // back on a later odd count.
                builder.setPositiveButton(R.string.comment_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.fivestar_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rating and feedback both call setShowDialog before leaving, the
                                // setting consulted through getShowDialog above.
                                spu.setShowDialog();
                                RCAppUtils.searchAppInGooglePlay(MainActivity.this,
                                        getPackageName());
                                dialog.dismiss();
                            }

                        });
                builder.setNeutralButton(R.string.iamfeedback_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                spu.setShowDialog();
                                dialog.dismiss();
                                SettingUtils.feedback(MainActivity.this);
                            }
                        });
                builder.create();
                // show() creates and displays its own dialog, so the result of create() above is
                // not used.
                builder.show();
            }
        }
    }

    /**
     * Pairs texts[i] with imageIds[i] by index, looping over texts, so the drawer gets one row per
     * text and the first six icons.
     */
    private void setData() {
        texts = new String[]{ // 菜单选项文字
                getResources().getString(R.string.update_text),
                getResources().getString(R.string.rating_text),
                getResources().getString(R.string.feedback_text),
                getResources().getString(R.string.share_text),
                getResources().getString(R.string.followus_text),
                getResources().getString(R.string.imagequality_text)};

        list = new ArrayList<DrawerLayoutEntity>();

        for (int i = 0; i < texts.length; i++) {
            DrawerLayoutEntity dle = new DrawerLayoutEntity();
            dle.setText(texts[i]);
            dle.setImgId(imageIds[i]);
            list.add(dle);
        }
        adapter = new DrawerlayoutAdapter(list, this);
        listView.setAdapter(adapter);
    }

    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Order must match the texts in setData and the positions handled by the drawer item click
     * switch.
     */
    private int[] imageIds = {R.drawable.ivupdate_bg, R.drawable.ivrating_bg,
            R.drawable.ivfeedback_bg, R.drawable.ivshare_bg,
            R.drawable.ivfollowus_bg, R.drawable.ivimagequality_bg,
            R.drawable.ivmore_bg};

    /**
     * 初始化动画
     */
    private void initImageView() {
        // Width of the tab indicator bitmap, used both for centring it and for the step sizes in
        // onPageSelected.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.insave_bg_pressed).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        System.out.println("screenW::::::" + screenW);
        // 宽度为800的屏幕单独调整图片宽度
        if (screenW == 800) {
            bmpW = bmpW - 60;
        }
        // Centres the indicator within the first third of the screen. Example: screenW 1080 and
        // bmpW 200 give (360 - 200) / 2 = 80; a bitmap wider than a third makes offset negative.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivTab.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void init() {
        /* Home标题 */
        rl = (RelativeLayout) findViewById(R.id.rl_mainactivity_title);
        /* viewpager */
        mPager = (ViewPager) findViewById(R.id.vp_mainactivity_viewpager);
        // With only three pages, a limit of 3 keeps every fragment alive instead of rebuilding
        // pages on swipe.
        mPager.setOffscreenPageLimit(3);
        /* download textview */
        tvDownload = (TextView) findViewById(R.id.tv_main_download);
        storeContainer = (RelativeLayout) findViewById(R.id.store_container);
        ivStore = (ImageView) findViewById(R.id.iv_adapter_store);
        ivHelp = (ImageView) findViewById(R.id.iv_adapter_help);
        /* 动画线条 */
        ivTab = (ImageView) findViewById(R.id.iv_main_tab);
        /* mainactivity layout(根布局) */
        llMainContent = (LinearLayout) findViewById(R.id.ll_main_content);
        ivStore.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        /* save textview */
        tvSave = (TextView) findViewById(R.id.tv_main_save);
        /* more textview */
        tvMore = (TextView) findViewById(R.id.tv_main_more);
        listView = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While the drawer is open the store and help icons are hidden; the open and close
        // callbacks also keep showFlag in step when the drawer is dragged by hand.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                storeContainer.setVisibility(View.GONE);
                ivHelp.setVisibility(View.GONE);
                showFlag = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                storeContainer.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                showFlag = false;
            }
        });

        findViewById(R.id.iv_mainactivity_more).setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        DownLoadFragment dlFragment = new DownLoadFragment();
        SaveFragment sFragment = new SaveFragment();
        MoreFragment mFragment = new MoreFragment();
        listFragment = new ArrayList<Fragment>();
        listFragment.add(dlFragment);
        listFragment.add(sFragment);
        listFragment.add(mFragment);
        // Page order comes from listFragment; the pager opens on the download page.
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                listFragment));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(this);


        ViewTreeObserver vt = llMainContent.getViewTreeObserver();
        vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is measured and
                // copied only once.
                llMainContent.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                height = llMainContent.getMeasuredHeight();
                // The cast assumes listView sits directly in the DrawerLayout; its height is
                // matched to the main content so the drawer covers exactly that area.
                DrawerLayout.LayoutParams param = (DrawerLayout.LayoutParams) listView
                        .getLayoutParams();
                param.height = height;
                listView.setLayoutParams(param);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the row order built in setData: update, rating, feedback,
                // share, follow, image quality, then more.
                switch (position) {
                    case 0: // 更新
                        EventUtil.Home.home_menu_update(MainActivity.this);
                        SettingUtils.update(MainActivity.this);
                        break;
                    case 1: // 评分
                        EventUtil.Home.home_menu_rateus(MainActivity.this);
                        SettingUtils.score(MainActivity.this);
                        break;
                    case 2: // 反馈
                        EventUtil.Home.home_menu_feedback(MainActivity.this);
                        SettingUtils.feedback(MainActivity.this);
                        break;
                    case 3: // 分享
                        EventUtil.Home.home_menu_share(MainActivity.this);
                        SettingUtils.share(MainActivity.this);
                        break;
                    case 4: // 关注我们
                        EventUtil.Home.home_menu_followus(MainActivity.this);
                        SettingUtils.startUsInstagramPage(MainActivity.this);
                        break;
                    case 5:// 保存图片质量
                        EventUtil.Home.home_menu_quality(MainActivity.this);
                        // A fresh preferences helper is passed to createDialog, which both reads
                        // and stores the chosen quality through it.
                        SharedPreferencesUtil spu = new SharedPreferencesUtil(
                                MainActivity.this);
                        createDialog(spu);
                        break;
                    case 6:// more
                        EventUtil.Home.home_menu_more(MainActivity.this);
                        startActivity(new Intent(MainActivity.this,
                                RCAppListActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private String texts[] = null;
    private boolean showFlag = false;
    private long exitTime = 0;

    /**
     * 设置保存质量对话框
     *
     * @param spu 对图片质量进行保存和设置（普通和高清）
     */
    private void createDialog(final SharedPreferencesUtil spu) {
        // Index 0 is normal and 1 is HD; spu.getInt() picks the preselected row and the tapped
        // index is stored back with setInt.
        String qualities[] = {getResources().getString(R.string.common_text),// 普通
                getResources().getString(R.string.hd_text)};// 高清
        Dialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.imagequality_text)).setSingleChoiceItems(qualities, spu.getInt(), new DialogInterface.OnClickListener() { // 单选框
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spu.setInt(which);
                        dialog.dismiss();
                        // Closing the drawer triggers onDrawerClosed, which restores the icons and
                        // clears showFlag.
                        mDrawerLayout.closeDrawers();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mainactivity_more:
                System.out.println("mDrawerLayout.isShown():" + mDrawerLayout.isShown());
                EventUtil.Home.home_menu(MainActivity.this);
                System.out.println("showFlag:" + showFlag);
                System.out.println("isActivated:" + mDrawerLayout.isActivated());
                // showFlag decides whether this tap opens or closes the drawer; it is set here and
                // also by the drawer listener.
                if (!showFlag) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    showFlag = true;
                } else {
                    showFlag = false;
                    mDrawerLayout.closeDrawers();
                }
                break;
            case R.id.iv_adapter_help:
                EventUtil.Home.home_help(MainActivity.this);
                openPop();
                break;
            case R.id.iv_adapter_store:
                EventUtil.Home.home_moreapps(MainActivity.this);
                startMoreAppActivity();
                break;
            case R.id.tv_main_download: // download
                // Tapping a tab sets the page and its colours directly; the resulting
                // onPageSelected sets the same colours again and moves the indicator.
                mPager.setCurrentItem(0);
                tvDownload.setTextColor(getResources().getColor(R.color.maintop_color));
                tvSave.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvMore.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            case R.id.tv_main_save: // save
                mPager.setCurrentItem(1);
                tvSave.setTextColor(getResources().getColor(R.color.maintop_color));
                tvDownload.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvMore.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            case R.id.tv_main_more: // more
                // Opening the More tab by tap marks new apps as seen; reaching it by swipe goes
                // only through onPageSelected and does not.
                RCAppsKeeper.setNewAppSaw(this);
                mPager.setCurrentItem(2);
                tvMore.setTextColor(getResources().getColor(R.color.maintop_color));
                tvSave.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvDownload.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            default:
                break;
        }
    }

    private void openPop() {
        // A new popup is built on each call, anchored below the title bar and sized from the
        // measured content height.
        morePopWindow = new MorePopWindow(this, height);
        morePopWindow.showPopupWindow(rl);
    }

    private void startMoreAppActivity() {
        Intent intent = new Intent(this, AndroidApplicationsActivity.class);
        startActivity(intent);// 开始Activity
    }

    /**
     * From Fragment to Fragment
     */
    public void switchFragment(int position) {
        // Ignores position and always switches to page 1, the save page.
        mPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // one is the distance between two tab slots and two covers two slots. Example: offset 80
        // and bmpW 200 give one = 360, a third of a 1080 screen, and two = 720.
        int one = offset * 2 + bmpW;// 页卡之间的偏移量
        int two = one * 2;// 页卡之间的偏移量
        Animation animation = null;
        // Each case builds a slide from the old tab's position to the new one, chosen by
        // currIndex, and highlights the selected label.
        switch (position) { //改变ViewPager后，相应改变 动画线条和 文字颜色
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                tvDownload.setTextColor(getResources().getColor(R.color.maintop_color));
                tvSave.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvMore.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                tvSave.setTextColor(getResources().getColor(R.color.maintop_color));
                tvDownload.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvMore.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                tvMore.setTextColor(getResources().getColor(R.color.maintop_color));
                tvSave.setTextColor(getResources().getColor(R.color.mainbartext_color));
                tvDownload.setTextColor(getResources().getColor(R.color.mainbartext_color));
                break;
            default:
                break;
        }
        // Updated only after the animation is chosen, because the start position depends on the
        // previous tab.
        currIndex = position;
        // The animation does not move the view itself, so fill-after keeps the indicator drawn at
        // the end point.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        ivTab.startAnimation(animation);
    }

    // 设置通知
    public void openNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        int icon = R.drawable.insave_icon_nce;// 通知icon
        CharSequence tickerText = getResources().getString(R.string.copyurl_back);// 通知信息
        long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
        Notification notification = new Notification(icon, tickerText, when);// 通知拥有三个参数，icon，提示信息，和时间

        notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置自动取消
        notification.defaults = Notification.DEFAULT_VIBRATE;// 默认震动
        // In this pattern the first value is a delay, so: wait 100 ms, vibrate 100 ms, pause 100
        // ms.
        long[] vibrate = { 100, 100, 100 };
        notification.vibrate = vibrate; // 震动

        Context context = getApplicationContext();// 上下文Context
        CharSequence contentTitle = getResources().getString(R.string.backtoinsave_text);// 通知栏标题
        CharSequence contentText = getResources().getString(R.string.pasteurl_text);// 通知栏内容

        Intent notificationIntent = new Intent(this, MainActivity.class);// 点击该通知后要跳转的Activity
        // SINGLE_TOP lets an instance already on top of the stack receive the intent instead of a
        // new copy being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // 设置信息
        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);
        // A fixed ID of 1 means each new call replaces the previous notification rather than
        // adding another.
        mNotificationManager.notify(1, notification);
    }

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity broadcast, but only the lost-network case produces a
            // toast; regaining a connection is silent.
            boolean isActive = RCAppUtils.isNetworkActived(MainActivity.this);
            if (!isActive) {
                ToastShowMsg.show(MainActivity.this, getString(R.string.nonetwork_text));
            }
        }
    };

    /**
     * Flurry统计
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop so each visible period counts as one analytics
        // session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a running update task is cancelled, with interruption allowed; a finished or
        // pending one is left as it is.
        if(mUpdateTask != null && mUpdateTask.getStatus() == AsyncTask.Status.RUNNING){
            mUpdateTask.cancel(true);
        }
        unregisterReceiver(mConnectivityReceiver);
        // The app-wide image loader's memory cache is emptied when this activity is destroyed.
        MyApp.imageLoader.clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit ad dialog only if it was built and reports itself ready; otherwise
        // the activity closes at once.
        if(mExitDialog!=null && mExitDialog.isReadyToShow()){
            mExitDialog.show();
        }else {
            finish();
        }
    }

    @Override
    public void onAdCannotShow(int statsCode) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoadFailed(int errorCode) {

    }
    @Override
    public void onAdClicked() {

    }

    /**
     * 首次获得焦点时显示帮助弹窗
     *
     * @param hasFocus the hasFocus is true or false;
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("hasFocus:" + hasFocus);
        // The help popup appears the first time the window gains focus; sp.showHelpPop then
        // records it so later focus changes skip it.
        if (hasFocus && !sp.getShowHelpPop()) {
            openPop();
            sp.showHelpPop();
        }

    }

    /**
     * 删除目录下的所有文件 删除临时目录下的文件
     *
     * @param path 目录的路径
     */
    private void deleteDir(String path) {
        // Deletes the folder's files, recurses into subfolders, then removes the folder itself; a
        // missing folder lists as null and nothing happens. Each delete's result is ignored, so a
        // file that cannot be deleted leaves its folder in place.
        File dir = new File(path);
        File[] items = dir.listFiles(); // null when the folder can't be listed
        if (dir != null && dir.exists() && dir.isDirectory() && items != null) {
            for (File item : items) {
                if (item.isFile()) { // 判断是文件则删除
                    item.delete();
                } else if (item.isDirectory()) { // 判断是目录则递归删除
                    deleteDir(item.getAbsolutePath());
                }
            }
            dir.delete(); // 删除目录本身
        }
    }

}
