/*
 * Shows the details of one app. onCreate binds the screen's views by resource name, wires the back
 * arrow and starts LoadAppInfoTask on a private single-thread executor. onResume reapplies the
 * shared OctopusSDK title-bar styling, and onDestroy shuts the executor down.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBAppInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.ResourceHelper;

public class AppDescriptionActivity extends Activity {
    ImageView appIcon;
    TextView appNameTitle, appNameText, appIdText, appSizeText, appVersionText, descriptionText;
    private ImageView backButton;
    /**
     * This field is static, so every instance of this activity shares one value, and it stays
     * referenced after an activity is destroyed.
     */
    static DBAppInfo appInfo;
    /**
     * Tasks submitted to this executor run one after another on a single background thread, never
     * in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_app_description", "layout"));
        backButton = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        appNameTitle = (TextView) findViewById(ResourceHelper.getResourceId(this, "textappname", "id"));
        appIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "appImage", "id"));
        appNameText = (TextView) findViewById(ResourceHelper.getResourceId(this, "txtAppName", "id"));
        appIdText = (TextView) findViewById(ResourceHelper.getResourceId(this, "txtAppId", "id"));
        appSizeText = (TextView) findViewById(ResourceHelper.getResourceId(this, "appSize", "id"));
        appVersionText = (TextView) findViewById(ResourceHelper.getResourceId(this, "appVersion", "id"));
        descriptionText = (TextView) findViewById(ResourceHelper.getResourceId(this, "txtAppDescription", "id"));
        backButton.setOnClickListener(new AppDescriptionCloseListener(AppDescriptionActivity.this));
        // The task is started last, after every view field is assigned, so it is handed a fully
        // bound activity.
        new LoadAppInfoTask(this, (byte) 0).executeOnExecutor(executor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout linearLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "title", "id"));
        // Styling runs on every resume, not once in onCreate, so the title bar follows whatever
        // the OctopusSDK singleton holds when the user returns.
        OctopusSDK.getInstance().setViewStyle(linearLayout);
        ImageView backicon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        OctopusSDK.getInstance().setIconStyle(backicon);
        TextView textView = (TextView) findViewById(ResourceHelper.getResourceId(this, "textappname", "id"));
        OctopusSDK.getInstance().setTextStyle(textView);
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new submissions but does not interrupt the load task, which may still
        // finish after the activity is gone.
        executor.shutdown();
        super.onDestroy();
    }
}
