/*
 * Shows the user's welfare records in a pull-to-refresh list, fetched ten at a time from the
 * myWelfare endpoint. onCreateView builds the list and calls prepare, which shows a loading dialog
 * and starts a first-page fetch. Pull gestures go through onRefresh or onLoadMore, which set
 * isRefreshing before calling the shared getDateTask. getDateTask turns that flag into a page
 * offset and sends the request. Its callback replaces or appends the adapter's records, and onLoad
 * then closes the list's indicators on every path, including no network and failure.
 */
package com.lanrelio.communitycloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyWelfareAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Charity;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyWelfareFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

    private XListView Xview;
    private MyWelfareAdapter adapter;
    private DisplayImageOptions options;
    /**
     * Cast once in onCreate so getDateTask can call showToastMsg; the hosting activity must be a
     * BaseActivity or the cast throws ClassCastException.
     */
    private BaseActivity activity;
    private LinearLayout ll_LoadFalse;
    /**
     * When true, the next getDateTask fetches from offset 0 and clears the old records on success;
     * when false, it appends from the adapter's current page.
     */
    private boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_welfare, container, false);
        // The adapter draws every image with these options: the nopicture drawable shows while
        // loading, for an empty URI and on failure, with memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nopicture)
                .showImageForEmptyUri(R.drawable.nopicture)
                .showImageOnFail(R.drawable.nopicture)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        adapter = new MyWelfareAdapter(getActivity(), options);
        Xview = (XListView) view.findViewById(R.id.xlvMyWelfare);
        Xview.setAdapter(adapter);

        ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);

        Xview.setXListViewListener(this);
        Xview.setPullLoadEnable(true);
        Xview.setPullRefreshEnable(true);

        // The LoadFalse view acts as a retry button that reruns the first-page load.
        ll_LoadFalse.setOnClickListener(this);

        prepare();

        return view;
    }

    /**
     * Used for the first load and for retry; forcing isRefreshing makes the fetch replace the list
     * rather than append to it.
     */
    private void prepare() {
        LoadingDialog.show(getActivity(), "加载中...");
        isRefreshing = true;
        getDateTask();
    }

    /**
     * Stops both indicators whichever gesture started the request, and stamps the current time as
     * the last refresh time.
     */
    public void onLoad() {
        Xview.stopRefresh();
        Xview.stopLoadMore();
        Xview.setRefreshTime(Utility.getStringDate());
    }

    public void getDateTask() {
        // Copied into a final local so the callback applies the mode in force when the request was
        // sent, even if a later pull changes isRefreshing first.
        final boolean refreshing = isRefreshing;
        // With no network no request is sent, so only the dialog and list indicators are dismissed.
        if (!NetworkUtils.checkNetWork()) {
            LoadingDialog.hide();
            activity.showToastMsg("当前网络不可用!");
            onLoad();
        } else {
            // Offset example: a load-more with getCurPage() returning 2 sends first=20 and
            // count=10, while a refresh always sends first=0.
            int i = refreshing ? 0 : adapter.getCurPage();
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            // page size of 10 records
            params.put("first", i * 10);
            params.put("count", 10);
            HttpUtil.get(UriHelper.getUrl("myWelfare"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialog.hide();
                    String temp = new String(responseBody);
                    Map<String, Object> map = JsonHelper.MyJoinCharityHelper(temp);
                    // The parsed map holds the status under itype and the records under charitys;
                    // type.success chooses between showing records and toasting the server's
                    // message.
                    IType type = (IType) map.get("itype");
                    if (type.success) {
                        List<Charity> charitys = (List<Charity>) map.get("charitys");
                        // Clearing only after a successful response keeps the old list on screen
                        // when a refresh fails.
                        if (refreshing) {
                            adapter.clearData();
                        }
                        if (charitys != null) {
                            adapter.addRecord(charitys);
                            adapter.notifyDataSetChanged();
                        }

                        // A full page of 10 or more suggests more may exist, so load-more stays
                        // on; 7 records, or a null list, turns it off.
                        if(charitys != null && (charitys.size() >= 10)) {
                            Xview.setPullLoadEnable(true);
                        } else {
                            Xview.setPullLoadEnable(false);
                        }
                        onLoad();
                    } else {
                        activity.showToastMsg(type.message);
                        onLoad();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    LoadingDialog.hide();
                    activity.showToastMsg("访问服务器失败!");
                    onLoad();
                }
            });
        }
    }

    @Override
    public void onClickItem(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LoadFalse:
                prepare();
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        getDateTask();
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        getDateTask();
    }
}
