/*
 * Feeds a list view with Activitys records, one row per record, filled page by page. Callers
 * append each fetched batch with addRecord, which also counts pages; clearData empties the list
 * and resets that count; isFullLoaded tells whether a batch came back shorter than pageCount.
 * getView reuses rows through a Holder stored as the view tag, fills the text and an optional
 * title image, and on tap opens ActivityDetailActivity with the record's id. Loaded images fade in
 * only the first time their URI completes, tracked in a static list shared by every instance of
 * this adapter.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.ui.ActivityDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound during that
	 * call.
	 */
	private Holder holder;
	private DisplayImageOptions options;
	/**
	 * Page size used by isFullLoaded to decide whether more pages may exist.
	 */
	public final int pageCount = 10; // 每页项目数
	/**
	 * Counts batches added since the last clearData, not rows.
	 */
	private int currentPage = 0; // 现在是第几页
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<Activitys> activitys = new ArrayList<Activitys>();
	private String baseUrl = UriHelper.BASE_IP_IMAGE;
	private boolean isClick = true;

	public ActivityAdapter(Context context, DisplayImageOptions options) {

		this.context = context;
		this.options = options;
	}

	public int getCount() {
		return activitys.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than the Activitys record.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
			holder = new Holder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.ivContent = (ImageView) convertView.findViewById(R.id.ivContent);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.llDetail = (LinearLayout) convertView.findViewById(R.id.newsDetail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The publish time is turned into a Long and formatted by Utility.formatLongDate2.
		holder.tvDate.setText(Utility.formatLongDate2(Long.valueOf(activitys.get(position).getPublishTime())));
		// Null, empty and the literal text "null" all show as blank; setting the text in every
		// case clears what a recycled row showed for its previous record.
		if (activitys.get(position).getOrigin() != null && !activitys.get(position).getOrigin().equals("") && !activitys.get(position).getOrigin().equals("null")) {
			holder.tvAddress.setText(activitys.get(position).getOrigin());
		} else {
			holder.tvAddress.setText("");
		}
		holder.tvTitle.setText(activitys.get(position).getTitle());
		holder.tvContent.setText(activitys.get(position).getDescription());
		// The image URL is baseUrl followed by the record's relative path; with no path the view
		// is set to GONE so a recycled row does not keep an old picture.
		if (activitys.get(position).getTitleImg() != null && !activitys.get(position).getTitleImg().equals("") && !activitys.get(position).getTitleImg().equals("null")) {
			holder.ivContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(baseUrl + activitys.get(position).getTitleImg(), holder.ivContent, options, animateFirstListener);
		} else {
			holder.ivContent.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so the captured position matches the record now shown
		// in this row.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityDetailActivity.class);
				intent.putExtra("id", activitys.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tvDate, tvAddress, tvTitle, tvContent;
		ImageView ivContent;
		LinearLayout llDetail;

	}

	/**
	 * A null batch is ignored and does not count as a page, while an empty list still increments
	 * currentPage; two batches of 10 give currentPage 2 and 20 rows.
	 */
	public void addRecord(List<Activitys> mactivitys) {
		if (null != mactivitys) {
			currentPage++;
			activitys.addAll(mactivitys);
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * After this the next addRecord makes currentPage 1 again.
	 */
	public void clearData() {
		activitys.clear();
		currentPage = 0;
	}

	/**
	 * The batch must not be null; a batch of 7 gives true and a batch of 10 gives false.
	 */
	public boolean isFullLoaded(List<Activitys> mactivitys) {
		if (mactivitys.size() < pageCount) {
			return true;
		} else {
			return false;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by all instances of this adapter; it keeps every distinct URI that has
		 * finished loading and is wrapped for synchronized access.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade and records nothing, so a later successful load of the
			// same URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
