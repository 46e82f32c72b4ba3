/*
 * Lists push messages as rows showing a short title, the time elapsed since the message, a short
 * alert summary and a read or unread icon. A tap routes by the go-code of the message type. CMS
 * messages fetch the content detail over HTTP and open a screen chosen by the returned channel id,
 * while advice messages open the interactive screen; both paths mark the message read through
 * updateDB. Paging state lives here too: addRecord appends a page and counts it, clearData resets
 * both, and isFullLoaded tells whether a fetched page came back short.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.PushMessageTo;
import com.lanrelio.communitycloud.type.PushMessageTypeConst;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.CommunityActivityActivity;
import com.lanrelio.communitycloud.ui.CommunityCharityActivity;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.MyInteractiveActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessageAdpater extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so addRecord appends into the caller's list until clearData replaces it;
	 * it must not be null, since getCount reads its size.
	 */
	private List<PushMessageTo> mData;

	public MessageAdpater(List<PushMessageTo> serviceTypeList, Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = serviceTypeList;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.message_text1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.message_text2);
		TextView tv3 = (TextView) convertView.findViewById(R.id.message_text3);
		if (mData.get(position) != null) {
			// 标题
			String str = mData.get(position).getTitle();
			if (str != null && !str.equals("null")) {
				// Title is cut to its first 6 characters; null or "null" shows placeholder text
				// instead.
				tv.setText(str.substring(0, 6 > str.length() ? str.length() : 6));
			} else {
				tv.setText("未知标题");
			}

			if (mData.get(position).getCCtime() != null) {
				// CCtime is parsed as a long and subtracted from the current time in milliseconds;
				// non-numeric text throws NumberFormatException.
				long time = System.currentTimeMillis()
						- Long.parseLong(mData.get(position).getCCtime());
				tv2.setText(StringUtil.getTime(time));
			} else {
				tv2.setText("未知");
			}
			String str3 = mData.get(position).getAlert();
			if (str3 != null && !str3.equals("null")) {
				// Alert is cut to its first 10 characters, with placeholder text for null or
				// "null".
				tv3.setText(str3.substring(0, 10 > str3.length() ? str3.length()
						: 10));
			} else {
				tv3.setText("未知摘要");
			}
			// 图片
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.message_img1);
			final PushMessageTo m = mData.get(position);
			// State "Y" shows the opened icon; any other value, including null, shows the closed
			// one.
			if (mData.get(position).getState() != null
					&& mData.get(position).getState().equals("Y")) {
				imageView.setBackgroundResource(R.drawable.messageopen);
			} else {
				imageView.setBackgroundResource(R.drawable.messageclose);
			}

			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the CMS and advice go-codes react to a tap; other types do nothing.
					if (PushMessageTypeConst.getGoCode(mData.get(position)
							.getType()) == PushMessageTypeConst.GO_CMS) {
						// The message content is sent as the id of the detail to fetch.
						getActivity( position, mData.get(position)
								.getContent(), mData.get(position).getType());

					} else if (PushMessageTypeConst.getGoCode(mData.get(
							position).getType()) == PushMessageTypeConst.GO_ADVICE) {
						Intent i = new Intent(mContext,
								MyInteractiveActivity.class);
						i.putExtra("cynr", "2131296613");
						mContext.startActivity(i);
						// The advice path marks the message read right after starting the screen,
						// without waiting for anything.
						updateDB(position);
					}
				}
			});
		}

		return convertView;
	}

	/** 已加载的页数 */
	public int page = 0;

	public int getPage() {
		return page;
	}

	/**
	 * Page size used by isFullLoaded.
	 */
	public final int pageCount = 10;

	/**
	 * 每页条数
	 * 
	 * @return
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 加载数据
	 */
	public void addRecord(List<PushMessageTo> servicelist) {
		// A null list is ignored, but an empty one still increments page.
		if (servicelist != null) {
			mData.addAll(servicelist);
			page++;
		}

	}

	/**
	 * 清除数据
	 */

	public void clearData() {
		// Swaps in a new list, so the caller's original list is no longer shared.
		mData = new ArrayList<PushMessageTo>();
		page = 0;
	}

	public boolean isFullLoaded(List<PushMessageTo> servicelist) {

		// A page with fewer than 10 entries means nothing more to load; exactly 10 is treated as
		// possibly more. A null list throws.
		return (servicelist.size() < pageCount);
	}


	/**
	 * Fetches content by id with a GET carrying the session token, then opens a detail screen from
	 * the response.
	 */
	private void getActivity(final int position,String id,String type){
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", id);
		Log.v("传递进去 参数呢去哪里了", String.valueOf(id));
		LogTool.d("链接地址：==============", UriHelper.getUrl("content"));

		
		HttpUtil.get(UriHelper.getUrl("content"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialog.hide();
						LogTool.d("活动详情", new String(responseBody));
						// The body is decoded with the platform default charset before JSON
						// parsing.
						News news = JsonHelper
								.newsDetailHelper(new String(responseBody));

						// Channel 300 opens the charity screen, 400 the activity screen, and any
						// other channel the news detail screen, each with the News as "detail".
						if (news.getChannelId() == 300) {

							Intent in = new Intent(mContext,
									CommunityCharityActivity.class);
							in.putExtra("detail", news);
							mContext.startActivity(in);
						} else if (news.getChannelId() == 400) {
							Intent in = new Intent(mContext,
									CommunityActivityActivity.class);
							in.putExtra("detail", news);
							mContext.startActivity(in);
						} else {
							Intent in = new Intent(mContext,
									NewsDetailActivity.class);
							in.putExtra("detail", news);
							mContext.startActivity(in);
						}

						// 打开后面要变颜色 要存进数据库 默认
						if (mData.get(position).getContent() != null
								&& mData.get(position).getType() != null) {
							updateDB(position);
						}
						
					}
					
					

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the dialog is hidden and the message stays unread.
						LoadingDialog.hide();
					}

				});
		
		
	}
	
	/**
	 * Sets state "Y" on the in-memory message before writing it, so the row shows the opened icon
	 * on its next bind even if the database update fails.
	 */
	private void updateDB(int position) {
		// 跳转之后 要状态属性 设置为 y 跳转之后
		DBManger dbm = new DBManger(mContext);
		PushMessageTo msg = mData.get(position);
		msg.setState("Y");
		boolean flag = dbm.updateMessage(msg);
		if (flag) {
			Log.v("更新成功", "________________________" + msg.getId());
		} else {
			Log.v("更新失败", "\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09" + msg.getId());

		}
	}
}
