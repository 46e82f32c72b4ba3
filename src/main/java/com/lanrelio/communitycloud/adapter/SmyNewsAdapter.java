/*
 * Shows news items held as JSON objects, each row giving a shortened title and the age of its
 * timestamp in words. The adapter keeps the list reference it is given rather than a copy of its
 * own. A tap on a row opens InfoShowActivity with a fixed heading plus the item's text and title.
 */
package com.lanrelio.communitycloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.ui.InfoShowActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmyNewsAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> newsList;
	/**
	 * One holder field is reused; each getView call points it at the holder of the row being
	 * bound.
	 */
	private Holder holder;
	public SmyNewsAdapter(Context context, List<JSONObject> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {

		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_smy_news, null);
			holder = new Holder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A missing key or a timestamp not in "yyyy-MM-dd HH:mm:ss" form ends this block silently.
		// A title or date not set before the failure stays blank.
		holder.tvTitle.setText("");
		holder.tvDate.setText("");
		try {
			// A 20-character title becomes its first 13 characters plus "..."; a title of 14 or
			// fewer characters is shown whole, and an empty one becomes null.
			holder.tvTitle.setText(subString(newsList.get(position).getString("title"), 14, true));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.tvDate.setText(formatTime(sdf.parse(newsList.get(position).getString("timestamp")).getTime()));
		} catch (Exception e) {
		}
		// A new listener is set on each bind, so a recycled row opens the item at the position it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InfoShowActivity.class);
				intent.putExtra("head", "上海动态");
				try {
					// If "text" is missing, the exception skips both extras, since "title" is put
					// after it; the activity still starts.
					intent.putExtra("info", newsList.get(position).getString("text"));
					intent.putExtra("title", newsList.get(position).getString("title"));
				} catch (JSONException e) {
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tvTitle;
		TextView tvDate;
	}

	private String subString(String res, int length, boolean append) {
		if (TextUtils.isEmpty(res))
			res = null;
		else if (res.length() > length) {
			if (append)
				res = res.substring(0, length - 1) + "...";
			else
				res = res.substring(0, length - 1);
		}
		return res;
	}

	/**
	 * Buckets the age into whole units: up to one hour gives "刚刚", up to a day whole hours, up to
	 * 30 days whole days, up to 360 days months of 30 days, and beyond that years of 360 days. For
	 * example, 90 minutes gives "1小时前" and 45 days gives "1月前"; a timestamp in the future also
	 * gives "刚刚".
	 */
	private String formatTime(long date) {
		String ret = "";
		long cur = System.currentTimeMillis();
		if (cur - date <= 1000L * 60 * 60)
			ret = "刚刚";
		else if (cur - date <= 1000L * 60 * 60 * 24)
			ret = (cur - date) / (1000L * 60 * 60) + "小时前";
		else if (cur - date <= 1000L * 60 * 60 * 24 * 30)
			ret = (cur - date) / (1000L * 60 * 60 * 24) + "天前";
		else if (cur - date <= 1000L * 60 * 60 * 24 * 30 * 12)
			ret = (cur - date) / (1000L * 60 * 60 * 24 * 30) + "月前";
		else
			ret = (cur - date) / (1000L * 60 * 60 * 24 * 30 * 12) + "年前";
		return ret;
	}
}
