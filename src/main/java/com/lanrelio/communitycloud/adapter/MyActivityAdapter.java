/*
 * Shows a paged list of Activitys rows with publish date, author, title and description, and opens
 * ActivityApplyActivity with the item's id when a row is tapped. Callers feed pages through
 * addRecord, which appends to the one backing list and counts pages, and reset both with
 * clearData. getView reads that list by position, so the list and the page counter must change
 * together.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.ActivityApplyActivity;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyActivityAdapter extends BaseAdapter {


	private Holder holder;
	private Context context;
	/**
	 * Backing list for getCount, getItem and getView; it grows only through addRecord and empties
	 * only through clearData.
	 */
	private List<Activitys> activitys = new ArrayList<Activitys>();
	public final int pageCount = 10;
	/**
	 * Number of addRecord calls with a non-null list since the last clearData; an empty but
	 * non-null page still counts.
	 */
	private int currentPage = 0;


	public MyActivityAdapter(Context context, DisplayImageOptions options) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return activitys.size();
	}

	@Override
	public Object getItem(int position) {
		return activitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final int itemPosition = position;
		// A recycled row reuses its Holder from the tag, so findViewById runs only when a row is
		// first inflated.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_my_activity, null);
			holder = new Holder();
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvtitle);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.llDetail = (LinearLayout) view.findViewById(R.id.newsDetail);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvDate.setText(Utility.formatLongDate2(Long.valueOf(activitys.get(position).getPublishTime())));
		// Empty, null or the literal text "null" all give a blank field; the else branches also
		// clear text left behind by a recycled row.
		if(!TextUtils.isEmpty(activitys.get(position).getAuthor())&&!"null".equals(activitys.get(position).getAuthor())){
			holder.tvAddress.setText(activitys.get(position).getAuthor());
		}else{
			holder.tvAddress.setText("");
		}
		if(!TextUtils.isEmpty(activitys.get(position).getTitle())&&!"null".equals(activitys.get(position).getTitle())){
			holder.tvTitle.setText(activitys.get(position).getTitle());
		}else{
			holder.tvTitle.setText("");
		}
		if(!TextUtils.isEmpty(activitys.get(position).getDescription())&&!"null".equals(activitys.get(position).getDescription())){
			holder.tvContent.setText(activitys.get(position).getDescription());
		}else{
			holder.tvContent.setText("");
		}

		
		// The listener is set anew on each bind so a recycled row opens the item it now shows,
		// using the position captured in itemPosition.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context, ActivityApplyActivity.class);
				intent.putExtra("id", activitys.get(itemPosition).getId());
				context.startActivity(intent);
			}
		});

		return view;
	}

	
	public void addRecord(List<Activitys> list){
        if (list == null) {
            return;
        }
        currentPage++;
        activitys.addAll(list);
	}
	
	public int getCurPage(){
		return currentPage;
	}
	
	public int getPageCount(){
		return pageCount;
	}
	
	public void clearData(){
		activitys.clear();
		currentPage = 0;
	}
	
	/**
	 * True when a fetched page holds fewer than pageCount items: a page of 4 gives 4 < 10, so
	 * true, while a full page of 10 gives false.
	 */
	public boolean isFullLoaded(List<News> list) {
		return list.size() < pageCount;
	}

	
	class Holder {
		TextView tvDate, tvAddress, tvTitle, tvContent;
		LinearLayout llDetail;
	}

	
}
