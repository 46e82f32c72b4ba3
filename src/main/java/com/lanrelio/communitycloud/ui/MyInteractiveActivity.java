/*
 * Shows the user's participation page, where three tab labels swap the fragment shown in the
 * interactive_main container and recolor themselves. onCreate adds a default MyActivityFragment,
 * then may replace it according to the numeric "cynr" intent extra, which is compared with view
 * ids. It also wires a pull-to-refresh list to a NewsAdapter and copies the community names from
 * the application's community list. When that list is non-empty it registers with a
 * SwitchBroadcastHelper, which onDestroy releases. getNewsListTask pages a server list into the
 * adapter, choosing between starting over and appending from the isRefreshing flag that onRefresh
 * and onLoadMore set.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lanrelio.communitycloud.fragment.MyActivityFragment;
import com.lanrelio.communitycloud.fragment.MyAdvicesFragment;
import com.lanrelio.communitycloud.fragment.MyWelfareFragment;
import com.lanrelio.communitycloud.fragment.QuestionFragment;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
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
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的互动页面
 */
public class MyInteractiveActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
    private XListView Xview;
    private TextView title, tvGG;
    /**
     * Holds the "cynr" extra parsed to an int; the switch in onCreate compares it with R.id
     * values, so the extra carries a view id written as decimal text.
     */
    private int cynr;
    private RelativeLayout rlCenter;
    /**
     * Set to true by onRefresh and false by onLoadMore; getNewsListTask copies it to pick page 0
     * or the adapter's current page.
     */
    private boolean isRefreshing = false;
    private DisplayImageOptions options;
    private NewsAdapter adapter;
    private DBManger db;
    /**
     * newsDetail looks up item ids in this list by position.
     */
    private List<News> news = new ArrayList<News>();
    private List<Community> commUser;
    /**
     * Index-aligned with commUser: communityNames[i] is the name of commUser.get(i), rebuilt by
     * updateComms.
     */
    private String[] communityNames;
    /**
     * Created only when the user has at least one community, so onDestroy has to null-check it.
     */
    private SwitchBroadcastHelper helper;
    private LinearLayout ll_LoadFalse;
    private RelativeLayout interactiveSHHD2, interactiveSQGY2, interactiveTZGG2;

    private FragmentManager fm;
    /**
     * f4, f3 and f2 each hold the fragment most recently created for their tab; every tab switch
     * builds a fresh instance rather than reusing these.
     */
    private MyActivityFragment f4;
    private MyAdvicesFragment f3;
    private QuestionFragment f2;
    private TextView interactiveGY, interactiveHD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinteractive);
        setHeader("我的参与");
        back(this);

        // The same placeholder image is used while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nopicture)
                .showImageForEmptyUri(R.drawable.nopicture)
                .showImageOnFail(R.drawable.nopicture)
                .cacheInMemory().cacheOnDisc().build();

        db = new DBManger(this);
        adapter = new NewsAdapter(this, options);
        Xview = (XListView) findViewById(R.id.interactivelist);
        ll_LoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);

        tvGG = (TextView) findViewById(R.id.interactiveTZGG);
        interactiveGY = (TextView) findViewById(R.id.interactiveSQGY);
        interactiveHD = (TextView) findViewById(R.id.interactiveSHHD);
        fm = getSupportFragmentManager();
        f4 = new MyActivityFragment();
        // The default fragment is added, not replaced, so the container has content when cynr
        // matches no case; the later replacements go on the back stack, so Back returns to this
        // fragment before the activity closes.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.interactive_main, f4).commit();

        //按 cynr 参数自动定位选项卡
        Intent intent = getIntent();
        // The extra must be a decimal integer: a non-numeric string makes parseInt throw
        // NumberFormatException and onCreate fails, while a missing extra gives 0.
        if (null != intent.getStringExtra("cynr")) {
            cynr = Integer.parseInt(intent.getStringExtra("cynr"));
        } else {
            cynr = 0;
        }

        // Only values equal to R.id.hddc, R.id.myzj, R.id.tsjy or R.id.myGongYi switch the page.
        // Any other value, including 0, keeps the fragment added above, and no tab color is set here.
        switch (cynr) {
            case R.id.hddc:
                // The selected tab is drawn in #4EA6E2 and the other two in #666666; onClick uses
                // the same scheme.
                interactiveGY.setTextColor(Color.parseColor("#666666"));
                interactiveHD.setTextColor(Color.parseColor("#4EA6E2"));
                tvGG.setTextColor(Color.parseColor("#666666"));
                f4 = new MyActivityFragment();
                FragmentTransaction ft4 = fm.beginTransaction();
                ft4.replace(R.id.interactive_main, f4);
                ft4.addToBackStack(null);
                ft4.commit();
                break;
            case R.id.myzj:
                interactiveGY.setTextColor(Color.parseColor("#666666"));
                interactiveHD.setTextColor(Color.parseColor("#666666"));
                tvGG.setTextColor(Color.parseColor("#4EA6E2"));
                // The question fragment is given the full URL of vote/getAllQuestions as its data
                // source.
                f2 = new QuestionFragment(UriHelper.getUrl("vote/getAllQuestions"));
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.replace(R.id.interactive_main, f2);
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case R.id.tsjy:
                interactiveGY.setTextColor(Color.parseColor("#4EA6E2"));
                interactiveHD.setTextColor(Color.parseColor("#666666"));
                tvGG.setTextColor(Color.parseColor("#666666"));
                f3 = new MyAdvicesFragment();
                FragmentTransaction ft3 = fm.beginTransaction();
                ft3.replace(R.id.interactive_main, f3);
                ft3.addToBackStack(null);
                ft3.commit();
                break;
            case R.id.myGongYi:
                // 我的公益：不属于三个选项卡，三者都不高亮
                FragmentTransaction ft5 = fm.beginTransaction();
                ft5.replace(R.id.interactive_main, new MyWelfareFragment());
                ft5.addToBackStack(null);
                ft5.commit();
                break;
        }

        Xview.setAdapter(adapter);
        Xview.setXListViewListener(this);
        // 设置上拉刷新可用
        Xview.setPullLoadEnable(true);
        Xview.setPullRefreshEnable(true);
        Xview.setOnItemClickListener(this);

        tvGG.setOnClickListener(this);
        interactiveGY.setOnClickListener(this);
        interactiveHD.setOnClickListener(this);

        commUser = CcApplication.getInstance().getCommunityUser();
        // The name array is sized from commUser before the null and empty test below.
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
        // Without communities no listener is registered, and ll_LoadFalse gets no click handler.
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
        // Both callbacks hide this dialog, so it closes on success and on failure.
        LoadingDialog.show(this, "加载中...");
        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        // position indexes the news field; a position outside its range throws
        // IndexOutOfBoundsException before any request is sent.
        params.put("id", news.get(position).getId());
        HttpUtil.get(UriHelper.getUrl("content"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("详细内容查询结果", new String(responseBody));
                News result = JsonHelper.newsDetailHelper(new String(responseBody));

                // On success the parsed News is passed whole to NewsDetailActivity under the key
                // "detail"; otherwise the server's message is shown as a toast.
                if (result.success) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", result);
                    ActivityUtil.next(MyInteractiveActivity.this,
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
     * Ends both the refresh and the load-more indicators and stamps the current time as the
     * refresh time; every exit of getNewsListTask calls it.
     */
    public void onLoad() {
        Xview.stopRefresh();
        Xview.stopLoadMore();
        Xview.setRefreshTime(Utility.getStringDate());
    }

    @Override
    public void onRefresh() {
        // Only records which gesture happened; the flag takes effect when getNewsListTask reads
        // it.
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
        if (helper != null) {
            helper.removeListener(this);
            // helper is null when the user had no communities at creation time.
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
        // Each tab click replaces the container with a new fragment and pushes the transaction, so
        // repeated taps on the same tab add further back-stack entries.
        switch (v.getId()) {
            case R.id.interactiveSHHD:
            	interactiveGY.setTextColor(Color.parseColor("#666666"));
            	interactiveHD.setTextColor(Color.parseColor("#4EA6E2"));
            	tvGG.setTextColor(Color.parseColor("#666666"));
            	f4 = new MyActivityFragment();
    			FragmentTransaction ft4 = fm.beginTransaction();
    			ft4.replace(R.id.interactive_main, f4);
    			ft4.addToBackStack(null);
    			ft4.commit();
    			break;
            case R.id.interactiveTZGG:
                interactiveGY.setTextColor(Color.parseColor("#666666"));
                interactiveHD.setTextColor(Color.parseColor("#666666"));
                tvGG.setTextColor(Color.parseColor("#4EA6E2"));
                f2 = new QuestionFragment(UriHelper.getUrl("vote/getAllQuestions"));
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.replace(R.id.interactive_main, f2);
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case R.id.interactiveSQGY:
            	interactiveGY.setTextColor(Color.parseColor("#4EA6E2"));
            	interactiveHD.setTextColor(Color.parseColor("#666666"));
            	tvGG.setTextColor(Color.parseColor("#666666"));
            	f3 = new MyAdvicesFragment();
    			FragmentTransaction ft3 = fm.beginTransaction();
    			ft3.replace(R.id.interactive_main, f3);
    			ft3.addToBackStack(null);
    			ft3.commit();
            	break;
            default:
                break;
        }

    }

    /**
     * Asks the user to add a community; "添加" opens MyCommunityActivity with type 1 and finishes
     * this activity. Taps outside the dialog do not dismiss it.
     */
    public void dialog() {
        AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!").setPositiveButton("添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                ActivityUtil.next(MyInteractiveActivity.this, MyCommunityActivity.class, bundle, -1);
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
        // Re-reads the application's community list and rebuilds communityNames so indexes stay
        // aligned with commUser.
        commUser = CcApplication.getInstance().getCommunityUser();
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
    }

    /**
     * 获取新闻内容数据
     */
    public void getNewsListTask(final int chanId) {
        // Captured once so the response callback acts on the gesture that started this request,
        // even if the flag changes before the reply arrives.
        final boolean refreshing = isRefreshing;
        // Returns before any request when offline, after stopping the list indicators.
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
            onLoad();
            return;
        }

        // A refresh restarts at page 0, while load-more continues from adapter.getCurPage().
        int page = 0;
        if (refreshing) {
            page = 0;
        } else {
            page = adapter.getCurPage();
        }

        RequestParams params = new RequestParams();
        String uri = "";
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        // 每页 10 条
        params.put("first", page * 10);
        params.put("count", 10);
        // Channels 100 and 200 use contentlist and send the channel id, channel 300 uses
        // welfarelist without it, and any other value falls back to activitylist.
        if (chanId == 100 || chanId == 200) {
            uri = "contentlist";
            params.put("channelId", chanId);
        } else if (chanId == 300) {
            uri = "welfarelist";
        } else {
            uri = "activitylist";
        }

        LogTool.d("uri", UriHelper.getUrl(uri));

        HttpUtil.get(UriHelper.getUrl(uri), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialog.hide();
                        LogTool.d("数据列表", new String(responseBody));

                        Map<String, Object> map = new HashMap<String, Object>();
                        List<News> result = JsonHelper.newsHelper(new String(responseBody));

                        // JsonHelper.success and JsonHelper.message are static results of the
                        // parse just done, so they must be read right after newsHelper.
                        if (JsonHelper.success) {
                            // Old rows are cleared only on refresh, so a refreshed page replaces
                            // the list while load-more appends to it.
                            if (refreshing) {
                                adapter.clearData();
                            }
                            if (result != null) {
                                adapter.addRecord(result);
                                adapter.notifyDataSetChanged();
                            }
                            // A null or empty page turns pull-load off so no request is made past
                            // the last page; any non-empty page turns it back on.
                            if (result == null || result.size() == 0) {
                                Xview.setPullLoadEnable(false);
                            } else {
                                Xview.setPullLoadEnable(true);
                            }
                            onLoad();
                        } else {
                            // The server reported failure; its message is shown and the indicators
                            // are stopped, leaving the adapter unchanged.
                            showToastMsg(JsonHelper.message);
                            onLoad();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialog.hide();
                        // A transport failure leaves the list as it was and only stops the
                        // indicators.
                        showToastMsg("访问服务器失败!");
                        onLoad();
                    }
                });
    }

}
