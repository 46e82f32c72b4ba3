/*
 * Serves the five first-launch guide pages from a fixed drawable array, one image per position.
 * The enter button appears only on the last page and uses the listener set through
 * setEnterBtnClickListener.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrelio.communitycloud.R;

/**
 * 首次启动引导页（ViewFlow）：5 张图，最后一页显示“进入”按钮。
 */
public class UserGuiderAdapter extends BaseAdapter {

	private static final int[] GUIDERS = { R.drawable.guider_01, R.drawable.guider_02, R.drawable.guider_03,
			R.drawable.guider_04, R.drawable.guider_05 };

	private Context mContext;
	private OnClickListener enterBtnClickListener;

	public UserGuiderAdapter(Context context) {
		mContext = context;
	}

	public void setEnterBtnClickListener(OnClickListener listener) {
		enterBtnClickListener = listener;
	}

	@Override
	public int getCount() {
		return GUIDERS.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_guider_item, null);
		}
		((ImageView) convertView.findViewById(R.id.imgView)).setImageResource(GUIDERS[position]);
		View enterBtn = convertView.findViewById(R.id.enterBtn);
		// Visibility is set on every call because a recycled view may come from the last page.
		// With five images, only position 4 shows the button.
		enterBtn.setVisibility(position == GUIDERS.length - 1 ? View.VISIBLE : View.GONE);
		// The listener is attached on every page, hidden ones included. It stays null until
		// setEnterBtnClickListener runs, so set it before the pages are shown.
		enterBtn.setOnClickListener(enterBtnClickListener);
		return convertView;
	}
}
