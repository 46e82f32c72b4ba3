/*
 * Fills the home grid from a service list and turns each tap into navigation. getCount returns 0
 * for a null or empty list, so the two fixed tiles appear only when at least one service exists. A
 * tap on a service tile first checks whether the user is a guest, then picks a destination by
 * service id. Three ids open native screens, one switches the main activity's tab, and one opens a
 * web page built from a fixed path. Any other id opens the service's own web URL with the token
 * appended. setServices swaps the list without refreshing, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.InteractiveActivity;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.MoreServicesActivity;
import com.lanrelio.communitycloud.ui.NewImpressionActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.NewsActivity;
import com.lanrelio.communitycloud.ui.ServiceMapActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.ActivityUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Home grid of services. getView also renders positions size() and size()+1 as fixed "service map"
 * and "more services" tiles, which getCount counts after the list.
 */
public class HomeServiceAdapter extends BaseAdapter
{

    /**
     * May be null; getCount guards that, while getItem and getView read size() directly and are
     * only reached when the count is non-zero.
     */
    private List<Services>         services;
    private Context                context;
    private DisplayImageOptions    options;
    private ImageLoadingListener   animateFirstListener = new AnimateFirstDisplayListener();

    public HomeServiceAdapter(Context contex, List<Services> services, DisplayImageOptions options)
    {
        this.context = contex;
        this.services = services;
        this.options = options;
    }

    @Override
    public int getCount()
    {
        if (services==null || services.isEmpty())
        {
            return 0;
        }
        return services.size() + 2;
    }

    @Override
    public Services getItem(int position)
    {
        // The two fixed-tile positions return null, so callers of getItem must check for it.
        if (position>=services.size())
        {
            return null;
        }
       
		return this.services.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Holder is a local here and lives on as the view's tag between binds.
        Holder holder = null;
        if (view != null)
        {
            holder = (Holder) view.getTag();
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.services_gridview_item, null);
            holder = new Holder();
            holder.img = (ImageView) view.findViewById(R.id.serviceImg);
            holder.title = (TextView) view.findViewById(R.id.serviceTitle);
            view.setTag(holder);
        }
       
        // A recycled view may come from any of the three branches, so each branch sets its own
        // title, image and click listener.
        if (position<services.size())
        {
            holder.title.setText(services.get(position).getName());
            // A logo loads only when the path is non-null, non-empty and not "null"; otherwise a
            // pending load on the recycled view is cancelled and the image cleared.
            if (services.get(position).getLogoPath() != null && !services.get(position).getLogoPath().equals("") && !services.get(position).getLogoPath().equals("null"))
            {
                holder.img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + services.get(position).getLogoPath(), holder.img, options, animateFirstListener);
            }
            else
            {
                ImageLoader.getInstance().cancelDisplayTask(holder.img);
                holder.img.setImageDrawable(null);
            }

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // guests (negative user id) must log in unless the service allows guest visits
                    String isGuestVist = services.get(position).getIsGuestVisit();
                    // The user id string must parse as an int, or the tap throws
                    // NumberFormatException. The flag must be exactly "1": user id "-1" with flag
                    // "0" goes to login, while any non-negative id goes on.
                    if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0 && !"1".equals(isGuestVist))
                    {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    else
                    {
                        String serviceId = services.get(position).getServiceId();
                        // The service id is dereferenced directly, so a null id throws here.
                        if (serviceId.equals("cc_zixun_srv"))
                        {
                            Intent MenuEventTask = new Intent(context, NewsActivity.class);
                            context.startActivity(MenuEventTask);
                        }
                        else if (serviceId.equals("cc_canyu_srv"))
                        {
                            Intent MenuEventTask = new Intent(context, InteractiveActivity.class);
                            context.startActivity(MenuEventTask);
                        }
                        else if (serviceId.equals("xinchengyinxiang"))
                        {
                            Intent MenuEventTask = new Intent(context, NewImpressionActivity.class);
                            context.startActivity(MenuEventTask);
                        }
                        else if (serviceId.equals("fuwu"))
                        {
                        	// This id opens nothing when the context is not a NewMainActivity.
                        	if (context instanceof NewMainActivity) 
                        	{
								((NewMainActivity)context).changeTab(1);
							}
                        } 
                        else if(serviceId.equals("huodong"))
                        {
                        	// The cast requires the context to be a BaseActivity, or a
                        	// ClassCastException is thrown on tap; the URL is the path from
                        	// UriHelper plus the token as its query.
                        	Intent MenuEventTask = new Intent((BaseActivity) context, ServiceWebActivity.class);
                            Bundle bundle = new Bundle();
                            String tempUrl = UriHelper.getPath("/moreActivityxjw") + "?tokenId=" + CcApplication.getInstance().getTokenId();
                            bundle.putSerializable("url", tempUrl);
                            MenuEventTask.putExtras(bundle);
                            context.startActivity(MenuEventTask);
                        	
                        }
                        else
                        {
                            Intent MenuEventTask = new Intent((BaseActivity) context, ServiceWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("serviceContent", (Serializable) services.get(position));

                            String tempUrl = services.get(position).getWebUrl();
                            // The token is joined directly when the URL already ends in "?",
                            // otherwise "?tokenId=" is appended, e.g. "a/b" gives "a/b?tokenId=T".
                            if (tempUrl.endsWith("?"))
                            {
                                tempUrl = tempUrl + "tokenId=" + CcApplication.getInstance().getTokenId();
                            }
                            else
                            {
                                tempUrl = tempUrl + "?tokenId=" + CcApplication.getInstance().getTokenId();
                            }

                            // A URL not starting with "http" (which covers https too) is prefixed
                            // with SERVICE_PATH after the token is added, e.g. SERVICE_PATH +
                            // "a/b?tokenId=T".
                            if (!tempUrl.startsWith("http"))
                            {
                                tempUrl = UriHelper.SERVICE_PATH + tempUrl;
                            }
                            bundle.putSerializable("url", tempUrl);
                            // The title extra is the service's second name, and the whole entry
                            // also travels under serviceContent.
                            bundle.putSerializable("name", services.get(position).getSecondName());
                            MenuEventTask.putExtras(bundle);
                            context.startActivity(MenuEventTask);
                        }
                    }
                }
            });
        }
        else if(position==services.size()){
        	holder.title.setText("服务地图");
        	holder.img.setImageResource(R.drawable.s_p7);
        	// This tile and the next ignore the guest check and open their screens for every user.
        	view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent goLocationIntent=new Intent((BaseActivity)context, ServiceMapActivity.class);
		  			  context.startActivity(goLocationIntent);
				}
			});
        }else if(position==services.size()+1){
        	holder.title.setText("更多服务");
        	holder.img.setImageResource(R.drawable.s_p8);
        	view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Casts the context to BaseActivity before handing it to ActivityUtil, so a
					// different context type throws on tap.
					ActivityUtil.next((BaseActivity)context, MoreServicesActivity.class);
				}
			});
        }
        return view;
    }

    static class Holder
    {
        ImageView img;
        TextView  title;
    }

    public List<Services> getServices()
    {
        return services;
    }

    public void setServices(List<Services> services)
    {
        // Swaps the reference only; the grid shows the new list after the caller calls
        // notifyDataSetChanged.
        this.services = services;
    }

    /**
     * Fades each image URI in only on its first successful load. The static list is shared by
     * every instance of this listener and never shrinks.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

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
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
