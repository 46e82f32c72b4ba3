/*
 * Supplies the views for a looping image carousel of news items. Each position is mapped onto the
 * news list by modulo. Its content image is loaded through the shared ImageLoader, falling back to
 * the title image and then to a default drawable, and fades in the first time each URI is shown.
 * The title is cut short, and a click handler opens either a web page or the news detail screen.
 * Which placeholder images are used depends on the constructor, and setNews swaps the backing
 * list.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<News> news;
    /**
     * Prefix joined to the relative image paths stored on each News.
     */
    private String baseUrl = UriHelper.BASE_IP_IMAGE;
    private DisplayImageOptions options;
    /**
     * One listener per adapter, but the set of already-shown URIs inside it is static, so every
     * ImageAdapter shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Leaves news null, so getCount returns 1 and getView shows the default picture until setNews
     * is called; the avatar drawable is the placeholder.
     */
    public ImageAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar)
                .showImageOnFail(R.drawable.avatar).cacheInMemory().cacheOnDisc().build();
    }

    /**
     * Holds the caller's list by reference and uses the ad default image for loading, empty-URI
     * and failure placeholders.
     */
    public ImageAdapter(Context context, List<News> news)
    {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.news = news;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ad_default_img)
                .showImageForEmptyUri(R.drawable.ad_default_img).showImageOnFail(R.drawable.ad_default_img).cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * Example: size 3 gives Integer.MAX_VALUE, and positions 0,1,2,3,4 map to items 0,1,2,0,1 in
     * getView; a null, empty or one-item list gives 1.
     */
    @Override
    public int getCount()
    {
        // More than one item: endless carousel
        return news != null && news.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the raw position, not a News object.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A recycled view is reused as is; only a fresh one is inflated.
            convertView = mInflater.inflate(R.layout.viewflow_image_item, null);
        }

        ImageView im = (ImageView) convertView.findViewById(R.id.imgView);
        TextView tv = (TextView) convertView.findViewById(R.id.notifycationtIitle);

        if (news != null && news.size() > 0)
        {
            // Both Java null and the literal text "null" count as no image.
            if (news.get(position % news.size()).getContentImg() != null
                    && !news.get(position % news.size()).getContentImg().equals("null"))
            {
                // Order of choice is content image, then title image, then the local default
                // drawable.
                ImageLoader.getInstance().displayImage(baseUrl + news.get(position % news.size()).getContentImg(), im, options,
                        animateFirstListener);
            }
            else if (news.get(position % news.size()).getTitleImg() != null
                    && !news.get(position % news.size()).getTitleImg().equals("null"))
            {
                ImageLoader.getInstance().displayImage(baseUrl + news.get(position % news.size()).getTitleImg(), im, options,
                        animateFirstListener);
            }
            else
            {
                Resources res = mContext.getResources();
                Drawable pic = res.getDrawable(R.drawable.ad_default_img);
                im.setImageDrawable(pic);
            }
            if (news.get(position % news.size()).getTitle() != null)
            {
                String str = news.get(position % news.size()).getTitle();
                // Keeps at most the first 10 characters, e.g. a 14-character title shows its first
                // 10 and a 6-character one shows whole.
                tv.setText(str.substring(0, 10 > str.length() ? str.length() : 10));
            }
            
            // Set on every bind so a recycled view opens the item it now shows; position is
            // captured as final for the handler.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The external link is read from the item's attribute map under "externalUrl".
                    String externalUrl = (String) news.get(position % news.size()).getAttr().get("externalUrl");
                    Intent in;
                    // A non-empty link other than "null" opens the web screen with the URL in the
                    // "url" extra; otherwise the whole News goes to the detail screen as "detail".
                    if(!TextUtils.isEmpty(externalUrl) && !externalUrl.equals("null")){
                    in = new Intent(mContext, ServiceWebActivity.class);
                    Bundle bundle  = new Bundle();
                    bundle.putSerializable("url", externalUrl);
                    in.putExtras(bundle);
                    }else{
                    in = new Intent(mContext, NewsDetailActivity.class);
                    in.putExtra("detail", news.get(position % news.size()));
                    }
                    mContext.startActivity(in);
                }
            });
        }
        else
        {
            // Null or empty list: default picture and blank title, and no click listener is
            // attached here.
            Resources res = mContext.getResources();
            Drawable pic = res.getDrawable(R.drawable.ad_default_img);
            im.setImageDrawable(pic);
            tv.setText("");
        }
        
        return convertView;
    }

    /**
     * Fades an image in only the first time its URI finishes loading in this process; later loads
     * of the same URI, such as cache hits while scrolling, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
        /**
         * Grows by one entry per distinct URI and is never cleared.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    // Fade lasts 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public List<News> getNews()
    {
        return news;
    }

    public void setNews(List<News> news)
    {
        // Replaces the reference only; the caller must call notifyDataSetChanged for visible views
        // to refresh.
        this.news = news;
    }

}
