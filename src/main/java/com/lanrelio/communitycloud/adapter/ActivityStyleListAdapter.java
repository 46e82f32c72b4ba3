/*
 * Shows a list of activity write-ups as rows with a title image, title and place. Tapping a row
 * builds a News object from the item's content id, description and channel and opens the news
 * detail screen with it. Data arrives page by page through addRecord, which counts batches for the
 * caller, and clearData resets both the list and the page count.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.lanrelio.communitycloud.type.ActivityStyle;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStyleListAdapter extends BaseAdapter {
	private ArrayList<ActivityStyle> activityStyles;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Page size the caller uses when requesting batches.
	 */
	public int pageCount = 10;
	private int currentPage = 0;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	public ActivityStyleListAdapter(Context context, DisplayImageOptions options) {
		mContext = context;
		this.options = options;
		activityStyles = new ArrayList<ActivityStyle>();
		
	}
	@Override
	public int getCount() {
		return activityStyles.size();
	}

	@Override
	public Object getItem(int position) {
		return activityStyles.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row view is inflated on every call and convertView is ignored, so the holder set
		// as its tag is never read back.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_style_list_item, null);
		Holder holder = new Holder();
		view.setTag(holder);
		
		final ActivityStyle activityStyle = activityStyles.get(position);
		holder.image = (ImageView) view.findViewById(R.id.activityImg);
		// The image URL is always the image base address plus the title image path, with no check
		// for a missing path.
		ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + activityStyle.getTitleImg(), holder.image, options,
                animateFirstListener);

		holder.title = (TextView) view.findViewById(R.id.activityTitle);
		holder.title.setText(activityStyle.getTitle());
		

		holder.address = (TextView) view.findViewById(R.id.activityLocate);
		// The place is shown unless it is empty or the literal text "null". The attr map must not
		// be null here.
		if (!TextUtils.isEmpty((CharSequence) activityStyle.getAttr().get("activityPlace"))  && !((String) activityStyle.getAttr().get("activityPlace")).equals("null")) {
			holder.address.setText(activityStyle.getAttr().get("activityPlace")+"");
		} else {
			holder.address.setText("");
		}
		
		view.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
			    Intent intent = new Intent(mContext,NewsDetailActivity.class);
			    // The detail screen receives a News object rather than the activity itself; only
			    // the id, description and channel id are copied into it.
			    News news = new News();
			    news.setId(activityStyle.getCmsContentId());
			    news.setDescription(activityStyle.getDescription());
			    news.setChannelId(activityStyle.getChannelId());
			    intent.putExtra("detail", news);
                mContext.startActivity(intent);
			}
		});
		return view;
	}
	
	public void addRecord(List<ActivityStyle> activityStyle) {
        if (activityStyle != null) {
            // Each non-null batch advances the page count, including an empty one.
            currentPage++;
            activityStyles.addAll(activityStyle);
            LogTool.d("adapter", activityStyle.size()+"");
        }
    }
	   
    public int getCurPage() {
        return currentPage;
    }
    
    
    public int getPageCount() {
        return pageCount;
    }
    
    public void clearData() {
    
    	// Resets to page 0 so that the next load starts again from the first page.
    	activityStyles.clear();
        currentPage = 0;
    }
	
	class Holder {
		public ImageView image;
		public TextView address;
		public TextView title;
	};
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every instance shares one record of URIs that have already
		 * faded in, for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI is animated, over 500 ms.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
			}
	}

}
