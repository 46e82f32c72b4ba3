/*
 * Lists service categories, each row holding a title and a nested GridView backed by a fresh
 * MoreServicesGridAdapter for that category's services. When shop categories exist, one extra
 * final row hosts a ShopCategroyGridAdapter. Both lists are swapped through setters.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.ServiceCategory;
import com.lanrelio.communitycloud.type.ShopCategory;

import java.util.ArrayList;

public class MoreServicesListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ServiceCategory> scList;
	private ArrayList<ShopCategory> mShopCategories;

	public MoreServicesListAdapter(Context context) {

		mContext = context;
		scList = new ArrayList<ServiceCategory>();
		mShopCategories = new ArrayList<ShopCategory>();
	}

	@Override
	public int getCount() {
		// Extra last row for the shop categories, when there are any
		return mShopCategories.size() > 0 ? scList.size() + 1 : scList.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below scList.size(); the extra shop row has no entry here.
		return scList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.more_services_list_item, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.servicesGrid = (GridView) convertView
				.findViewById(R.id.service_grid);
		// With 3 service categories and any shop categories, getCount is 4 and position 3 is the
		// shop row.
		if (position == scList.size()) {
			holder.title.setText("社区商圈");
			// A new nested adapter is built on every bind, so the inner grid is rebuilt each time
			// its row is shown.
			ShopCategroyGridAdapter adapter = new ShopCategroyGridAdapter(
					mContext);
			adapter.setShopCategories(mShopCategories);
			adapter.notifyDataSetChanged();
			holder.servicesGrid.setAdapter(adapter);
		} else {
			final ServiceCategory serviceCategory = scList.get(position);
			String title = serviceCategory.getName();
			if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			MoreServicesGridAdapter adapter = new MoreServicesGridAdapter(
					mContext);
			// The nested adapter uses the category's own list by reference.
			adapter.setInfoList(serviceCategory.getInfoList());
			adapter.notifyDataSetChanged();
			holder.servicesGrid.setAdapter(adapter);
		}
		return convertView;
	}

	class Holder {
		public TextView title;
		public GridView servicesGrid;
	}

	public ArrayList<ServiceCategory> getScList() {
		return scList;
	}

	public void setScList(ArrayList<ServiceCategory> scList) {
		this.scList = scList;
	}

	public ArrayList<ShopCategory> getShopCategories() {
		return mShopCategories;
	}

	public void setShopCategories(ArrayList<ShopCategory> shopCategories) {
		// Replaces the reference only; getCount switches to include the shop row once this list is
		// non-empty and the adapter is notified.
		mShopCategories = shopCategories;
	}

}
