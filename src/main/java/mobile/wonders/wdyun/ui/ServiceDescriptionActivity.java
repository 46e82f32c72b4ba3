/*
 * Screen that shows a service's details. onCreate inflates the layout by resource name, looks up
 * its views, wires the back icon to ServiceDescriptionCloseListener and starts
 * ServiceDescriptionLoadTask on a single-thread executor owned by this activity. onResume applies
 * the OctopusSDK title-bar, icon and text styles each time the screen comes forward, and onDestroy
 * shuts the executor down.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBServiceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.ResourceHelper;

public class ServiceDescriptionActivity extends Activity {
    /**
     * Static, so one value is shared by every instance of this screen.
     */
    static DBServiceInfo selectedService;
    private ImageView backImage;

    TextView titleName;
    ImageView serviceImage;
    TextView serviceNameView;
    TextView serviceIdView;
    TextView descriptionView;
    TextView urlView;
    TextView appIdView;
    TextView secretIdView;
    private Button cancelAttentionButton;

    /**
     * One background thread per screen instance, so tasks submitted to it run one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are found by resource name through ResourceHelper.
        setContentView(ResourceHelper.getResourceId(this, "activity_service_description", "layout"));
        backImage = (ImageView)this.findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));

        // The SDK setting picks which title view is used: the centered one or the default one.
        if (OctopusSDK.getInstance().isTitleNameShowInCenter()){
           titleName = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
        }else {
            titleName = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        }
        serviceImage = (ImageView)findViewById(ResourceHelper.getResourceId(this, "serviceImage", "id"));
        serviceNameView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtServiceName", "id"));
        serviceIdView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtServiceId", "id"));
        descriptionView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtServiceDescription", "id"));
        urlView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtServiceURL", "id"));
        appIdView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtAppId", "id"));
        secretIdView = (TextView)findViewById(ResourceHelper.getResourceId(this, "txtSecrityId", "id"));
        cancelAttentionButton = (Button)findViewById(ResourceHelper.getResourceId(this, "btnCancelAttention", "id"));
        backImage.setOnClickListener(new ServiceDescriptionCloseListener(this));

        // Started only after every view field is assigned, so the task finds them set.
        new ServiceDescriptionLoadTask(this, (byte) 0).executeOnExecutor(executor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Styling is reapplied on every resume, so changes to the SDK settings show when the user
        // comes back to this screen.
        LinearLayout titleLayout = (LinearLayout) this.findViewById(ResourceHelper.getResourceId(this, "title", "id"));
        OctopusSDK.getInstance().setViewStyle(titleLayout);
        ImageView img_back = (ImageView) this.findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        OctopusSDK.getInstance().setIconStyle(img_back);
        TextView tv_title = null;
        if (OctopusSDK.getInstance().isTitleNameShowInCenter()) {
            tv_title = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
        } else {
            tv_title = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        }
        OctopusSDK.getInstance().setTextStyle(tv_title);
    }

    @Override
    protected void onDestroy() {
        // Shutdown lets a load already running finish but refuses new tasks.
        executor.shutdown();
        super.onDestroy();
    }
}
