/*
 * Feeds a list of the user's saved or shared News items. Each row shows platform icons, a channel
 * label, a title, a description and an optional header image, and a tap opens a detail screen
 * chosen by channel id. Callers append pages through addRecord and read getCurPage and
 * getPageCount to request the next page. They test a fetched page with isFullLoaded to learn
 * whether more remain, and reset with clearData. getView and setGone share the single holder
 * field, so setGone acts on the row getView last bound, and images load through the ImageLoader
 * singleton with a listener that fades each URI in once.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.ActivityApplyActivity;
import com.lanrelio.communitycloud.ui.CommunityActivityActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFavoritOrShareAdater extends BaseAdapter {
	private Context context;
	/**
	 * Holder of the row currently being bound; reassigned on every getView call and read by
	 * setGone, so it only has meaning during or after a bind.
	 */
	private Holder holder;
	private String leixing;
	private String plats;
	/**
	 * Shared by every row so the fade-in runs only the first time each image URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener2();
	private List<News> news = new ArrayList<News>();
	private DisplayImageOptions options;
	/**
	 * Expected page size: a fetched page shorter than this marks the end of the data in
	 * isFullLoaded.
	 */
	public final int pageCount = 10;
	/**
	 * Number of non-null pages appended since creation or the last clearData; callers can use it
	 * to work out the next page to request.
	 */
	private int currentPage = 0;
	/**
	 * Prefix joined to each item's relative image path before loading.
	 */
	private String baseUrl = UriHelper.BASE_IP_IMAGE;
	private boolean isClick = true;

	public MyFavoritOrShareAdater(Context context, DisplayImageOptions options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		// New rows inflate the layout once and cache their child views in a Holder stored as the
		// view tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myfavoritorshare_item, null);
			holder = new Holder();
			holder.fospingtai1 = (ImageView) convertView
					.findViewById(R.id.fospingtai1);
			holder.fospingtai2 = (ImageView) convertView
					.findViewById(R.id.fospingtai2);
			holder.fospingtai3 = (ImageView) convertView
					.findViewById(R.id.fospingtai3);
			holder.fospingtai4 = (ImageView) convertView
					.findViewById(R.id.fospingtai4);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.fostvAddress);
			holder.ivContent = (ImageView) convertView
					.findViewById(R.id.fosivContent);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.fostvtitle);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.fostvContent);
			holder.llDetail = (LinearLayout) convertView
					.findViewById(R.id.fosnewsDetail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row may still show icons from the item it displayed before; hiding all
			// four first means only the platforms of this item become visible.
			setGone();
		}
		 plats = news.get(position).getPingtai();

		// 按分享平台依次填充图标位
		if ((plats != null) && (!plats.equals(""))&&(!plats.equals("null"))) {
				if (plats.indexOf("QQZONE") != -1) {
					holder.fospingtai1
							.setImageResource(R.drawable.share_qzone);
					holder.fospingtai1.setVisibility(View.VISIBLE);
					if(plats.indexOf("WECHAT") != -1){
						holder.fospingtai2.setImageResource(R.drawable.share_weixin);
						holder.fospingtai2.setVisibility(View.VISIBLE);
						if (plats.indexOf("XLWEIBO") != -1) {
							holder.fospingtai3.setImageResource(R.drawable.share_xilang);
							holder.fospingtai3.setVisibility(View.VISIBLE);
							// The fourth slot is reached only on this path, where all four
							// platforms are present.
							if (plats.indexOf("WECHATFRIEND") != -1) {
								holder.fospingtai4.setImageResource(R.drawable.share_weixinfrend);
								holder.fospingtai4.setVisibility(View.VISIBLE);
							}
						}else if (plats.indexOf("WECHATFRIEND") != -1) {
								holder.fospingtai3
								.setImageResource(R.drawable.share_weixinfrend);
						holder.fospingtai3.setVisibility(View.VISIBLE);	
							}
						
					}else if(plats.indexOf("XLWEIBO") != -1) {
						holder.fospingtai2.setImageResource(R.drawable.share_xilang);
						holder.fospingtai2.setVisibility(View.VISIBLE);
						if (plats.indexOf("WECHATFRIEND") != -1) {
							holder.fospingtai3.setImageResource(R.drawable.share_weixinfrend);
							holder.fospingtai3.setVisibility(View.VISIBLE);}
					}else if (plats.indexOf("WECHATFRIEND") != -1) {
						holder.fospingtai2.setImageResource(R.drawable.share_weixinfrend);
						holder.fospingtai2.setVisibility(View.VISIBLE);
					}
				} else if (plats.indexOf("WECHAT") != -1) {
					holder.fospingtai1
							.setImageResource(R.drawable.share_weixin);
					holder.fospingtai1.setVisibility(View.VISIBLE);
					if(plats.indexOf("XLWEIBO") != -1) {
						holder.fospingtai2.setImageResource(R.drawable.share_xilang);
						holder.fospingtai2.setVisibility(View.VISIBLE);
						if (plats.indexOf("WECHATFRIEND") != -1) {
							holder.fospingtai3.setImageResource(R.drawable.share_weixinfrend);
							holder.fospingtai3.setVisibility(View.VISIBLE);
						}
					}else if(plats.indexOf("WECHATFRIEND") != -1) {
						holder.fospingtai2.setImageResource(R.drawable.share_weixinfrend);
						holder.fospingtai2.setVisibility(View.VISIBLE);
					}
				} else if (plats.indexOf("XLWEIBO") != -1) {
					holder.fospingtai1.setImageResource(R.drawable.share_xilang);
					holder.fospingtai1.setVisibility(View.VISIBLE);
					if (plats.indexOf("WECHATFRIEND") != -1) {
						holder.fospingtai2.setImageResource(R.drawable.share_weixinfrend);
						holder.fospingtai2.setVisibility(View.VISIBLE);}
				} else if (plats.indexOf("WECHATFRIEND") != -1) {
					holder.fospingtai1
							.setImageResource(R.drawable.share_weixinfrend);
					holder.fospingtai1.setVisibility(View.VISIBLE);
				}
		}
		// Channels 100 and 200 each get their own label; any other id, including 300 and 400,
		// falls to the third label.
		if (news.get(position).getChannelId() == 100) {
			leixing = "社区动态";
		} else if (news.get(position).getChannelId() == 200) {
			leixing = "通知公告";
		} else {
			leixing = "活动征集";
		}
		holder.tvAddress.setText(leixing);
		// TextUtils.isEmpty covers null and empty, and the literal text null is also blanked so it
		// never appears on screen; setting empty text explicitly clears leftovers from a recycled
		// row.
		if (!TextUtils.isEmpty(news.get(position).getTitle())&&(!"null".equals(news.get(position).getTitle()))) {
			holder.tvTitle.setText(news.get(position).getTitle());
		} else {
			holder.tvTitle.setText("");
		}

		if (!TextUtils.isEmpty(news.get(position).getDescription())&&(!"null".equals(news.get(position).getDescription()))) {
			holder.tvContent.setText(news.get(position).getDescription());
		} else {
			holder.tvContent.setText("");
		}

		LogTool.d("imageUrl", news.get(position).getTitleImg());
		// Only a usable path shows the image view; otherwise it is set GONE so a recycled row
		// keeps neither its previous picture nor its space.
		if ((news.get(position).getTitleImg()!=null)&&(!news.get(position).getTitleImg().equals(""))&&(!news.get(position).getTitleImg().equals("null"))) {
			holder.ivContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance()
					.displayImage(
							baseUrl + news.get(position).getTitleImg(),
							holder.ivContent, options, animateFirstListener);
		} else {
			holder.ivContent.setVisibility(View.GONE);
		}
		news.get(position).getChannelId();
		
		// The listener captures index rather than the row and is replaced on every bind, so a
		// recycled view opens the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Channel 300 opens CommunityActivityActivity with the whole News serialized, 400
				// opens ActivityApplyActivity with only the id, and every other channel opens
				// NewsDetailActivity with the serialized News; each intent carries shoucang set to
				// 1. The Serializable cast needs News to implement Serializable, or it throws
				// ClassCastException at tap time.
				if (news.get(index).getChannelId() == 300) {
					Intent intent = new Intent(context, CommunityActivityActivity.class);
					intent.putExtra("detail", (Serializable) news.get(index));
					intent.putExtra("shoucang", "1");
					context.startActivity(intent);
				} else if(news.get(index).getChannelId() == 400){
					Intent intent = new Intent(context, ActivityApplyActivity.class);
					intent.putExtra("id", news.get(index).getId());
					intent.putExtra("shoucang", "1");
					context.startActivity(intent);
					
				}else{
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("detail", (Serializable) news.get(index));
					intent.putExtra("shoucang", "1");
					context.startActivity(intent);	
				}
			}
		});

		return convertView;
	}

	class Holder {
		private ImageView fospingtai1;
		private ImageView fospingtai2;
		private ImageView fospingtai3;
		private ImageView fospingtai4;
		private TextView tvAddress;
		private ImageView ivContent;
		private TextView tvTitle;
		private TextView tvContent;
		private LinearLayout llDetail;
	}

	/**
	 * A null list is ignored and does not advance currentPage, while a non-null list, even an
	 * empty one, counts as a page. No notifyDataSetChanged is issued here, so the new rows appear
	 * only once the caller notifies the list.
	 */
	public void addRecord(List<News> mNews) {
		if (mNews != null) {
			currentPage++;
			news.addAll(mNews);
			LogTool.d("adapter", news.size() + "");
		}
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Resets paging so the next load starts again from the first page; like addRecord, it does not
	 * notify the list.
	 */
	public void clearData() {
		news.clear();
		currentPage = 0;
	}

	/**
	 * Judges the page just fetched, not the adapter's total: 7 items gives true (no more pages)
	 * and 10 gives false. The list must be non-null.
	 */
	public boolean isFullLoaded(List<News> mNews) {
		return mNews.size() < pageCount;
	}

	private static class AnimateFirstDisplayListener2 extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every adapter instance and lives as
		 * long as the class; the synchronized wrapper serializes contains and add.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load that yields a null bitmap gets no animation, and a URI is recorded only after
			// its first successful fade.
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

	/**
	 * Relies on holder having been set by getView; called before any bind, it would dereference a
	 * null holder.
	 */
	public void setGone() {
		holder.fospingtai1.setVisibility(View.GONE);
		holder.fospingtai2.setVisibility(View.GONE);
		holder.fospingtai3.setVisibility(View.GONE);
		holder.fospingtai4.setVisibility(View.GONE);
	}
}
