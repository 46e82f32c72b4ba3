/*
 * Shows one community activity's details, fetched by id, and lets the user sign up for it,
 * favorite it, share it or call its contact number. onCreate binds the views, reads the id and
 * favorite flag from the intent extras, then asks the server for the activity. Network callbacks
 * hand results to the Handler as message codes: 0 draws the loaded activity, and 1 updates the
 * sign-up button. The activitys field stays null until the detail request succeeds, and the
 * sharing paths pass whatever it holds at that moment.
 */
package com.lanrelio.communitycloud.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityImageAdapter;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详细界面显示
 */
@Deprecated
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels filled by showDetail. shoucang's text ("收藏" or "取消收藏") also records the current
     * favorite state that the favorite click reads back.
     */
    private TextView locatTitle, time, containt, author, tips, description, tellTitle, tell, priceNum, shoucang;
    private Button commit;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indic;
    private RelativeLayout back, share;
    /**
     * Detail model set only in the successful detail callback; null before that or if the request
     * fails.
     */
    private Activitys activitys;
    /**
     * Activity id from the "id" extra, sent as "id" or "contentId" in every request here and used
     * in the copied share path.
     */
    private int activityid;
    private ScrollView detailView;
    /**
     * 图片layout
     **/
    private FrameLayout imageFrameLayout;
    private RelativeLayout platlistz;// 分享选择平台
    private LinearLayout platlist1, platlist2, platlist3, platlist4, platlist5;


    /**
     * Root view used to anchor the share popup at the bottom and to size its height.
     */
    private View viewparent;
    /**
     * Built lazily on the first share click and reused afterwards, so later clicks only toggle
     * whether it is showing.
     */
    private PopupWindow shareWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before getData,
        // which writes into shoucang. getData must run before the request so that activityid is
        // filled.
        setContentView(R.layout.activity_activitydetail);
        initView();
        getData();
        getActivitysDetail();
    }

    private void initView() {
        setHeader("活动征集");
        viewparent = findViewById(R.id.parent);
        priceNum = (TextView) findViewById(R.id.numText);
        description = (TextView) findViewById(R.id.descriptView);
        locatTitle = (TextView) findViewById(R.id.locateTitle);
        time = (TextView) findViewById(R.id.timeView);
        containt = (TextView) findViewById(R.id.containtView);
        tips = (TextView) findViewById(R.id.tipView);
        author = (TextView) findViewById(R.id.authorView);
        tell = (TextView) findViewById(R.id.tellView);
        tell.setOnClickListener(this);
        tellTitle = (TextView) findViewById(R.id.zixunView);
        commit = (Button) findViewById(R.id.joinButton);
        commit.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.rl_ActivityLeft);
        share = (RelativeLayout) findViewById(R.id.rl_ActivityRight);
        shoucang = (TextView) findViewById(R.id.tvShare5);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        imageFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
        indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        detailView = (ScrollView) findViewById(R.id.detailView);
        viewFlow.setParentScrollView(detailView);
        platlistz = (RelativeLayout) findViewById(R.id.platlistz);
        platlist1 = (LinearLayout) findViewById(R.id.platlist1);
        platlist2 = (LinearLayout) findViewById(R.id.platlist2);
        platlist3 = (LinearLayout) findViewById(R.id.platlist3);
        platlist4 = (LinearLayout) findViewById(R.id.platlist4);
        platlist5 = (LinearLayout) findViewById(R.id.platlist5);
        platlistz.setOnClickListener(this);
        platlist1.setOnClickListener(this);
        platlist2.setOnClickListener(this);
        platlist3.setOnClickListener(this);
        platlist4.setOnClickListener(this);
        platlist5.setOnClickListener(this);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // Unboxes the serializable "id" extra, so a missing extra or a missing extras bundle fails
        // here before any request is sent.
        activityid = (Integer) bundle.getSerializable("id");
        // Any non-null "shoucang" extra marks the item as already favorited, so the favorite panel
        // starts in cancel mode.
        if (bundle.getSerializable("shoucang") != null) {
            shoucang.setText("取消收藏");
        }
    }

    private void getActivitysDetail() {
        // Without a network, the detail area is hidden and nothing is requested, so the page stays
        // empty.
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
            detailView.setVisibility(View.GONE);
        } else {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", activityid);
            LoadingDialog.show(ActivityDetailActivity.this, "请稍后...");
            HttpUtil.get(UriHelper.getUrl("activity"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialog.hide();
                    LogTool.d("活动详情", new String(responseBody));
                    // The parse result is a map holding an IType status under "itype" and the
                    // model under "activity".
                    Map<String, Object> map = JsonHelper.ActivityDetailHelper(new String(responseBody));
                    IType itype = (IType) map.get("itype");
                    if (itype.success) {
                        activitys = (Activitys) map.get("activity");
                        // Drawing is passed through the handler as code 0 instead of calling
                        // showDetail directly.
                        sendMsg(0);
                    } else {
                        showToastMsg(itype.message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingDialog.hide();
                    showToastMsg("访问服务器失败!");
                    // Hiding the scroll view leaves no partial or stale content when the detail
                    // request fails.
                    detailView.setVisibility(View.GONE);

                }
            });
        }
    }

    private void showDetail() {
        description.setText(activitys.getDescription());
        // Shows the range from publish time to sign-up end time, both passed through Long.valueOf
        // before formatting.
        time.setText(Utility.formatLongDate2((Long.valueOf(activitys.getPublishTime()))) + " 至 " + Utility.formatLongDate2(Long.valueOf(activitys.getApplyEndTime())));
        containt.setText(Html.fromHtml(activitys.getContent()));
        author.setText("本活动由" + activitys.getOrigin() + "提供");

        // Each optional attribute counts as absent when it is null, empty or the literal text
        // "null". Absent place, tips and price show as empty text.
        if (activitys.getAttr() != null) {

            String activityPlace = (String) activitys.getAttr().get("activityPlace");
            locatTitle.setText((activityPlace == null || "".equals(activityPlace) || "null".equals(activityPlace)) ? "" : activityPlace);

            String tip = (String) activitys.getAttr().get("tips");
            tips.setText((tip == null || "".equals(tip) || "null".equals(tip)) ? "" : tip);

            String tellNum = (String) activitys.getAttr().get("telephone");
            // With no phone number, only the heading text changes. The tell view keeps its layout
            // text, and clicking it still dials that text.
            if (tellNum == null || "".equals(tellNum) || "null".equals(tellNum)) {
                tellTitle.setText("发布人没有预留咨询电话");
            } else {
                tell.setText(tellNum);
            }

            String price = (String) activitys.getAttr().get("price");
            if (price == null || "".equals(price) || "null".equals(price)) {
                priceNum.setText("");
            } else {
                priceNum.setText("￥" + price);
            }
        }

        // With no picture paths, the whole image frame is hidden. Otherwise the carousel's side
        // buffer is sized to the number of pictures and the indicator is attached before the
        // adapter is set.
        if (activitys.getPicPaths() == null) {
            imageFrameLayout.setVisibility(View.GONE);
        } else {
            viewFlow.setmSideBuffer(activitys.getPicPaths().length);
            viewFlow.setFlowIndicator(indic);
            viewFlow.setTimeSpan(4500);
            viewFlow.setSelection(4000);
            viewFlow.startAutoFlowTimer();
            viewFlow.setAdapter(new ActivityImageAdapter(this, activitys));
        }

        // An activity already signed up for gets a disabled button. Otherwise the button is
        // enabled, and checkEndtime may still mark it as closed.
        if (activitys.isApply()) {
            commit.setSelected(true);
            commit.setText("已报名");
            commit.setEnabled(false);
        } else {
            commit.setSelected(false);
            commit.setText("我要报名");
            commit.setEnabled(true);
            checkEndtime();

        }

    }

    /**
     * 检查是否参加了该活动
     */

    public void checkJoin() {
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
        } else {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", activityid);
            // Asks whether the current user has joined. It reuses message code 1: arg1 0 means
            // joined and 1 means not joined. When the server reports failure, nothing is sent to
            // the handler and no toast is shown.
            HttpUtil.post(UriHelper.getUrl("checkIsJoinActivity"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogTool.d("报名状态", new String(responseBody));
                    Map<String, Object> results = JsonHelper.isJoin(new String(responseBody));
                    if (((IType) results.get("itype")).success) {
                        boolean isjoin = (Boolean) results.get("results");
                        if (isjoin) {
                            sendMsg(1, 0);
                        } else {
                            sendMsg(1, 1);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showToastMsg("访问服务器失败");
                }
            });
        }
    }

    /**
     * Needs activitys to be loaded. The end time is read as epoch milliseconds through Date(long).
     * If it falls before the current time, the button is made non-clickable and relabelled, though
     * it stays enabled.
     */
    public void checkEndtime() {
        Date today = new Date();
        Date aplayendtime = new Date(activitys.getApplyEndTime());
        Calendar c1 = Calendar.getInstance();
        c1.setTime(aplayendtime);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(today);
        if (c1.before(c2)) {
            commit.setPressed(true);
            commit.setText("报名已结束");
            commit.setClickable(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click this activity is registered for by view id.
        switch (v.getId()) {
            case R.id.rl_ActivityLeft:
                ActivityUtil.goBack(this);
                break;
            case R.id.rl_ActivityRight://分享
                showSharePopupWindow();
                break;
            case R.id.tellView:
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Dials whatever the tell label currently shows, using ACTION_CALL rather than the
                // dial screen.
                Uri data = Uri.parse("tel:" + tell.getText().toString());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.joinButton:
                applyActivityTask();
                break;
            case R.id.platlistz:
                platlistz.setVisibility(View.GONE);
                break;
            case R.id.platlist5://收藏
                // The current label decides the endpoint. "收藏" means add, and any other text means
                // cancel. favoritTask flips the label on success, so the next click takes the
                // other path.
                if (shoucang.getText().equals("收藏")) {
                    favoritTask("addFavorite");
                } else {
                    favoritTask("cancelFavorite");
                }
                platlistz.setVisibility(View.GONE);
                break;
            case R.id.platlist4://微信朋友圈
                shareTask(getResources().getString(R.string.weixin_frend));
                break;
            case R.id.platlist3: { //微信
                shareTask(getResources().getString(R.string.weixin));
                break;
            }
            case R.id.platlist2://微博
                shareTask(getResources().getString(R.string.xinlang_wb));
                break;
            case R.id.platlist1://qq空间
                shareTask(getResources().getString(R.string.Qzone));
                break;
            case R.id.btnActivityApply:
                applyActivityTask();
                break;
        }
    }

    private void showShare() {
        // Toggles the inline platform panel between visible and gone.
        if (platlistz.getVisibility() == View.VISIBLE) {
            platlistz.setVisibility(View.GONE);
        } else {
            platlistz.setVisibility(View.VISIBLE);
        }
    }

    private void shareTask(String name) {
        Intent intent = new Intent(this, ShareDetailActivity.class);
        // Hands the model and platform name to ShareDetailActivity. The model is null if the
        // details have not loaded.
        intent.putExtra("detail2", activitys);
        intent.putExtra("shareName", name);
        startActivity(intent);
        platlistz.setVisibility(View.GONE);
    }

    /**
     * 参加活动
     */
    public void applyActivityTask() {
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
        } else {
            LogTool.d("活动ID", activityid + "");
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", activityid);
            LoadingDialog.show(ActivityDetailActivity.this, "请稍后...");
            HttpUtil.post(UriHelper.getUrl("applyActivity"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialog.hide();
                    LogTool.d("参加活动结果", new String(responseBody));
                    // Only the generic success and message fields are read. On success, message
                    // code 1 with arg1 0 switches the button to the signed-up state.
                    IType itype = JsonHelper.baseData(new String(responseBody));
                    if (itype.success) {
                        showToastMsg("已报名");
                        sendMsg(1, 0);
                    } else {
                        showToastMsg("原因：" + itype.message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingDialog.hide();
                    showToastMsg("访问服务器失败!");
                }
            });
        }
    }

    /**
     * 添加删除收藏
     *
     * @param url 收藏接口名
     */
    public void favoritTask(final String url) {
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
        } else {
            // Only "addFavorite" counts as an add. Any other endpoint name is treated as a cancel
            // when choosing the toast and the new label.
            final boolean isAdd = url.equals("addFavorite") ? true : false;
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("contentId", activityid);
            HttpUtil.post(UriHelper.getUrl(url), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JSONObject object = null;
                    try {
                        // A body that is not valid JSON leaves object null, which is reported as a
                        // failure below.
                        object = new JSONObject(new String(responseBody));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object == null) {
                        showToastMsg("失败");
                        return;
                    }
                    // optBoolean gives false when "success" is missing, so a reply without that
                    // key counts as a failure.
                    Boolean success = object.optBoolean("success");
                    String message = object.optString("message");
                    if (success) {
                        if (isAdd) {
                            showToastMsg("收藏成功");
                            shoucang.setText("取消收藏");
                        } else {
                            showToastMsg("取消成功");
                            shoucang.setText("收藏");
                        }
                    } else {
                        System.out.println(message);
                        showToastMsg("失败");
                    }

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    LoadingDialog.hide();
                    showToastMsg("获取详细信息失败");
                }
            });

        }
    }

    /**
     * Created during construction without an explicit Looper, so it runs messages on the thread
     * that built the activity. Every view update from a network callback goes through here. Code 0
     * draws the detail, and code 1 sets the button from arg1 (0 signed up, anything else open).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDetail();
                    break;
                case 1:
                    if (msg.arg1 == 0) {
                        commit.setSelected(true);
                        commit.setText("已报名");
                        commit.setEnabled(false);
                    } else {
                        commit.setSelected(false);
                        commit.setText("我要报名");
                        commit.setEnabled(true);
                        // The open state can still be overridden by the end-time check, so a
                        // closed activity shows "报名已结束".
                        checkEndtime();
                    }
                    break;
            }
        }
    };

    private void sendMsg(int what) {
        // obtainMessage takes a pooled Message that is already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void sendMsg(int what, int arg1) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    /**
     * 显示分享popupwindow
     */
    private void showSharePopupWindow() {
        // On the first call, builds a popup as wide as the screen and as tall as the root view,
        // which has its real height by the time a click arrives. On later calls, just toggles it.
        if (shareWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.share_popup_window, null);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 初始分享框
            shareWindow = new PopupWindow(view, dm.widthPixels,
                    viewparent.getHeight());

            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            gridView.setAdapter(new ShareGridAdapter(this));

            // A tap anywhere on the popup's root view outside the grid items closes it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareWindow.dismiss();
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Intent intent;
                    // Grid positions 0–6 open ShareDetailActivity with different platform name
                    // strings. Position 7 copies this activity's web path to the clipboard
                    // instead. Every item, including an unmatched one, dismisses the popup
                    // afterwards.
                    switch (position) {
                        case 0:// 微信
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.weixin));
                            startActivity(intent);
                            break;
                        case 1:// 微信朋友圈
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.weixin_frend));
                            startActivity(intent);
                            break;
                        case 2://QQ
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.QQ));
                            startActivity(intent);
                            break;
                        case 3:// QQ空间
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.Qzone));
                            startActivity(intent);
                            break;
                        case 4:// 新浪微博
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
                            startActivity(intent);
                            break;
                        case 5:// 短信
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.duanxin));
                            startActivity(intent);
                            break;
                        case 6:// Email
                            intent = new Intent(ActivityDetailActivity.this, ShareDetailActivity.class);
                            intent.putExtra("detail2", activitys);
                            intent.putExtra("shareName", getResources().getString(R.string.Email));
                            startActivity(intent);
                            break;
                        case 7:// URl复制
                            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // The copied text is the path for "/activity?id=" plus the current id,
                            // built by UriHelper.getPath.
                            ClipData clipdata = ClipData.newPlainText("label", UriHelper.getPath("/activity?id=" + activityid));
                            manager.setPrimaryClip(clipdata);
                            Toast.makeText(getApplicationContext(), "已复制Url到黏贴板", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    shareWindow.dismiss();
                }
            });
            // 设置弹出窗体的背景
            shareWindow.setBackgroundDrawable(new BitmapDrawable());
            // A focusable popup with a background and outside touch enabled closes when the user
            // touches outside it or presses back.
            shareWindow.setFocusable(true);
            shareWindow.setOutsideTouchable(true);
            shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
        } else {
            // Reuses the built window: hides it if it is showing, otherwise shows it again at the
            // bottom of the root view.
            if (shareWindow.isShowing()) {
                shareWindow.dismiss();
            } else {
                shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
