/*
 * Lists the third-party services of the current community in a paged XListView with
 * pull-to-refresh and pull-to-load-more. onCreate sets up the image options and adapter, then
 * initServiceXlist shows a loading dialog and requests from offset zero. onRefresh and onLoadMore
 * set isRefreshing and call getGernvermentService, which requests a page and clears or appends
 * adapter data depending on that flag. Tapping the failure view repeats the request with whatever
 * value isRefreshing currently holds. onLoad ends both pull gestures and stamps the refresh time
 * after every outcome.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.GovernmentServiceAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>文件名称:ThirdpartyServiceActivity.java
 * <p>内容摘要:
 * 第三方服务
 */
public class ThirdpartyServiceActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView serviceList;
    private DisplayImageOptions options;
    private GovernmentServiceAdapter adapter;
	private LinearLayout loadfaild;//加载失败
	/**
	 * True means the request uses offset 0 and the adapter is cleared before the results are
	 * added. False means the request starts at the adapter's current page and the results are
	 * appended.
	 */
	private boolean isRefreshing = false; // 是否在刷新page关系
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_allservice);
        back(this);
        setHeader("第三方服务");
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.avatar)
        .showImageForEmptyUri(R.drawable.avatar)
        .showImageOnFail(R.drawable.avatar)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        serviceList = (XListView) findViewById(R.id.servicelist);	
        adapter = new GovernmentServiceAdapter(this,options);
        serviceList.setAdapter(adapter);
        serviceList.setXListViewListener(this);
        serviceList.setPullLoadEnable(true);
        serviceList.setPullRefreshEnable(true);
        loadfaild = (LinearLayout) findViewById(R.id.loadfaild);
        loadfaild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getGernvermentService();
            }
        });
        
        initServiceXlist();
    }
    /**
     * Setting isRefreshing before the call makes the first load start at offset 0 and replace any
     * adapter contents.
     */
    public void initServiceXlist() {
		LoadingDialog.show(ThirdpartyServiceActivity.this, "加载中...");
		isRefreshing = true;
		getGernvermentService();	
	}
    /**
     * Called on every path, including the no-network return, so neither pull indicator is left
     * spinning.
     */
    public void onLoad() {
		serviceList.stopRefresh();
		serviceList.stopLoadMore();
		/** 刷新最后刷新时间 */
		serviceList.setRefreshTime(Utility.getStringDate());
	}
    /**
     * 获取第三方服务
     */
    public void getGernvermentService(){
    	// The flag is captured when the request starts, so a later gesture that flips isRefreshing
    	// cannot change how this response is applied.
    	final boolean refreshing = isRefreshing;
    	LogTool.d("获取第三方服务==============", "获取第三方服务================");
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
            LoadingDialog.hide();
            onLoad();
            return;
        }
        // The offset is 0 for a refresh and adapter.getPage() for load-more. The page size always
        // comes from adapter.getPageCount().
        int i;
		if (refreshing)
			i = 0;
		else
			i = adapter.getPage();

        RequestParams params = new RequestParams();
        // The token and community id come from CcApplication, which the splash screen fills;
        // getCurrentComm must return a non-null community here.
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
		params.put("type", "300"); // 300为第三方服务
		params.put("first", i);
		params.put("count", adapter.getPageCount());
		LogTool.d("链接地址：==============", UriHelper.getUrl("services/communityServices"));

		HttpUtil.get(UriHelper.getUrl("services/communityServices"), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogTool.d("onSuccess==============", "onSuccess================");
                LoadingDialog.hide();
    				LogTool.d("数据列表——————55555", new String(response));
                Map<String, Object> object = JsonHelper.ServicesInfoHleper(new String(response));
                IType itype = (IType) object.get("itype");
                if (itype.success) {
                    List<Services> list = (List<Services>) object.get("services");
                   
                    // The adapter is cleared before adding, so a refresh replaces the list while
                    // load-more appends to it.
                    if (refreshing)
						adapter.clearData();
                    if (list != null) {
						adapter.addRecord(list);
						adapter.notifyDataSetChanged();
					}
					// Load-more stays enabled only when this response held at least 10 items. A
					// page of 7 items, or a null list, is treated as the last page and disables
					// pulling up.
					if (list != null && list.size() >= 10) {
						serviceList.setPullLoadEnable(true);
					} else {
						serviceList.setPullLoadEnable(false);
					}

					onLoad();
                    

                }else {
                    // When itype.success is false, the server message is shown and the existing
                    // list is left untouched.
                    showToastMsg(itype.message);
                    onLoad();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                LoadingDialog.hide();
                showToastMsg("访问服务器失败!");
                onLoad();
            }
        });
    	
    }
	/**
	 * Item taps are ignored here.
	 */
	@Override
	public void onClickItem(int position) {
		
	}
	@Override
	public void onRefresh() {
		isRefreshing = true;
		getGernvermentService();	
	}
	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getGernvermentService();
	}
}
