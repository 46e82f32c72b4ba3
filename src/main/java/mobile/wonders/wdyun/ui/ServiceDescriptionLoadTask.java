/*
 * Reads the DBServiceInfo passed in the intent under "serviceInfo" and fills the description
 * screen's title, image and text fields from it. The public constructor's byte argument is
 * ignored. The intent must carry that extra, because onPostExecute reads selectedService without
 * checking it.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import com.belvalin.wonserver.po.DB.DBServiceInfo;

import mobile.wonders.wdyun.util.ImageLoader2;

final class ServiceDescriptionLoadTask extends AsyncTask {
    final ServiceDescriptionActivity activity;

    private ServiceDescriptionLoadTask(ServiceDescriptionActivity serviceDescriptionActivity) {
        super();
        this.activity = serviceDescriptionActivity;
    }

    ServiceDescriptionLoadTask(ServiceDescriptionActivity serviceDescriptionActivity, byte b) {
        this(serviceDescriptionActivity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // This only deserialises the intent extra, but it is done off the UI thread and stored for
        // onPostExecute.
        activity.selectedService = (DBServiceInfo) activity.getIntent().getSerializableExtra("serviceInfo");
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The service name is written twice, once to the title bar and once to the name field.
        activity.titleName.setText(activity.selectedService.getSname());
        ImageLoader2.loadImage(activity.serviceImage, activity.selectedService.getSimg(), activity);
        activity.serviceNameView.setText(activity.selectedService.getSname());
        activity.serviceIdView.setText(activity.selectedService.getsId());
        activity.descriptionView.setText(activity.selectedService.getDescription());
        activity.urlView.setText(activity.selectedService.getSurl());
        activity.appIdView.setText(activity.selectedService.getAppId());
        activity.secretIdView.setText(activity.selectedService.getSecurityId());
    }

}
