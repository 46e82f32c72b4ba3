/*
 * Lists the user's submitted advices in a pull-to-refresh, load-more XListView, 10 per page via
 * POST to getMyAdvices, and deletes one after a long-press and confirmation. Loading works as in
 * the activity list: prepare, onRefresh and the LoadFalse retry start at page 0, onLoadMore
 * continues from the adapter's page, and a final-local snapshot of isRefreshing decides whether
 * the adapter is cleared. A long-press stores the row index in clickPosition and shows the dialog
 * built in onCreateView. That dialog's confirm button calls deleteAdvices, and a successful delete
 * reloads the list from page 0.
 */
package com.lanrelio.communitycloud.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyAdvicesAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Advices;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;
import com.lanrelio.communitycloud.utils.XListView.IXListViewListener;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的建议
 */
public class MyAdvicesFragment extends Fragment implements IXListViewListener, OnClickListener {
	private BaseActivity activity;
	private XListView Xview;
	private boolean isRefreshing = false;
	private MyAdvicesAdapter adapter;
	private DisplayImageOptions options;
	private LinearLayout ll_LoadFalse;

	/**
	 * Adapter index of the long-pressed row, or -1 when no delete is pending; it is reset once a
	 * delete has been sent.
	 */
	private int clickPosition = -1;
	/**
	 * Built in onCreateView after the long-press listener is attached. The listener only reads it
	 * on a later touch, by which point the dialog exists.
	 */
	private Dialog alertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_advices, container, false);
		// imageloader配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture).showImageForEmptyUri(R.drawable.nopicture).showImageOnFail(R.drawable.nopicture)
				.cacheInMemory().cacheOnDisc().build();
		adapter = new MyAdvicesAdapter(getActivity(), options);
		Xview = (XListView) view.findViewById(R.id.xlvMyAdvices);
		Xview.setAdapter(adapter);
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		Xview.setXListViewListener(this);
		Xview.setPullLoadEnable(true);
		Xview.setPullRefreshEnable(true);
		ll_LoadFalse.setOnClickListener(this);
		Xview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表头部
				clickPosition = position - 1;
				// position counts the XListView header row, hence the minus one above:
				// long-pressing the first data row gives position 1 and clickPosition 0.
				// Long-pressing the header gives -1, which the confirm handler treats as no
				// selection.
				alertDialog.show();
				return true;
			}
		});
		prepare();
		alertDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除这条建议吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With -1 the confirm button only closes the dialog. The index is cleared after
				// use, so a later confirm cannot send the same delete again.
				if(clickPosition != -1){
					// The advice id is looked up from the adapter when the user confirms, not when
					// the row was pressed.
					deleteAdvices(((Advices)adapter.getItem(clickPosition)).getAdviceId());
					clickPosition = -1;
				}
				alertDialog.dismiss();
			}
		}).create();
		return view;
	}

	/**
	 * 数据处理、展现
	 */
	private void prepare() {
		LoadingDialog.show(getActivity(), "加载中...");
		isRefreshing = true;
		getDateTask();
	}

	public void onLoad() {
		Xview.stopRefresh();
		Xview.stopLoadMore();
		Xview.setRefreshTime(Utility.getStringDate());
	}

	public void getDateTask() {
		final boolean refreshing = isRefreshing;
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			activity.showToastMsg("当前网络不可用!");
			// No request is sent offline; onLoad still stops any pull indicator so the list does
			// not keep spinning.
			onLoad();
			return;
		}
		// Same offset rule as the activity list: page 3 gives first = 30 and count = 10.
		int page = refreshing ? 0 : adapter.getCurPage();
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());

		// 每页10条
		params.put("first", page * 10);
		params.put("count", 10);
		// Sent as POST, while the delete request below uses GET.
		HttpUtil.post(UriHelper.getUrl("getMyAdvices"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				List<Advices> result = (List) JsonHelper.AdvicesListHelper(new String(responseBody)).get("results");
				// If the flag is false the adapter and load-more state are left as they were, no
				// message is shown, and only onLoad below runs.
				if (JsonHelper.success) {
					if (refreshing) {
						adapter.clearData();
					}
					if (result != null) {
						adapter.addRecord(result);
						adapter.notifyDataSetChanged();
					}
					if (result != null) {
						if (result.size() >= 10) {
							Xview.setPullLoadEnable(true);
						} else {
							Xview.setPullLoadEnable(false);
						}
					} else {
						Xview.setPullLoadEnable(false);
					}
				}
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
				onLoad();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LoadFalse:
			prepare();
			break;
		default:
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

	@Override
	public void onClickItem(int position) {

	}

	/**
	 * 删除意见
	 */
	private void deleteAdvices(Integer id) {
		// Offline, the delete is dropped with a toast; the caller has already reset clickPosition.
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			activity.showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", id);
		HttpUtil.get(UriHelper.getUrl("deleteAdvices"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				IType iType = JsonHelper.baseData(new String(responseBody));
				if (iType.success) {
					// A successful delete reloads from page 0 so the removed row disappears; the
					// loading dialog is not shown again for this reload.
					isRefreshing = true;
					getDateTask();
					activity.showToastMsg("删除成功!");
				}else{
					activity.showToastMsg(iType.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the list is left as it was; a new long-press can retry the delete.
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
			}
		});
	}
}
