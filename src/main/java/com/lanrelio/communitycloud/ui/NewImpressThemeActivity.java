/*
 * Shows one photo theme (banner, text, end-date countdown and participant count) above a grid of
 * contributions, which are fetched page by page and sorted either by newest or by most popular.
 * The theme comes from the launching intent. When only an id is given, a getTheme request fetches
 * it and its reply fills the header later. onResume and each tab change call load(2), which clears
 * the adapter and requests the first page using the current tab as the type. The shared selected
 * and loadMore fields decide what is requested and whether a reply replaces or extends the list.
 * The photo button opens login or the album picker.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ContributeListAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.ui.widget.PullDownView;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 新印象主题详情页面
 *
 */
public class NewImpressThemeActivity extends BaseActivity implements
        View.OnClickListener, PullDownView.OnLoadListener {

    /**
     * Made visible in initView and hidden by calculateTime once the theme has ended; its click
     * opens login or the album picker.
     */
    private RelativeLayout takingPhotoBtn;

    protected PullDownView pullDownView;
    protected GridView grigView;
    private ContributeListAdapter adapter;

    private NewImpressionTheme theme;
    private DisplayImageOptions options;

    /**
     * Sent as the type parameter of every list request; it starts at TYPE_NEW, so the first load
     * asks for the newest entries.
     */
    private int selected = 1; //最新
    /**
     * Set only by load(4) and cleared by the next successful reply, so that one reply is appended
     * to the list instead of replacing it.
     */
    private boolean loadMore = false;
    private TextView newText;
    private View newDivider;
    private TextView hotText;
    private View hotDivider;

    /**
     * Tab codes; the value held in selected is sent unchanged as the request's type.
     */
    public static final
    int TYPE_NEW = 1, TYPE_HOT = 2;

    /**
     * Content id sent with both requests; it is taken from the theme or, without one, from the
     * cmsContentId extra, which defaults to 0.
     */
    private int cmsContentId;
    private ScrollView mScrollView;

    /**
     * Used only to drop the stored user and community tables when the server rejects the session.
     */
    private DBManger db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_impress_theme);

        // Every image state (loading, empty uri, failure) falls back to the same default banner,
        // and images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ad_default_img)
                .showImageForEmptyUri(R.drawable.ad_default_img)
                .showImageOnFail(R.drawable.ad_default_img).cacheInMemory()
                .cacheOnDisc().build();

        db = new DBManger(this);

        Intent intent = getIntent();
        theme = (NewImpressionTheme) intent.getSerializableExtra("theme");
        // With no theme extra the header stays empty until getThemeDetail's reply arrives. Its
        // callback uses the views and adapter built in initView, which runs right after this
        // request starts.
        if (theme == null) {
            cmsContentId = intent.getIntExtra("cmsContentId", 0);
            getThemeDetail();
        } else {
            cmsContentId = theme.getCmsContentId();
        }

        initView();
    }

    private void initView() {
        setHeader("印象");
        back(this);

        findViewById(R.id.new_text_btn).setOnClickListener(this);
        findViewById(R.id.hot_text_btn).setOnClickListener(this);

        takingPhotoBtn = (RelativeLayout) findViewById(R.id.taking_photo);
        takingPhotoBtn.setVisibility(View.VISIBLE);
        takingPhotoBtn.setOnClickListener(this);

        newText = (TextView) findViewById(R.id.new_text);
        newDivider = findViewById(R.id.new_divider);
        hotText = (TextView) findViewById(R.id.hot_text);
        hotDivider = findViewById(R.id.hot_divider);

        pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        grigView = (GridView) findViewById(R.id.grid_view);
        pullDownView.setOnLoadListener(this);

        // Only the pull-down gesture is used; getContributeList turns it on or off after each
        // reply.
        pullDownView.setEnablePullUp(false);

        adapter = new ContributeListAdapter(this, options);
        // When the theme still has to be fetched, these two steps run from getThemeDetail's
        // callback instead.
        if (theme != null) {
            setTheme();
            adapter.setTheme(theme);
        }
        grigView.setAdapter(adapter);
    }

    private void setTheme() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        TextView endDateText = (TextView) findViewById(R.id.endDate);
        // calculateTime also shows or hides the photo button, so it needs takingPhotoBtn from
        // initView.
        endDateText.setText(calculateTime(theme.getApplyEndDate()));

        // Repaints the tab headers for the current selection.
        changeSelected(selected);

        TextView count = (TextView) findViewById(R.id.num);
        count.setText("已有" + theme.getApplyCount() + "人参与");

        ImageLoader.getInstance().displayImage(
                UriHelper.BASE_IP_IMAGE + theme.getTitleImg(), imageView,
                options);

        TextView text = (TextView) findViewById(R.id.text);
        // The server may send the text as the literal word null, which is treated like an empty
        // text.
        if (TextUtils.isEmpty(theme.getTxt())
                || theme.getTxt().equals("null")) {
            text.setText("");
        } else {
            text.setText(Html.fromHtml(theme.getTxt()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taking_photo:
                // A negative user id means no one is logged in; parseInt throws if the stored id
                // is not a number.
                if (Integer
                        .parseInt(CcApplication.getInstance()
                                .getUserId_2()) < 0) {

                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Until a fetched theme arrives, the button does nothing for a logged-in user.
                    if (theme != null) {
                        Intent intent2 = new Intent(getApplication(), CustomPhotoAlbumActivity.class);
                        intent2.putExtra("theme", theme);
                        startActivity(intent2);
                    }
                }

                break;
            case R.id.new_text_btn:
                if (selected != TYPE_NEW) {
                    // the request reads the current tab, so switch before loading
                    changeSelected(TYPE_NEW);
                    load(2);
                }
                break;
            case R.id.hot_text_btn:
                if (selected != TYPE_HOT) {
                    changeSelected(TYPE_HOT);
                    load(2);
                }
                break;
            default:
                break;
        }

    }

    private void changeSelected(int selected) {
        this.selected = selected;

        if (selected == TYPE_NEW) {
            // The first colour marks the active tab and its divider, the second marks the inactive
            // one.
            newText.setTextColor(Color.rgb(0x48, 0x94, 0xc4));
            newDivider.setBackgroundColor(Color.rgb(0x48, 0x94, 0xc4));

            hotText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            hotDivider.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));
        } else {
            newText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            newDivider.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));

            hotText.setTextColor(Color.rgb(0x48, 0x94, 0xc4));
            hotDivider.setBackgroundColor(Color.rgb(0x48, 0x94, 0xc4));
        }
    }

    /**
     * Whole days left, truncated toward zero. 36 hours left gives 1 day. 20 hours left gives 0
     * days but stays open. Any time already past shows "已结束" and hides the photo button.
     */
    private String calculateTime(long endTime) {
        // The formatted end time is only logged; it does not affect the returned text.
        CharSequence format = DateFormat.format("yyyy-MM-dd HH:mm:ss", endTime);
        Log.d("发布时间", format.toString());
        long remaining = endTime - System.currentTimeMillis();
        int intervalTime = (int) (remaining / (1000 * 60 * 60 * 24));

        String str = "已结束";

        if (remaining > 0) {
            str = "活动还有" + intervalTime + "天结束";
            takingPhotoBtn.setVisibility(View.VISIBLE);
        } else {
            takingPhotoBtn.setVisibility(View.GONE);
        }

        return str;
    }

    private void getContributeList() {
        // Without a network nothing is requested and pullDownView is not completed.
        if (NetworkUtils.checkNetWork()) {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", cmsContentId);
            params.put("type", selected);
            // Offset of the page to fetch: with a pageCount of 10 and a current page of 2, first
            // is 20 and count is 10.
            params.put("first", adapter.getCurPage() * adapter.pageCount);
            params.put("count", adapter.pageCount);

            LoadingDialog.show(this, "加载中...");
            HttpUtil.get(UriHelper.getUrl("/services/photoContent/getContributeList"),
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseString) {
                            LoadingDialog.hide();
                            LogTool.d("主题详情", new String(responseString));
                            // A reply that fails this check is treated as an expired session:
                            // login opens and the local user and community tables are deleted.
                            if (!StringUtil.ifNetSuccess(new String(responseString))) {
                                ActivityUtil.next(NewImpressThemeActivity.this, LoginActivity.class);
                                db.deleteTable("user_data");
                                db.deleteTable("community_data");
                            } else {
                                ArrayList<Contribute> temp = JsonHelper
                                        .contributeListHelper(new String(responseString));
                                // When parsing reports failure, the list keeps its current rows.
                                if (JsonHelper.success) {
                                    if (temp != null) {
                                        if (loadMore) {
                                            adapter.addRecord(temp);
                                            loadMore = false;
                                        } else {
                                            adapter.setContributes(temp);
                                        }
                                    }

                                    // A full page suggests more entries may follow. With a
                                    // pageCount of 10, a reply of 10 rows enables the gesture and
                                    // a reply of 7 rows disables it.
                                    if (temp != null
                                            && temp.size() >= adapter.pageCount) {
                                        pullDownView.setEnablePullDown(true);
                                    } else {
                                        pullDownView.setEnablePullDown(false);
                                    }
                                }
                                // Ends the pull animation; the expired-session branch does not
                                // reach this call.
                                pullDownView.complete();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // On failure the list is left as it was, and loadMore stays set until
                            // a later successful reply.
                            LoadingDialog.hide();

                            pullDownView.complete();
                        }
                    });
        }
    }

    @Override
    public void load(int mode) {
        // Mode 2 refreshes from scratch, mode 4 appends the next page, and any other mode does
        // nothing.
        if (mode == 2) {
            adapter.clearData();
            getContributeList();
        } else if (mode == 4) {
            loadMore = true;
            getContributeList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed each time the screen becomes visible, including the first time
        // after onCreate.
        load(2);
    }

    private void getThemeDetail() {
        if (NetworkUtils.checkNetWork()) {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", cmsContentId);

            HttpUtil.get(UriHelper.getUrl("/services/photoContent/getTheme"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialog.hide();

                    // Replaces the theme field, so later taps on the photo button can open the
                    // album picker.
                    theme = JsonHelper.newImpressionThemeHelper(new String(responseBody));
                    if (JsonHelper.success) {
                        setTheme();
                        adapter.setTheme(theme);
                    } else {
                        // Shows the server's message and leaves the header empty.
                        showToastMsg(JsonHelper.message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showToastMsg("访问服务器失败 ");
                }
            });
        }
    }
}
