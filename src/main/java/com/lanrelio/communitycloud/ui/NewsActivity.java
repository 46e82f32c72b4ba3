/*
 * Shows the news screen: two tab labels swap FragMent1 instances built with 100 and 200 into the
 * fl_main container, a pull-to-refresh XListView is backed by NewsAdapter, and the title is
 * fetched from the server on each resume. Every request goes through HttpUtil.get with the user's
 * tokenId, and its callbacks hide LoadingDialog and report errors as toasts. getNewsListTask reads
 * the isRefreshing flag set by onRefresh or onLoadMore to pick the page and to decide whether old
 * rows are dropped, then calls onLoad to stop the list indicators. The community list and its
 * names are rebuilt from CcApplication in onCreate and updateComms, and the switch broadcast
 * helper is registered only when the user has communities and released in onDestroy.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.lanrelio.communitycloud.adapter.NewsAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.fragment.FragMent1;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityService;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 资讯
 */
public class NewsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
    private NewsAdapter adapter;
    private TextView title;
    private LinearLayout ll_LoadFalse;
    /**
     * True when the next list request should start again from the first page; set by onRefresh,
     * cleared by onLoadMore, and read by getNewsListTask.
     */
    private boolean isRefreshing = false;
    private XListView Xview;
    private List<News> news = new ArrayList<News>();
    private List<Community> commUser;
    /**
     * Names of the user's communities, parallel by index to commUser; rebuilt whenever commUser is
     * reloaded.
     */
    private String[] communityNames;
    private RelativeLayout rlCenter;
    private SwitchBroadcastHelper helper;
    private TextView tvSD, tvGG;
    private FragmentManager fm;
    /**
     * f1 is one instance for the life of the activity, while f2 is created anew on every tap of
     * the second tab.
     */
    private FragMent1 f1, f2;
    /**
     * Text color of the selected tab label; the unselected label gets white text on a grey
     * background.
     */
    private String color = "#333333";
    private View searchBtn;
    private DisplayImageOptions options;
    private DBManger db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        back(this);
        // Options handed to the adapter: the nopicture drawable shows while loading, for empty
        // URIs and on failure, and images are cached in memory and on disk.
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nopicture)
                .showImageForEmptyUri(R.drawable.nopicture).showImageOnFail(R.drawable.nopicture).cacheInMemory()
                .cacheOnDisc().build();
        db = new DBManger(this);
        adapter = new NewsAdapter(this, options);
        Xview = (XListView) this.findViewById(R.id.newslist);
        ll_LoadFalse = (LinearLayout) this.findViewById(R.id.LoadFalse);
        title = (TextView) this.findViewById(R.id.tvTitle);
        rlCenter = (RelativeLayout) this.findViewById(R.id.rlCenter);
        tvSD = (TextView) this.findViewById(R.id.tvSQSD);
        tvGG = (TextView) this.findViewById(R.id.tvTZGG);
        // The first label starts in the selected style (dark text, transparent background),
        // matching f1 being added below.
        tvSD.setTextColor(Color.parseColor(color));
        tvSD.setBackgroundColor(Color.parseColor("#00000000"));
        tvGG.setTextColor(Color.parseColor("#FFFFFF"));
        tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));
        searchBtn = findViewById(R.id.rl_ActivityRight);
        searchBtn.setOnClickListener(this);
        fm = getSupportFragmentManager();
        // Built with 100, the same value getNewsListTask sends as a content channel id.
        f1 = new FragMent1(100);
        FragmentTransaction ft = fm.beginTransaction();
        // add is used here because the container is still empty; later switches in onClick use
        // replace.
        ft.add(R.id.fl_main, f1).commit();
        Xview.setAdapter(adapter);
        Xview.setXListViewListener(this);
        Xview.setPullLoadEnable(true);
        Xview.setPullRefreshEnable(true);
        Xview.setOnItemClickListener(this);
        tvGG.setOnClickListener(this);
        tvSD.setOnClickListener(this);
        commUser = CcApplication.getInstance().getCommunityUser();
        // The array is sized from the list so each index matches one Community.
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
        // The click listeners for the load-failure view and title area, and the switch broadcast
        // helper, are attached only when the user has at least one community.
        if (commUser != null && commUser.size() != 0) {
            ll_LoadFalse.setOnClickListener(this);
            rlCenter.setOnClickListener(this);
            helper = new SwitchBroadcastHelper(this);
            helper.init();
            helper.addListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the title is fetched again after returning from another screen.
        getServiceTitle();
    }

    /**
     * 获取自定义社区服务名称
     */
    private void getServiceTitle() {
        // Both callbacks hide the dialog, so each show is paired with one hide whether the request
        // succeeds or fails.
        LoadingDialog.show(this, "加载中...");
        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        params.put("serviceId", "cc_zixun_srv");
        HttpUtil.get(UriHelper.getUrl("/services/getCommunityService"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("自定义社区服务", new String(responseBody));
                CommunityService result = JsonHelper.communityServiceHelper(new String(responseBody));
                if (result.success) {
                    title.setText(result.getServiceName());
                } else {
                    NewsActivity.this.showToastMsg(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialog.hide();
                NewsActivity.this.showToastMsg("获取自定义社区服务失败");
            }
        });
    }

    /**
     * 查询资讯详细内容
     *
     * @param position
     */
    public void newsDetail(int position) {

        LoadingDialog.show(this, "加载中...");
        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        // position indexes the adapter's current records, so it must lie within the rows it holds.
        params.put("id", ((News) adapter.getItem(position)).getId());
        HttpUtil.get(UriHelper.getUrl("content"), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("详细内容查询结果", new String(responseBody));
                News result = JsonHelper.newsDetailHelper(new String(responseBody));
                if (result.success) {
                    Bundle bundle = new Bundle();
                    // The whole parsed News goes into the bundle under key "detail" for
                    // NewsDetailActivity to read.
                    bundle.putSerializable("detail", result);
                    ActivityUtil.next(NewsActivity.this, NewsDetailActivity.class, bundle, -1);
                } else {
                    NewsActivity.this.showToastMsg(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialog.hide();
                NewsActivity.this.showToastMsg("获取详细信息失败");
            }

        });
    }

    /**
     * 收回刷新
     */
    public void onLoad() {
        // Stops both the refresh and load-more indicators, whichever is active, and stamps the
        // header with the current time.
        Xview.stopRefresh();
        Xview.stopLoadMore();
        Xview.setRefreshTime(Utility.getStringDate());
    }

    @Override
    public void onRefresh() {
        // Only records the mode; the next getNewsListTask call then asks for page 0 and clears the
        // old rows.
        isRefreshing = true;
    }

    @Override
    public void onLoadMore() {
        // Marks the next request as an append that continues from the adapter's current page.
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
        // helper stays null when the user had no communities at creation, since nothing was
        // registered then.
        if (helper != null) {
            // The listener is removed before destroy so the helper no longer calls back into this
            // finishing activity.
            helper.removeListener(this);
            helper.destroy();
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
        switch (v.getId()) {

            case R.id.rl_ActivityRight:
                ActivityUtil.next(this, SearchActivity.class);
                break;

            // Restores the selected style on the first label and swaps the shared f1 back in.
            case R.id.tvSQSD:
                tvSD.setTextColor(Color.parseColor(color));
                tvSD.setBackgroundColor(Color.parseColor("#00000000"));
                tvGG.setTextColor(Color.parseColor("#FFFFFF"));
                tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fl_main, f1);
                // Each tab switch goes on the back stack, so the back key undoes earlier switches
                // before leaving the screen.
                ft.addToBackStack(null);
                ft.commit();

                break;

            case R.id.tvTZGG:
                tvSD.setTextColor(Color.parseColor("#FFFFFF"));
                tvSD.setBackgroundColor(Color.parseColor("#C7C7C7"));
                tvGG.setTextColor(Color.parseColor(color));
                tvGG.setBackgroundColor(Color.parseColor("#00000000"));

                // A new fragment built with 200 on every tap, so this tab starts fresh each time
                // it is shown.
                f2 = new FragMent1(200);
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.replace(R.id.fl_main, f2);
                ft2.addToBackStack(null);
                ft2.commit();
                break;

            default:
                break;
        }
    }

    /**
     * 对话框
     */
    public void dialog() {
        AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!")
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        ActivityUtil.next(NewsActivity.this, MyCommunityActivity.class, bundle, -1);
                        // This activity finishes right after starting MyCommunityActivity, so
                        // going back from there does not return to this screen.
                        finish();
                        dialog.dismiss();
                    }
                }).create();
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.show();
    }

    @Override
    public void updateComm() {

    }

    @Override
    public void updateComms() {
        // Reloads the list and rebuilds the names array so the two stay aligned by index.
        commUser = CcApplication.getInstance().getCommunityUser();
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
    }


    /**
     * 获取资讯列表
     *
     * @param chanId
     */
    public void getNewsListTask(int chanId) {
        // Copied into a final local so the callback acts on the mode in force when the request was
        // sent, even if a later pull changes isRefreshing before the response arrives.
        final boolean refreshing = isRefreshing;
        // Without a network the method returns before any request, so onLoad is not called on this
        // path.
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
            return;
        }

        int page = 0;
        if (refreshing) {
            page = 0;
        } else {
            // On a refresh the page is 0; otherwise the adapter reports which page comes next.
            page = adapter.getCurPage();
        }

        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        // Offset is page times the page size of 10; for example page 2 asks for records 20 through
        // 29.
        params.put("first", page * 10);
        params.put("count", 10);
        String uri = "";
        // 100 and 200 both use contentlist and are sent as channelId; 300 uses welfarelist with no
        // channel; any other value falls to activitylist.
        if (chanId == 100 || chanId == 200) {
            params.put("channelId", chanId);
            uri = "contentlist";
        } else if (chanId == 300) {
            uri = "welfarelist";
        } else {
            uri = "activitylist";
        }
        LogTool.d("uri", UriHelper.getUrl(uri));
        HttpUtil.get(UriHelper.getUrl(uri), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("数据列表", new String(responseBody));

                HashMap<String, List<News>> maps = new HashMap<String, List<News>>();
                List<News> titles = new ArrayList<News>();
                List<News> result = JsonHelper.newsHelper(new String(responseBody));
                // success and message are read from JsonHelper's static fields, which the
                // newsHelper call just above sets, so parsing must come first.
                if (JsonHelper.success) {
                    if (refreshing) {
                        // Old rows are cleared only after a successful response, so a failed
                        // refresh keeps what is already shown.
                        adapter.clearData();
                    }
                    if (result != null) {
                        adapter.addRecord(result);
                        adapter.notifyDataSetChanged();
                    }
                    // A null or empty page turns load-more off, and any returned rows turn it back
                    // on.
                    if (result == null || result.size() == 0) {
                        Xview.setPullLoadEnable(false);
                    } else {
                        Xview.setPullLoadEnable(true);
                    }
                    // onLoad is called on each of the three callback paths (success, server error,
                    // request failure), so the indicators are stopped whichever way the request
                    // ends.
                    onLoad();
                } else {
                    NewsActivity.this.showToastMsg(JsonHelper.message);
                    onLoad();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialog.hide();
                NewsActivity.this.showToastMsg("访问服务器失败!");
                onLoad();
            }
        });
    }

}
