/*
 * Shows a citizen-cloud web page in a WebView, but only after a server call confirms the stored
 * citizen-cloud token. onCreate reads the target URL and header text from the launching Intent,
 * and the username and token from the CcApplication singleton. It then configures the WebView and
 * calls checkToken. checkToken posts the token to a getBasicInfo endpoint for that username, and
 * its callback sends TOKEN_VALID or TOKEN_INVALID to the handler. Only the handler loads the page,
 * so the fields set in onCreate must be filled before the request starts.
 */
package com.lanrelio.communitycloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import mobile.wonders.wdyun.util.MetaDataUtil;

/**
 * <p>
 * 文件名称:SmyWebActivity.java
 * <p>
 * 内容摘要:
 * 市民云服务界面
 */
public class SmyWebActivity extends BaseActivity {
    private WebView wv_smy; // WebView用来加载市民云网页
    private String smyUsername; // 从CcApplication单例中获取
    private String smyTokenId; // 从CcApplication单例中获取
    /**
     * The handler loads this value with "?username=<name>&key=<token>" appended, so the page
     * receives both credentials as query parameters.
     */
    private String clickedUrl; // 点击的url里含有市民云用一个token值验证的网址

    /**
     * Message.what codes passed from the HTTP callback to the handler, which decides whether the
     * page is loaded.
     */
    private final int TOKEN_VALID = 1; // 令牌有效

    private final int TOKEN_INVALID = 2; // 令牌无效

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smy_web);
        back(this);
        Intent intent = getIntent();
        clickedUrl = intent.getStringExtra("url");
        setHeader(intent.getStringExtra("head"));
        // 获取市民云用户名和令牌的值
        smyUsername = CcApplication.getInstance().getSmyUsername();
        smyTokenId = CcApplication.getInstance().getSmyTokenId();

        wv_smy = (WebView) findViewById(R.id.wv_smy);
        WebSettings webSet = wv_smy.getSettings();
        // 设置支持javascript脚本
        webSet.setJavaScriptEnabled(true);
        // 设置可以支持localStorage
        webSet.setDomStorageEnabled(true);
        // 设置WebChromeClient类
        wv_smy.setWebChromeClient(new WebChromeClient());
        // 设置WebViewClient类
        wv_smy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_smy.loadUrl(url);
                return true;
            }
        });
        // 检查一下是验证token是否可用,可用的话就会出现最后的结果
        checkToken(smyTokenId, smyUsername);
    }

    /**
     * 方法摘要：判断Token是否有效
     */
    private void checkToken(String accessToken, final String smyUsername) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        // The root comes from the manifest meta-data CITIZEN_CLOUD_URL, with a built-in default
        // when it is missing or empty. The path is appended directly, so the root must end with
        // "/". trim only strips whitespace around the joined address.
        String root = (String) MetaDataUtil.getMetaData(this, "CITIZEN_CLOUD_URL");
        String urlThird = ((TextUtils.isEmpty(root) ? "http://api.citizen-service.example/" : root)
                + "api/v1/user/getBasicInfo/" + smyUsername).trim();
        HttpUtil.post(urlThird, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] response) {
                // The token counts as valid only when the returned userName equals the name that
                // was asked about. If the userName key is missing, a JSONException is thrown, the
                // catch shows a toast, and no message reaches the handler.
                try {
                    String resultUsername = new JSONObject(new String(response))
                            .getString("userName");
                    if (!TextUtils.isEmpty(resultUsername)
                            && resultUsername.equals(smyUsername)) {
                        handler.sendEmptyMessage(TOKEN_VALID);
                    } else {
                        handler.sendEmptyMessage(TOKEN_INVALID);
                    }
                } catch (JSONException e) {
                    Toast.makeText(SmyWebActivity.this, "市民云数据获取失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
                Toast.makeText(SmyWebActivity.this, "市民云数据获取失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so loadUrl and the
     * toast below run on the UI thread even though they are triggered from the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOKEN_VALID:
                    wv_smy.loadUrl(clickedUrl + "?username=" + smyUsername
                            + "&key=" + smyTokenId);
                    break;
                case TOKEN_INVALID:
                    Toast.makeText(SmyWebActivity.this, "市民云用户已过期，请重新登录",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
