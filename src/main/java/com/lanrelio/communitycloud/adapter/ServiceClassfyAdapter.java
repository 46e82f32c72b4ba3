/*
 * Shows service categories as one text row per entry of the list given at construction. getItem
 * returns the category object itself, so click handlers can read its fields.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.ServiceClassfy;

import java.util.List;

/**
 * 服务分类列表。
 */
public class ServiceClassfyAdapter extends BaseAdapter {

	private Context mContext;
	private List<ServiceClassfy> classfys;

	public ServiceClassfyAdapter(Context context, List<ServiceClassfy> classfys) {
		mContext = context;
		this.classfys = classfys;
	}

	@Override
	public int getCount() {
		// The constructor's list is the only data source; there is no setter, so new data needs a
		// new adapter.
		return classfys.size();
	}

	@Override
	public Object getItem(int position) {
		return classfys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.serviceclassfy_iten, null);
		}
		((TextView) convertView.findViewById(R.id.tvItem)).setText(classfys.get(position).getName());
		return convertView;
	}
}
