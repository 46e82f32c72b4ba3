/*
 * Shows a list of community names from a list the caller passes in and keeps by reference, so
 * removals here change the caller's list too. Tapping a row goes one of two ways. If it is the
 * only community left, it is removed and AreaSelectActivity opens with extra "detail" set to "1".
 * Otherwise the shared isShow flag is cleared, every row is redrawn with its llSlide panel hidden,
 * and the registered delete listener, if any, is notified.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.ui.AreaSelectActivity;

import java.util.List;

public class CommunityAdatper extends BaseAdapter{

	private List<Community> comms;
	private Context context;
	private deleteListener listener = null;
	/**
	 * One flag for every row: each getView call shows or hides that row's llSlide from it, and a
	 * tap on a row while more than one community remains resets it to false.
	 */
	private boolean isShow = false;
	private LinearLayout ll;
	private float x;    
    private float ux; 
    /**
     * Reassigned on every getView call, so between calls it refers only to the holder of the row
     * bound last.
     */
    private Holder holder;
	public CommunityAdatper(Context context ,List<Community> comms){
		this.context=context;
		this.comms=comms;
	}
	@Override
	public int getCount() {
		return comms.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
class Holder {
		
		TextView tvName;
		Button btnSet,btnDelete;
		LinearLayout llSlide;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// Inflate and look up child views only for a new row; a recycled row gets its Holder back
		// from the tag.
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.mycommunity_itme, null);
			holder = new Holder();
			holder.tvName = (TextView) view.findViewById(R.id.tvName_);
			
			holder.btnDelete = (Button) view.findViewById(R.id.btn_Delete);
			holder.llSlide = (LinearLayout) view.findViewById(R.id.ll_slide);
			
			view.setTag(holder);
		}else{
			
			holder = (Holder) view.getTag();
		}
		if (isShow) {
			holder.llSlide.setVisibility(View.VISIBLE);
		} else {
			holder.llSlide.setVisibility(View.GONE);
		}
	
	    holder.tvName.setText(comms.get(position).getName());
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
	
			}
		});
		
		// replaces the empty listener above
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position is captured at bind time; with one item, position 0 is removed,
				// getCount then returns 0 and the list empties before the new activity starts.
				if(comms.size()==1){
					comms.remove(position);
					notifyDataSetChanged();
		        	Intent t=new Intent(context,AreaSelectActivity.class);
		        	t.putExtra("detail", "1");
		        	context.startActivity(t);
		        
				}else{
					
					
				// Nothing is removed on this path; the listener's delete() receives no position,
				// so it must find out on its own what to delete.
				isShow = false;
				
				notifyDataSetChanged();
	          if(listener!=null)	
	        	listener.delete();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Holds a single listener: a later call replaces the earlier one, and null stops
	 * notifications.
	 */
	public void setDeleteListenre(deleteListener mlistener){
		
		this.listener = mlistener;
		
	}
	
	public static interface deleteListener{
		public void delete();
	}
	
}
