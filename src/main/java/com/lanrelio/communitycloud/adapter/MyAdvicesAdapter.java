/*
 * Shows a paged list of Advices. Each row is headed by the current user's avatar and name and
 * shows the advice date, a type label and its content, plus a second block with reply date, author
 * and content when the status is not 100. Pages arrive through addRecord, which appends to the
 * backing list and bumps the page counter; clearData resets both. The user's data is read from
 * CcApplication on every bind rather than stored per item, so every row shows the same header.
 */
package com.lanrelio.communitycloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Advices;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.UserInfo;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.utils.CircleImageView;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyAdvicesAdapter extends BaseAdapter {

	private Holder holder;
	private Context context;
	private UserInfo info;
	private List<Advices> advices = new ArrayList<Advices>();
	public final int pageCount = 10;
	/**
	 * Count of non-null pages added since the last clearData; two pages of 10 leave it at 2 and
	 * getCount at 20.
	 */
	private int currentPage = 0;

	public MyAdvicesAdapter(Context context, DisplayImageOptions options) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return advices.size();
	}

	@Override
	public Object getItem(int position) {
		return advices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_my_advices2, null);
			holder = new Holder();
			holder.youhuifu = (TextView) view.findViewById(R.id.youhuifu);
			holder.meihuifu = (LinearLayout) view.findViewById(R.id.meihuifu);
			holder.meihuifu2 = (LinearLayout) view.findViewById(R.id.meihuifu2);
			holder.ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvPersonTitle);
			holder.tvDate = (TextView) view.findViewById(R.id.dtvDate);
			holder.tvAddress = (TextView) view.findViewById(R.id.dtvAddress);
			holder.tvContent = (TextView) view.findViewById(R.id.dtvContent);
			holder.llDetail = (LinearLayout) view.findViewById(R.id.dnewsDetail);
			holder.ftvDate = (TextView) view.findViewById(R.id.fdtvDate);
			holder.ftvAddress = (TextView) view.findViewById(R.id.fdtvAddress);
			holder.ftvContent = (TextView) view.findViewById(R.id.fdtvContent);
			holder.fllDetail = (LinearLayout) view.findViewById(R.id.fdnewsDetail);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Read on every bind; when it is null the avatar and title views keep whatever they last
		// showed.
		info = CcApplication.getInstance().getUserInfo();
		if (info != null) {
			// 加载用户头像
			if (info.getAdavter() != null) {
				holder.ivAvatar.setImageBitmap(info.getAdavter());
			}

			// Falls back to the account when the user name is null, empty or the text "null".
			if (info.getUserName() == null || info.getUserName().equals("") || info.getUserName().equals("null")) {
				holder.tvTitle.setText(info.getAccount());
			} else {
				holder.tvTitle.setText(info.getUserName());
			}

		}

		holder.tvDate.setText(Utility.formatLongDate2(Long.valueOf(advices.get(position).getCreatTime())));

		holder.tvContent.setText(advices.get(position).getAdviceContent());
		// Type 200 picks the first label string; any other type, including unknown values, picks
		// the second.
		if (advices.get(position).getType() == 200) {
			holder.tvAddress.setText("建议");
		} else {
			holder.tvAddress.setText("投诉");
		}

		// Each branch sets all three of meihuifu, meihuifu2 and youhuifu, so a recycled row never
		// keeps the other status's layout.
		if (advices.get(position).getStatus() == 100) {

			holder.meihuifu.setVisibility(View.VISIBLE);
			holder.meihuifu2.setVisibility(View.GONE);
			holder.youhuifu.setVisibility(View.GONE);
		} else {

			holder.meihuifu2.setVisibility(View.VISIBLE);
			holder.youhuifu.setVisibility(View.VISIBLE);
			holder.meihuifu.setVisibility(View.GONE);
			// The reply fields are filled only in this branch; for status 100 they stay hidden, so
			// their old text does not show.
			holder.ftvDate.setText(Utility.formatLongDate2(Long.valueOf(advices.get(position).getFkDate())));
			holder.ftvAddress.setText(advices.get(position).getFkAuthor());
			holder.ftvContent.setText(advices.get(position).getFkContent());
			holder.ftvContent.setTextColor(context.getResources().getColor(R.color.color_bg_selected));

		}
		return view;
	}

	public void addRecord(List<Advices> list) {
		if (list == null) {
			return;
		}
		currentPage++;
		advices.addAll(list);
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void clearData() {
		advices.clear();
		currentPage = 0;
	}

	/**
	 * A page shorter than pageCount means the last page was reached, e.g. 7 items gives 7 < 10 and
	 * true.
	 */
	public boolean isFullLoaded(List<News> list) {
		return list.size() < pageCount;
	}

	class Holder {
		TextView tvDate, tvAddress, tvTitle, tvContent, youhuifu, ftvDate, ftvAddress, ftvContent;
		CircleImageView ivAvatar;
		LinearLayout llDetail, meihuifu, meihuifu2, fllDetail;
	}

}
