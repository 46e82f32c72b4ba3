/*
 * Hosts a WebView that loads the "homeVoice" page with the current tokenId appended. Link clicks
 * go to UriHelper.openOutside first and otherwise load in the same view, and an SSL error cancels
 * the load. A bridge object registered as "phone" lets page script read and store session values
 * held in CcApplication, load URLs in this view, and start ShowNewPageActivity,
 * YellowPagesActivity or LoginActivity, or leave through ActivityUtil.goBack. The page is loaded
 * in onCreate and again in every onResume, so on first start it is requested twice.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;

public class InterActivePageActivity extends BaseActivity implements
        View.OnClickListener {

    private WebSettings mWebSettings;
    /**
     * Kept as a field so that onResume and the bridge's loadUrl reach the same WebView that
     * onCreate sets up.
     */
    private WebView webDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpage);
        webDetail = (WebView) findViewById(R.id.mainPageWebview);

        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When openOutside returns true it has taken the URL, and returning true stops the
                // WebView from loading it as well.
                if (UriHelper.openOutside(view.getContext(), url)) {
                    return true;
                }
                // Otherwise the URL is loaded here explicitly, and true is returned so the
                // WebView's own navigation does not run a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler sslErrorHandler, SslError error) {
                // 证书无效时不继续加载
                sslErrorHandler.cancel();
            }
        });
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs 0–100 while the Activity progress bar runs to 10000, so 45
                // becomes 4500.
                InterActivePageActivity.this.setProgress(progress * 100);
            }

        });

        //set web view config
        WebSettings websettings = webDetail.getSettings();

        // 启用 JavaScript
        websettings.setJavaScriptEnabled(true);

        // 是否允许缩放，默认为false
        websettings.setBuiltInZoomControls(true);
        // 支持 DOM 存储
        webDetail.getSettings().setDomStorageEnabled(true);
        // 支持定位服务
        webDetail.getSettings().setGeolocationEnabled(true);

        // register js object
        final Activity activity = this;
        // Each @JavascriptInterface method below is callable from page script as
        // window.phone.<name>, and the calls arrive on a WebView thread rather than the UI thread.
        webDetail.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void setSmyInfo(String smyTokenId, String smyUserName) {
                // Stored in the application singleton, where getSmyTokenId and getSmyUserName
                // below read them back.
                CcApplication.getInstance().setSmyTokenId(smyTokenId);
                CcApplication.getInstance().setSmyUsername(smyUserName);
            }

            @JavascriptInterface
            public String getSmyTokenId() {
                String smyTokenId = CcApplication.getInstance().getSmyTokenId();
                // Null becomes an empty string, so script always receives a string, never null.
                if (smyTokenId == null) {
                    smyTokenId = "";
                }
                return smyTokenId;
            }

            @JavascriptInterface
            public String getSmyUserName() {
                String smyUsername = CcApplication.getInstance().getSmyUsername();
                if (smyUsername == null) {
                    smyUsername = "";
                }
                return smyUsername;
            }

            @JavascriptInterface
            public String getTokenId() {
                String tokenId = CcApplication.getInstance().getTokenId();
                // Same null-to-empty rule, for the main tokenId that is also appended to the
                // homeVoice URL.
                if (tokenId == null) {
                    tokenId = "";
                }
                return tokenId;
            }

            @JavascriptInterface
            public void loadUrl(String url) {
                // Passes this activity and the shared webDetail view to UriHelper, which does the
                // loading.
                UriHelper.loadInBridgeView(activity, webDetail, url);
            }

            @JavascriptInterface
            public void close() {
                ActivityUtil.goBack(activity);
            }


            @JavascriptInterface
            public void openUrl(String url, boolean isNewWin) {
                // With isNewWin true the URL goes as the "url" extra to ShowNewPageActivity. With
                // false it goes through this bridge's own loadUrl into the current view.
                if (isNewWin) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(InterActivePageActivity.this,
                            ShowNewPageActivity.class);
                    startActivity(intent);

                } else {
                    loadUrl(url);
                }

            }

            @JavascriptInterface
            public void openMap() {
                Intent intent = new Intent();
                intent.setClass(InterActivePageActivity.this, YellowPagesActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            public void closeWin() {
                // Has the same effect as close(), and both names are exposed to script.
                ActivityUtil.goBack(activity);
            }

            @JavascriptInterface
            public void showLogin(){
                Intent intent  = new Intent();
                intent.setClass(InterActivePageActivity.this, LoginActivity.class);
                startActivity(intent);
            }


        }, "phone");

        // The tokenId is concatenated without encoding, so a null tokenId makes the query end in
        // the text "null".
        webDetail.loadUrl(UriHelper.getPath("homeVoice")
                + "?tokenId="
                + CcApplication.getInstance().getTokenId());


    }


    /**
     * Required by View.OnClickListener, and it does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after LoginActivity, so the URL carries
        // whatever tokenId is current at that point.
        webDetail.loadUrl(UriHelper.getPath("homeVoice")
                + "?tokenId="
                + CcApplication.getInstance().getTokenId());
    }
}
