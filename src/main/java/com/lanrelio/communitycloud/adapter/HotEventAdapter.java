/*
 * Lists hot-event news items, each row showing the title and an image loaded from the image base
 * address plus the item's title image path. The list arrives through setNews after construction,
 * and the adapter stays empty until then.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.util.List;

/**
 * 热门活动推荐列表：标题和配图。
 */
public class HotEventAdapter extends BaseAdapter {

	private Context mContext;
	private List<News> news;
	/**
	 * Missing, empty and failed images all fall back to the nopicture drawable, cached in memory
	 * and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nopicture).showImageForEmptyUri(R.drawable.nopicture)
			.showImageOnFail(R.drawable.nopicture).cacheInMemory().cacheOnDisc().build();

	public HotEventAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setNews is
		// called.
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_event_item, null);
		}
		News item = news.get(position);
		((TextView) convertView.findViewById(R.id.hotTitle)).setText(item.getTitle());
		ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + item.getTitleImg(),
				(ImageView) convertView.findViewById(R.id.hotImageview), options);
		return convertView;
	}

	/**
	 * Stores the caller's list reference without calling notifyDataSetChanged, so the caller
	 * refreshes the view or sets the adapter afterwards.
	 */
	public void setNews(List<News> news) {
		this.news = news;
	}
}
