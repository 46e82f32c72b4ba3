/*
 * Lists suggestion and complaint records, each row showing the author's avatar, a type label, the
 * creation time, the content, and a reply with its author and date. Rows come in through
 * addRecord, which appends a batch and advances a page counter that starts at 1 and returns to 1
 * on clearData. isFullLoaded tells whether a batch was shorter than the page size of 5. Avatars
 * load through Universal Image Loader with options from the caller and fade in the first time each
 * URI completes.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Advices;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SuggestAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Supplied by the caller; it sets the placeholders, including the image shown when the avatar
	 * URI is null.
	 */
	private DisplayImageOptions options;
	/**
	 * Shared holder field, repointed at the current row's holder on every getView call.
	 */
	private Holder holder;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<Advices> advice = new ArrayList<Advices>();
	public final int pageCount = 5;
	private int currentPage = 1;
	private boolean isClick = true;
	/**
	 * Avatar URIs are this prefix followed by the record's photo path.
	 */
	private String baseUrl = UriHelper.BASE_USER_PHOTO;

	public SuggestAdapter(Context context, DisplayImageOptions options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return advice.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the Advices record at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_advices2, null);
			holder = new Holder();
			holder.userimg = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.type = (TextView) convertView.findViewById(R.id.dtvAddress);
			holder.ptime = (TextView) convertView.findViewById(R.id.dtvDate);
			holder.contend = (TextView) convertView.findViewById(R.id.dtvContent);
			holder.reply = (TextView) convertView.findViewById(R.id.fdtvContent);
			holder.replyer = (TextView) convertView.findViewById(R.id.fdtvAddress);
			holder.replytime = (TextView) convertView.findViewById(R.id.fdtvDate);
			holder.lineview = (TextView) convertView.findViewById(R.id.youhuifu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The avatar load starts only when the photo path is non-null, non-empty and not the text
		// "null". Otherwise the row's image view is cleared to the empty-URI image.
		if(advice.get(position).getUserPhoto() != null && !advice.get(position).getUserPhoto().equals("") && !advice.get(position).getUserPhoto().equals("null")){
			ImageLoader.getInstance().displayImage(this.baseUrl + advice.get(position).getUserPhoto(), holder.userimg, options,
					animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.userimg, options);
		}
		// Type 200 shows "建议" in blue; every other value shows "投诉" in orange.
		if(advice.get(position).getType() == 200){
			holder.type.setText("建议");
			holder.type.setTextColor(Color.parseColor("#4EA6E2"));
			
		}else{
			holder.type.setText("投诉");
			holder.type.setTextColor(Color.parseColor("#ff6803"));
		}
		holder.ptime.setText(Utility.formatLongDate2(Long.valueOf(advice.get(position).getCreatTime())));
		// Content and reply are each prefixed with two ideographic spaces to indent their first
		// line.
		holder.contend.setText("　　"+advice.get(position).getAdviceContent());
		// Set visible for every row; nothing in this adapter hides it.
		holder.lineview.setVisibility(View.VISIBLE);
		holder.reply.setText("　　"+advice.get(position).getFkContent());
		holder.replyer.setText(advice.get(position).getFkAuthor());
		holder.replytime.setText(Utility.formatLongDate2(Long.valueOf(advice.get(position).getFkDate())));
		// The listener does nothing, but setting it makes the row clickable, so the row takes the
		// tap itself.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public void addRecord(List<Advices> mNews) {
		if (mNews != null) {
			// A null batch changes nothing; any other batch, empty included, advances the page.
			// Starting from 1, two batches give page 3.
			currentPage++;
			advice.addAll(mNews);
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void clearData() {
		advice.clear();
		currentPage = 1;
	}

	/**
	 * The batch must be non-null. A batch of 3 gives true and one of 5 gives false.
	 */
	public boolean isFullLoaded(List<Advices> mNews) {
		return mNews.size() < pageCount;
	}

	static class Holder {
		ImageView userimg;
		TextView type;
		TextView ptime;
		TextView contend;
		TextView reply;
		TextView replyer;
		TextView replytime;
		TextView lineview;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
