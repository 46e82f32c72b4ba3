/*
 * Shows News items, picking one of three layouts per item from whether it has a usable description
 * and title image. Each row gets tags, title, origin, a relative release time and, except for
 * text-only rows, an image. addRecord appends a page and increments currentPage but does not call
 * notifyDataSetChanged, so callers refresh the list after it. clearData empties the list and
 * resets the counter. A tap routes to an activity chosen by the item's channel id. Image loads
 * share one listener that fades each URI in only the first time it finishes loading.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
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
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.CommunityActivityActivity;
import com.lanrelio.communitycloud.ui.CommunityCharityActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter{
	
	private Context context;
	private List<News> news = new ArrayList<News>();
	private View view1;
	private View view2;
	private View view3;
	private DisplayImageOptions options;
	public int pageCount = 10;
	private int currentPage = 0;
	public DynamicAdapter(Context contex,DisplayImageOptions options){
		 this.context = contex;
		 this.options=options;
		
	}
	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public News getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
			int flag = 0;
			// Every call makes a new Holder and inflates a new view; the recycled view passed in
			// is overwritten, so nothing is reused.
			Holder holder  = new Holder();
			//获取文字，图片，或者简写描述
			News item = news.get(position);
			String description = item.getDescription();
			String imgUrl = item.getTitleImg();
			//可能是普通的文字描述，图文描述， 或者只有图片
			if(!TextUtils.isEmpty(description) && !"null".equals(description) && !TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)){
				view = LayoutInflater.from(context).inflate(R.layout.activity_activity_item, null);
				flag = 1; //有内容也有图片
			} else if((!TextUtils.isEmpty(description) && !"null".equals(description))||(TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl))){
				view = LayoutInflater.from(context).inflate(R.layout.activity_activity_item2, null);
				flag = 3; //只有内容
			} else{
				view = LayoutInflater.from(context).inflate(R.layout.activity_activity_item1, null);
				flag = 2; //只有图片
			}
				// All three layouts are expected to contain these ids. The description is set only
				// when flag is 1, and titleImg is used only when flag is not 3.
				holder.tagView = (LinearLayout) view.findViewById(R.id.tagView);
				holder.titleImg = (ImageView) view.findViewById(R.id.titleImg);
				holder.title = (TextView) view.findViewById(R.id.titleView);
				holder.description = (TextView) view.findViewById(R.id.description);
				holder.author = (TextView) view.findViewById(R.id.author);
				holder.time = (TextView) view.findViewById(R.id.releaseTime);
				
				//标签tag
				String[] tags =  news.get(position).getTags();
				// Blank tags are skipped, so tags like ["", ""] first make the container visible
				// and then, with no children added, hide it again below.
				if(tags != null && tags.length > 0){
					holder.tagView.removeAllViews();
					for(int i = 0; i < tags.length; i++){
						if(!TextUtils.isEmpty(tags[i])){
						TextView tag = new TextView(context);
						tag.setText(dealTag(tags[i]));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 20, 0);
						tag.setLayoutParams(lp);
						// Padding is converted from dp to pixels, but the 20 right margin above is
						// raw pixels.
						tag.setPadding(Utility.dp2px(context, 10), Utility.dp2px(context, 2), Utility.dp2px(context, 10), Utility.dp2px(context, 2));
						tag.setTextColor(context.getResources().getColor(R.color.color_text_white));
						tag.setBackgroundColor(context.getResources().getColor(R.color.tag_bg));
						tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						holder.tagView.addView(tag);
						}
					}
					holder.tagView.setVisibility(View.VISIBLE);
				}
				if(holder.tagView.getChildCount()<=0){
					holder.tagView.setVisibility(View.GONE);
				}
				//标题title
				String title = news.get(position).getTitle();
				if (!TextUtils.isEmpty(title)&&!title.equals("null")) {
					holder.title.setText(title);
				} else {
					holder.title.setText("");
				}
				//简写描述
				if(flag == 1){
					holder.description.setText(description);
				}
				//作者
				String author = news.get(position).getOrigin();
				if (!TextUtils.isEmpty(author)&&!author.equals("null")) {
					holder.author.setText(author);
				} else {
					holder.author.setText("");
				}
				
				String time = calculateTime(news.get(position).getReleaseDate());
				if (!TextUtils.isEmpty(time)&&!time.equals("null")) {
					holder.time.setText(time);
				} else {
					holder.time.setText("");
				}
				
				if(flag != 3){
					// With no usable image, a null URI is passed so the loader applies whatever
					// the options define for an empty URI, instead of keeping an earlier image.
					if (news.get(position).getTitleImg() != null&& !"".equals(news.get(position).getTitleImg()) && !"null".equals(news.get(position).getTitleImg())) {
						ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + news.get(position).getTitleImg(), holder.titleImg, options,animateFirstListener);
					} else {
						ImageLoader.getInstance().displayImage(null, holder.titleImg, options);
					}
				}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Channel 300 opens CommunityCharityActivity and 400 opens
					// CommunityActivityActivity. 100 and 200 open a web page, and any other
					// channel opens NewsDetailActivity. The cast to Serializable throws
					// ClassCastException unless News implements it.
					if(news.get(position).getChannelId() == 300){
						Intent t=new Intent(context,CommunityCharityActivity.class);
						t.putExtra("detail", (Serializable)news.get(position));
						context.startActivity(t);
						return;
					}
					if(news.get(position).getChannelId() == 400){
						Intent t=new Intent(context,CommunityActivityActivity.class);
						t.putExtra("detail", (Serializable)news.get(position));
						context.startActivity(t);
						return;
					}
					if(news.get(position).getChannelId() == 100 ||news.get(position).getChannelId() == 200 )
					{
						 Intent intentw=new Intent();	
							Bundle bundle1 = new Bundle();
							// The URL carries the item id and the current token, and is stored
							// under "url" both in the bundle and directly, with the same value.
							String url = UriHelper.getPath("/detailed?id="+news.get(position).getId()+"&tokenId="+CcApplication.getInstance().getTokenId());
							bundle1.putSerializable("url", url);
							intentw.putExtras(bundle1); 
							intentw.putExtra("url", url);
							intentw.setClass(context, ServiceWebActivity.class);
							context.startActivity(intentw);
						return;
					}
					Intent t=new Intent(context,NewsDetailActivity.class);
					t.putExtra("detail", (Serializable)news.get(position));
					context.startActivity(t);
				}
			});
		return view;
	}
	static class Holder{
		LinearLayout tagView;
		ImageView titleImg;
		TextView title;
		TextView description;
		TextView author;
		TextView time;
	}
	/**
	 * A 90-second gap gives 90000 ms, which is 1 minute, so "1分钟前". A 2.5-day gap gives 60 hours,
	 * so 2 days, and the nonzero remainder of 43200000 ms makes it "3天前". A release time in the
	 * future gives a negative gap, which shows "刚刚".
	 */
	private String calculateTime(long releaseTime){
		Log.d("发布时间",DateFormat.format("yyyy-MM-dd HH:mm:ss", releaseTime).toString());
		String str;
		long methodTime = System.currentTimeMillis();
		long tempTime = methodTime - releaseTime; //相差时间 毫秒数
		if(tempTime/1000 < 60){
		str = "刚刚";//刚刚
		}else{
			tempTime = tempTime/60000; //相差时间 转化为分钟数
			if(tempTime < 60){
				str = String.valueOf(tempTime) + "分钟前"; //相差分钟数
			}else{
				tempTime = tempTime/60;//相差时间 转化为小时数
				if(tempTime < 24){
					str = String.valueOf(tempTime) + "小时前";//相差的小时数
				}else{
					tempTime = tempTime/24; //相差时间 转化为 天数
				if(tempTime < 30){
					if((methodTime - releaseTime)%86400000L!=0){
						str = String.valueOf((tempTime+1)) + "天前";//不足一天的部分 按照一天算
					}else{
						str = String.valueOf((tempTime)) + "天前";
					}
				}else{
					str = "更早";//一月前
				}
				}
			}
		}
		return str;
	}
	
	/**
	 * replaceAll takes a regex, in which a double quote is literal, so every double quote is
	 * removed: a tag written with surrounding quotes comes back without them.
	 */
	private String dealTag(String tag){
		if(tag.contains("\"")){
		
		}
		return tag.replaceAll("\"", "");
	}
	/**
	 * A null page is ignored and not counted; the new rows appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addRecord(List<News> mNews) {
		if (mNews != null) {
			currentPage++;
			this.news.addAll(mNews);
			LogTool.d("adapter", "" + news.size());
		}
	}
	public int getCurPage() {
		return currentPage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void clearData(){
		news.clear();
		currentPage = 0;
	}
	//统一的监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the URIs that have already faded in are shared by all adapters using this
		 * listener; nothing here removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in, over 500 ms; later loads of the
				// same URI, such as when scrolling back, show at once, and null bitmaps are
				// ignored.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
