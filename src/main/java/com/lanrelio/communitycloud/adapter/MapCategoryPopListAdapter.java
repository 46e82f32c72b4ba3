/*
 * Backs the fixed category popup for the service map. Names come from a constant array, and
 * getItem turns a position into the category request value. The row at the selected position is
 * drawn in a highlight color, the others in dark grey.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 服务地图的分类弹出列表。第 0 项为全部（“分类”，分类值为空串），其余项的分类值即其名称。
 */
public class MapCategoryPopListAdapter extends BaseAdapter {

	private static final String[] NAMES = { "全部", "餐饮美食", "购物超市", "生活服务", "医疗健康", "教育培训", "休闲娱乐" };

	private Context mContext;
	private int selected = 0;

	public MapCategoryPopListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	/**
	 * 返回该项的分类值（请求参数 category）
	 */
	@Override
	public Object getItem(int position) {
		// Position 0 maps to an empty string, meaning no category filter. Every other position
		// maps to its own name; for example, position 2 returns NAMES[2].
		return position == 0 ? "" : NAMES[position];
	}

	public String getName(int position) {
		return NAMES[position];
	}

	public void setSelected(int position) {
		// Only records the index. The list must be redrawn before the new highlight color appears.
		selected = position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_category_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(NAMES[position]);
		name.setTextColor(Color.parseColor(position == selected ? "#4EA6E2" : "#333333"));
		return convertView;
	}
}
