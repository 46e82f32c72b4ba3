/*
 * Test screen that inflates a layout containing an OpenDialogView with id "selfdefine", passes it
 * four fixed values through its setters and then calls startLoad with this activity.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.os.Bundle;

import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.views.OpenDialogView;

/**
 * OpenDialogView 测试界面
 */
public class OpenDialogViewTestActivity extends Activity{

    private String serviceId = "YOUR_SERVICE_ID";
    private String sampleCode = "123";
    private String sampleName = "111";
    private String sampleExtra = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_opendialogviewtest", "layout"));
        OpenDialogView openServiceView = (OpenDialogView)findViewById(ResourceHelper.getResourceId(this, "selfdefine", "id"));
        openServiceView.setUrl(sampleCode);
        openServiceView.setTitle(serviceId);
        openServiceView.setUserId(sampleName);
        openServiceView.setSourceName(sampleExtra);
        // Called after all four setters, so the view starts with the values above, including the
        // null passed to setSourceName.
        openServiceView.startLoad(this);
    }
}
