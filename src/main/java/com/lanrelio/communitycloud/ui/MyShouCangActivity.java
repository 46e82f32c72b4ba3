/*
 * Shows the user's favorites page by adding a FragMent1, constructed with 400, to the msfl_main
 * container. onCreate also builds image options, a MyFavoritOrShareAdater-backed pull-to-refresh
 * list and an array of community names taken from the application's community list. It registers
 * with a SwitchBroadcastHelper only when that list is non-empty, and onDestroy releases it.
 * newsDetail fetches one item's content by position and opens the detail screen. onRefresh and
 * onLoadMore only set the isRefreshing flag.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MyFavoritOrShareAdater;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.fragment.FragMent1;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏页面
 */
public class MyShouCangActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
    private XListView Xview;
    private TextView title;
    private RelativeLayout rlCenter;
    private String color = "#10c4b1";
    private FragmentManager fm;
    private boolean isRefreshing = false;
    private DisplayImageOptions options;
    /**
     * Backs the XListView; it receives the same image options that onCreate builds.
     */
    private MyFavoritOrShareAdater adapter;
    private DBManger db;
    private List<News> news = new ArrayList<News>();
    private List<Community> commUser;
    /**
     * Index-aligned with commUser and rebuilt by updateComms.
     */
    private String[] communityNames;
    /**
     * Stays null when the user has no communities, hence the null check in onDestroy.
     */
    private SwitchBroadcastHelper helper;
    private LinearLayout ll_LoadFalse;
    private FragMent1 f1, f2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoucang);
        setHeader("我的收藏");
        setLeftDrawable(R.drawable.back);
        back(this);
        // One placeholder serves loading, empty URI and failure; images are cached in memory and
        // on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nopicture)
                .showImageForEmptyUri(R.drawable.nopicture)
                .showImageOnFail(R.drawable.nopicture)
                .cacheInMemory().cacheOnDisc().build();


        db = new DBManger(this);
        adapter = new MyFavoritOrShareAdater(this, options);
        Xview = (XListView) findViewById(R.id.msnewslist);
        ll_LoadFalse = (LinearLayout) findViewById(R.id.msLoadFalse);

        fm = getSupportFragmentManager();
        // Added without a back-stack entry, so Back leaves the activity directly.
        f1 = new FragMent1(400);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.msfl_main, f1).commit();

        Xview.setAdapter(adapter);
        Xview.setXListViewListener(this);
        Xview.setOnItemClickListener(this);
        commUser = CcApplication.getInstance().getCommunityUser();
        // The name array is sized from commUser before the null and empty test below.
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
        // The broadcast listener and the ll_LoadFalse click handler are set up only when at least
        // one community exists.
        if (commUser != null && commUser.size() != 0) {
            ll_LoadFalse.setOnClickListener(this);
            helper = new SwitchBroadcastHelper(this);
            helper.init();
            helper.addListener(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取新闻详情
     */
    public void newsDetail(int position) {
        // Both callbacks hide this dialog.
        LoadingDialog.show(this, "加载中...");
        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        // position indexes the news field; an out-of-range position throws before any request is
        // made.
        params.put("id", news.get(position).getId());
        HttpUtil.get(UriHelper.getUrl("content"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("详细内容查询结果", new String(responseBody));
                News result = JsonHelper.newsDetailHelper(new String(responseBody));

                // On success the parsed News goes to NewsDetailActivity under "detail"; otherwise
                // the server message is toasted.
                if (result.success) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", result);
                    ActivityUtil.next(MyShouCangActivity.this,
                            NewsDetailActivity.class, bundle, -1);
                } else {
                    showToastMsg(result.message);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                LoadingDialog.hide();
                showToastMsg("获取详细信息失败");

            }
        });
    }

    /**
     * Stops both list indicators and stamps the current time as the refresh time.
     */
    public void onLoad() {
        Xview.stopRefresh();
        Xview.stopLoadMore();
        Xview.setRefreshTime(Utility.getStringDate());
    }

    @Override
    public void onRefresh() {
        // Only records the gesture; no request is started here.
        isRefreshing = true;
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
    }

    @Override
    public void onClickItem(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogTool.d("您点击了" + position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // helper is null when no community existed in onCreate.
        if (helper != null) {
            helper.removeListener(this);
            helper.destroy();// 如果不再监听，则销毁它
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void changed() {
    }

    @Override
    public void onClick(View v) {
        // Only the default branch exists, so every click, including on ll_LoadFalse, does nothing.
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Prompts to add a community; "添加" opens MyCommunityActivity with type 1 and finishes this
     * activity. Outside taps do not dismiss it.
     */
    public void dialog() {
        AlertDialog mdialog = new AlertDialog.Builder(this)
                .setMessage("请添加社区!")
                .setPositiveButton("添加",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                ActivityUtil.next(MyShouCangActivity.this, MyCommunityActivity.class, bundle, -1);
                                finish();
                                dialog.dismiss();
                            }
                        }).create();
        mdialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        mdialog.show();

    }

    @Override
    public void updateComm() {

    }

    @Override
    public void updateComms() {
        // Re-reads the community list and rebuilds communityNames to match it index by index.
        commUser = CcApplication.getInstance().getCommunityUser();
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
    }


}
