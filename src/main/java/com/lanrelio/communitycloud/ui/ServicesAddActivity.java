/*
 * Lists the community's services in a list with pull-to-refresh and load-more, and opens the
 * add-detail screen for a tapped service. prepare shows a loading dialog and issues the first
 * request. onRefresh and onLoadMore set isRefreshing before calling getServiceTask, which picks
 * the page offset from that flag and either clears and refills the adapter or appends to it. Every
 * response path ends with onLoad, which stops both pull indicators.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ServiceAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ServicesAddActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private RelativeLayout rlClassfy;
	private XListView lvAdd;
	private List<Services> services;
	private List<String> urls;
	private List<String> names;
	private DBManger db;
	private ServiceAdapter adapter;
	private LinearLayout llLoadFalse, llNoData;
	/**
	 * When true, the next request starts at page 0 and clears the adapter; when false, it fetches
	 * the adapter's current page and appends it.
	 */
	private boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicesadd);
		setHeader("社区服务");
		back(this);
		rlClassfy = (RelativeLayout) findViewById(R.id.rl_Classfy);
		lvAdd = (XListView) findViewById(R.id.lvServiceAdd);
		llLoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
		llNoData = (LinearLayout) findViewById(R.id.NoData);
		
		db = new DBManger(ServicesAddActivity.this);
		adapter = new ServiceAdapter(this);
		lvAdd.setAdapter(adapter);
		lvAdd.setXListViewListener(this);
		lvAdd.setPullLoadEnable(true);
		lvAdd.setPullRefreshEnable(true);
		lvAdd.setOnItemClickListener(this);
		rlClassfy.setOnClickListener(this);
		llLoadFalse.setOnClickListener(this);
		llNoData.setOnClickListener(this);
		prepare();

	}

	private void getServiceTask() {
		// Captured when the request is made, so a later pull that flips isRefreshing cannot change
		// how this response is applied.
		final boolean refreshing = isRefreshing;
		RequestParams params = new RequestParams();
		int i = 0;
		if (refreshing) {
			i = 0;
		} else {
			i = adapter.getCurPage();
		}
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
		// The offset is page size times page index; for example, a page size of 10 and page 2 give
		// first = 20.
		params.put("first", adapter.getPageCount() * i);
		params.put("count", adapter.getPageCount());

		HttpUtil.get(UriHelper.getUrl("services/communityServices"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialog.hide();
						LogTool.d("社区订购服务", new String(arg2));
						Map<String, Object> map = JsonHelper.ServicesInfoHleper(new String(arg2));
						IType itype = (IType) map.get("itype");
						services = (List<Services>) map.get("services");
						LoadingDialog.hide();
						LogTool.d("社区订购服务", new String(arg2));
						urls = new ArrayList<String>();
						names = new ArrayList<String>();
						if (itype.success) {
							lvAdd.setVisibility(View.VISIBLE);
							llLoadFalse.setVisibility(View.GONE);
							llNoData.setVisibility(View.GONE);
							// The adapter is cleared only on refresh, so load-more responses
							// append to the existing rows.
							if (refreshing) {
								adapter.clearData();
							}
							adapter.addRecord(services);// 适配器向里面添加记录
							adapter.notifyDataSetChanged();
							if (services != null) {
								// Load-more stays enabled only when at least 10 rows came back;
								// for example, 7 rows or a null list mark the end and disable it.
								if (services.size() >= 10) {
									lvAdd.setPullLoadEnable(true);
								} else {
									lvAdd.setPullLoadEnable(false);
								}
							} else {
								lvAdd.setPullLoadEnable(false);
							}
							// Stops the refresh and load-more indicators on success; the failure
							// branches call it too.
							onLoad();
						} else {
							onLoad();
							showToastMsg(itype.message);
							if (itype.message.equals("无效令牌")) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(ServicesAddActivity.this, LoginActivity.class);
								// Only the user table is deleted here before the login screen is
								// shown.
								db.deleteTable("user_data");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LoadingDialog.hide();
						// The retry panel's click reruns getServiceTask with whatever isRefreshing
						// currently holds.
						llLoadFalse.setVisibility(View.VISIBLE);// 显示“加载失败点击重试”
						llNoData.setVisibility(View.GONE);
						lvAdd.setVisibility(View.GONE);
						showToastMsg("访问服务器失败!");// 提示访问失败
						onLoad();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LoadFalse:
			getServiceTask();// 请求服务网络
			break;
		case R.id.rl_Classfy:
			ActivityUtil.next(this, ServiceClassfyActivity.class);
			break;
		default:
			break;
		}
	}

	private void prepare() {
		LoadingDialog.show(ServicesAddActivity.this, "加载中...");
		// The first load counts as a refresh, so it requests page 0 into an empty adapter.
		isRefreshing = true;
		getServiceTask();
	}

	public void onLoad() {
		lvAdd.stopRefresh();
		lvAdd.stopLoadMore();
		// Stamps the pull header with the current time after each response.
		lvAdd.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getServiceTask();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getServiceTask();
	}

	@Override
	public void onClickItem(int position) {
		// Reads position from services and names, which hold only the most recent response.
		Bundle bundle = new Bundle();

		bundle.putInt("type", 1);
		bundle.putSerializable("service", services.get(position));
		bundle.putString("name", names.get(position));
		ActivityUtil.next(ServicesAddActivity.this, ServiceAddDetailActivity.class, bundle, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's own item lookup skips its header and footer, which hold no service.
		Services service = (Services) parent.getItemAtPosition(position);
		// No navigation happens for such positions.
		if (service == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putSerializable("service", service);
		ActivityUtil.next(ServicesAddActivity.this, ServiceAddDetailActivity.class, bundle, -1);
	}

}
