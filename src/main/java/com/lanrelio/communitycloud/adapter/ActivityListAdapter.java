/*
 * Feeds a list view with activity rows, each showing a title image, a place, an end date and a
 * join button. The button's label and enabled state come from the item's apply flag, its apply
 * window and its head-count limit. Rows are recycled through a view holder, so getView resets
 * every varying field on each call. Callers page data in with addRecord, clearData and
 * isFullLoaded, while checkJoin and applyActivityTask post to the server and then update a holder
 * or redraw the list when the reply arrives.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.ui.ActivityApplyActivity;
import com.lanrelio.communitycloud.ui.ActivityApplyCommitActivity;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.HomeActivity;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActivityListAdapter extends BaseAdapter {
    /**
     * Page size: a batch shorter than this tells isFullLoaded that the last page has arrived.
     */
    public final int pageCount = 10;
    private List<Activitys> activitys;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Counts the non-null batches appended by addRecord since the last clearData, so the caller
     * can work out which page to request next.
     */
    private int currentPage = 0;

    /**
     * One listener serves every row; its record of already-shown URIs is static, so it is shared
     * beyond this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ActivityListAdapter(Context context, DisplayImageOptions options) {
        super();
        this.context = context;
        // Starts with an empty ArrayList so that addRecord can append to it without a null check.
        this.activitys = new ArrayList<Activitys>();
        this.options = options;
    }

    public ActivityListAdapter(Context context, List<Activitys> activitys,
                               DisplayImageOptions options) {
        super();
        this.context = context;
        // Keeps the caller's list reference, so addRecord and clearData change that same list.
        this.activitys = activitys;
        this.options = options;
    }

    @Override
    public int getCount() {
        int count = 0;
        // On the home screen the list is a preview capped at two rows: 5 items give 2, 1 item
        // gives 1, and an empty or null list gives 0 anywhere.
        if (context instanceof HomeActivity) {
            if (activitys != null && !activitys.isEmpty()) {
                count = activitys.size() <= 2 ? activitys.size() : 2;
            }
        } else {
            if (activitys != null && !activitys.isEmpty()) {
                count = activitys.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the item itself, unlike the position-returning adapters in this package.
        return activitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder as a tag, which avoids repeating the
        // findViewById lookups.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activitys_list_item, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.activityImg);
            holder.locateImg = (ImageView) convertView.findViewById(R.id.locateImg);
            holder.title = (TextView) convertView.findViewById(R.id.activityTitle);
            holder.locate = (TextView) convertView.findViewById(R.id.activityLocate);
            holder.joinButton = (Button) convertView.findViewById(R.id.joinButton);
            holder.addrContainer = convertView.findViewById(R.id.addr_container);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
            convertView.setTag(holder);
        }

        holder.title.setText(activitys.get(position).getTitle());
        // The place comes from the attr map; a missing map or key blanks the text so that a
        // recycled row doesn't keep the previous item's place.
        if (activitys.get(position).getAttr() != null && activitys.get(position).getAttr().get("activityPlace") != null) {
            holder.locate.setText((CharSequence) activitys.get(position).getAttr().get("activityPlace"));
        } else {
            holder.locate.setText("");
        }

        // The end time is stored as a string of epoch milliseconds and parsed to a long. Null or
        // empty shows nothing, and a non-numeric value would throw from Long.parseLong.
        if (activitys.get(position).getAttr() != null && activitys.get(position).getAttr().get("activityEndTime")!=null
                && ! TextUtils.isEmpty((CharSequence) activitys.get(position).getAttr().get("activityEndTime"))){
            holder.dateText.setText( formatDate(Long.parseLong((String) activitys.get(position).getAttr().get("activityEndTime"))));
        } else {
            holder.dateText.setText( "");
        }

        // Holds the row's position for the row click listener below.
        int n = position;
        // A title image counts as present unless it is null, empty or the literal text "null"; the
        // path is appended to the image base address.
        if (null != activitys.get(position).getTitleImg() &&
                !activitys.get(position).getTitleImg().equals("") &&
                !activitys.get(position).getTitleImg().equals("null")) {
            holder.img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(UriHelper.BASE_IP_IMAGE + activitys.get(position).getTitleImg(), holder.img, options, animateFirstListener);
        } else {
            // Cancels any load still pending on a recycled ImageView and clears it, so an old
            // image can't land on a row that has none.
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
        }

        // The listener is set again on every bind so that it captures this row's position rather
        // than the one the view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, ActivityApplyActivity.class);
                detailIntent.putExtra("id", activitys.get(n).getId());
                context.startActivity(detailIntent);
            }
        });

        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is parsed as an int, and a negative value means nobody is signed in,
                // so the user is sent to login instead of applying.
                if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent activityApply = new Intent(context, ActivityApplyCommitActivity.class);
                    // Passes the whole item to the apply screen, cast to Serializable for the
                    // intent extra.
                    activityApply.putExtra("activity", (Serializable) activitys.get(position));
                    context.startActivity(activityApply);
                }
            }
        });

        // Button state is picked in priority order: already applied, apply window over, apply
        // window open (subject to the limit), otherwise not yet open. Each branch sets text,
        // selection, enabled state, colours and icon, so a recycled row never shows stale state.
        boolean isjoin = activitys.get(position).isApply();

        if (isjoin) {
            holder.joinButton.setSelected(true);
            holder.joinButton.setText("已报名");
            holder.joinButton.setEnabled(false);

            holder.locate.setTextColor(context.getResources().getColor(R.color.color_zhonghui));

            holder.dateText.setTextColor(context.getResources().getColor(R.color.color_zhonghui));

            holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_dark));


        } else {
            // An apply end time before now marks the item expired and disables the button.
            if(checkEndtime(activitys.get(position))){
                holder.joinButton.setSelected(true);
                holder.joinButton.setText("已过期");
                holder.joinButton.setEnabled(false);

                holder.locate.setTextColor(context.getResources().getColor(R.color.color_zhonghui));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.color_zhonghui));
                holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_dark));
            }else if(checkStarttime(activitys.get(position))){
                String maxApplyCount = activitys.get(position).getMaxApplyCount();
                // An empty or literal "null" limit is treated as no limit, and the button stays
                // open.
                if (!TextUtils.isEmpty(maxApplyCount)&&!"null".equals(maxApplyCount)) {

                    // For example, a limit of "20" with 19 applied leaves the button open, while
                    // 20 applied switches it to the full state.
                    if (Integer.parseInt(maxApplyCount) > activitys.get(position).getActualAppliedNumber()) {
                        holder.joinButton.setSelected(false);
                        holder.joinButton.setText("我要报名");
                        holder.joinButton.setEnabled(true);

                        holder.locate.setTextColor(context.getResources().getColor(R.color.color_tab_selected));
                        holder.dateText.setTextColor(context.getResources().getColor(R.color.color_tab_selected));
                        holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_blue));
                    } else {
                        holder.joinButton.setSelected(true);
                        holder.joinButton.setText("人数已满");
                        holder.joinButton.setEnabled(false);

                        holder.locate.setTextColor(context.getResources()
                                .getColor(R.color.color_zhonghui));
                        holder.dateText.setTextColor(context.getResources()
                                .getColor(R.color.color_zhonghui));
                        holder.locateImg.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.home_local_dark));
                    }
                } else {//没有填写人数限制
                    holder.joinButton.setSelected(false);
                    holder.joinButton.setText("我要报名");
                    holder.joinButton.setEnabled(true);

                    holder.locate.setTextColor(context.getResources().getColor(R.color.color_tab_selected));
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.color_tab_selected));
                    holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_blue));
                }
            } else {//即将开始
                // Apply start is still in the future, so the button is shown disabled with a
                // coming-soon label.
                holder.joinButton.setSelected(true);
                holder.joinButton.setText("即将开始");
                holder.joinButton.setEnabled(false);

                holder.locate.setTextColor(context.getResources().getColor(R.color.color_zhonghui));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.color_zhonghui));
                holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_dark));
            }

        }

        return convertView;
    }

    /**
     * 获取活动当前报名状态
     *
     * @param activityid
     */
    public void checkJoin(String activityid, final Holder holder) {
        // Does nothing when there is no network. Otherwise it asks the server whether the current
        // token's user has joined the activity and writes the answer straight into the given
        // holder on reply.
        if (NetworkUtils.checkNetWork()) {
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", activityid);
            HttpUtil.post(UriHelper.getUrl("checkIsJoinActivity"), params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            LogTool.d("报名状态", new String(arg2));
                            // The parsed map carries the status under "itype" and the joined flag
                            // under "results".
                            Map<String, Object> map = JsonHelper.isJoin(new String(arg2));
                            IType itype = (IType) map.get("itype");

                            // An unsuccessful status leaves the holder untouched.
                            if (itype.success) {
                                boolean isjoin = (Boolean) map.get("results");
                                if (isjoin) {
                                    holder.joinButton.setSelected(true);
                                    holder.joinButton.setText("已报名");
                                    holder.joinButton.setEnabled(false);

                                    holder.locate.setTextColor(context.getResources().getColor(R.color.color_zhonghui));
                                    holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_dark));

                                } else {
                                    holder.joinButton.setSelected(false);
                                    holder.joinButton.setText("我要报名");
                                    holder.joinButton.setEnabled(true);

                                    holder.locate.setTextColor(context.getResources().getColor(R.color.color_tab_selected));
                                    holder.locateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.home_local_blue));
                                }
                            }

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            // A failed request is only logged, and the row keeps whatever state it
                            // already had.
                            Log.e("检查是否报名", "访问服务器失败");

                        }
                    });
        }
    }

    /**
     * 报名的接口
     */
    public void applyActivityTask(String activityid) {
        // Submits an application for the activity with the current token. Nothing happens without
        // network.
        if (NetworkUtils.checkNetWork()) {
            LogTool.d("活动ID", activityid + "");
            RequestParams params = new RequestParams();
            params.put("tokenId", CcApplication.getInstance().getTokenId());
            params.put("id", activityid);
            // The loading dialog is shown before posting, and both callbacks hide it, so it closes
            // on success and on failure alike.
            LoadingDialog.show(context, "请稍后...");
            HttpUtil.post(UriHelper.getUrl("applyActivity"), params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            LoadingDialog.hide();
                            LogTool.d("参加活动结果", new String(arg2));
                            // Context must be a BaseActivity here, because the reply is shown
                            // through its showToastMsg.
                            IType itype = JsonHelper.baseData(new String(arg2));
                            if (itype.success) {
                                ((BaseActivity) context).showToastMsg("已报名");
                                // Re-binds every visible row from the current list so that button
                                // states are recomputed.
                                notifyDataSetChanged();
                            } else {
                                ((BaseActivity) context).showToastMsg("原因：" + itype.message);
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            LoadingDialog.hide();
                            ((BaseActivity) context).showToastMsg("访问服务器失败!");
                        }
                    });
        }
    }

    public List<Activitys> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<Activitys> activitys) {
        // Replaces the list reference without resetting currentPage or notifying the view.
        this.activitys = activitys;
    }

    public void addRecord(List<Activitys> mactivitys) {
        if (mactivitys != null) {
            // Any non-null batch advances the page, even an empty one; a null batch changes
            // nothing.
            currentPage++;
            activitys.addAll(mactivitys);
        }
    }

    public int getCurPage() {
        return currentPage;
    }


    public int getPageCount() {
        return pageCount;
    }

    public void clearData() {
        // Empties the backing list in place and restarts paging from page 0.
        activitys.clear();
        currentPage = 0;
    }

    public boolean isFullLoaded(List<Activitys> mactivitys) {

        // mactivitys must not be null. A batch of 7 returns true, meaning no more pages, while a
        // full batch of 10 returns false.
        return mactivitys.size() < pageCount;
    }

    public boolean checkEndtime(Activitys activitys){
        // True when the apply end time, converted to a Date, is strictly before now; an end equal
        // to now counts as not expired.
        Date today = new Date();
        Date aplayendtime = new Date(activitys.getApplyEndTime());
        Calendar c1 = Calendar.getInstance();
        c1.setTime(aplayendtime);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(today);

        if (c1.before(c2)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkStarttime(Activitys activitys){
        // True when the apply start date is strictly before now, meaning applications have opened.
        Date today = new Date();
        Date aplayStarttime = new Date(activitys.getApplyStartDate());
        Calendar c1 = Calendar.getInstance();
        c1.setTime(aplayStarttime);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(today);

        if (c1.before(c2)) {
            return true;
        } else {
            return false;
        }
    }

    private String formatDate(long time){
        Date date = new Date(time);
        // Formats the epoch-millisecond value as year/month/day in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
     * the same URI, such as after scrolling back, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance shares one URI record across threads and
         * keeps it for the life of the process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so the URI isn't recorded and may still fade
            // in on a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches the row's child views so that a recycled row can be rebound without looking them up
     * again.
     */
    static class Holder {
        ImageView img;
        ImageView locateImg;
        TextView title;
        TextView locate;
        View addrContainer;
        TextView dateText;
        Button joinButton;
    }
}
