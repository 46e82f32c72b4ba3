/*
 * Backs a Gallery of ad images that wraps around endlessly. With two or more items it reports
 * Integer.MAX_VALUE rows and maps each position back by modulo. Items arrive only through addAD,
 * which also hands over the caller's url-to-Bitmap map. getView shows the cached bitmap, or else
 * ad_default_img while PicAccessImp fetches the image. A successful fetch stores the bitmap in
 * that same map and redraws. addAD must run before any row is bound, because adPics starts as
 * null.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Showing;
import com.lanrelio.communitycloud.utils.PicAccessImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends BaseAdapter{
		private List<Showing> showings = new ArrayList<Showing>();
		private Context context;
		private Holder holder;
		private PicAccessImp picAccess;
		private HashMap<String, Bitmap> adPics;
		private ImageView imgView;
		public GalleryAdapter(Context context,List<Showing> showings){
			super();
			this.context = context;
			picAccess = new PicAccessImp();
			imgView = new ImageView(context);
			imgView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Gallery.LayoutParams.MATCH_PARENT));
		}
		@Override
		public int getCount() {
			// With 0 or 1 items the true count is returned so a single ad does not repeat. With 3
			// items the count is Integer.MAX_VALUE, and position 7 maps to item 1.
			return showings.size() <=1? showings.size():Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			int i = showings.size() > 0?  position % showings.size(): position;
			return showings.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img;
				int i = position % showings.size();
				if(convertView ==  null){
					convertView = new ImageView(context);
					convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Gallery.LayoutParams.WRAP_CONTENT));
				}
				// A single item always uses the one ImageView built in the constructor, filling
				// the parent in both directions, rather than the recycled view.
				if(showings.size() == 1)
					img = imgView;
				else
					img = (ImageView)convertView;
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				final String url = showings.get(i).getImageUrl();
				Bitmap bb = getCurADImg(i);
				if(bb!= null){
					img.setImageBitmap(bb);
				}else{
					img.setImageResource(R.drawable.ad_default_img);
					// On success the bitmap goes into the caller's map and the redraw finds it
					// through getCurADImg. On failure the default image stays, and the next bind
					// of that item starts another load.
					picAccess.loadPic(url, i, new PicAccessImp.PicAccessListener() {

						@Override
						public void onAccessSuccess(Bitmap bitmap,String url, int position) {
							adPics.put(url, bitmap);
							notifyDataSetChanged();
						}

						@Override
						public void onAccessFailure(String url, int position, int e) {
						}
					});
				}
			return img;
		}
		
		/**
		 * Appends items and replaces the bitmap map with the caller's, which is kept by reference
		 * rather than copied.
		 */
		public void addAD(List<Showing> ad,HashMap<String, Bitmap> adPics){
			this.showings.addAll(ad);
			this.adPics = adPics;
			notifyDataSetChanged();
		}
		
		/**
		 * Maps a wrapped position to its item by modulo and returns null when that item's URL has
		 * no cached bitmap yet.
		 */
		public Bitmap getCurADImg(int position) {
			int i = position % showings.size();
			String url = showings.get(i).getImageUrl();
			return  adPics.get(url);
		}

		class Holder{
			ImageView head;
			TextView tips;
		}

		
	}
