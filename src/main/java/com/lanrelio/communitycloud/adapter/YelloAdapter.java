/*
 * Accumulates merchant rows across paged loads. addRecord appends a batch and advances the page
 * counter, clear empties the rows and resets the counter, and getCurPage reports how many batches
 * have been appended since the last clear.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Yello;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄页商家列表，分页加载：每 addRecord 一次页数加 1，clear 归零。
 */
public class YelloAdapter extends BaseAdapter {

	private Context mContext;
	private List<Yello> yellos = new ArrayList<Yello>();
	private int currentPage = 0;

	public YelloAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return yellos.size();
	}

	@Override
	public Object getItem(int position) {
		return yellos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yello_item, null);
		}
		Yello yello = yellos.get(position);
		((TextView) convertView.findViewById(R.id.tvYelloName)).setText(yello.name);
		((TextView) convertView.findViewById(R.id.tvYelloAdrress)).setText(yello.address);
		((TextView) convertView.findViewById(R.id.tvYellpPhone)).setText(yello.phone);
		return convertView;
	}

	public void addRecord(List<Yello> records) {
		yellos.addAll(records);
		// The counter advances even for an empty batch. After two addRecord calls and no clear,
		// getCurPage returns 2 however many rows came back.
		currentPage++;
		notifyDataSetChanged();
	}

	public void clear() {
		yellos.clear();
		// Resetting the counter together with the rows keeps the two in step when a new search
		// starts.
		currentPage = 0;
		notifyDataSetChanged();
	}

	public int getCurPage() {
		return currentPage;
	}
}
