/*
 * Holds a paged list of Contribute items and binds each to a row showing a title image, upload
 * date and praise count. The image is loaded by Universal Image Loader from
 * UriHelper.BASE_USER_PHOTO plus the item's titleImg. addRecord appends a page and increments
 * currentPage, while clearData empties the list and resets the counter, so callers can use
 * getCurPage to pick the next page to request. A tap sends a user whose id parses as negative to
 * LoginActivity. Otherwise it opens ViewPicturesActivity with the item and the theme, and only
 * once setTheme has supplied a non-null theme.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.ui.ViewPicturesActivity;
import com.lanrelio.communitycloud.utils.LogTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContributeListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and returned by getPageCount; no method in this class uses it for paging.
	 */
	public int pageCount = 10;
	private DisplayImageOptions options;
	/**
	 * Number of non-null pages appended by addRecord since construction or the last clearData.
	 */
	private int currentPage = 0;
	private ArrayList<Contribute> contributes;
	private NewImpressionTheme theme;

	public ContributeListAdapter(Context context, DisplayImageOptions options) {
		this.mContext = context;
		this.options=options;
		contributes = new ArrayList<Contribute>();
	}

	@Override
	public int getCount() {
		return contributes.size();
	}

	@Override
	public Object getItem(int position) {
		return contributes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contribute_item_layout, null);
			// The tag saves only the Holder allocation: its view fields are looked up again below
			// on every bind, including for recycled rows.
			holder = new Holder();
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		final Contribute contribute = contributes.get(position);

	
		holder.image = (ImageView) convertView.findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage(UriHelper.BASE_USER_PHOTO + contribute.getTitleImg(),
		holder.image, options);

	
		holder.time = (TextView) convertView.findViewById(R.id.love_tetx);
		// formatDate treats the value as milliseconds since the epoch.
		holder.time.setText(formatDate(Long.valueOf(contribute.getUploadDate())));
		
		holder.num = (TextView) convertView.findViewById(R.id.praise_text);
		// Appending "" makes a String, since setText with a plain int would be read as a string
		// resource id.
		holder.num.setText(contribute.getPraiseNum()+"");

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.parseInt throws NumberFormatException if the stored id is not numeric; a
				// negative id sends the user to log in.
				if(Integer.parseInt(CcApplication.getInstance().getUserId_2())<0)
				{
				
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
				else
				{
					// With no theme set, a logged-in user's tap does nothing.
					if(theme!=null){
					Intent intent=new Intent(mContext,ViewPicturesActivity.class);
					intent.putExtra("contribute", contribute);
					intent.putExtra("theme", theme);
					mContext.startActivity(intent);
					}
				}

			}
		});
		
		

		return convertView;
	}

	class Holder {
		public TextView time;
		public TextView num;
		public ImageView image;
	}

	public int getCurPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void clearData() {
		contributes.clear();
		currentPage = 0;
	}

	/**
	 * A null page is ignored and not counted, while an empty list still increments currentPage;
	 * two calls with 10 items each give currentPage 2 and 20 rows.
	 */
	public void addRecord(List<Contribute> contributes) {
		if (contributes != null) {
			currentPage++;
			this.contributes.addAll(contributes);
			LogTool.d("adapter", "" + contributes.size());
			notifyDataSetChanged();
		}
	}

	public ArrayList<Contribute> getContributes() {
		return contributes;
	}

	/**
	 * Swaps in the caller's list by reference and leaves currentPage unchanged.
	 */
	public void setContributes(ArrayList<Contribute> contributes) {
		this.contributes = contributes;
		notifyDataSetChanged();
	}

	public NewImpressionTheme getTheme() {
		return theme;
	}

	public void setTheme(NewImpressionTheme theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}
	
	/**
	 * Uses a new formatter on each call, with the device's default time zone and locale.
	 */
	private String formatDate(Long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(date);

	}
}
