/*
 * Binds a list of saved image and video items to a ListView, showing each row as a square
 * thumbnail with repost, save and delete buttons, and for videos an inline TextureView player. One
 * static MediaPlayer plays at most one row at a time. The playing row is found through a view tag
 * and mCurrentPlayingPosition, and tapping, dragging the list, saving, deleting or rebinding a
 * video row stops it. Downloads and file copies run on worker threads and report back through the
 * handler's what codes, which update item progress, the isDownloading lock, errorFlag and the
 * shared progress dialog. Saving writes images as PNG or JPEG depending on a preference, and
 * copies or downloads videos after a free-space check.
 */
package com.nordetix.insave.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.insave.Constant;
import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.sqlitedao.SqliteDao;
import com.nordetix.insave.util.DialogUtil;
import com.nordetix.insave.util.EventUtil;
import com.nordetix.insave.util.FileUtils;
import com.nordetix.insave.util.RCUtil;
import com.nordetix.insave.util.ShareUtil;
import com.nordetix.insave.util.SharedPreferencesUtil;
import com.nordetix.insave.util.ToastShowMsg;
import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnScrollListener so that a finger drag on the list can stop the video that is
 * playing. The lint suppression turns off API-level warnings for the whole class.
 */
@SuppressLint("NewApi") public class SaveImageAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
    private MyApp app;
    private List<ImageVideoInfo> list;
    private Context context;
    private int width;
    private ListView mLv;

    /**
     * Shared progress dialog. copyVideo, downVideo and the repost path each assign a new one, and
     * the handler updates and dismisses whichever dialog was assigned last.
     */
    private ProgressDialog pDialog;
    private DisplayImageOptions options;

    /**
     * When true, the next background video download started from a row tap writes into
     * Constant.BASEPATH_ERROR instead of Constant.BASEPATHTEMP. Handler codes 6 and 8 set it, and
     * an exception in that download thread clears it just before code 6 is sent.
     */
    private boolean errorFlag;

    private SharedPreferencesUtil spu;

    private static final String TAG_IMAGEVIEW = "dwon_load";

    /**
     * Put on the rl_adapter_content view of the playing row, so mLv.findViewWithTag can find that
     * row later and bring back its play button.
     */
    public static final String TAG_VIEW_PLAYING = "tag_view_playing";
    public static final int NO_PLAYING_POSITION = -1;
    /**
     * Static, like mPlayer below, so the playing position and the player are shared by every
     * instance of this adapter, not kept per list.
     */
    public static int mCurrentPlayingPosition = NO_PLAYING_POSITION;
    public static  MediaPlayer mPlayer;
    /**
     * Surfaces reported by onSurfaceTextureAvailable. playVideo only plays into a TextureView
     * whose current SurfaceTexture is in this list.
     */
    private List<SurfaceTexture> mAvailableSTs = new ArrayList<SurfaceTexture>();
    private TextureView mTextureView;

    /**
     * Holds the most recently inflated row. The global-layout listener in getView reads its width
     * and its ViewTreeObserver through this field.
     */
    private View view;

    /**
     * Registers this adapter as the list's scroll listener, which replaces any listener set on lv
     * before. lv is also used later to look up the playing row by tag, so it must not be null.
     */
    public SaveImageAdapter(Context context, List<ImageVideoInfo> list, int width, MyApp app,
            DisplayImageOptions options, ListView lv)
    {
        this.context = context;
        this.list = list;
        this.width = width;
        this.app = app;
        this.options = options;
        spu = new SharedPreferencesUtil(context);
        mLv = lv;
        mLv.setOnScrollListener(this);

    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    /**
     * Returns null for every position. The rest of the adapter reads rows straight from list
     * rather than through getItem.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * True while a video download started by tapping a row is running. It blocks repost, save,
     * delete and tap-to-play, and makes getView draw the greyed noclick icons. Handler codes 5, 6,
     * 8 and HANDLER_EXIT clear it again.
     */
    private boolean isDownloading;

    /**
     * Only a new view gets inflated and wired with a ViewHolder. Every call then reapplies the
     * playing tag, the button icons, the video progress state, the thumbnail load and fresh click
     * listeners, so a recycled view keeps none of the state of the position it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;

        // Type 1 rows are videos and type 0 rows are images. Any other value skips both branches
        // below, so a recycled view keeps the visibility it had before.
        int type = list.get(position).getType();
        if (convertView == null)
        {

            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root LayoutParams from the layout XML are not
            // applied. The square sizing below is what gives the row its height.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_textureviewsaveimage, null);
            view = convertView;
            viewHolder.ivShowAdapter = (ImageView) convertView.findViewById(R.id.iv_adapter_showimage);

            viewHolder.videoPlay = (TextureView) convertView.findViewById(R.id.video_adapter_play);
            viewHolder.btnPlay = (ImageView) convertView.findViewById(R.id.btn_adapter_play);
            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_adapter_show);
            viewHolder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pb_adapter_progress);

            // 保证videoplay和imageview对齐
            final ViewHolder holder = viewHolder;
            // On the first layout pass, both the thumbnail and the TextureView are sized as
            // squares that fill the row width minus their own horizontal margins, and their top
            // margin is set equal to the left margin. Example: a 1080 px row with 16 px left and
            // right margins gives a 1048 x 1048 view placed 16 px from the top.
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    // Removed first so the resize runs a single time. Setting new LayoutParams
                    // below causes another layout pass, which would otherwise call this listener
                    // again.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int menuViewWidth = view.getMeasuredWidth();
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) holder.ivShowAdapter.getLayoutParams();
                    int left = para.leftMargin;
                    int right = para.rightMargin;
                    para.topMargin = left;
                    para.height = menuViewWidth - left - right;
                    para.width = menuViewWidth - left - right;
                    holder.ivShowAdapter.setLayoutParams(para);

                    FrameLayout.LayoutParams videoPlayPara = (FrameLayout.LayoutParams) holder.videoPlay.getLayoutParams();
                    int videoPlayParaleft = videoPlayPara.leftMargin;
                    int videoPlayPararight = videoPlayPara.rightMargin;
                    videoPlayPara.topMargin = videoPlayParaleft;
                    videoPlayPara.height = menuViewWidth - videoPlayParaleft - videoPlayPararight;
                    videoPlayPara.width = menuViewWidth - videoPlayParaleft - videoPlayPararight;
                    holder.videoPlay.setLayoutParams(videoPlayPara);
                }
            });

            viewHolder.videoPlay.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
            {

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface)
                {

                    System.out.println("onSurfaceTextureUpdated");

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
                {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
                {
                    System.out.println("onSurfaceTextureDestroyed");
                    if (mPlayer != null && mPlayer.isPlaying())
                    {
                        System.out.println("stop-----");
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    return false;
                }

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
                {

                    // Recording the surface here is what later lets playVideo accept this row's
                    // TextureView. Rows whose surface never arrives cannot play.
                    mAvailableSTs.add(surface);
                    System.out.println("onSurfaceTextureAvailable");
                }
            });

            viewHolder.btnRepost = (ImageView) convertView.findViewById(R.id.btn_adapter_repost);
            viewHolder.btnSave = (ImageView) convertView.findViewById(R.id.btn_adapter_save);
            viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btn_adapter_delete);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so that the tap listener below can compare it with the row found by the playing
        // tag.
        final View content = convertView.findViewById(R.id.rl_adapter_content);

        // The tag follows the position, not the view. A recycled view bound to another position
        // loses the tag, and the playing position gets it back when it is bound again.
        if (position == mCurrentPlayingPosition)
        {
            content.setTag(TAG_VIEW_PLAYING);
        } else
        {
            content.setTag(null);
        }

        // While a download runs, every bound row shows the noclick variants. The listeners below
        // also check isDownloading and ignore taps.
        if (isDownloading)
        {
            viewHolder.btnRepost.setImageResource(R.drawable.instasave_icon_repost_card_noclick);
            viewHolder.btnSave.setImageResource(R.drawable.instasave_icon_save_card_noclick);
            viewHolder.btnDelete.setImageResource(R.drawable.instasave_icon_delete_card_noclick);
        } else
        {
            viewHolder.btnRepost.setImageResource(R.drawable.instasave_icon_repost_card);
            viewHolder.btnSave.setImageResource(R.drawable.instasave_icon_save_card);
            viewHolder.btnDelete.setImageResource(R.drawable.instasave_icon_delete_card);
        }

        // type 1: video item
        if (type == 1)
        {
            // A progress of -1 marks a failed download and swaps the play icon for the reset icon.
            // Any other value keeps the normal play icon.
            int pg = list.get(position).getProgress();
            if (pg == -1)
            {
                viewHolder.btnPlay.setImageResource(R.drawable.insave_btn_reset);
            } else
            {
                viewHolder.btnPlay.setImageResource(R.drawable.instasave_btn_play);
            }

            System.out.println(position + "-pg:" + pg);

            // Only a value strictly between 0 and 100 counts as in progress. For example, 45 shows
            // the horizontal bar at 45 plus the spinner and hides the play button, while 0, 100 or
            // -1 hide both bars and show the play button.
            if (pg > 0 && pg < 100)
            {
                viewHolder.pbProgress.setVisibility(View.VISIBLE);
                viewHolder.pbProgress.setProgress(pg);
                viewHolder.pb.setVisibility(View.VISIBLE);
                viewHolder.btnPlay.setVisibility(View.GONE);

            } else
            {
                viewHolder.pbProgress.setVisibility(View.GONE);
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.btnPlay.setVisibility(View.VISIBLE);
            }
            viewHolder.ivShowAdapter.setVisibility(View.VISIBLE);
            viewHolder.videoPlay.setVisibility(View.VISIBLE);

            // Binding any video row stops a playing video and restores the play button of the
            // tagged row. So notifyDataSetChanged, or scrolling a video row into view, ends
            // playback.
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                if (mLv.findViewWithTag(TAG_VIEW_PLAYING) != null)
                {
                    mLv.findViewWithTag(TAG_VIEW_PLAYING).findViewById(R.id.btn_adapter_play)
                            .setVisibility(View.VISIBLE);
                }
            }

            // A tap either starts a background download when there is no local copy in any of the
            // three directories, or toggles inline playback.
            viewHolder.videoPlay.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!isDownloading)
                    {
                        System.out.println("null==mPlayer:" + (null == mPlayer));
                        String url = list.get(position).getVideoUrl();
                        // The file name is the last path segment of the video URL. For example, a
                        // URL ending in /v/clip.mp4 gives clip.mp4, and that same name is looked
                        // up in the final, temp and error directories.
                        String name = url.split("/")[url.split("/").length - 1];
                        String videoName = Constant.BASEPATH + name;
                        File videoFile = new File(videoName);
                        File tempFile = new File(Constant.BASEPATHTEMP + name);
                        File errorFile = new File(Constant.BASEPATH_ERROR + name);
                        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
                        // The time of the previous tap is kept in preferences and overwritten on
                        // every tap, whichever branch runs. A playback tap within 500 ms of the
                        // one before it is therefore only logged, while the download branch
                        // ignores the gap.
                        long time = sp.getLongTime();
                        long currentTime = new Date().getTime();
                        long diffTime = currentTime - time;
                        sp.setLongTime(currentTime);

                        // With no local copy anywhere, the tap downloads instead of playing.
                        // Setting progress to 1 makes getView show the bar and spinner at once,
                        // before the first real progress arrives.
                        if (!videoFile.exists() && !tempFile.exists() && !errorFile.exists())
                        {
                            isDownloading = true;
                            // 正在下载，列表项刷新一下
                            list.get(position).setProgress(1);
                            notifyDataSetChanged();

                            new Thread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    FileUtils fileUtil = new FileUtils();
                                    // The new FileUtils is added at index 0 of
                                    // MainActivity.listFile before the download begins.
                                    MainActivity.listFile.add(0, fileUtil);

                                    String url = list.get(position).getVideoUrl();
                                    String temp = "";
                                    // After a failed attempt (errorFlag true), the retry goes to
                                    // the error directory rather than the temp directory.
                                    if (errorFlag)
                                    {
                                        temp = Constant.BASEPATH_ERROR;
                                    } else
                                    {
                                        temp = Constant.BASEPATHTEMP;
                                    }

                                    try
                                    {

                                        // The row's item and this adapter's handler are handed to
                                        // the downloader, so updates from this call can reach the
                                        // UI thread. Any exception is turned into code 6 below.
                                        fileUtil.write2SDFromInputTemp(temp, url.split("/")[url.split("/").length - 1],
                                                url, app, handler, list.get(position));
                                    } catch (Exception e)
                                    {
                                        // errorFlag is cleared here, but code 6, carrying the
                                        // position as an Integer, sets it to true again on the
                                        // handler thread together with progress -1.
                                        errorFlag = false;
                                        System.out.println("e:" + e);
                                        e.printStackTrace();
                                        Message message = new Message();
                                        message.obj = position;
                                        message.what = 6;
                                        handler.sendMessage(message);
                                    }

                                }
                            }).start();
                        } else
                        {
                            // Only taps at least 500 ms after the previous one reach playback,
                            // which keeps a quick double tap from starting and stopping a player
                            // back to back.
                            if (diffTime > 500)
                            {
                                System.out.println("videoFile.exists():" + videoFile.exists());
                                if (mPlayer != null && mPlayer.isPlaying())
                                {
                                    System.out.println("播放——暂停");
                                    mPlayer.stop();
                                    mPlayer.release();
                                    mPlayer = null;
                                }
                                // 重置上一次播放的条目view
                                View view = mLv.findViewWithTag(TAG_VIEW_PLAYING);
                                // Tapping the row that is already playing only stops it and
                                // restores its button. playVideo runs only when the tagged row is
                                // a different view, or when no row is tagged at all.
                                if (view != null)
                                {
                                    view.setTag(null);
                                    System.out.println("重置之前条目:" + (view == null) + ";;;;" + (content == null));
                                    view.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
                                    // 当前和即将播放的不是一个条目
                                    if (content != view)
                                    {
                                        System.out.println("播放——content!=view");
                                        playVideo(content, position);
                                    }
                                } else
                                {
                                    System.out.println("播放——view==null");
                                    playVideo(content, position);
                                }
                            } else
                            {
                                Log.e("Time Diff", String.valueOf(diffTime));
                            }
                        }
                    }

                }
            });

        } else if (type == 0)
        {
            viewHolder.btnPlay.setVisibility(View.GONE);
            viewHolder.videoPlay.setVisibility(View.GONE);
            viewHolder.ivShowAdapter.setVisibility(View.VISIBLE);
            viewHolder.pbProgress.setVisibility(View.GONE);
        }

        String imageUrl = list.get(position).getImageUrl();
        final ViewHolder holder = viewHolder;
        final ImageVideoInfo info = list.get(position);
        MyApp.imageLoader.displayImage(imageUrl, viewHolder.ivShowAdapter, options, new ImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

                int progress = info.getProgress();
                holder.pb.setVisibility(View.VISIBLE);

                if (progress <= 0 || progress >= 100)
                {
                    if (type == 1)
                    {
                        holder.btnPlay.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                holder.pb.setVisibility(View.GONE);

                SqliteDao dao = new SqliteDao(context);
                dao.deleteImageUrl(info.getImageUrl());

                File cachedFile = MyApp.imageLoader.getDiscCache().get(info.getImageUrl());
                if (cachedFile.exists())
                {
                    cachedFile.delete();
                }
                list.remove(info);
                ToastShowMsg.show(context, context.getString(R.string.loadding_text));
                notifyDataSetChanged();

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {

                int progress = info.getProgress();
                if (progress > 0 && progress < 100)
                {
                    holder.btnPlay.setVisibility(View.GONE);
                    holder.pb.setVisibility(View.VISIBLE);
                } else
                {
                    holder.pb.setVisibility(View.GONE);
                    if (type == 1)
                    {
                        holder.btnPlay.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });

        viewHolder.btnRepost.setOnClickListener(new MyRepostListener(list.get(position), type));
        viewHolder.btnSave.setOnClickListener(new MySaveListener(list.get(position), type));
        viewHolder.btnDelete.setOnClickListener(new MyDeleteListener(list.get(position), type));
        return convertView;

    }

    /**
     * Tags the row as playing. Then, only if the row's TextureView surface was reported available,
     * it hides the thumbnail and play button and prepares a new shared MediaPlayer on that
     * surface. Playback starts later in onPrepared, and any exception is only printed.
     */
    private void playVideo(View view, final int position)
    {

        // Tag and position are set before the surface check, so a row whose surface is not ready
        // still becomes the tagged, current position.
        view.setTag(TAG_VIEW_PLAYING);
        mCurrentPlayingPosition = position;

        TextureView videoPlay = (TextureView) view.findViewById(R.id.video_adapter_play);
        final ImageView btnPlay = (ImageView) view.findViewById(R.id.btn_adapter_play);
        final ImageView ivShowAdapter = (ImageView) view.findViewById(R.id.iv_adapter_showimage);
        try
        {

            if (mAvailableSTs.contains(videoPlay.getSurfaceTexture()))
            {
                videoPlay.setVisibility(View.VISIBLE);
                Surface s = new Surface(videoPlay.getSurfaceTexture());

                btnPlay.setVisibility(View.GONE);
                ivShowAdapter.setVisibility(View.GONE);

                if (mPlayer != null)
                {
                    // the player of an earlier tap, still preparing
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                // Frees the player and shows the thumbnail and play button of the row captured
                // when this playback started. The null check skips this once another path has
                // already released the player.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {

                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        if (mPlayer != null)
                        {
                            mPlayer.release();
                            mPlayer = null;
                            ivShowAdapter.setVisibility(View.VISIBLE);
                            btnPlay.setVisibility(View.VISIBLE);

                        }
                    }
                });

                final String videoUrl = list.get(position).getVideoUrl();
                String[] arrs = videoUrl.split("/");
                String videoname = arrs[arrs.length - 1];
                String videoName = Constant.BASEPATH + videoname;
                File videoFile = new File(videoName);
                File tempFile = new File(Constant.BASEPATHTEMP + videoname);
                File errorFile = new File(Constant.BASEPATH_ERROR + videoname);

                // The remote URL is the default source. An error-dir copy, the final file and a
                // temp copy each override it, in that order, so the temp copy wins when several
                // exist. For example, with clip.mp4 in both BASEPATH and BASEPATHTEMP, the temp
                // file plays.
                String videourl = videoUrl;
                if (errorFile.exists())
                {
                    videourl = Constant.BASEPATH_ERROR + videoname;
                }
                if (videoFile.exists())
                {
                    videourl = videoName;
                }
                if (tempFile.exists())
                {
                    videourl = Constant.BASEPATHTEMP + videoname;
                }
                System.out.println("videourl:" + videourl);
                Uri mediaUri = Uri.parse(videourl);
                mPlayer.setDataSource(context, mediaUri, null);
                mPlayer.setSurface(s);
                // Preparation is asynchronous, so this returns at once. Start happens in
                // onPrepared, which is skipped if mPlayer was released and set to null in the
                // meantime.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {

                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        System.out.println("准备完成");
                        if (mPlayer != null)
                        {
                            mPlayer.start();
                        }
                    }
                });

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Each listener holds the item and type captured at bind time, so it acts on the item even
     * after other rows are removed and positions shift.
     */
    private class MyRepostListener implements View.OnClickListener
    {
        private ImageVideoInfo info;
        private int type;

        public MyRepostListener(ImageVideoInfo info, int type)
        {
            this.info = info;
            this.type = type;
        }

        public void onClick(View v)
        {
            if (isDownloading)
            {
                return;
            }
            EventUtil.Save.save_repost(context);

            // Loads the bitmap synchronously on the calling thread, inserts it into the MediaStore
            // image collection and shares the returned content URI with
            // Constant.INSTAGRAMPACKAGENAME. When insertImage returns null, nothing is shared.
            if (type == 0)
            {
                Bitmap bm = MyApp.imageLoader.loadImageSync(info.getImageUrl());
                String uriString = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, null, null);
                if (uriString != null)
                {
                    Uri uri = Uri.parse(uriString);
                    Log.e("saveimageadapter", "" + uri.toString());
                    ShareUtil.sharePic(context, Constant.INSTAGRAMPACKAGENAME, uri, "image/*", info.getUsername());
                }
            } else if (type == 1)
            {

                String url = info.getVideoUrl();
                String name = url.split("/")[url.split("/").length - 1];
                System.out.println("url:" + url);
                System.out.println("downPosition:" + url.split("/")[url.split("/").length - 1]);
                String path = Constant.BASEPATH + name;
                String tempPath = Constant.BASEPATHTEMP + name;
                File tempFile = new File(tempPath);
                File videoFile = new File(path);
                File errorFile = new File(Constant.BASEPATH_ERROR + name);
                // Path precedence is the temp copy, then the error-dir copy, with the final file
                // in BASEPATH as the default. Sharing happens when any one of the three exists.
                if (tempFile.exists())
                {
                    path = tempPath;
                } else if (errorFile.exists())
                {
                    path = Constant.BASEPATH_ERROR + name;
                }
                if (videoFile.exists() || tempFile.exists() || errorFile.exists())
                {
                    Uri uri = Uri.parse(path);

                    ShareUtil.sharePic(context, Constant.INSTAGRAMPACKAGENAME, uri, "video/*", info.getUsername());
                } else
                {
                    // With no local copy, an item already flagged as saved shares the path last
                    // stored in app. Otherwise DialogUtil takes over with a new progress dialog
                    // and this adapter's handler, which receives the resulting codes.
                    if (info.isFlag())
                    {
                        Uri uri = Uri.parse(app.getVideoPath());
                        ShareUtil.sharePic(context, Constant.INSTAGRAMPACKAGENAME, uri, "video/*", info.getUsername());
                    } else
                    {
                        pDialog = new ProgressDialog(context);
                        DialogUtil.createDialog(context, info.getVideoUrl(), handler, pDialog, app, info);
                    }
                }

            }
        }
    }

    private class MyDeleteListener implements View.OnClickListener
    {
        private ImageVideoInfo info;
        private int type;

        public MyDeleteListener(ImageVideoInfo info, int type)
        {
            this.info = info;
            this.type = type;
        }

        @Override
        public void onClick(View v)
        {

            // Playback stops before the isDownloading check, so tapping delete during a download
            // still halts the video even though nothing is deleted.
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                View view = mLv.findViewWithTag(TAG_VIEW_PLAYING);
                if (view != null)
                {
                    view.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
                    view.setTag(null);
                    mCurrentPlayingPosition = NO_PLAYING_POSITION;
                }
            }

            if (isDownloading)
            {
                return;
            }

            String imageUrl = info.getImageUrl();
            int imageType = spu.getInt();
            String imageName = "";
            System.out.println(":imageName:" + imageName);
            if (type == 0)
            {
                imageName = Constant.BASEPATH + imageUrl.split("/")[imageUrl.split("/").length - 1];
                if (imageType == 1)
                {
                    imageName = imageName.substring(0, imageName.length() - 3) + "png";
                }
            } else if (type == 1)
            {
                String videoUrl = info.getVideoUrl();
                imageName = Constant.BASEPATH + videoUrl.split("/")[videoUrl.split("/").length - 1];
            }

            File file = new File(imageName);
            file.exists();

            EventUtil.Save.save_delete(context);

            // Nothing is removed until the positive button is pressed. The negative button only
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.realdelete_text));
            builder.setPositiveButton(context.getResources().getString(R.string.delete_text),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (mPlayer != null && mPlayer.isPlaying())
                            {
                                mPlayer.stop();
                                mPlayer.release();
                                mPlayer = null;
                                View view = mLv.findViewWithTag(TAG_VIEW_PLAYING);
                                if (view != null)
                                {
                                    view.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
                                    view.setTag(null);
                                    mCurrentPlayingPosition = NO_PLAYING_POSITION;
                                }
                            }

                            SqliteDao dao = new SqliteDao(context);
                            dao.deleteImageUrl(info.getImageUrl());
                            // Counts the items sharing this image URL, the item itself included.
                            // The disk-cache file is deleted only when the count is 1, so other
                            // rows showing the same image keep their cached copy.
                            int count = 0;
                            for (int i = 0; i < list.size(); i++)
                            {
                                if (info.getImageUrl().equals(list.get(i).getImageUrl()))
                                {
                                    count++;
                                }
                            }
                            if (count == 1)
                            {
                                File url = MyApp.imageLoader.getDiscCache().get(info.getImageUrl());
                                if (url.exists())
                                {
                                    url.delete();
                                }
                            }

                            // The item is removed by object, not by position, so it works even if
                            // positions shifted since binding.
                            list.remove(info);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(context.getResources().getString(R.string.cancel_text),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    }

    /**
     * Stops playback, then saves an image as PNG or JPEG, or saves a video by copying a cached
     * copy or downloading it, after a free-space check in each case.
     */
    private class MySaveListener implements View.OnClickListener
    {
        private ImageVideoInfo info;
        private int type;

        public MySaveListener(ImageVideoInfo info, int type)
        {
            this.info = info;
            this.type = type;
        }

        @Override
        public void onClick(View v)
        {

            // 停止播放
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                View view = mLv.findViewWithTag(TAG_VIEW_PLAYING);
                if (view != null)
                {
                    view.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
                    view.setTag(null);
                    mCurrentPlayingPosition = NO_PLAYING_POSITION;
                }
            }

            if (isDownloading)
            {
                return;
            }

            EventUtil.Save.save_save(context);
            if (type == 0)
            {
                String imageUrl = info.getImageUrl();
                String[] arrs = imageUrl.split("/");
                String imageName = Constant.BASEPATH + arrs[arrs.length - 1];
                File imageFile = new File(imageName);
                File pngFile = new File(imageName.substring(0, imageName.length() - 3) + "png");
                // The image counts as already saved only when both the original-name file and its
                // .png sibling exist in BASEPATH. The sibling name comes from replacing the last
                // three characters, so photo.jpg gives photo.png.
                if (imageFile.exists() && pngFile.exists())
                {
                    ToastShowMsg.show(context, context.getResources().getString(R.string.fileexits_text));
                    info.setFlag(true);
                } else
                {
                    String url, sdCount;
                    // External storage is used for the space figure when mounted, internal storage
                    // otherwise. Both branches below repeat the same save steps.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        sdCount = RCUtil.getSDAvailableSize(context);
                        sdCount = sdCount.replaceAll(" ", "");
                        sdCount = sdCount.replace(",", ".");
                        // The size text is normalised before parsing. For example, "0,8 MB"
                        // becomes "0.8MB", parses to 0.8 and is refused because it is under 1. Any
                        // KB figure is refused outright, and a figure with neither KB nor MB
                        // passes without parsing.
                        if (!sdCount.contains("KB"))
                        {
                            if (sdCount.contains("MB"))
                            {
                                float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                if (f < 1)
                                {
                                    ToastShowMsg.show(context,
                                            context.getResources().getString(R.string.sdno_text));
                                    return;
                                }
                            }

                        } else
                        {
                            ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                            return;
                        }
                        url = info.getImageUrl();
                        Bitmap bm = MyApp.imageLoader.loadImageSync(url);
                        // 保存到本地SD卡,并刷新相册
                        String saveimageName = url.split("/")[url.split("/").length - 1];
                        // This local type is the format preference and shadows the listener's type
                        // field inside the block. A value of 1 writes a .png, and 0 keeps the
                        // URL's name and writes JPEG. Any other value, or a target file that
                        // already exists, ends in the already-exists toast.
                        int type = spu.getInt();
                        System.out.println("type:" + type);
                        if (type == 1 && !pngFile.exists())
                        {
                            System.out.println("png:" + saveimageName);
                            saveimageName = saveimageName.substring(0, saveimageName.length() - 3) + "png";
                            if (saveMyBitmap(saveimageName, bm, type))
                            {
                                // Each successful save increments the saved counter in preferences
                                // and asks RCImageUtils to refresh the gallery for the new file.
                                spu.setNumber(spu.getNumber() + 1);
                                RCImageUtils.notifyAlbum(context, new File(Constant.BASEPATH + saveimageName));

                                ToastShowMsg.show(context, context.getResources().getString(R.string.imagesave_text)
                                        + Constant.BASEPATH);
                            } else
                            {
                                ToastShowMsg.show(context,
                                        context.getResources().getString(R.string.operationerror_text));
                            }
                        } else if (type == 0 && !imageFile.exists())
                        {
                            System.out.println("jpg:" + saveimageName);
                            if (saveMyBitmap(saveimageName, bm, type))
                            {
                                spu.setNumber(spu.getNumber() + 1);
                                RCImageUtils.notifyAlbum(context, new File(Constant.BASEPATH + saveimageName));

                                ToastShowMsg.show(context, context.getResources().getString(R.string.imagesave_text)
                                        + Constant.BASEPATH);
                            } else
                            {
                                ToastShowMsg.show(context,
                                        context.getResources().getString(R.string.operationerror_text));
                            }
                        } else
                        {
                            ToastShowMsg.show(context, context.getResources().getString(R.string.fileexits_text));
                        }

                        System.out.println("saveimageName:" + saveimageName);
                    } else
                    {
                        // Same sequence as the mounted branch, with the free-space figure read
                        // from internal storage instead.
                        sdCount = RCUtil.getRomAvailableSize(context);
                        sdCount = sdCount.replaceAll(" ", "");
                        sdCount = sdCount.replace(",", ".");
                        if (!sdCount.contains("KB"))
                        {
                            if (sdCount.contains("MB"))
                            {
                                float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                if (f < 1)
                                {
                                    ToastShowMsg.show(context,
                                            context.getResources().getString(R.string.sdno_text));
                                    return;
                                }
                            }

                        } else
                        {
                            ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                            return;
                        }
                        url = info.getImageUrl();
                        Bitmap bm = MyApp.imageLoader.loadImageSync(url);
                        // 保存到本地SD卡,并刷新相册
                        String saveimageName = url.split("/")[url.split("/").length - 1];
                        int type = spu.getInt();
                        System.out.println("type:" + type);
                        if (type == 1 && !pngFile.exists())
                        {
                            saveimageName = saveimageName.substring(0, saveimageName.length() - 3) + "png";
                            if (saveMyBitmap(saveimageName, bm, type))
                            {
                                spu.setNumber(spu.getNumber() + 1);
                                RCImageUtils.notifyAlbum(context, new File(Constant.BASEPATH + saveimageName));
                                ToastShowMsg.show(context, context.getResources().getString(R.string.imagesave_text)
                                        + Constant.BASEPATH);
                            } else
                            {
                                ToastShowMsg.show(context,
                                        context.getResources().getString(R.string.operationerror_text));
                            }
                        } else if (type == 0 && !imageFile.exists())
                        {
                            if (saveMyBitmap(saveimageName, bm, type))
                            {
                                spu.setNumber(spu.getNumber() + 1);
                                RCImageUtils.notifyAlbum(context, new File(Constant.BASEPATH + saveimageName));
                                ToastShowMsg.show(context, context.getResources().getString(R.string.imagesave_text)
                                        + Constant.BASEPATH);
                            } else
                            {
                                ToastShowMsg.show(context,
                                        context.getResources().getString(R.string.operationerror_text));
                            }
                        } else
                        {
                            ToastShowMsg.show(context, context.getResources().getString(R.string.fileexits_text));
                        }

                        System.out.println("saveimageName:" + saveimageName);
                    }

                }

            } else
            {
                String url = info.getVideoUrl();
                String name = url.split("/")[url.split("/").length - 1];

                System.out.println("url:" + url);
                System.out.println("   downPosition:" + url.split("/")[url.split("/").length - 1]);
                String path = Constant.BASEPATH + name;
                File videoFile = new File(path);
                System.out.println("videoFile.exists():" + videoFile.exists());
                // Only the final file in BASEPATH counts as already saved for a video. Temp and
                // error copies still need to be copied there.
                if (videoFile.exists())
                {
                    ToastShowMsg.show(context, context.getResources().getString(R.string.fileexits_text));
                } else
                {
                    File tempFile = new File(Constant.BASEPATHTEMP + name);
                    File errorFile = new File(Constant.BASEPATH_ERROR + name);
                    // An existing temp or error-dir copy is copied into BASEPATH instead of being
                    // downloaded again. Videos need at least 3 MB free, where images need 1 MB.
                    if (tempFile.exists() || errorFile.exists())
                    {
                        String sdCount;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        {
                            sdCount = RCUtil.getSDAvailableSize(context);
                            sdCount = sdCount.replaceAll(" ", "");
                            sdCount = sdCount.replace(",", ".");
                            if (!sdCount.contains("KB"))
                            {
                                if (sdCount.contains("MB"))
                                {
                                    float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                    if (f < 3)
                                    {
                                        ToastShowMsg.show(context,
                                                context.getResources().getString(R.string.sdno_text));
                                        return;
                                    }
                                }
                            } else
                            {
                                ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                                return;
                            }

                            // 把缓存中的文件复制存入到本地（临时文件）
                            String tempPath = "";
                            if (tempFile.exists())
                            {
                                tempPath = Constant.BASEPATHTEMP + name;
                            }
                            // When both copies exist, the error-dir copy is used, because it is
                            // assigned last.
                            if (errorFile.exists())
                            {
                                tempPath = Constant.BASEPATH_ERROR + name;
                            }

                            copyVideo(tempPath, Constant.BASEPATH + name, info);
                        } else
                        {
                            sdCount = RCUtil.getRomAvailableSize(context);
                            sdCount = sdCount.replaceAll(" ", "");
                            sdCount = sdCount.replace(",", ".");
                            if (!sdCount.contains("KB"))
                            {
                                if (sdCount.contains("MB"))
                                {
                                    float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                    if (f < 3)
                                    {
                                        ToastShowMsg.show(context,
                                                context.getResources().getString(R.string.sdno_text));
                                        return;
                                    }
                                }

                            } else
                            {
                                ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                                return;
                            }

                            // 把缓存中的文件复制存入到本地（临时文件）
                            String tempPath = "";
                            if (tempFile.exists())
                            {
                                tempPath = Constant.BASEPATHTEMP + name;
                            }
                            if (errorFile.exists())
                            {
                                tempPath = Constant.BASEPATH_ERROR + name;
                            }

                            copyVideo(tempPath, Constant.BASEPATH + name, info);
                        }
                    } else
                    {
                        // With no local copy at all, the video is downloaded straight into its
                        // final location after the same space check.
                        String sdCount;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        {
                            sdCount = RCUtil.getSDAvailableSize(context);
                            sdCount = sdCount.replaceAll(" ", "");
                            sdCount = sdCount.replace(",", ".");
                            if (!sdCount.contains("KB"))
                            {
                                if (sdCount.contains("MB"))
                                {
                                    float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                    if (f < 3)
                                    {
                                        ToastShowMsg.show(context,
                                                context.getResources().getString(R.string.sdno_text));
                                        return;
                                    }
                                }

                            } else
                            {
                                ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                                return;
                            }

                            downVideo(info);
                        } else
                        {
                            sdCount = RCUtil.getRomAvailableSize(context);
                            sdCount = sdCount.replaceAll(" ", "");
                            sdCount = sdCount.replace(",", ".");
                            if (!sdCount.contains("KB"))
                            {
                                if (sdCount.contains("MB"))
                                {
                                    float f = Float.parseFloat(sdCount.substring(0, sdCount.length() - 2));
                                    if (f < 3)
                                    {
                                        ToastShowMsg.show(context,
                                                context.getResources().getString(R.string.sdno_text));
                                        return;
                                    }
                                }

                            } else
                            {
                                ToastShowMsg.show(context, context.getResources().getString(R.string.sdno_text));
                                return;
                            }
                            downVideo(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies path to newPath on a worker thread while a horizontal progress dialog is shown. It
     * sends code 4 after each buffer, then code 2 on success or code 3 on any exception, the last
     * two carrying info.
     */
    private void copyVideo(String path, final String newPath, final ImageVideoInfo info)
    {
        pDialog = new ProgressDialog(context);
        pDialog.setTitle(context.getResources().getString(R.string.download_text));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.show();

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                int bytesum = 0;
                try
                {
                    InputStream in = new FileInputStream(new File(path));
                    System.out.println("newpath:" + newPath);
                    // Creates the Insave directory on external storage if it is missing. mkdir
                    // creates only that last level.
                    File f = new File(Environment.getExternalStorageDirectory().getPath() + "/Insave");
                    if (!f.exists())
                    {
                        f.mkdir();
                    }
                    File file = new File(newPath);
                    file.createNewFile();
                    OutputStream fs = new FileOutputStream(file);
                    byte[] buffer = new byte[8096];

                    int byteread = 0;
                    // The stream's available() count is taken as the total size for the percentage
                    // below.
                    int length = in.available();
                    while ((byteread = in.read(buffer)) != -1)
                    {
                        fs.write(buffer, 0, byteread);
                        bytesum += byteread;
                        System.out.println("bytesum:" + bytesum);
                        // Multiplying by 100L makes the product a long, so it cannot overflow int
                        // once more than about 21 MB have been copied. For example, 4,096 of 8,192
                        // bytes gives 50.
                        int progress = (int) (bytesum * 100L / length);
                        Message msg = new Message();
                        msg.obj = progress;
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                    // The destination is stored in app before code 2 is sent, because the handler
                    // reads app.getVideoPath() to refresh the gallery.
                    app.setVideoPath(newPath);
                    fs.flush();
                    in.close();
                    fs.close();

                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 2;
                    handler.sendMessage(msg);

                } catch (Exception e)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads the video on a worker thread through one FileUtils instance while a progress
     * dialog is shown. The same instance is what the back key uses to cancel.
     */
    private void downVideo(final ImageVideoInfo info)
    {
        pDialog = new ProgressDialog(context);
        pDialog.setTitle(context.getResources().getString(R.string.download_text));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.show();

        String url = info.getVideoUrl();
        final String videoName = url.split("/")[url.split("/").length - 1];
        final FileUtils fileUtil = new FileUtils();
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    fileUtil.write2SDFromInput("/" + videoName, url, app, handler);
                    // Code 2 or 3 is sent only while fileUtil.isDownloading() is true. The
                    // back-key listener below sets that flag to false before deleting the partial
                    // file.
                    if (fileUtil.isDownloading())
                    {
                        Message message = new Message();
                        message.obj = info;
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                } catch (Exception e)
                {
                    System.out.println("e:" + e);
                    e.printStackTrace();
                    if (fileUtil.isDownloading())
                    {
                        Message message = new Message();
                        message.obj = info;
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
        pDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {

                // Back clears the downloading flag and deletes BASEPATH plus videoName. Returning
                // false lets the dialog still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    fileUtil.setDownloading(false);
                    File file = new File(Constant.BASEPATH + videoName);
                    if (file.exists())
                    {
                        file.delete();
                    }

                }
                return false;
            }
        });
    }

    /**
     * Public so that senders outside this class can request the cleanup handled by the matching
     * case below.
     */
    public static final int HANDLER_EXIT = 9;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the adapter. Worker threads send Message objects here so that views, list and
     * pDialog are only touched on that thread. Each case reads msg.obj as the type its sender put
     * there: an Integer for 4 and 6, an ImageVideoInfo for 1, 2 and 3.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // progress update
                case 4:
                    // pDialog must already have been assigned by copyVideo, downVideo or the
                    // repost path.
                    pDialog.setProgress((Integer) msg.obj);
                    break;
                // video ready, share it
                case 1:
                    // Marks the item saved (flag true, progress 0), refreshes the gallery for the
                    // path stored in app and shares that path.
                    ImageVideoInfo vInfo = (ImageVideoInfo) msg.obj;
                    vInfo.setFlag(true);
                    vInfo.setProgress(0);
                    notifyDataSetChanged();
                    pDialog.dismiss();
                    // 刷新相册
                    RCImageUtils.notifyAlbum(context, new File(app.getVideoPath()));
                    Uri uri = Uri.parse(app.getVideoPath());

                    ShareUtil.sharePic(context, Constant.INSTAGRAMPACKAGENAME, uri, "video/*", vInfo.getUsername());
                    break;
                // video download or copy failed
                case 3:
                    // Progress -1 makes getView show the reset icon. The partial file under
                    // BASEPATH with the URL's name is deleted.
                    String url = ((ImageVideoInfo) msg.obj).getVideoUrl();
                    ((ImageVideoInfo) msg.obj).setProgress(-1);
                    notifyDataSetChanged();
                    String videoName = Constant.BASEPATH + url.split("/")[url.split("/").length - 1];
                    File videoFile = new File(videoName);
                    if (videoFile.exists())
                    {
                        videoFile.delete();
                    }
                    ToastShowMsg.show(context, context.getResources().getString(R.string.loadding_text));
                    pDialog.dismiss();

                    break;

                // video saved
                case 2:
                    // Counts the save, marks the item saved and dismisses the dialog. The gallery
                    // refresh uses app.getVideoPath(), which copyVideo sets before sending this
                    // code.
                    spu.setNumber(spu.getNumber() + 1);
                    ImageVideoInfo info = (ImageVideoInfo) msg.obj;
                    info.setFlag(true);
                    info.setProgress(0);
                    notifyDataSetChanged();
                    // 刷新相册
                    RCImageUtils.notifyAlbum(context, new File(app.getVideoPath()));
                    System.out.println("name:" + app.getVideoPath());
                    ToastShowMsg.show(context, context.getResources().getString(R.string.videosave_text) + Constant.BASEPATH);

                    pDialog.dismiss();
                    break;

                // temp download finished
                case 5:
                    // Unlocks the buttons and redraws so the row leaves its progress state.
                    isDownloading = false;
                    notifyDataSetChanged();
                    break;
                // temp download failed
                case 6:
                    // Here obj is a row position, not an item, so that position must still be
                    // valid in list when the message is handled.
                    int pos = (Integer) msg.obj;// 某一条目的下标
                    list.get(pos).setProgress(-1);
                    isDownloading = false;
                    errorFlag = true;
                    notifyDataSetChanged();
                    ToastShowMsg.show(context, context.getResources().getString(R.string.loadding_text));
                    // Deletes whatever file app.getVideoPath() names at this moment.
                    File file = new File(app.getVideoPath());
                    if (file.exists())
                    {
                        file.delete();
                    }
                    break;
                // temp download ended incomplete
                case 8:
                    // Unlocks the buttons, sets errorFlag so the next row download uses the error
                    // directory, and deletes the file named by app.getVideoPath().
                    isDownloading = false;
                    notifyDataSetChanged();
                    errorFlag = true;
                    File deleteFile = new File(app.getVideoPath());
                    System.out.println("");
                    if (deleteFile.exists())
                    {
                        deleteFile.delete();
                    }
                    break;
                // Unlocks the buttons and deletes the file named by app.getVideoPath() when it
                // exists.
                case HANDLER_EXIT:
                    isDownloading = false;
                    notifyDataSetChanged();
                    Log.e("....", "....." + app.getVideoPath());
                    File exitDeleteFile = new File(app.getVideoPath());
                    if (exitDeleteFile.exists())
                    {
                        Log.e(".....", "......delete=" + exitDeleteFile.delete());
                        exitDeleteFile.delete();
                    }
                    break;
                // Only redraws the list.
                case 7:
                    notifyDataSetChanged();
                    break;

            }
        }

    };

    /**
     * Writes bitmap into the Insave directory on external storage at quality 100, as PNG for type
     * 1 and JPEG for any other type. It returns the result of compress. Any exception, including
     * one from a null bitmap, makes it return false.
     */
    private boolean saveMyBitmap(String bitName, Bitmap bitmap, int type)
    {
        boolean isSuccess = false;
        try
        {
            File sd = Environment.getExternalStorageDirectory();
            String path = sd.getPath() + "/Insave";
            System.out.println("path:" + path);
            File file = new File(path);
            if (!file.exists())
            {
                file.mkdir();
            }
            File f = new File(path + "/" + bitName);
            f.createNewFile();
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            if (type == 1)
            {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else
            {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }

            System.out.println("isSuccess:" + isSuccess);
            fOut.flush();
            fOut.close();
        } catch (Exception e1)
        {
            e1.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Caches the child views, found once per inflated row and kept in the row's tag.
     */
    private static class ViewHolder
    {
        private ImageView ivShowAdapter;

        private TextureView videoPlay;

        private ImageView btnRepost;
        private ImageView btnSave;
        private ImageView btnDelete;
        private ProgressBar pb;
        private ProgressBar pbProgress;
        private ImageView btnPlay;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {

    }

    /**
     * Only a finger drag stops playback and clears the playing tag and position. Idle and fling
     * states only log.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                System.out.println("停止...");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                System.out.println("正在滑动...");

                if (mPlayer != null && mPlayer.isPlaying())
                {

                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    View viewTag = mLv.findViewWithTag(TAG_VIEW_PLAYING);
                    if (viewTag != null)
                    {
                        viewTag.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
                        viewTag.setTag(null);
                        mCurrentPlayingPosition = NO_PLAYING_POSITION;
                    }

                }

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                System.out.println("开始滚动...");
                break;

            default:
                break;
        }

    }

}
