/*
 * Shows a paged list of photo themes from the getThemeList service, and opens
 * NewImpressThemeActivity with the tapped theme. onResume calls onRefresh, so the list reloads
 * from the first page on every resume. Pull-to-refresh and load-more both set isRefreshing and go
 * through getThemeListTask. That method copies the flag and computes the offset from the adapter's
 * page. Its callback clears the list on refresh, appends the new themes and keeps load-more on
 * only after a full page. If StringUtil.ifNetSuccess rejects a response, the user is sent to
 * LoginActivity and the user_data and community_data tables are deleted instead.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ThemeListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewImpressThemeActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewImpressionFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private DisplayImageOptions options;
	private XListView Xview;
	private ThemeListAdapter adapter;
	private LinearLayout ll_LoadFalse;
	/**
	 * When true, the next request starts at offset 0 and the adapter is cleared on success; when
	 * false, it appends from the adapter's current page.
	 */
	private boolean isRefreshing = false;
	private DBManger db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.ad_default_img)
	    .showImageForEmptyUri(R.drawable.ad_default_img)
	    .showImageOnFail(R.drawable.ad_default_img)
	    .cacheInMemory()
	    .cacheOnDisc().build();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_impression_fragment, null);
		// Adds 20dp of horizontal padding on both sides, converted to pixels for the device
		// density.
		view.setPadding(Utility.dp2px(getActivity(), 20.0F), 0, Utility.dp2px(getActivity(), 20.0F), 0);
		Xview = (XListView) view.findViewById(R.id.newslist);
		adapter = new ThemeListAdapter(getActivity(), options);
		Xview.setAdapter(adapter);
		Xview.setXListViewListener(this);
		Xview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by the list header
				Intent intent = new Intent(getActivity(), NewImpressThemeActivity.class);
				// Example: tapping the first theme row gives position 1, which reads adapter item
				// 0; the theme is passed under the extra key theme.
				intent.putExtra("theme", (NewImpressionTheme) adapter.getItem(position - 1));
				getActivity().startActivity(intent);
			}
		});
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		// Used only to delete the two cached tables when the server rejects the session.
		db = new DBManger(getActivity());
        ll_LoadFalse.setOnClickListener(this);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, reloads the list from offset 0.
        onRefresh();
    }

    @Override
    public void onClickItem(int position) {

    }

    @Override
    public void onClick(View v) {
		switch(v.getId()) {
            default:
                break;
		}
    }

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getThemeListTask();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getThemeListTask();
	}

	/**
	 * Stops both indicators and records the current time as the last refresh time.
	 */
	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

    private void getThemeListTask() {
        // A final copy lets the callback clear or append according to the gesture that sent this
        // request, not a later one.
        final boolean refreshing = isRefreshing;
        if(NetworkUtils.checkNetWork()) {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
			int i = refreshing ? 0 : adapter.getCurPage();
            // Offset example: with a pageCount of 10 and getCurPage() returning 2, a load-more
            // sends first=20; a refresh sends first=0.
            params.put("first", adapter.pageCount * i);
            params.put("count", adapter.pageCount);
            LoadingDialog.show(getActivity(), "加载中...");
            HttpUtil.get(UriHelper.getUrl("/services/photoContent/getThemeList"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialog.hide();
                    LogTool.d("主题列表", new String(responseBody));
                    if(!StringUtil.ifNetSuccess(new String(responseBody)))
                    {
                        // session no longer valid: back to login and drop cached user data
                        ActivityUtil.next(getActivity(), LoginActivity.class);
                        db.deleteTable("user_data");
                        db.deleteTable("community_data");
                    }else {
                        ArrayList<NewImpressionTheme> temp = JsonHelper.NewImpressionThemeListHelper(new String(responseBody));
                        if(JsonHelper.success) {
                            // Clearing only after a successful parse keeps the old themes visible
                            // if the request fails.
                            if(refreshing) {
                                adapter.clearData();
                            }
                            if(temp != null) {
                                adapter.addRecord(temp);
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than pageCount, or a null one, means no more themes,
                            // so load-more is disabled.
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
        } else {
            // With no network no request or dialog is shown; only the pull indicators are stopped.
            onLoad();
        }
    }
}
