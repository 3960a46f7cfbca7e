/*
 * Feeds a ListView with app rows, each showing an icon, a detail image, a name and a description,
 * taken from a copy of the given app list. Styles and name colors come in through setters and are
 * read in getView. Styles reach only rows inflated after they are set, because applyStyles runs
 * once for each newly inflated view, while name colors are looked up by position on every bind.
 * Images are fetched through the shared ImageLoader, and the detail image is drawn through
 * BoundDisplayer.
 */
package com.nordetix.apps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.R;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.BoundDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AndroidAppsAdapter extends BaseAdapter {
    /**
     * Holds its own copy, so later changes to the caller's list do not change the rows; the
     * constructor fills it with addAll, which throws on a null list.
     */
    private List<AndroidApp> mApps = new ArrayList<AndroidApp>();
    private int mAppNameStyle;
    private int mAppDescStyle;
    private int mItemBg;
    private LayoutInflater mInflater;
    /**
     * Colors by position, where index i colors row i; rows past the end of the array, or all rows
     * when this is null, use the default name color.
     */
    private int[] mAppNameColors;
    private Context mContext;
    private int mDefaultAppNameColor;

    /**
     * Shows a transparent placeholder while loading, on failure and for an empty URI, uses RGB_565
     * at two bytes per pixel, and caches on disc; no memory cache is requested.
     */
    private DisplayImageOptions mOptionsIcon = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent).showImageForEmptyUri(android.R.color.transparent)
            .cacheOnDisc(true).build();
    /**
     * Same settings as the icon options, but the bitmap is drawn through BoundDisplayer.
     */
    private DisplayImageOptions mOptionsDetail = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent).showImageForEmptyUri(android.R.color.transparent)
            .displayer(new BoundDisplayer()).cacheOnDisc(true).build();

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public AndroidAppsAdapter(Context context, List<AndroidApp> apps) {
        mInflater = LayoutInflater.from(context);
        mApps.addAll(apps);
        mContext = context;
        mDefaultAppNameColor = context.getResources().getColor(R.color.com_nordetix_sdk_app_name_default);
    }

    /**
     * A value of 0 for any argument keeps the layout's own style for that part; see applyStyles.
     */
    public void setStyles(int appNameStyle, int appDescStyle, int itemBg) {
        mAppDescStyle = appDescStyle;
        mAppNameStyle = appNameStyle;
        mItemBg = itemBg;
    }

    public void setAppNameColors(int[] appNameColors) {
        mAppNameColors = appNameColors;
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public AndroidApp getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the app's own id rather than its position, so ids follow the app and not the row.
        return getItem(position).getAppId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Marks a freshly inflated row, so styles are applied once per view and not again when a
        // recycled view is rebound.
        boolean isInit = false;
        if (convertView == null) {
            isInit = true;
            convertView = mInflater.inflate(R.layout.com_nordetix_sdk_listitem_android_app, parent, false);
        }
        AndroidApp item = getItem(position);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        ImageView ivDetail = (ImageView) convertView.findViewById(R.id.iv_detail);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_app_name);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_app_desc);
        if (isInit) {
            applyStyles(tvName, tvDesc, convertView);
        }
        mImageLoader.displayImage(item.getIconUrl(), ivIcon, mOptionsIcon);
        mImageLoader.displayImage(item.getDetailUrl(), ivDetail, mOptionsDetail);
        tvName.setText(item.getAppName());
        // Example: with three colors, position 2 gets colors[2] and position 3 falls back to the
        // default color; the else branch also resets recycled views that held an earlier color.
        if (mAppNameColors != null && mAppNameColors.length > position) {
            tvName.setTextColor(mAppNameColors[position]);
        } else {
            tvName.setTextColor(mDefaultAppNameColor);
        }
        tvDesc.setText(item.getDesc());
        return convertView;
    }

    /**
     * Treats 0 as "not set" for each resource id, so only ids that were set override the inflated
     * layout.
     */
    private void applyStyles(TextView tvName, TextView tvDesc, View convertView) {
        if (mAppNameStyle != 0) {
            tvName.setTextAppearance(mContext, mAppNameStyle);
        }
        if (mAppDescStyle != 0) {
            tvDesc.setTextAppearance(mContext, mAppDescStyle);
        }
        if (mItemBg != 0) {
            convertView.setBackgroundResource(mItemBg);
        }
    }

}
