/*
 * Lets the user pick the single community tied to the account and save it to the server. The
 * working list mCommunity is taken from the application's stored community list, and a copy kept
 * in oldCommunities lets backing out restore the list as it was on entry. AreaSelectActivity
 * returns a chosen community through onActivityResult, which replaces the current one. Confirming
 * posts the ids joined by commas; on success it updates the application's current and stored
 * communities, rewrites the local "community_data" table, sends a broadcast and leaves. The "type"
 * extra decides whether leaving opens MainActivity (value 1) or only goes back.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.CommunityAdatper;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCommunityActivity extends BaseActivity implements View.OnClickListener,CommunityAdatper.deleteListener {

    private LinearLayout llSlide,ll;
    private RelativeLayout rlLeft,rlA;
    /**
     * The last community returned by area selection.
     */
    private Community item = new Community();
    private ListView llA;
    private Button btnComfirm;
    /**
     * oldCommunities is a copy made in onCreate, and the back button hands it back to the
     * application.
     */
    private List<Community> comms,oldCommunities;
    private CommunityAdatper adapter;
private TextView tvName;
    private ImageView ivAdd;
    /**
     * Read from the intent. The value 1 makes both leaving paths open MainActivity instead of
     * going back.
     */
    private int type;
    private Context context;
    private List<Community> mCommunity;
	private DBManger helper;
	private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycommunity);
        setHeader("我的社区");
        type = getIntent().getExtras().getInt("type");
		helper = new DBManger(this);
        mCommunity = new ArrayList<>();
        mCommunity =  ((CcApplication) getApplicationContext()).getCommunityUser();
        tvName = (TextView) findViewById(R.id.tvName_);
        rlA = (RelativeLayout) findViewById(R.id.rlA);
        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        ivAdd = (ImageView) findViewById(R.id.addComm);
        btnComfirm = (Button) findViewById(R.id.btnConfirmComm);
        ivAdd.setOnClickListener(this);
        btnComfirm.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlA.setOnClickListener(this);
        // With no stored list, the selected-community row stays hidden until onActivityResult adds
        // a pick. Otherwise it shows the first community's name.
        if (mCommunity == null) {
            rlA.setVisibility(View.GONE);
        } else {
        	rlA.setVisibility(View.VISIBLE);
        	oldCommunities = new ArrayList<>(mCommunity);
            tvName.setText(mCommunity.get(0).getName());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This hides the add icon once a community exists, matching the limit of one checked again
        // in onClick.
        if(mCommunity != null && mCommunity.size() >= 1){
        	ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the chosen community ids to the server and, on success, stores them locally and leaves
     * the screen. A null list only shows a toast.
     */
    public void updateCommunity(){
    	if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
		}else{
    		if(mCommunity!=null){
				// Saving needs one item flagged isDefault == 1. If none is flagged, the first item
				// is flagged and the method returns without sending, so the user must confirm
				// again.
				boolean isHasDefault = false;
				for (int i = 0; i < mCommunity.size(); i++) {
					if(mCommunity.get(i).getIsDefault() == 1){
						isHasDefault = true;
						break;
					}
				}
		    		if(!isHasDefault){
		    			if(mCommunity.get(0) != null){
							mCommunity.get(0).setIsDefault(1);
		    			}
		    			showToastMsg("请设置一个默认社区!");
		    			return;
		    		}
		    		String communityId = "";
		    	    String[] communityIds = null;
					ArrayList<String> ddd = new ArrayList<String>();
		    		for(int i=0;i<mCommunity.size();i++){
		    			ddd.add(mCommunity.get(i).getCommunityId());
		    			communityIds = new String[mCommunity.size()];
		    			communityIds[i] = mCommunity.get(i).getCommunityId();
		    			// Every id gets a leading comma, so ids "3" and "7" build ",3,7".
		    			communityId += "," + mCommunity.get(i).getCommunityId();
		    		}
		    		
		    		RequestParams params = new RequestParams();
		    		params.put("tokenId", CcApplication.getInstance().getTokenId());
		    		 // Dropping the first character turns ",3,7" into "3,7", the form sent as
		    		 // communityIds.
		    		 communityId = communityId.substring(1,communityId.length());
					LogTool.d(communityIds.toString());
		    		params.put("communityIds", communityId);
		    		LoadingDialog.show(this, "请稍后...");
		    		HttpUtil.post(UriHelper.getUrl("user/updateCommunity"), params, new AsyncHttpResponseHandler() {
		    			
		    			@Override
		    			public void onSuccess(int statusCode, Header[] headers,
										      byte[] responseBody) {
		    				LoadingDialog.hide();
		    				IType iType = JsonHelper.baseData(new String(responseBody));
		    				if(iType.success){
		    					showToastMsg("修改成功");
                                // If the current community is no longer in the list, the first
                                // saved one becomes current.
                                if (!mCommunity.contains(CcApplication.getInstance().getCurrentComm())) {
                                    CcApplication.getInstance().setCurrentComm(mCommunity.get(0));
                                }
								CcApplication.getInstance().setCommunityUser(mCommunity);
		    					Intent intent = new Intent();
		    					// Receivers registered for this action with the "UpdateComm" extra
		    					// learn that the community list has changed.
		    					intent.setAction("cn.abel.action.broadcast");
		    					intent.putExtra("UpdateComm", "UpdateComms");
		    					sendBroadcast(intent);
								// The table is cleared before the insert so that it holds only the
								// saved list, with no rows left from earlier saves.
								helper.deleteTable("community_data");
								helper.addCommunity(mCommunity);
                                CcApplication.getInstance().setCommunityUser(mCommunity);
								if(type==1){
									ActivityUtil.next(MyCommunityActivity.this, MainActivity.class);
								}else{
									ActivityUtil.goBack(MyCommunityActivity.this);
								}
		    					MyCommunityActivity.this.finish();
								helper.closeDB();
		    				}
		    			}
		    			
		    			@Override
		    			public void onFailure(int statusCode, Header[] headers,
										      byte[] responseBody, Throwable error) {
		    				LoadingDialog.hide();
		    				showToastMsg("访问服务器失败!");
		    			}
		    		});
    		}else{
    			showToastMsg("请添加社区!");
    		}
     	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.rlLeft:
			if(type==1){
				ActivityUtil.next(this, MainActivity.class);
			}else{
				ActivityUtil.goBack(this);
			}
            // Backing out throws away unsaved picks by restoring the list as it was on entry.
            CcApplication.getInstance().setCommunityUser(oldCommunities);
			finish();
			break;
        case R.id.rlA:
            // Request code 1. The chosen community comes back in onActivityResult under the
            // "community" extra.
            ActivityUtil.next(this, AreaSelectActivity.class,null,1);
            break;
        case R.id.addComm:
        	if(mCommunity!=null&&mCommunity.size()>=1){
        		showToastMsg("最多能添加一个社区!");
        	}else{
        		ActivityUtil.next(this, AreaSelectActivity.class,null,1);
        	}
            break;
        case R.id.btnConfirmComm:
        	updateCommunity();
            break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.closeDB();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with data attached is handled; any other result leaves the list
        // unchanged.
        if (resultCode == 0) {
            if (data != null) {
                item = (Community) data.getExtras().getSerializable("community");
                if (mCommunity != null) {
                    // A community already in the list is rejected with a toast, and the list is
                    // left as it was.
                    if (mCommunity.contains(item)) {
                        showToastMsg("该社区已添加");
                        return;
                    }
                } else {
                    mCommunity = new ArrayList<>();
                    rlA.setVisibility(View.VISIBLE);
                }
                mCommunity.add(item);
                // Adding and then removing index 0 keeps one item. For example, [A] plus B becomes
                // [B], so a new pick replaces the old one.
                if (mCommunity.size() > 1) {
                    mCommunity.remove(0);
                }
                // The remaining pick is flagged as default, so updateCommunity's default check
                // passes without prompting.
                mCommunity.get(0).setIsDefault(1);
                rlA.setVisibility(View.VISIBLE);
                tvName.setText(mCommunity.get(0).getName());
            }
        }
    }

	/**
	 * Called by the adapter after a delete, it sets the list view's height to the sum of all rows
	 * plus the dividers between them. For example, three 60px rows with 1px dividers give 182px.
	 * It then applies a margin of 10 on every side.
	 */
	@Override
	public void delete() {
		// Resize the list view so that all of its items fit
		int totalHeight = 0;  
	    for (int i = 0; i < listAdapter.getCount(); i++) {  
	        View listItem = listAdapter.getView(i, null, llA);  
	        listItem.measure(0, 0);  
	        totalHeight += listItem.getMeasuredHeight();  
	    }  
	   
	    ViewGroup.LayoutParams params = llA.getLayoutParams();  
	    params.height = totalHeight  
	              + (llA.getDividerHeight() * (listAdapter.getCount() - 1));  
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;  
	    mlp.setMargins(10, 10, 10, 10);
	    llA.setLayoutParams(params);  
	}
}
