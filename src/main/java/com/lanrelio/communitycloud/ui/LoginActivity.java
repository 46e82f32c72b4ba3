/*
 * Logs a user into the community service, either with an account and password or as a guest tied
 * to the app's current community. Both paths check the network, post to a server URL and parse the
 * reply with JsonHelper.LoginHelper into a user and a community list. On success they replace the
 * user_data and community_data tables, write the login time to the CommunityFile preferences, and
 * copy the token, user id and communities into the CcApplication singleton. The goHome extra, read
 * in onCreate, decides whether a successful login also opens NewMainActivity before this screen
 * finishes. onResume prefills the account from the last saved userName and from any account or
 * pass extras.
 */
package com.lanrelio.communitycloud.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @类名: LoginActivity
 * @功能描述: 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout btnBack;//返回
    private Button btnLogin; //登陆
    private LinearLayout btnRegist, forgetPass;//注册、忘记密码
    private EditText etAccount, etPass;//用户名、密码，，
    private TextView visitorsLogin;//游客登陆
    /**
     * Opened in onCreate and closed both in onDestroy and after each successful login; both
     * network callbacks write through it, so it must still be open when a reply arrives.
     */
    private DBManger helper;
    private SharedPreferences sp;
    /**
     * Created once in onCreate and reused by both login callbacks; each commit writes
     * synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * When true, a successful login or an existing guest session starts NewMainActivity before
     * finishing; when false the screen just finishes and the previous screen shows again.
     */
    private boolean goHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        goHome = getIntent().getBooleanExtra("goHome", false);
        // FLAG_SECURE also keeps the window content out of recent-apps thumbnails and non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏

        helper = new DBManger(this);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegist = (LinearLayout) findViewById(R.id.btnRegist);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        forgetPass = (LinearLayout) findViewById(R.id.fogetPass);
        etAccount = (EditText) findViewById(R.id.etLoginAccount);
        etPass = (EditText) findViewById(R.id.etLoginPass);
        visitorsLogin = (TextView) findViewById(R.id.visitorsLogin);

        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        visitorsLogin.setOnClickListener(this);

        // MainActivity uses the same CommunityFile preferences and stores LastLoginComm there.
        sp = getSharedPreferences("CommunityFile", MODE_PRIVATE);
        editor = sp.edit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reads the account saved by the last password login; guest login never writes userName,
        // so it doesn't change what appears here.
        if (!TextUtils.isEmpty(sp.getString("userName", null)))
        {
            etAccount.setText(sp.getString("userName", null));
            // Places the cursor after the last character; for example, a 5-character name gives
            // selection index 5.
            etAccount.setSelection((sp.getString("userName", null)).length());
        }
        // An "account" or "pass" extra overwrites its field. A missing key leaves that field as
        // it is.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String account = bundle.getString("account");
            String pass = bundle.getString("pass");
            if (account != null)
            {
                etAccount.setText(account);
            }
            if (pass != null)
            {
                etPass.setText(pass);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in onCreate; a successful login has already closed it once
        // before finish() leads here.
        helper.closeDB();
    }

    /**
     * @功能描述：登陆
     */
    public void loginTask()
    {

        // Every branch that rejects the attempt only shows a toast, so the user stays on this
        // screen to retry.
        if (!NetworkUtils.checkNetWork())
        {
            showToastMsg("当前网络不可用!");
        }
        else
        {
            final String account = etAccount.getText().toString();
            String pass = etPass.getText().toString();
            // The checks compare only with the empty string, so an account or password made of
            // spaces is sent to the server as typed.
            if (account.equals(""))
            {
                showToastMsg("用户名不能为空!");
            }
            else if (pass.equals(""))
            {
                showToastMsg("密码不能为空!");
            }
            else
            {
                // The dialog stays up until a reply arrives, which is why both onSuccess and
                // onFailure start by hiding it.
                LoadingDialog.show(this, "请稍后");
                RequestParams params = new RequestParams();
                params.put("account", account);
                params.put("password", pass);
                // loginTask returns without waiting; the result arrives later in onSuccess or
                // onFailure below.
                HttpUtil.post(UriHelper.getUrl("login"), params, new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            LoadingDialog.hide();
                            // new String(bytes) decodes with the platform default charset; the
                            // map's user entry carries success, message, tokenId and userId, and
                            // its communitys entry is the list used below.
                            Map<String, Object> result = JsonHelper.LoginHelper(new String(responseBody));
                            User user = (User) result.get("user");
                            List<Community> temp = (List<Community>) result.get("communitys");
                            LogTool.d("登陆结果", "1111");
                            // A non-success reply leaves the tables, preferences and app state
                            // untouched and keeps the screen open.
                            if (user.success)
                            {
                                // 清楚上次登陆的数据

                                helper.deleteTable("user_data");
                                // Both tables are cleared before new rows go in, so only this
                                // login's user and communities remain stored.
                                helper.deleteTable("community_data");
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
                                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                                String str = formatter.format(curDate);
                                showToastMsg("登陆成功");
                                editor.putString("loginTime", str);
                                // loginTime and userName are committed together; userName is what
                                // onResume prefills on the next visit.
                                editor.putString("userName", account);
                                editor.commit();
                                // A fresh User is stored instead of the parsed one, so only the
                                // username, token and user id reach user_data.
                                User user1 = new User();
                                user1.setUsername(account);
                                user1.setTokenId(user.getTokenId());
                                user1.setUserId(user.getUserId());
                                helper.addUser(user1);
                                CcApplication.getInstance().setUserAccount(account);
                                CcApplication.getInstance().setUserId(user.getUserId());
                                CcApplication.getInstance().setTokenId(user.getTokenId());
                                // With an empty list no communities are stored and the app's
                                // current community is left as it was.
                                if (temp.size() != 0)
                                {
                                    helper.addCommunity(temp);
                                    CcApplication.getInstance().setCommunityUser(temp);

                                    // Each community flagged isDefault == 1 becomes current in
                                    // turn, so the last flagged one wins; for example, flags 0,1,1
                                    // select index 2, and all zeros leave the current community
                                    // unchanged.
                                    for (int i = 0; i < temp.size(); i++)
                                    {
                                        if (temp.get(i).getIsDefault() == 1)
                                        {
                                            CcApplication.getInstance().setCurrentComm(temp.get(i));
                                        }
                                    }
                                }
                                if (goHome)
                                {
                                    ActivityUtil.next(LoginActivity.this, NewMainActivity.class);
                                }
                                finish();
                                // The database is closed here on success; other paths close it
                                // when the screen is destroyed.
                                helper.closeDB();
                            }
                            else
                            {
                                // Input fields are kept as they are, so the user can correct them
                                // and log in again.
                                showToastMsg(user.message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            LoadingDialog.hide();
                            showToastMsg("访问服务器失败!");
                        }
                    });
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each view registered in onCreate is routed here by its id.
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnRegist:
                ActivityUtil.next(this, RegistActivity.class);
                break;
            case R.id.fogetPass:
                ActivityUtil.next(this, FindPassActivity.class);
                break;
            case R.id.btnLogin:
                loginTask();
                break;
            case R.id.visitorsLogin:
                // Runs a guest login when there is no token yet or the stored user id is zero or
                // more (a registered user). Only an existing guest session, with a token and a
                // negative id, skips the request and leaves directly.
                if (TextUtils.isEmpty(CcApplication.getInstance().getTokenId())
                        || Integer.parseInt(CcApplication.getInstance().getUserId_2()) >= 0)
                {
                    visitorsLogin();
                }
                else
                {
                    if (goHome)
                    {
                        ActivityUtil.next(LoginActivity.this, NewMainActivity.class);
                    }
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * @功能描述： 游客登陆：传入社区id,接受过来token,user_id
     */
    private void visitorsLogin()
    {
        if (!NetworkUtils.checkNetWork())
        {
            showToastMsg("当前网络不可用!");
        }
        else
        {
            LoadingDialog.show(this, "请稍后");
            RequestParams params = new RequestParams();
            // The guest session is bound to whatever community id the app currently holds.
            params.put("communityId", CcApplication.getInstance().getCommunityId());
            HttpUtil.post(UriHelper.getUrl("guestLogin"), params, new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LoadingDialog.hide();
                        // Parsed the same way as the password login reply.
                        Map<String, Object> result = JsonHelper.LoginHelper(new String(responseBody));
                        User user = (User) result.get("user");
                        List<Community> temp = (List<Community>) result.get("communitys");
                        LogTool.d("登陆结果", "1111");
                        if (user.success)
                        {
                            // 清楚上次登陆的数据

                            helper.deleteTable("user_data");
                            helper.deleteTable("community_data");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
                            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                            String str = formatter.format(curDate);

                            // Unlike the password login, no userName is saved, so the account
                            // prefilled from an earlier login stays in preferences.
                            editor.putString("loginTime", str);
                            editor.commit();
                            // The stored user has no username, only a token and a user id.
                            User user1 = new User();
                            user1.setTokenId(user.getTokenId());
                            user1.setUserId(user.getUserId());
                            helper.addUser(user1);
                            CcApplication.getInstance().setUserId(user.getUserId());
                            CcApplication.getInstance().setTokenId(user.getTokenId());
                            if (temp.size() != 0)
                            {
                                helper.addCommunity(temp);
                                CcApplication.getInstance().setCommunityUser(temp);
                                // Guests get the first returned community as current, with no
                                // isDefault check; for example, a list of three sets index 0.
                                CcApplication.getInstance().setCurrentComm(temp.get(0));
                            }
                            if (goHome)
                            {
                                ActivityUtil.next(LoginActivity.this, NewMainActivity.class);
                            }
                            finish();
                            helper.closeDB();
                        }
                        else
                        {
                            showToastMsg(user.message);
                            // A rejected guest login closes the screen after the message, whereas
                            // a rejected password login keeps it open.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        // A transport failure leaves the screen open in both login paths.
                        LoadingDialog.hide();
                        showToastMsg("访问服务器失败!");
                    }
                });
        }
    }
}
