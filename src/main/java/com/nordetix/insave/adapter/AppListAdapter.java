/*
 * Backs a list view with APPlist entries, one row each, showing icon, name and a status label.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, then picks the label. An
 * installed package shows OPEN, a price of "0" shows FREE, and any other price is shown as given.
 * Icons load through the shared image loader with the options passed at construction.
 */
package com.nordetix.insave.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.bean.APPlist;
import com.nordetix.insave.util.RCUtil;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private List<APPlist> list;
	private Context context;
	private DisplayImageOptions options;

	public AppListAdapter(List<APPlist> list, Context context,
			DisplayImageOptions options) {
		this.list = list;
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so an id follows the slot, not the entry, when the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a fresh row; a recycled row brings its holder
		// back through the tag, which skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_applist, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.adapter_iv_icon);
			viewHolder.tb = (ImageView) convertView
					.findViewById(R.id.adapter_rt);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.adapter_tv_name);
			viewHolder.tvFree = (TextView) convertView
					.findViewById(R.id.adapter_tv_free);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Installed state wins over price: an installed app shows OPEN in text_color whatever its
		// price is.
		if (RCUtil.isAppInstalled(context, list.get(position).getPackageName())) {
			viewHolder.tvFree.setTextColor(context.getResources().getColor(
					R.color.text_color));
			viewHolder.tvFree.setText("OPEN");
		} else {
			// Price is compared as a string, so "0" maps to FREE while any other value, such as
			// "1.99", is shown as it stands.
			if ("0".equals(list.get(position).getPrice())) {
				viewHolder.tvFree.setText("FREE");
				viewHolder.tvFree.setTextColor(context.getResources().getColor(
						R.color.textopen_color));
			} else {
				viewHolder.tvFree.setText(list.get(position).getPrice());
				viewHolder.tvFree.setTextColor(context.getResources().getColor(
						R.color.textopen_color));
			}
		}
		// Icon and name are set on every call, recycled or not, so a reused row shows this
		// position's entry.
		MyApp.imageLoader.displayImage(list.get(position).getIconUrl(),
				viewHolder.ivIcon, options);
		viewHolder.tvName.setText(list.get(position).getAppName());
		return convertView;
	}

	/**
	 * Holds the row's child views, cached once per inflated row.
	 */
	public class ViewHolder {
		private ImageView ivIcon;
		private ImageView tb;
		private TextView tvName;
		private TextView tvFree;
	}

}
