/*
 * Test screen that inflates a layout containing an OpenDialogWebView with id "selfdefine", passes
 * it four fixed values through its setters and then calls startService with this activity.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.os.Bundle;

import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.views.OpenDialogWebView;

/**
 * OpenDialogWebView 测试界面
 */
public class OpenDialogWebViewTestActivity extends Activity {

    //以下为测试用基础数据
    private String serviceId = "YOUR_SERVICE_ID";
    private String sampleCode = "123";
    private String sampleName = "111";
    private String sampleExtra = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getResourceId(this, "activity_opendialogwebviewtest", "layout"));
        OpenDialogWebView openServiceView = (OpenDialogWebView)findViewById(ResourceHelper.getResourceId(this, "selfdefine", "id"));
        openServiceView.setAppId(sampleCode);
        openServiceView.setUserName(serviceId);
        openServiceView.setPassword(sampleName);
        openServiceView.setAppKey(sampleExtra);
        // Called after all four setters, so the view starts with the values above, including the
        // null passed to setAppKey.
        openServiceView.startService(this);

    }
}
