/*
 * Binds a list of apps to rows that show an icon, a name and a status label, keeping a view holder
 * in each row's tag so recycled rows skip the findViewById lookups. The label shows the "open"
 * string when the app's package is installed. Otherwise it shows the free string for a price of
 * "0", or the price text itself. The image loader and its display options are passed in by the
 * caller, not built here.
 */
package com.nordetix.apps.applist;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    /**
     * Kept by reference, not copied; a null list gives zero rows.
     */
    private List<AndroidApp> list;
    private Context context;
    private DisplayImageOptions options;

    public AppListAdapter(ImageLoader imageLoader, List<AndroidApp> list, Context context,
            DisplayImageOptions options) {
        this.imageLoader = imageLoader;
        this.list = list;
        this.context = context;
        this.options = options;
    }

    public class ViewHolder {
        private ImageView ivIcon;
        private ImageView tb;
        private TextView tvName;
        private TextView tvFree;

    }

    @Override
    public int getCount() {

        return list != null ? list.size() : 0;
    }

    @Override
    public AndroidApp getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an app if the list order changes.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_nordetix_sdk_adapter_applist, null);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.adapter_iv_icon);
            viewHolder.tb = (ImageView) convertView
                    .findViewById(R.id.adapter_rt);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.adapter_tv_name);
            viewHolder.tvFree = (TextView) convertView.findViewById(R.id.adapter_tv_free);
            // Storing the holder in the tag lets the else branch recover the four views without
            // searching the layout again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AndroidApp app = getItem(position);
        // Install state is checked on each bind, so the label and its color are both set in each
        // branch and never left over from a recycled row.
        if (RCAppUtils.isApplicationInstalled(context, app.getPackageName())) {

            viewHolder.tvFree.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.tvFree.setText(R.string.com_nordetix_moreapp_app_item_open);
        } else {
            viewHolder.tvFree.setTextColor(context.getResources().getColor(R.color.textopen_color));
             // Only the exact string "0" maps to the free label; any other price value is shown
             // verbatim.
             if ("0".equals(list.get(position).getPrice())) {
             viewHolder.tvFree.setText(R.string.com_nordetix_moreapp_app_item_free);
             } else {
            viewHolder.tvFree.setText(list.get(position).getPrice());
             }
        }
        imageLoader.displayImage(list.get(position).getIconUrl(), viewHolder.ivIcon, options);
        viewHolder.tvName.setText(app.getAppName());
        return convertView;

    }
}
