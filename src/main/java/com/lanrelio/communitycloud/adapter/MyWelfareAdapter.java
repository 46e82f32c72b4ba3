/*
 * Binds the user's charity entries to list rows showing the title, recruit count, applied count
 * and review status, and opens MyCharityActivity with the tapped Charity serialized under detail.
 * Paging works through addRecord, which appends a non-null page and advances currentPage;
 * isFullLoaded reports a page shorter than pageCount, and clearData resets both. None of these
 * notify the list.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Charity;
import com.lanrelio.communitycloud.ui.MyCharityActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyWelfareAdapter extends BaseAdapter {
	private Context context;
	private Holder holder;
	private List<Charity> charitys = new ArrayList<Charity>();
	public final int pageCount = 10;
	private int currentPage = 0;

	public MyWelfareAdapter(Context context, DisplayImageOptions options) {
		this.context = context;

	}

	@Override
	public int getCount() {
		return charitys.size();
	}

	@Override
	public Object getItem(int position) {
		return charitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		// Inflated rows cache their views in a Holder tag and recycled rows reuse it; every field
		// is rewritten below, so nothing stale remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycharity_item, null);
			holder = new Holder();
			holder.tvCharityTitle = (TextView) convertView
					.findViewById(R.id.tvCharityTitle);
			holder.tvRecruit = (TextView) convertView
					.findViewById(R.id.tvRecruit);
			holder.tvApply = (TextView) convertView.findViewById(R.id.tvApply);
			holder.ivPassType = (ImageView) convertView
					.findViewById(R.id.ivPassType);
			holder.tvPassType = (TextView) convertView
					.findViewById(R.id.tvPassType);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvCharityTitle.setText(charitys.get(position).getTitle());
		// A recruit value of 0 means no fixed number, so fixed text replaces the count; a value
		// such as 5 is shown between its prefix and suffix.
		if (charitys.get(position).getRecruit() != 0) {
			holder.tvRecruit.setText("招募 :"
					+ charitys.get(position).getRecruit() + "人");
		} else {
			holder.tvRecruit.setText("招募人数不定");

		}
		holder.tvApply.setText("已报名 :"
				+ charitys.get(position).getApply() + "人");

		// Passed entries get the passed icon and label; every other entry is shown as still under
		// review.
		if (charitys.get(position).isPassed()) {
			holder.ivPassType.setImageResource(R.drawable.passed);
			holder.tvPassType.setText("已通过");
		} else {
			holder.ivPassType.setImageResource(R.drawable.checking);
			holder.tvPassType.setText("审核中");
		}

		// index is captured per bind, so a recycled row opens the charity it currently displays;
		// Charity must implement Serializable for the cast to succeed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyCharityActivity.class);
				intent.putExtra("detail", (Serializable) charitys.get(index));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class Holder {
		private TextView tvCharityTitle;
		private TextView tvRecruit;
		private TextView tvApply;
		private ImageView ivPassType;
		private TextView tvPassType;
	}

	public void addRecord(List<Charity> charitys) {
		if (charitys != null) {
			currentPage++;
			this.charitys.addAll(charitys);
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void clearData() {
		charitys.clear();
		currentPage = 0;
	}

	/**
	 * True when the fetched page has fewer than 10 items; for example, 3 items means the last page
	 * was reached.
	 */
	public boolean isFullLoaded(List<Charity> mNews) {
		return mNews.size() < pageCount;
	}

}
