/*
 * Shows push messages stored in the local database as a pull-to-refresh list, ten at a time,
 * starting from the end of the stored list and working backwards. onResume reads the whole table,
 * builds the first page in initMdata and installs a fresh adapter. Later pulls page backwards
 * through that cached list in getMdata, using curentfirst as the exclusive upper index still to
 * show. A receiver registered in onCreate reloads the table and refreshes when the message
 * broadcast arrives. isForeground tracks whether the screen is between onResume and onPause.
 */
package com.lanrelio.communitycloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MessageAdpater;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.PushMessageTo;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Static so other code can read it without a reference to the activity; it is true only
	 * between onResume and onPause.
	 */
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_ID="keyid";
	private XListView listView;
	private MessageAdpater adapter;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private LinearLayout loadfaild;
	private boolean isRefreshing = false;
	private List<PushMessageTo> pushMessageTos;
	private List<PushMessageTo> mData;
	private int pageId=0;
	private int pageSize=10;
	/**
	 * curentfirst is the exclusive top index into pushMessageTos of the next page; curentlasr is
	 * the inclusive bottom index of the page being built, clamped at 0.
	 */
	private int curentfirst=0;
	private int curentlasr=0;
	private DBManger dbhelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		dbhelper=new DBManger(this);
		back(this);
		setHeader("我的消息");
		registerMessageReceiver();
		listView = (XListView)findViewById(R.id.message_listView);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		loadfaild=(LinearLayout)findViewById(R.id.loadfaild);
		listView.setXListViewListener(this);
		loadfaild.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Builds the first page from the end of pushMessageTos, which must already be loaded. With 25
	 * stored messages it copies indices 24 down to 15 and leaves curentfirst at 15. With none,
	 * mData stays empty and the adapter starts blank.
	 */
	private void initMdata() {
		mData=new ArrayList<PushMessageTo>();
		pageId++;
		curentfirst=pushMessageTos.size();
		curentlasr=curentfirst-pageSize<=0?0:curentfirst-pageSize;
		if(curentfirst==0){
			return;
		}
		for (int i = curentfirst-1; i >=curentlasr ; i--) {
			Log.v("答应的消息"+i, pushMessageTos.get(i).getTitle());
			mData.add(pushMessageTos.get(i));
		}
		curentfirst=curentlasr;
	}
	
	/**
	 * Appends the next page below the current one, continuing down from curentfirst. Continuing
	 * the example of 25 messages, the next call takes indices 14 to 5, and the one after takes 4
	 * to 0 and returns only five items.
	 */
	private void getMdata(){
		Log.v("加载的值是", pageId+"");
		List<PushMessageTo> mDataLIST=new ArrayList<PushMessageTo>();
		curentlasr=curentfirst-pageSize<=0?0:curentfirst-pageSize;
		if(curentfirst==0){
			// 没有更多数据时也要结束刷新/加载状态
			this.onLoad();
			return ;
		}
		for (int i = curentfirst-1; i >=curentlasr ; i--) {
			Log.v("答应的消息"+i, pushMessageTos.get(i).getTitle());
			mDataLIST.add(pushMessageTos.get(i));
		}
		curentfirst=curentlasr;
		LoadingDialog.hide();
		// On refresh the old rows are dropped first, so the newest page replaces what is shown
		// rather than being added after it.
		if(isRefreshing){
			adapter.clearData();
			pageId = 0;
		}
		if (mDataLIST != null) {
			adapter.addRecord(mDataLIST);
			adapter.notifyDataSetChanged();
		}  
		if (mDataLIST != null) {
			  // A page shorter than ten means the start of the list was reached, so pull-to-load
			  // is switched off. With exactly 20 messages the second page is full, and the next
			  // pull finds curentfirst at 0 and only stops the spinners.
			  if (mDataLIST.size() >= 10) {   
				  listView.setPullLoadEnable(true);
			  } else {   
				  listView.setPullLoadEnable(false); 
			  } 
		  } else {    
			  listView.setPullLoadEnable(false); 
		  }
		 this.onLoad(); 
	}
	    
	    public void onLoad() {
	    	listView.stopRefresh();  
	    	listView.stopLoadMore();   
	    	listView.setRefreshTime(Utility.getStringDate());
	    }
	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Re-reads the table so messages stored since the last read are included, and restarts
		// paging from its end.
		pushMessageTos=dbhelper.getPushMessageTos();
		curentfirst=pushMessageTos.size();
		getMdata();
	}

	@Override
	public void onClickItem(int position) {
	}
	
	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getMdata();
	}
	
	//for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action added in registerMessageReceiver is handled. The message text goes
			// to setCostomMsg, and then the list is reloaded through onRefresh.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				setCostomMsg(showMsg.toString()+"哈哈哈哈哈");
				onRefresh();			
				//收到后，刷新

			}
		}
	}

	private void setCostomMsg(String msg){
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		pushMessageTos=dbhelper.getPushMessageTos();
		initMdata();
		adapter=new MessageAdpater(mData, this);
		listView.setAdapter(adapter);
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	protected void onDestroy() {
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		super.onDestroy();
	}

	public void finish() {
		unregisterReceiver(mMessageReceiver);
		mMessageReceiver = null;
		super.finish();
	}
}
