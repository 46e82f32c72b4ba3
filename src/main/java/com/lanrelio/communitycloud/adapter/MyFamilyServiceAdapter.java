/*
 * Lists family members from a list of maps, showing each as the relation name followed by the
 * member's name in parentheses, with a button that asks the server to remove that member. A tap
 * stores the row index in positionx and passes the row's id to removeFamilyMemberTask, which
 * freezes that index before the request so the reply reports the tapped row. The adapter never
 * changes mData itself. Instead it sends a message to the given handler, whose owner must drop the
 * row and refresh.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.FamilyMember;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyFamilyServiceAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Holder holder;
	private Context context;
	private GvServicesAdapter gsAdapter;
	/**
	 * Each map must hold a FamilyMember under "member" and its id String under "id"; getView and
	 * the click handler read both keys by row position.
	 */
	private List<HashMap<String, Object>> mData; 
	private List<Services> services = null;
	private Handler handler;
	private int positionx;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture).showImageForEmptyUri(R.drawable.nopicture).showImageOnFail(R.drawable.nopicture).cacheInMemory().cacheOnDisc()
			.build();
	
	public MyFamilyServiceAdapter(Context context,List<HashMap<String, Object>> data,Handler handler) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mData = data;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		positionx = position;
		View view = mInflater.inflate(R.layout.myfamily_servie_item, null);
		holder = new Holder();
		holder.tvName = (TextView)view.findViewById(R.id.member);
		holder.ivGuanzhu = (ImageView)view.findViewById(R.id.guanzhu);
		view.setTag(holder);
		FamilyMember member = (FamilyMember)mData.get(position).get("member");
		// A relation X and name Y give the label X(Y); a null part shows as the text null through
		// string concatenation.
		String name = member.getRelationName()+"("+member.getName()+")";
		
		holder.tvName.setText(name);
		
		holder.ivGuanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// remember the clicked row so the success message reports it
				positionx = position;
				String ids = (String)mData.get(positionx).get("id");
				removeFamilyMemberTask(ids);
			}
		});
		return view;
	}
	
	
	private void removeFamilyMemberTask(String ids) {
	
		// Without a network only a toast is shown and no request is sent; context must be a
		// BaseActivity for this cast and for the failure toast.
		if (!NetworkUtils.checkNetWork()) {
			((BaseActivity) context).showToastMsg("当前网络不可用!");
		} else {
			// Copied into a final local so the callback reports the row tapped for this request,
			// even if a later bind or tap overwrites positionx before the reply arrives.
			final int removedPosition = positionx;
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("ids", ids);
			LoadingDialog.show(context, "请稍后...");
			// The loading dialog shown above is hidden in both onSuccess and onFailure, so it
			// closes whichever way the request ends.
			HttpUtil.get(UriHelper.getUrl("family/removeFamilyMember"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("删除关注", new String(responseBody));
					// On success the handler gets what 0 with the clicked row index boxed as an
					// Integer in obj.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = new Integer(removedPosition);
					msg.sendToTarget();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					((BaseActivity) context).showToastMsg("访问服务器失败!");
				}
			});
		}
	}
	

	class Holder {
		TextView tvName;
		ImageView ivGuanzhu;
	}

}
