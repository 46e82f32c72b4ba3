/*
 * Shows the user's charity entries as rows with a title, recruited and applied counts, and a
 * review status. The status shows a passed icon and label when the entry has passed, and an
 * under-review icon and label otherwise. Rows are recycled through a view holder whose fields are
 * all rewritten on every bind.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Charity;

import java.util.ArrayList;
import java.util.List;

public class CharityAdapter extends BaseAdapter {
	private List<Charity> charitys = new ArrayList<Charity>();
	private Context context;
	private Holder holder;

	public CharityAdapter(List<Charity> charitys, Context context) {
		// The constructor replaces the initial empty list with the caller's list, which must not
		// be null for getCount to work.
		this.charitys = charitys;
		this.context = context;
	}

	@Override
	public int getCount() {
		return charitys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Charity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		// Recruit and applied counts are joined into fixed labels with a people suffix; a null
		// count would print as "null".
		holder.tvRecruit.setText("招募 :" + charitys.get(position).getRecruit()
				+ "人");
		holder.tvApply.setText("已报名 :" + charitys.get(position).getApply() + "人");
		// Both status branches set the icon and the label, so a recycled row never keeps the
		// previous entry's status.
		if (charitys.get(position).isPassed()) {
			holder.ivPassType.setImageResource(R.drawable.passed);
			holder.tvPassType.setText("已通过");
		} else {
			holder.ivPassType.setImageResource(R.drawable.checking);
			holder.tvPassType.setText("审核中");
		}

		return convertView;
	}

	class Holder {
		TextView tvCharityTitle;
		TextView tvRecruit;
		TextView tvApply;
		ImageView ivPassType;
		TextView tvPassType;
	}
}
