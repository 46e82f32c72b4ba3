/*
 * Lists either areas or communities by name, depending on a mode fixed at construction. In
 * community mode each row also shows an icon chosen from the community's type string.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Area;
import com.lanrelio.communitycloud.type.Community;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<Area> areas;
	/**
	 * Mode 0 shows areas; any other value shows communities. The list for the other mode stays
	 * null.
	 */
	private int type;//0为区域列表，其他为社区列表
	private Holder holder;
	private List<Community> communitys;

	public AreaAdapter(Context context, List<Area> areas,List<Community> communitys, int type) {
		this.context = context;
		this.type = type;
		if(type == 0){
			this.areas = areas;
		}else{
			this.communitys = communitys;
		}
		
	}

	@Override
	public int getCount() {
		// The count comes from whichever list matches the mode, because only that list was stored.
		return type==0? areas.size() : communitys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.area_item, null);
			
			// The holder is kept in a field and reassigned on every getView, so it always refers
			// to the row being bound.
			holder = new Holder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvAreaName);
			holder.ivCommType = (ImageView) convertView.findViewById(R.id.ivCommType);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(type==0){
			holder.tvName.setText(areas.get(position).getName());
		}else{
			holder.tvName.setText(communitys.get(position).getName());
			holder.ivCommType.setVisibility(View.VISIBLE);
			// The type string picks the icon: "jiedao" and "xiaoqu" each have their own drawable,
			// and any other value, including null, falls back to the third icon.
			if("jiedao".equals(communitys.get(position).getType())){
				holder.ivCommType.setImageResource(R.drawable.comm_type_jiedao);
			}else if("xiaoqu".equals(communitys.get(position).getType())){
				holder.ivCommType.setImageResource(R.drawable.comm_type_xiaoqu);
			}else{
				holder.ivCommType.setImageResource(R.drawable.comm_type_juwei);
			}
		}
			

		return convertView;
	}

	class Holder {
		TextView tvName;
		ImageView ivCommType;//社区类型
	}

}
