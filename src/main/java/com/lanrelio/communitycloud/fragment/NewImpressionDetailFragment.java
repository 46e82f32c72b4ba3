/*
 * Lists the contributions for one theme, passed in the fragment arguments under the key theme, in
 * a list that has load-more but no pull-to-refresh. Each onResume clears the adapter and calls
 * getContributeList, and onClick does the same after switching the adapter's selected type to 1 or
 * 2. onLoadMore sets loadMore so the next response is appended instead of replacing the list. If a
 * response fails StringUtil.ifNetSuccess, the user is sent to LoginActivity and two local tables
 * are deleted; otherwise the parsed records fill the adapter.
 */
package com.lanrelio.communitycloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.NewImpressionDetailListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewImpressionDetailFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private DisplayImageOptions options;
	private XListView Xview;
	/**
	 * Set only by onLoadMore and reset when an appended page arrives; while it is false, a
	 * non-null response replaces the adapter contents through setContributes.
	 */
	private boolean loadMore = false;
	private LinearLayout ll_LoadFalse;
	private NewImpressionDetailListAdapter adapter;
	private NewImpressionTheme theme;
	private DBManger db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // getArguments() must carry a serializable theme; its getCmsContentId is sent as id in the
	    // request.
	    theme = (NewImpressionTheme) getArguments().getSerializable("theme");
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.ad_default_img)
	    .showImageForEmptyUri(R.drawable.ad_default_img)
	    .showImageOnFail(R.drawable.ad_default_img)
	    .cacheInMemory()
	    .cacheOnDisc().build();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_impression_fragment, null);
		Xview = (XListView) view.findViewById(R.id.newslist);
		Xview.setDividerHeight(0);
		// Only load-more is enabled, which matches the empty onRefresh.
		Xview.setPullRefreshEnable(false);
		Xview.setXListViewListener(this);
		adapter = new NewImpressionDetailListAdapter(getActivity(), this, options);
		adapter.setTheme(theme);
		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		// Used only to delete user_data and community_data when the server rejects the session.
		db = new DBManger(getActivity());
		ll_LoadFalse.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the initial load happens here rather than
		// in onCreateView.
		adapter.clearData();
		getContributeList();
	}

	@Override
	public void onClickItem(int position) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.new_text_btn:
				// 1 and 2 are sent to the server as type; the current list is cleared before
				// fetching under the new selection.
				adapter.setSelected(1);
				adapter.clearData();
				getContributeList();
				break;
			case R.id.hot_text_btn:
				adapter.setSelected(2);
				adapter.clearData();
				getContributeList();
				break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Without network the indicator is closed and loadMore is left unchanged.
		if(!NetworkUtils.checkNetWork()) {
			onLoad();
			return;
		}
		loadMore = true;
		getContributeList();
	}

	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	private void getContributeList() {
		// Unlike onLoadMore, the no-network case here sends nothing and does not call onLoad.
		if(NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", theme.getCmsContentId());
			params.put("type", adapter.getSelected());
			// Offset example: with a pageCount of 10 and getCurPage() returning 3, the request
			// asks for first=30 and count=10.
			params.put("first", adapter.getCurPage() * adapter.pageCount);
			params.put("count", adapter.pageCount);
			LoadingDialog.show(getActivity(), "加载中...");
			HttpUtil.get(UriHelper.getUrl("/services/photoContent/getContributeList"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("主题详情", new String(responseBody));
					if(!StringUtil.ifNetSuccess(new String(responseBody)))
					{
						// session no longer valid: back to login and drop cached user data
						ActivityUtil.next(getActivity(), LoginActivity.class);
						db.deleteTable("user_data");
						db.deleteTable("community_data");
					}else {
						ArrayList<Contribute> temp = JsonHelper.contributeListHelper(new String(responseBody));
						// JsonHelper.success is a static flag read right after parsing; when it is
						// false the list is left as it was, but onLoad still closes the
						// indicators.
						if(JsonHelper.success) {
							if(temp != null) {
								if(loadMore) {
									adapter.addRecord(temp);
									// Reset only when temp is non-null; a null page leaves
									// loadMore true, so the next non-null response is also
									// appended.
									loadMore = false;
								} else {
									adapter.setContributes(temp);
								}
							}
							// Fewer records than pageCount means the last page was reached, so
							// load-more is turned off.
							if(temp != null && (temp.size() >= adapter.pageCount)) {
								Xview.setPullLoadEnable(true);
							} else {
								Xview.setPullLoadEnable(false);
							}
						}
						onLoad();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					onLoad();
				}
			});
		}
	}
}
