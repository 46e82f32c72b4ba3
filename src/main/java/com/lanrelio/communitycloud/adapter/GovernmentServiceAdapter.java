/*
 * Backs a paged list of service entries. Callers append each fetched page with addRecord, which
 * grows the backing list and bumps a page counter, and use isFullLoaded to tell whether that page
 * was the last. getView binds each row's name and logo. A tap on a row sends a GET to
 * user/viewServiceRecord and at once opens ServicesDetailActivity with the tapped entry as an
 * extra. clearData resets both the list and the counter, so a refresh should call it before adding
 * page one again.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.ServicesDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class GovernmentServiceAdapter extends BaseAdapter
{
    /**
     * Grows only through addRecord and empties only through clearData; getItem and getView index
     * it directly, so positions must lie in 0..size()-1.
     */
    private List<Services> services = new ArrayList<Services>();

    /**
     * A single listener object serves every row, so the fade-in check keys on the image URI rather
     * than on the view.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String baseUrl = UriHelper.BASE_IP_IMAGE;
    private DisplayImageOptions options;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call before
     * using it.
     */
    private ViewHolder    holder;
    /**
     * Counts pages added since the last clearData; it is not derived from the list size, so an
     * empty but non-null page still increments it.
     */
    private int           page    = 0;
    public final int pageCount = 10;
    private Context context;

    public GovernmentServiceAdapter(Context context, DisplayImageOptions options)
    {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount()
    {
        return services.size();
    }

    @Override
    public Services getItem(int position)
    {
        return services.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled: a view is inflated and its holder stored as the tag only once, and
        // later calls reuse that tag to skip the findViewById lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_allservice, null);
            holder = new ViewHolder();
            holder.serviceImg = (ImageView) convertView.findViewById(R.id.servicenameImageView);
            holder.serviceName = (TextView) convertView.findViewById(R.id.servicenameTextView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serviceName.setText(services.get(position).getName());
        // The logo shows only when the path is non-null, non-empty and not the literal text
        // "null"; otherwise the image view is set to GONE so it takes no room in the row.
        if (services.get(position).getLogoPath() != null && !services.get(position).getLogoPath().equals("") && !services.get(position).getLogoPath().equals("null"))
        {
            holder.serviceImg.setVisibility(View.VISIBLE);
            // The image URL is the image base from UriHelper followed by the stored path.
            ImageLoader.getInstance().displayImage(baseUrl + services.get(position).getLogoPath(), holder.serviceImg, options, animateFirstListener);
        }
        else
        {
            holder.serviceImg.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled view always acts on the entry at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RequestParams params = new RequestParams();
                params.put("tokenId", CcApplication.getInstance().getTokenId());
                params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
                params.put("serviceId", services.get(position).getServiceId());

                // The record request and the screen change run independently: the activity starts
                // without waiting for a response, and both callbacks only hide the loading dialog.
                HttpUtil.get(UriHelper.getUrl("user/viewServiceRecord"), params, new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LoadingDialog.hide();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LoadingDialog.hide();
                    }
                });
                Intent MenuEventTask = new Intent(context, ServicesDetailActivity.class);
                // The cast requires the Services object to be Serializable, otherwise a
                // ClassCastException is thrown on tap.
                MenuEventTask.putExtra("serviceContent", (Serializable) services.get(position));
                context.startActivity(MenuEventTask);
            }
        });
        return convertView;
    }

    public int getPage()
    {
        return page;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    /**
     * A null page is ignored and leaves page unchanged; any non-null page, even an empty one,
     * increments page. No refresh is triggered here, so the caller must call notifyDataSetChanged.
     */
    public void addRecord(List<Services> servicelist)
    {
        if (servicelist != null)
        {
            page++;
            services.addAll(servicelist);
        }
    }

    public void clearData()
    {
        services.clear();
        page = 0;
    }

    /**
     * True when the page held fewer than pageCount items, e.g. 7 < 10 means no more pages; a full
     * page of 10 returns false, so one more fetch is needed to see the end. A null argument
     * throws.
     */
    public boolean isFullLoaded(List<Services> servicelist)
    {
        return servicelist.size() < pageCount;
    }

    /**
     * Fades an image in only the first time its URI finishes loading while the process lives.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * Static, so it is shared by every instance of this listener; nothing removes entries, so
         * it grows with each distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                // A failed load (null bitmap) records nothing, so a later successful load of the
                // same URI still fades in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    static class ViewHolder
    {
        ImageView serviceImg;
        TextView  serviceName;
    }
}
