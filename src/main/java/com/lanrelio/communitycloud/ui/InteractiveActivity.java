/*
 * Shows a three-tab screen in which tapping a tab recolours the tab labels and replaces the
 * fragment in R.id.interactive_main with a new QuestionFragment, ContactFragment or
 * ActivityFragMent. The goSuggest entry is visible only on the third tab; when tapped, it sends
 * users whose user id is negative to LoginActivity and otherwise swaps in SuggestFragment. On
 * every resume the screen title is fetched from the getCommunityService endpoint for the service
 * "cc_canyu_srv". When the user has communities, a SwitchBroadcastHelper is registered so that
 * updateComms can rebuild the community name array, and onDestroy releases it.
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
import com.lanrelio.communitycloud.fragment.ActivityFragMent;
import com.lanrelio.communitycloud.fragment.ContactFragment;
import com.lanrelio.communitycloud.fragment.QuestionFragment;
import com.lanrelio.communitycloud.fragment.SuggestFragment;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityService;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 互动
 *
 */
public class InteractiveActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser, View.OnClickListener {
    /**
     * Image display options, built once in onCreate and handed to NewsAdapter.
     */
    private DisplayImageOptions options;
    private NewsAdapter adapter;
    private boolean isRefreshing = false;
    private LinearLayout ll_LoadFalse;
    private TextView title;
    private TextView tvGG;
    private TextView interactiveGY;
    private TextView interactiveHD;
    /**
     * Assigned in onCreate after the goSuggest listener is attached, and the listener reads it
     * only when tapped, by which time it is set.
     */
    private FragmentManager fm;
    private RelativeLayout tvGG2;
    private RelativeLayout interactiveGY2;
    private RelativeLayout interactiveHD2;
    private ContactFragment contactFragment;
    private QuestionFragment questionFragment;
    private ActivityFragMent activityFragment;
    private RelativeLayout rlCenter;
    /**
     * Stays null when the user has no communities, which is why onDestroy checks it before use.
     */
    private SwitchBroadcastHelper helper;
    private List<Community> commUser;
    /**
     * Parallel to commUser: index i holds commUser.get(i).getName().
     */
    private String[] communityNames;
    /**
     * Text colour of the selected tab. The selected tab also gets a transparent background, while
     * unselected tabs get white text on #C7C7C7 grey.
     */
    private String color = "#333333";
    private RelativeLayout goSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive);
        // Placeholder, empty-URI and failure images are all nopicture, and loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nopicture)
                .showImageForEmptyUri(R.drawable.nopicture)
                .showImageOnFail(R.drawable.nopicture)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        title = (TextView)findViewById(R.id.tvTitle);
        // Initial title, replaced by the service name when getServiceTitle succeeds.
        title.setText("问卷");
        back(this);

        adapter = new NewsAdapter(InteractiveActivity.this, options);

        ll_LoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
        rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
        tvGG = (TextView) findViewById(R.id.interactiveTZGG);
        interactiveGY = (TextView) findViewById(R.id.interactiveSQGY);
        interactiveHD = (TextView) findViewById(R.id.interactiveSHHD);
        tvGG2 = (RelativeLayout) findViewById(R.id.interactiveTZGG2);
        interactiveGY2 = (RelativeLayout) findViewById(R.id.interactiveSQGY2);
        interactiveHD2 = (RelativeLayout) findViewById(R.id.interactiveSHHD2);
        goSuggest = (RelativeLayout) findViewById(R.id.goSuggest);
        goSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id string is parsed as an int and a negative value counts as not logged
                // in. A null or non-numeric value makes parseInt throw NumberFormatException.
                if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
                    Intent intent = new Intent(InteractiveActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 意见反馈：开放建议列表，由其投诉、建议按钮进入提交
                    goSuggest.setVisibility(View.GONE);
                    // Replaces whichever tab fragment is showing but leaves the tab colours
                    // unchanged. goSuggest stays hidden until the third tab is tapped again.
                    fm.beginTransaction().replace(R.id.interactive_main, new SuggestFragment()).commit();
                }

            }
        });
        // Hidden at start because the first tab shown is the questionnaire, matching the
        // interactiveTZGG2 case in onClick.
        goSuggest.setVisibility(View.GONE);
        fm = getSupportFragmentManager();
        // The container starts empty, so this first fragment is added, while later tab switches
        // use replace.
        questionFragment = new QuestionFragment(UriHelper.getUrl("vote/questionList"));
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.interactive_main, questionFragment).commit();

        // These colours match the interactiveTZGG2 case in onClick and mark the first tab as
        // selected.
        interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
        interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
        tvGG.setTextColor(Color.parseColor(color));
        interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
        interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
        tvGG.setBackgroundColor(Color.parseColor("#00000000"));
        tvGG2.setOnClickListener(this);
        interactiveGY2.setOnClickListener(this);
        interactiveHD2.setOnClickListener(this);
        commUser = CcApplication.getInstance().getCommunityUser();
        // A null list gives a zero-length array, so communityNames is never null after onCreate.
        communityNames = new String[commUser == null ? 0 : commUser.size()];
        for (int i = 0; commUser != null && i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
        // 查看是否有社区
        if (commUser != null && commUser.size() != 0) {
            // These two views route to onClick, whose switch has no case for their ids, so their
            // taps fall to default.
            ll_LoadFalse.setOnClickListener(this);
            rlCenter.setOnClickListener(this);
            helper = new SwitchBroadcastHelper(InteractiveActivity.this);
            helper.init();
            helper.addListener(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the loading dialog appears and the title is fetched again each
        // time the screen comes to the front.
        getServiceTitle();
    }

    public void onLoad() {

    }

    @Override
    public void onRefresh() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有社区时未注册监听
        if (helper != null) {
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
        // Each case marks its own tab as selected and the other two as unselected, sets goSuggest
        // visibility, and replaces the container with a new fragment instance. No fragment state
        // is kept between switches.
        switch (v.getId()) {
            case R.id.interactiveTZGG2:
                interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
                interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
                tvGG.setTextColor(Color.parseColor(color));
                interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
                interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
                tvGG.setBackgroundColor(Color.parseColor("#00000000"));
                goSuggest.setVisibility(View.GONE);
                // A fresh QuestionFragment is built with the questionnaire list URL each time this
                // tab is chosen.
                questionFragment = new QuestionFragment(UriHelper.getUrl("vote/questionList"));
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.replace(R.id.interactive_main, questionFragment);
                ft2.commit();
                break;
            case R.id.interactiveSQGY2:
                interactiveGY.setTextColor(Color.parseColor(color));
                interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
                tvGG.setTextColor(Color.parseColor("#FFFFFF"));
                interactiveGY.setBackgroundColor(Color.parseColor("#00000000"));
                interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
                tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));
                goSuggest.setVisibility(View.GONE);
                contactFragment = new ContactFragment();
                FragmentTransaction ft3 = fm.beginTransaction();
                ft3.replace(R.id.interactive_main, contactFragment);
                ft3.commit();
                break;
            case R.id.interactiveSHHD2:
                interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
                interactiveHD.setTextColor(Color.parseColor(color));
                tvGG.setTextColor(Color.parseColor("#FFFFFF"));
                interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
                interactiveHD.setBackgroundColor(Color.parseColor("#00000000"));
                tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));
                // Only this third tab shows the suggestion entry.
                goSuggest.setVisibility(View.VISIBLE);
                activityFragment = new ActivityFragMent();
                FragmentTransaction ft4 = fm.beginTransaction();
                ft4.replace(R.id.interactive_main, activityFragment);
                ft4.commit();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a prompt that touching outside cannot dismiss. Its one button opens
     * MyCommunityActivity with "type" set to 1, then finishes this screen.
     */
    public void dialog() {
        AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!")
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        ActivityUtil.next(InteractiveActivity.this,MyCommunityActivity.class,bundle, -1);
                        finish();
                        dialog.dismiss();
                    }
                })
                .create();
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.show();
    }

    @Override
    public void updateComm() {

    }

    @Override
    public void updateComms() {
        // Expects getCommunityUser to return a non-null list here. A null list would throw
        // NullPointerException at size().
        commUser = CcApplication.getInstance().getCommunityUser();
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
    }

    /**
     * Shows a loading dialog, then requests the service record with the current tokenId and
     * serviceId "cc_canyu_srv". Both the success and failure callbacks hide the dialog first.
     */
    private void getServiceTitle(){
        LoadingDialog.show(this, "加载中...");
        RequestParams params = new RequestParams();
        params.put("tokenId", CcApplication.getInstance().getTokenId());
        params.put("serviceId", "cc_canyu_srv");
        HttpUtil.get(UriHelper.getUrl("/services/getCommunityService"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialog.hide();
                LogTool.d("自定义社区服务", new String(responseBody));
                // The body is decoded with the platform default charset and parsed by JsonHelper.
                // On success the title becomes the service name; otherwise the server's message is
                // shown as a toast.
                CommunityService result = JsonHelper.communityServiceHelper(new String(responseBody));
                if (result.success){
                    title.setText(result.getServiceName());
                }
                else showToastMsg(result.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request or error status leaves the title at its previous text and shows
                // a fixed error toast.
                LoadingDialog.hide();
                showToastMsg("获取自定义社区服务失败");
            }
        });
    }
}
