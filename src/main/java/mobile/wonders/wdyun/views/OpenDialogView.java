/*
 * A view made from layout resources looked up by name through ResourceHelper: a list backed by
 * DialogAdapter, an input box with a send button, a menu bar with optional submenus, a cover view
 * and a progress area. The host sets url, userId, title and source name, then calls initView to
 * inflate and wire the layout, which also starts InitOpenApiTask. It calls startLoad to run
 * LoginTask2, and that happens only when url and userId are both set. Most fields are
 * package-private, and each listener and task is built with this view, so they share its state.
 * initListeners needs serviceInfo and the views from initView in place, and it starts
 * LoadHistoryTask.
 */
package mobile.wonders.wdyun.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBServiceInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import java.util.ArrayList;
import java.util.List;

import mobile.wonders.wdyun.adapter.DialogAdapter;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;

public class OpenDialogView extends LinearLayout {

    Context context;
    String tag = "WDY";

    /**
     * Assigned only by startLoad; initView passes the current value to DialogAdapter, so the order
     * of those two calls decides what the adapter receives.
     */
    Activity activity;


    /**
     * startLoad does nothing unless both userId and url are non-null.
     */
    private String userId;
    String title;
    String url;
    String sourceName;


    List<LocalDialogInfo> dialogInfos = new ArrayList<LocalDialogInfo>();

    public DBServiceInfo serviceInfo;

    List<S2CMenuSubButton> subButtons = new ArrayList<S2CMenuSubButton>();

    LayoutInflater inflater;
    DialogAdapter adapter;



    EditText inputEdit;
    Button sendButton;

    ProgressDialog progressDialog;


    /**
     * While true, a configuration change moves the list selection to its last item.
     */
    boolean autoScroll = false;

    int pageSize = 10;


    private int maxRetry = 2;
    private int pollInterval = 5;

    /**
     * Both flags start true and, in the code shown, are only ever cleared, by clearFirstLoad and
     * clearFirstLayout.
     */
    boolean firstLoad = true;
    boolean firstLayout = true;

    LinearLayout rootView;
    /**
     * subMenuView is inflated once by getSubMenuLayout and reused for every submenu shown
     * afterwards.
     */
    LinearLayout menuLayout,parentLayout,subMenuView;
    ListView listView;
    RelativeLayout coverView,coverFirstChild;
    LinearLayout sendMsgLayout;

    ImageView menuImage,keyboardImage;

    LinearLayout refreshLayout;
    LinearLayout progressLayout;

    public OpenDialogView(Context context) {
        super(context);
        this.context = context;
    }

    public OpenDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OpenDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    void clearFirstLoad() {
        firstLoad = false;
    }

    /**
     * Each item gets its own MenuActionListener bound to this view, with the button kept as the
     * item's tag.
     */
    View createSubMenuItem(S2CMenuSubButton button) {
        LinearLayout layout = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(getContext(), "view_submenu", "layout"), null);
        ((TextView)layout.findViewById(ResourceHelper.getResourceId(getContext(), "subtitle", "id"))).setText(button.getName());
        layout.setTag(button);
        layout.setOnClickListener(new MenuActionListener(this));
        return layout;
    }

    View createMenuItem(S2CMenuSubButton button, int position, int id) {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(ResourceHelper.getResourceId(getContext(), "item_menu", "layout"), null);
        TextView titleView = (TextView)layout.findViewById(ResourceHelper.getResourceId(getContext(), "title", "id"));
        // Buttons with a non-empty sub_button list show the submenu icon as the title background;
        // all other buttons get a background color of 0, which is fully transparent.
        if (button.getSub_button() != null && button.getSub_button().size() > 0) {
            // setBackground exists only from API 16, so older versions, whose SDK level is parsed
            // from the Build.VERSION.SDK string, use setBackgroundResource.
            if (Integer.parseInt(Build.VERSION.SDK) < 16) {
                titleView.setBackgroundResource(ResourceHelper.getResourceId(getContext(), "icon_menu_sublist", "drawable"));
            } else {
                titleView.setBackground(getResources().getDrawable(ResourceHelper.getResourceId(getContext(), "icon_menu_sublist", "drawable")));
            }
        } else {
            titleView.setBackgroundColor(0);
        }
        layout.setId(id);
        titleView.setText(button.getName());
        layout.setTag(button);
        // The position is given to the listener together with the view; the view id is set by the
        // caller.
        layout.setOnClickListener(new MenuItemClickListener2(this, position));
        return layout;
    }

    void clearFirstLayout() {
        firstLayout = false;
    }

    void initListeners() {
        // serviceInfo must already be set, or this line throws a NullPointerException; every view
        // used below comes from initView, so initView must run first.
        adapter.setServiceName(serviceInfo.getSname());
        coverFirstChild.setOnClickListener(new OpenDialogViewCancelListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        menuImage.setOnClickListener(new ShowChatListener(this));
        keyboardImage.setOnClickListener(new BackClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        // Each call adds another global layout listener, so calling this twice fires
        // KeyboardLayoutListener twice per layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        // History loading starts only after all listeners are attached.
        new LoadHistoryTask(this).execute();
    }

    void startProgressAnimation() {
        ((ImageView)findViewById(ResourceHelper.getResourceId(getContext(), "progressImg", "id")))
                .startAnimation(AnimationUtils.loadAnimation(context,
                        ResourceHelper.getResourceId(getContext(), "animation_customdialog", "anim")));
    }

    void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    // Returns the emptied container of the shared submenu view, inflating that view on first use.
    LinearLayout getSubMenuLayout() {
        // Clearing the container drops the previous submenu's items, so the caller can fill it
        // again.
        if (subMenuView == null) {
            subMenuView = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(getContext(), "view_submenu", "layout"), null);
        }
        LinearLayout layout = (LinearLayout)subMenuView.findViewById(ResourceHelper.getResourceId(getContext(), "subMenu", "id"));
        layout.removeAllViews();
        return layout;
    }

    public final void startLoad(Activity activity){
        this.activity = activity;

        if(url != null && userId != null){
            new LoginTask2(this,url,userId,this.activity).execute();
        }
    }

    public final void initView(Context context){

        inflater = LayoutInflater.from(context);
        // Every view below is found inside rootView, so rootView must be inflated and added before
        // those lookups.
        rootView = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(context, "opendialogview", "layout"), null);
        addView(rootView,-1,-1);
        invalidate();

        refreshLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getResourceId(context, "llRefresh", "id"));
        sendMsgLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getResourceId(context, "llsendMsg", "id"));
        menuImage = (ImageView)rootView.findViewById(ResourceHelper.getResourceId(context, "imgMenu", "id"));
        menuImage.setVisibility(View.GONE);
        menuLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getResourceId(context,"llMenu","id"));
        keyboardImage = (ImageView)rootView.findViewById(ResourceHelper.getResourceId(context,"imgKeyboard","id"));
        parentLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getResourceId(context, "llParent", "id"));
        listView = (ListView)rootView.findViewById(ResourceHelper.getResourceId(context,"listview","id"));
        adapter = new DialogAdapter(activity);
        coverView = (RelativeLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "coverview", "id"));
        coverFirstChild = (RelativeLayout)rootView.findViewById(ResourceHelper.getResourceId(context, "coverviewfirstchild", "id"));
        listView.setAdapter(adapter);
        inputEdit = (EditText)rootView.findViewById(ResourceHelper.getResourceId(context,"editinput","id"));
        sendButton = (Button)rootView.findViewById(ResourceHelper.getResourceId(context, "buttonsend", "id"));
        progressLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getResourceId(context,"progressBody","id"));

        refreshLayout.setOnClickListener(new OpenDialogViewClickListener(this));
        (new InitOpenApiTask(this)).execute();

    }


    public final void setUrl(String url){
        this.url = url;
    }

    public final void setTitle(String title){
        this.title = title;
    }

    public final void setUserId(String userId){
        this.userId = userId;
    }

    public final void setSourceName(String sourceName){
        this.sourceName = sourceName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("taasd1","onconfigchanged");
        if (autoScroll) {
            // With an empty adapter this calls setSelection(-1).
            listView.setSelection(adapter.getCount() - 1);
        }
    }

}
