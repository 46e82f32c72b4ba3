/*
 * Feeds a paged news list: callers append pages of News with addRecord and reset with clearData,
 * while getView binds each item's date, origin, title, description and optional title image into a
 * recycled news_item row. Tapping a row starts a detail activity chosen by the item's channel id,
 * passing the News as the "detail" extra. isFullLoaded compares a fetched batch with the page size
 * of 10 to tell when no further page is expected.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.CommunityActivityActivity;
import com.lanrelio.communitycloud.ui.CommunityCharityActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{

	private List<News> news;
	private Context context;
	public final int pageCount = 10;
	/**
	 * Counts non-null addRecord batches since the last clearData, so after two batches getCurPage
	 * returns 2.
	 */
	private int currentPage = 0;
	private Holder holder;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Prefix joined to each item's relative title image path to form the URL handed to
	 * ImageLoader.
	 */
	private String baseUrl=UriHelper.BASE_IP_IMAGE;
	private boolean isClick=true;
	public NewsAdapter(Context c,DisplayImageOptions options) {
		news=new ArrayList<News>();
		context=c;
		this.options=options;
	}
	@Override
	public int getCount() {
		return news.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final int itemPosition=position;
		// A fresh row has its child views looked up once and cached in its tag, so recycled rows
		// skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
			holder = new Holder();
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			holder.ivContent = (ImageView) view.findViewById(R.id.ivContent);

			holder.tvTitle = (TextView) view.findViewById(R.id.tvtitle);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.llDetail = (LinearLayout) view.findViewById(R.id.newsDetail);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvDate.setText(Utility.formatLongDate2(Long.valueOf(news.get(position)
				.getReleaseDate())));
		// The literal text "null" is treated like a missing value, and the label is cleared so a
		// recycled row doesn't keep an earlier item's origin.
		if(news.get(position).getOrigin()!=null&&!news.get(position).getOrigin().equals("null")){
			holder.tvAddress.setText(news.get(position).getOrigin());
		}else{
			holder.tvAddress.setText("");
		}
		
		holder.tvTitle.setText(news.get(position).getTitle());
		
		if(news.get(position).getDescription()!=null&&!news.get(position).getDescription().equals("null")&&!TextUtils.isEmpty(news.get(position).getDescription())){
			holder.tvContent.setText(news.get(position).getDescription());
		}else {
			holder.tvContent.setText("");
		}
		LogTool.d("imageUrl", news.get(position).getTitleImg());
	    // Rows without an image hide the ImageView with GONE, so the row collapses instead of
	    // leaving a blank area.
	    if(news.get(position).getTitleImg()!=null&&!news.get(position).getTitleImg().equals("")&&!news.get(position).getTitleImg().equals("null")){
	    	holder.ivContent.setVisibility(View.VISIBLE);
	    	ImageLoader.getInstance().displayImage(baseUrl+news.get(position).getTitleImg(), holder.ivContent, options, animateFirstListener);
	    }else{
	    	holder.ivContent.setVisibility(View.GONE);
	    }
		
		news.get(position).getChannelId();
	   
		// A new listener is attached on every bind because a recycled row now shows a different
		// item; it reads the list at click time using the captured position.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Channel 300 opens CommunityCharityActivity, 400 opens CommunityActivityActivity,
				// and any other id opens NewsDetailActivity; each gets the same News under
				// "detail".
				if (news.get(itemPosition).getChannelId()== 300){
					Intent intent = new Intent(context,
							CommunityCharityActivity.class);
					intent.putExtra("detail",   news
							.get(itemPosition));
					context.startActivity(intent);
				}else if(news.get(itemPosition).getChannelId()== 400){
					Intent intent = new Intent(context,
							CommunityActivityActivity.class);
					intent.putExtra("detail",   news
							.get(itemPosition));
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtra("detail",   news
							.get(itemPosition));
					context.startActivity(intent);
				}
				
			}
		});
		return view;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs recorded here are shared by every NewsAdapter instance for the life of
		 * the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// fade-in is disabled for this list
				firstDisplay = false;
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class Holder {
		TextView tvDate, tvAddress, tvTitle, tvContent;
		ImageView ivContent;
       LinearLayout llDetail;
	}


	/**
	 * A null batch is ignored, but an empty non-null one still advances currentPage. The adapter
	 * isn't notified here, so the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void addRecord(List<News> mNews) {
		if (mNews != null) {
			++currentPage;
			news.addAll(mNews);
			LogTool.d("adapter", news.size()+"");
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void clearData() {
		news.clear();
		currentPage = 0;
	}

	/**
	 * For example, a batch of 7 returns true (last page) and a batch of 10 returns false; mNews
	 * must not be null.
	 */
	public boolean isFullLoaded(List<News> mNews) {
		if (mNews.size() < pageCount) {
			return true;
		} else {
			return false;
		}
	}


	
}
