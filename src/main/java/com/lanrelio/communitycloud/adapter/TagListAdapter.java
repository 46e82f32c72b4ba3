/*
 * Lists recommended tags by name. It starts from an empty list that setTags later swaps for the
 * caller's list.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Tag;

import java.util.ArrayList;

/**
 * 推荐标签列表。
 */
public class TagListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty rather than null, so getCount and getItem work before any tags arrive.
	 */
	private ArrayList<Tag> tags = new ArrayList<Tag>();

	public TagListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
		}
		((TextView) convertView.findViewById(R.id.tag_name)).setText(tags.get(position).getName());
		return convertView;
	}

	public void setTags(ArrayList<Tag> tags) {
		// Replaces the list reference without notifying the view. Passing null makes the next
		// getCount throw.
		this.tags = tags;
	}
}
