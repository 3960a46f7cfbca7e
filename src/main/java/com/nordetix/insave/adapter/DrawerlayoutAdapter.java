/*
 * Turns a list of DrawerLayoutEntity into rows of android's simple_list_item_1, with the entry's
 * text and its icon on the left.
 */
package com.nordetix.insave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetix.insave.bean.DrawerLayoutEntity;

import java.util.List;

public class DrawerlayoutAdapter extends BaseAdapter {

	private List<DrawerLayoutEntity> list;
	private Context context;

	public DrawerlayoutAdapter(List<DrawerLayoutEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and a new one is inflated only when there is none.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The cast holds because the root of simple_list_item_1 is a TextView.
		TextView tv = (TextView) convertView;
		DrawerLayoutEntity entity = list.get(position);
		tv.setText(entity.getText());
		// An imgId of 0 sets no drawable, so that row has no icon.
		tv.setCompoundDrawablesWithIntrinsicBounds(entity.getImgId(), 0, 0, 0);
		return tv;
	}
}
