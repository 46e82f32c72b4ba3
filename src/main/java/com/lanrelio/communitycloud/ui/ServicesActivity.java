/*
 * Shows the user's followed services for the current community's county in a draggable grid, and
 * lets the user switch county. onCreate wires the views and listeners, registers a
 * SwitchBroadcastHelper listener and a receiver for a custom action, and starts
 * getFocusServiceTask. That task's response replaces the shared services list and the grid
 * adapter. onResume and updateComms rebuild the deduplicated county list and the communityNames
 * array that the county picker in onClick reads. Community changes, retry taps, a nonzero service
 * code from the application, and broadcasts carrying a "Type" extra all lead back to
 * getFocusServiceTask.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.GvServicesAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class ServicesActivity extends BaseActivity implements SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
	private DragGridView gv;// GridView
	private GvServicesAdapter gsAdapter;// GridView适配器
	private List<String> names;// 推荐名称
	private List<String> urls;
	private LinearLayout backImageView;
	private TextView title;
	private List<Community> commUser, county;
	private SwitchBroadcastHelper helper;
	/**
	 * Delete mode is mirrored into the adapter: a long press sets it, and a tap on an item, a tap
	 * on the main layout or the back key clears it.
	 */
	private boolean isShowDelete = false;// 全局控制GridView是否显示删除标志
	private LinearLayout llLoadFalse, main;// 加载失败显示
	private DBManger db;
	private DisplayImageOptions options;
	/**
	 * Kept parallel to county, so communityNames[i] is county.get(i).getCounty() and
	 * selectedCounty indexes both.
	 */
	private String[] communityNames;
	private RelativeLayout rlCenter;
	/**
	 * Index the county picker opens on; it keeps its previous value when the current county is not
	 * found in the rebuilt list.
	 */
	private int selectedCounty = 0;
	/**
	 * Overwritten by every parsed services response; item clicks index into it, so it must line up
	 * with the adapter's data.
	 */
	private List<Services> services;
	private MyBroadCast myBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		// One placeholder drawable serves for loading, empty URI and failure, with memory and disk
		// caching; every adapter built here receives these options.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.nopicture)// 没有图片资源时的图片
				.showImageOnFail(R.drawable.nopicture)// 加载失败时的图片
				.cacheInMemory().cacheOnDisc().build();

		gv = (DragGridView) findViewById(R.id.gvServices);
		backImageView = (LinearLayout) findViewById(R.id.imagLeft);
		title = (TextView) findViewById(R.id.tvTitle);
		rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
		llLoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
		main = (LinearLayout) findViewById(R.id.main);
		// Requires the application to already hold a current community, since its county is read
		// without a check.
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		db = new DBManger(this);
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);
		llLoadFalse.setOnClickListener(this);
		rlCenter.setOnClickListener(this);
		main.setOnClickListener(this);
		
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityUtil.goBack(ServicesActivity.this);
			}
		});

		// First load of followed services; onResume reloads only when the application's service
		// code is nonzero.
		getFocusServiceTask();
		
		myBroadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.abel.action.broadcast");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myBroadCast, filter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position opens the service classification screen rather than a
				// service's detail.
				if (position == services.size() - 1) {
					// 最后一项跳转到服务分类
					ActivityUtil.next(ServicesActivity.this, ServiceClassfyActivity.class);
				} else if (isShowDelete) {
					// While delete mode is on, tapping any other item only leaves delete mode
					// instead of opening the service.
					isShowDelete = false;
					gsAdapter.setIsShowDelete(isShowDelete);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("serviceContent", services.get(position));
					ActivityUtil.next(ServicesActivity.this, ServicesDetailActivity.class, bundle, -1);
					// The view is recorded after navigation starts; the request's outcome is not
					// reported.
					setServiceRecord(services.get(position).getServiceId());
				}
			}
		});
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				isShowDelete = true;
				gsAdapter.setIsShowDelete(isShowDelete);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		commUser = CcApplication.getInstance().getCommunityUser();
		// Keeps the first community seen for each non-empty county. Example: counties [A, B, A, C]
		// with current county B give county = [A, B, C] and selectedCounty = 1.
		county = new ArrayList<Community>();
		Set<String> names = new HashSet<String>();
		for (int i = 0; commUser != null && i < commUser.size(); i++) {
			// HashSet.add returns false for a county already seen, so later communities in the
			// same county are skipped.
			if (!TextUtils.isEmpty(commUser.get(i).getCounty()) && names.add(commUser.get(i).getCounty())) {
				if (commUser.get(i).getCounty().equals(CcApplication.getInstance().getCurrentComm().getCounty())) {
					// 选中项的下标对应 communityNames
					selectedCounty = county.size();
				}
				county.add(commUser.get(i));
			}
		}
		communityNames = new String[county.size()];
		for (int i = 0; i < county.size(); i++) {
			communityNames[i] = county.get(i).getCounty();
		}
		if (commUser != null && commUser.size() != 0) {
			int code = CcApplication.getInstance().getServiceCode();
			// A nonzero code triggers one reload, then resets to 0 so later resumes do not reload
			// again.
			if (code != 0) {
				getFocusServiceTask();
				CcApplication.getInstance().setServiceCode(0);
			}
		}
	}
	
	/**
	 * Sends the current token, community id and service id to the view-record endpoint when the
	 * network is up; both response callbacks are empty.
	 */
	public void setServiceRecord(String serviceId){
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
			params.put("serviceId", serviceId);
			HttpUtil.get(UriHelper.getUrl("user/viewServiceRecord"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
						}
					});
		}
	}

	/**
	 * Requests the first 10 community services, using the county code as communityId. It writes
	 * the same services field and adapter as getFocusServiceTask, so whichever response arrives
	 * last defines the grid.
	 */
	public void getServicesTask() {
		LoadingDialog.show(ServicesActivity.this, "请稍后...");
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
		params.put("first", 0);
		params.put("count", 10);
		HttpUtil.get(UriHelper.getUrl("services/communityServices"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The parsed map carries an IType under "itype" and the list under
						// "services".
						Map<String, Object> map = JsonHelper.ServicesInfoHleper(new String(arg2));
						IType itype = (IType) map.get("itype");
						services = (List<Services>) map.get("services");
						LoadingDialog.hide();
						LogTool.d("社区订购服务", new String(arg2));
						urls = new ArrayList<String>();
						names = new ArrayList<String>();
						if (itype.success) {
							gv.setVisibility(View.VISIBLE);
							llLoadFalse.setVisibility(View.GONE);
							for (int i = 0; i < services.size(); i++) {
								names.add(services.get(i).getName());
								urls.add(services.get(i).getLogoPath());
							}
							gsAdapter = new GvServicesAdapter(services, options, ServicesActivity.this);
							gv.setAdapter(gsAdapter);
						} else {
							showToastMsg(itype.message);
							// On the token-rejection message, this finishes the tracked
							// activities, opens login, and deletes the cached user and community
							// tables.
							if (itype.message.equals("无效令牌")) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(ServicesActivity.this, LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						LoadingDialog.hide();
						// Swaps the grid for the retry panel, whose click onClick routes back to
						// getFocusServiceTask.
						llLoadFalse.setVisibility(View.VISIBLE);
						gv.setVisibility(View.GONE);
						showToastMsg("访问服务器失败!");
					}
				});
	}

	private void getFocusServiceTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
			// The dialog is shown only after the network check passes, and both callbacks hide it.
			LoadingDialog.show(ServicesActivity.this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("user/myFocusServices"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						LoadingDialog.hide();
						LogTool.d("个人关注服务", new String(arg2));
						Map<String,Object> map = JsonHelper.ServicesInfoHleper(new String(arg2));
						IType itype = (IType) map.get("itype");
						services = (List<Services>) map.get("services");
						if (itype.success) {
							gv.setVisibility(View.VISIBLE);
							llLoadFalse.setVisibility(View.GONE);
							// Shares the followed list with the rest of the app through the
							// application instance.
							CcApplication.getInstance().setService(services);
							gsAdapter = new GvServicesAdapter(services,options,ServicesActivity.this);
							gv.setAdapter(gsAdapter);
						} else {
							showToastMsg(itype.message);
							if (itype.message.equals("无效令牌")) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(ServicesActivity.this, LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						LoadingDialog.hide();
						llLoadFalse.setVisibility(View.VISIBLE);
						gv.setVisibility(View.GONE);
						showToastMsg("访问服务器失败!");
					}
				});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from the helper and removes the receiver registered in onCreate.
		helper.removeListener(this);
		helper.destroy();
		unregisterReceiver(myBroadCast);
	}

	@Override
	public void changed() {
		// This listener callback, registered with helper in onCreate, refreshes the title from the
		// newly current community.
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		getFocusServiceTask();// 社区改变时重新获取个人关注的服务
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delete mode is cleared before leaving; gsAdapter is null until a load succeeds.
		// Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isShowDelete = false;
			if (gsAdapter != null) {
				gsAdapter.setIsShowDelete(isShowDelete);
			}
			ActivityUtil.goBack(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LoadFalse:
			getFocusServiceTask();// 重新获取个人关注的服务
			break;
		case R.id.rlCenter:
			new AlertDialog.Builder(this)
					.setTitle("选择社区")
					.setSingleChoiceItems(communityNames, selectedCounty, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							title.setText(communityNames[which]);
							selectedCounty = which;
							// Switches only to a community whose county matches the pick and
							// differs from the current one. The broadcast carries no "Type" extra,
							// so this activity's own receiver ignores it.
							for (int i = 0; i < county.size(); i++) {
								if (communityNames[which].equals(county.get(i).getCounty())
										&& !communityNames[which].equals(CcApplication.getInstance().getCurrentComm().getCounty())) {
									CcApplication.getInstance().setCurrentComm(county.get(i));
									Intent intent = new Intent();
									intent.setAction("cn.abel.action.broadcast");
									intent.putExtra("author1", "Robin");
									sendBroadcast(intent);
									break;
								}
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.main:
			// A tap outside the grid leaves delete mode.
			if (isShowDelete) {
				isShowDelete = false;
				gsAdapter.setIsShowDelete(isShowDelete);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a prompt that outside touches cannot dismiss; its button opens MyCommunityActivity
	 * with type 1 and finishes this activity.
	 */
	public void dialog() {
		AlertDialog mdialog = new AlertDialog.Builder(this)
		.setMessage("请添加社区!").setPositiveButton("添加",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						ActivityUtil.next(ServicesActivity.this, MyCommunityActivity.class,
								bundle, -1);
						finish();
						dialog.dismiss();
					}
				}).create();
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
	}

	@Override
	public void updateComm() {
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		getFocusServiceTask();// 社区改变时重新获取个人关注的服务
	}

	@Override
	public void updateComms() {
		// Same county rebuild as onResume, and it also refreshes the title; it does not reload
		// services.
		commUser = CcApplication.getInstance().getCommunityUser();
		county = new ArrayList<Community>();
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < commUser.size(); i++) {
			if (!TextUtils.isEmpty(commUser.get(i).getCounty()) && names.add(commUser.get(i).getCounty())) {
				if (commUser.get(i).getCounty().equals(CcApplication.getInstance().getCurrentComm().getCounty())) {
					selectedCounty = county.size();
				}
				county.add(commUser.get(i));
			}
		}
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		communityNames = new String[county.size()];
		for (int i = 0; i < county.size(); i++) {
			communityNames[i] = county.get(i).getCounty();
		}
	}
	
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts that carry a "Type" extra trigger a reload, so the picker's own
			// broadcast does not.
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				String Type = intent.getStringExtra("Type");
				if (Type != null){
					LogTool.d("接收到广播!");
					getFocusServiceTask();
				}
				
			}
		}
	}
}
