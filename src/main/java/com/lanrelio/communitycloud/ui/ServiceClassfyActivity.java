/*
 * Shows the service categories a user can add and lets them switch the current county. On creation
 * it fetches categories from the server into a list, and tapping one opens
 * ServiceEducationActivity with that category. Each resume rebuilds the deduplicated county list
 * that backs the selection dialog opened from the header centre. Choosing a different county
 * replaces the application's current community and sends a broadcast. The changed and updateComms
 * callbacks refresh the title and reload the categories.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ServiceClassfyAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.ServiceClassfy;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class ServiceClassfyActivity extends BaseActivity implements View.OnClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser {
	private ListView lvClassfy;
	private ServiceClassfyAdapter adapter;
	/**
	 * Categories from the last successful fetch; the item click handler indexes this list by row
	 * position, so it must stay the same list the adapter was built from.
	 */
	private List<ServiceClassfy> classfys;
	private List<String> urls;
	private List<String> names;
	private List<Community> commUser;
	private RelativeLayout rlCenter ;
	private TextView title ;
	/**
	 * One Community per distinct non-empty county name, in first-seen order; countyNames is
	 * parallel to it, and selectedCounty is an index into both.
	 */
	private List<Community> county ;
	private String[] countyNames ;
	private int selectedCounty = 0 ;
	private LinearLayout backImageView;
	private SwitchBroadcastHelper helper ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_classfy);
		 setHeader("添加服务");
		lvClassfy = (ListView) findViewById(R.id.lvClassfy);
		title =(TextView) findViewById(R.id.title);
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
		backImageView = (LinearLayout) findViewById(R.id.backservice);
		// Categories are requested once here; later reloads come only through the changed and
		// updateComms callbacks.
		getServiceClassfyTask();
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);
		rlCenter.setOnClickListener(this);
		lvClassfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("classfy", classfys.get(position));
				ActivityUtil.next(ServiceClassfyActivity.this, ServiceEducationActivity.class, bundle, -1);
			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ActivityUtil.goBack(ServiceClassfyActivity.this);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Rebuilt on every resume so the county dialog reflects the community list as it is when
		 // the screen returns to the foreground.
		 commUser = CcApplication.getInstance().getCommunityUser() ;
		 county = new ArrayList<Community>();
		 // The set drops repeated counties: for communities in counties A, B, A and one with an
		 // empty county, with current county B, county holds the first A and B entries and
		 // selectedCounty becomes 1. If no county matches the current one, selectedCounty keeps
		 // its previous value.
		 Set<String> names = new HashSet<String>();
		 for(int i= 0;i<commUser.size();i++) {
			 if(!TextUtils.isEmpty(commUser.get(i).getCounty())) {
				 if(names.add(commUser.get(i).getCounty())) {
					 if(commUser.get(i).getCounty().equals(CcApplication.getInstance().getCurrentComm().getCounty())) {
							 // index into county, which backs the choice dialog
							 selectedCounty = county.size() ;
					 }
					 county.add(commUser.get(i));
				 }
			 }
		} ;
		 // Filled in the same order as county, so the dialog's index which maps straight to
		 // county.get(which).
		 countyNames = new String[county.size()];
		 for(int i=0;i<county.size();i++) {
			 countyNames[i] = county.get(i).getCounty() ;
		 }
	}
	private void getServiceClassfyTask() {
		if(!NetworkUtils.checkNetWork()) {
			 showToastMsg("当前网络不可用!");
		} else {
	    	RequestParams params = new RequestParams();
	    	params.put("tokenId", CcApplication.getInstance().getTokenId());
	    	params.put("first", 0);
	    	params.put("count", 20);
	    	LoadingDialog.show(this, "请稍后");
	    	// The request asks only for the first 20 categories (first 0, count 20) and carries no
	    	// community parameter.
	    	HttpUtil.get(UriHelper.getUrl("services/category"), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int response, Header[] headers, byte[] jsonStr) {
					LoadingDialog.hide();
					LogTool.d("服务分类数据", new String(jsonStr));
					Map<String, Object> params = JsonHelper.ServiceClassfyHelper(new String(jsonStr));
					IType itype = (IType) params.get("itype");
					urls = new ArrayList<String>();
					names = new ArrayList<String>();
					// When the server reports failure nothing is shown, and the list keeps
					// whatever adapter it had before.
					if(itype.success) {
						classfys = (List<ServiceClassfy>) params.get("classfys");
						if(classfys!=null) {
							adapter = new ServiceClassfyAdapter(ServiceClassfyActivity.this, classfys) ;
							 lvClassfy.setAdapter(adapter);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] jsonStr,
						Throwable error) {
					LoadingDialog.hide();
					LogTool.d("服务分类数据", jsonStr == null ? "" : new String(jsonStr));
					showToastMsg("访问服务器失败!");
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rlCenter :
			// countyNames and selectedCounty come from the last onResume, so the dialog opens with
			// the current county preselected.
			new AlertDialog.Builder(this).setTitle("选择社区").setSingleChoiceItems(countyNames, selectedCounty, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					title.setText(countyNames[which]) ;
					selectedCounty = which ;
					// The entry is found by name. Only a county different from the current one
					// replaces the current community and sends the broadcast, and the break stops
					// at the first match. Picking the already current county only updates the
					// title and the index.
					for(int i = 0;i<county.size();i++) {
						if(countyNames[which].equals(county.get(i).getCounty())) {
							if(!countyNames[which].equals(CcApplication.getInstance().getCurrentComm().getCounty())) {
							CcApplication.getInstance().setCurrentComm(county.get(i));
							Intent intent = new Intent();
							intent.setAction("cn.abel.action.broadcast");
							intent.putExtra("author1", "Orin");
							sendBroadcast(intent);
							break ;
							}
						}
					}
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break ;
		}
		
	}
	@Override
	public void changed() {
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		getServiceClassfyTask();
		
	}
	@Override
	public void updateComm() {
		
	}
	@Override
	public void updateComms() {
		title.setText(CcApplication.getInstance().getCurrentComm().getCounty());
		getServiceClassfyTask();
	}
}
