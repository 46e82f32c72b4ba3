/*
 * Hosts the app's four main screens as tabs of a TabActivity, each tab running its own child
 * activity built from an Intent. The tabs, and the radio group that switches them, are set up only
 * when CcApplication already holds at least one community. A guest (negative user id) choosing the
 * fourth tab is sent to LoginActivity instead. checkId remembers the last chosen radio button so
 * onResume can reselect it. Pressing back twice within two seconds saves the current community id
 * as LastLoginComm in the CommunityFile preferences and closes the screen, while finishAndRestart
 * relaunches the app through SplashActivity.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.List;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener
{
    /**
     * Static, so it stays null until an instance builds its tabs in onCreate; onResume checks for
     * that.
     */
    public static RadioGroup radioGroup;
    /**
     * The tab loop runs blurRes.length times and uses the same index into tag and activitys, so
     * those arrays need at least as many entries.
     */
    private static int[] blurRes = { R.drawable.shouye1, R.drawable.zixun, R.drawable.canyu,
            R.drawable.gerenzhongxin };
    private static int[] focusRes = { R.drawable.zixun2, R.drawable.fuwu2, R.drawable.wo2,
            R.drawable.xiaoxi2, R.drawable.shezi2 };
    private static String[] tag = { "shouye", "zixun", "canyu", "gerenzhongxin" };
    /**
     * This order fixes the tab numbers: 0 NewHomeActivity, 1 ServiceActivity, 2
     * InteractiveActivity, 3 MyInfoActivity.
     */
    private static final Class[] activitys = { NewHomeActivity.class, ServiceActivity.class,
            InteractiveActivity.class, MyInfoActivity.class };
    private List<Community> commUser;
    private RelativeLayout rlSwitch, rlCenter;
    private TextView title;
    private ImageView personal, search;
    private String[] communityNames;
    /**
     * Set by exit() and cleared by mHandler two seconds later.
     */
    private boolean isExit;
    private List<View> listViews;// Tab页面列表
    /**
     * -1 means no pending tab; onResume applies a value in the range 0 to 4 once and then resets
     * it.
     */
    private int mInitTabIndex = -1;
    private Context context = null;
    private LocalActivityManager manager = null;
    private TabHost mTabHost = null;
    private ViewPager pager = null;
    /**
     * Id of the last radio button that switched tabs; the guest redirect leaves it unchanged.
     */
    private int checkId = 0;
    /**
     * Created on the main thread, so handleMessage runs there; any message clears isExit and ends
     * the double-press window of exit().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private MyBroadCast myBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Registered so that ExitActivityUtil.finishActivity, called by finishAndRestart, can
        // close this screen too.
        ExitActivityUtil.getInstance().addActivity(this);
        commUser = CcApplication.getInstance().getCommunityUser();
        mTabHost = getTabHost();

        // With no communities, no tabs and no radio listener are set up.
        if (commUser != null && commUser.size() != 0)
        {

            for (int i = 0; i < blurRes.length; i++)
            {
                Intent intent = new Intent(this, activitys[i]);
                mTabHost.addTab(mTabHost.newTabSpec(tag[i]).setIndicator(tag[i]).setContent(intent));
            }

            // Starts on tab 0, the NewHomeActivity screen.
            mTabHost.setCurrentTab(0);

            radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    switch (checkedId)
                    {
                        case R.id.main_tab_zixun:
                            checkId = R.id.main_tab_zixun;
                            mTabHost.setCurrentTab(0);
                            break;

                        case R.id.main_tab_fuwu:
                            mTabHost.setCurrentTab(1);
                            checkId = R.id.main_tab_fuwu;
                            break;

                        case R.id.main_tab_wo:

                            mTabHost.setCurrentTab(2);
                            checkId = R.id.main_tab_wo;

                            break;
                        case R.id.main_tab_xiaoxi:
                            // 游客（用户id小于0）需先登录
                            if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0)
                            {
                                // clearCheck fires this listener again with -1, which falls to
                                // default. checkId keeps the previous button, so onResume
                                // re-checks it when the user comes back from LoginActivity.
                                radioGroup.clearCheck();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                            else
                            {
                                mTabHost.setCurrentTab(3);
                                checkId = R.id.main_tab_xiaoxi;
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
            // Seeds checkId from the layout's initial selection; the value is -1 if no button is
            // checked.
            checkId = radioGroup.getCheckedRadioButtonId();
        }

    }

    @Override
    public void onTabChanged(String tabId)
    {
        mTabHost.getCurrentTab();
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
        {
        }
    }

    /**
     * index follows the activitys order, 0 to 3.
     */
    public void gotoNextActivity(int index)
    {
        // 切换到指定序号的标签页
        mTabHost.setCurrentTab(index);
    }

    @Override
    public void onClick(View v)
    {
        // Uses the same id-to-tab mapping as the radio listener, but without the guest check and
        // without updating checkId.
        switch (v.getId())
        {
            case R.id.main_tab_zixun:
                mTabHost.setCurrentTab(0);
                break;
            case R.id.main_tab_fuwu:
                mTabHost.setCurrentTab(1);
                break;
            case R.id.main_tab_wo:
                mTabHost.setCurrentTab(2);
                break;
            case R.id.main_tab_xiaoxi:

                mTabHost.setCurrentTab(3);
                break;
            default:
                break;
        }
    }

    // 提示添加社区的对话框
    public void dialog()
    {
        // The dialog can't be closed by an outside touch and has only the add button, so the user
        // must go on to MyCommunityActivity.
        AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!")
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        Bundle bundle = new Bundle();
                        // The type value and the -1 argument are handed to ActivityUtil.next; this
                        // screen then finishes.
                        bundle.putInt("type", 1);
                        ActivityUtil.next(MainActivity.this, MyCommunityActivity.class, bundle, -1);
                        MainActivity.this.finish();
                        dialog.dismiss();
                    }
                }).create();
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.show();
    }

    private class MyBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Only this action with a non-null UpdateComm extra triggers a reload; other intents
            // are ignored.
            if (intent.getAction().equals("cn.abel.action.broadcast"))
            {
                String Type = intent.getStringExtra("UpdateComm");
                if (Type != null)
                {
                    LogTool.d("请选择社区!");
                    commUser = CcApplication.getInstance().getCommunityUser();
                    title.setText(CcApplication.getInstance().getCurrentComm().getName());
                    // Rebuilt with one name per community in list order; for example, three
                    // communities give a length-3 array.
                    communityNames = new String[commUser.size()];
                    for (int i = 0; i < commUser.size(); i++)
                    {
                        communityNames[i] = commUser.get(i).getName();
                    }

                }

            }
        }
    }

    public void exit()
    {
        // The first call shows a toast and schedules a reset in 2000 ms. A second call before the
        // reset goes to the home screen and ends the process with System.exit(0).
        if (!isExit)
        {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用Handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
        else
        {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(intent);
            System.exit(0);
        }
    }

    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event)
    {
        // Only ACTION_DOWN is counted, so one press and release counts once; other keys go to the
        // default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // exitTime starts at 0, so the first press always shows the toast. Example: presses at
            // t and t+1500 ms finish the screen, while a second press at t+2500 ms only shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            else
            {
                // The community id is saved only when one is current, into the same CommunityFile
                // preferences that LoginActivity uses.
                if (CcApplication.getInstance().getCurrentComm() != null)
                {
                    SharedPreferences myPre = getSharedPreferences("CommunityFile", MODE_PRIVATE);
                    SharedPreferences.Editor editor = myPre.edit();
                    editor.putString("LastLoginComm",
                            CcApplication.getInstance().getCurrentComm().getCommunityId());
                    editor.commit();
                }
                finish();
            }
            // Returning true consumes the back press, so the default back handling never runs for
            // it.
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }

    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // A pending tab is applied once and then reset, so later resumes keep the tab the user
        // chose.
        if (mInitTabIndex >= 0 && mInitTabIndex < 5)
        {
            mTabHost.setCurrentTab(mInitTabIndex);
            mInitTabIndex = -1;
        }
        if (radioGroup != null)
        {
            // When checkId differs from the current selection, the radio listener fires and
            // switches to the matching tab; a checkId of -1 clears the selection.
            radioGroup.check(checkId);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    protected void finishAndRestart()
    {
        // The alarm is handed to the system before the process is killed below, so the
        // SplashActivity launch still happens after this process ends.
        Intent intent = new Intent(this, SplashActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);// 1秒钟后重启应用
        // Asks ExitActivityUtil to finish its registered activities, this one included, before the
        // process is killed.
        ExitActivityUtil.getInstance().finishActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
