/*
 * Pager of merchant cards shown under the service map. setYellos and setCurrentLocations supply
 * two parallel lists, and page i shows merchant i's name, address and phone with a dial button.
 * Only the merchant list feeds card content; the location list only limits how many pages exist.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Yello;

import java.util.List;

/**
 * 服务地图底部的商家卡片：每个已标注在地图上的商家一页，页序与标注序号一致。
 */
public class MapSearchDetailAdapter extends PagerAdapter {

	private Context mContext;
	private List<Yello> yellos;
	private List<LatLng> currentLocations;

	public MapSearchDetailAdapter(Context context) {
		mContext = context;
	}

	public void setYellos(List<Yello> yellos) {
		this.yellos = yellos;
	}

	public void setCurrentLocations(List<LatLng> currentLocations) {
		this.currentLocations = currentLocations;
	}

	// 只为已有标注的商家出页
	@Override
	public int getCount() {
		// Pages stop at the shorter list, so 10 merchants with 6 located markers give 6 cards. If
		// either list is null, there are no pages.
		return yellos == null || currentLocations == null ? 0 : Math.min(yellos.size(), currentLocations.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.map_pager_item, container, false);
		final Yello yello = yellos.get(position);
		((TextView) view.findViewById(R.id.name)).setText(yello.name);
		((TextView) view.findViewById(R.id.address)).setText(yello.address);
		((TextView) view.findViewById(R.id.phone)).setText(yello.phone);
		view.findViewById(R.id.ivDial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialer with the merchant's number filled in rather than placing the
				// call directly.
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + yello.phone)));
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 数据换了之后所有页都重建
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every existing page on
		// notifyDataSetChanged, so cards never keep stale merchant data.
		return POSITION_NONE;
	}
}
