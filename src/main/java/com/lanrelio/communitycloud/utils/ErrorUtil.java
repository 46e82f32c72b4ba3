/*
 * Maps error codes to user-facing messages through a lazily created singleton. The private
 * constructor loads a network-failure entry, a server-failure entry shared by several codes, and
 * every pair from SERVER_CONNECT_CODEANDMESSAGE into one list. The query methods scan that list in
 * insertion order and fall back to SEVER_ERROR_DEFAULT_MSG when nothing matches.
 */
package com.lanrelio.communitycloud.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 错误信息和错误代码管理类
 */
public class ErrorUtil {
    public final static String SYSTEM_TIP = "系统提示";

    /**
     * 除了和服务器通信的异常，系统中的其他异常以此为依据
     */
    public final static String COMMON = "";

    /**
     * 网络异常
     */
    public final static String NETWORK_ERROR_CODE = "100";
    public final static String NETWORK_ERROR_DEFAULT_MSG = "联网失败，请检查您的网络！";

    public final static String SERVER_CONNECT_URL = "";

    /**
     * 服务器异常
     */
    public final static String PARSER_ERROR_CODE = "101";
    public final static String SEVER_ERROR_DEFAULT_MSG = "暂时无法连接，请稍后再试！";

    /**
     * 服务器返回的错误码及对应的提示信息
     */
    public final static String[][] SERVER_CONNECT_CODEANDMESSAGE = {
            {"200", "成功"},
            {"201", "失败"},
            {"202", "参数格式错误"},
            {"203", "缺少参数"},
            {"204", "查询异常"},
            {"205", "参数解密失败"},
            {"206", "验证码已经失效，请重新获取！"},
            {"207", "获取验证码失败"},
            {"208", "用户已注册"},
            {"209", "老密码错误"},
            {"210", "会话失效"},
            {"212", "用户不存在，请重新输入！"},
            {"213", "密码错误，请重新输入"},
            {"214", "验证码错误，请重新输入！"},
            {"215", "此银行卡暂不支持"},
            {"216", "记录ATC失败"},
            {"217", "常用收款人已满"},
            {"218", "信用卡已存在"},
            {"219", "请输入正确的信用卡卡号"},
            {"230", "请检查发卡行是否有误"},
            {"231", "暂时无法核实银行卡的归属银行，我们会尽快处理你的问题。"},
            {"232", "常用联系人无效"},
            {"233", "常用联系人校验失败"}
    };

    private ArrayList<Error> mList = new ArrayList<Error>();

    private ErrorUtil() {
        add(SERVER_CONNECT_URL, NETWORK_ERROR_CODE, NETWORK_ERROR_DEFAULT_MSG);
        // One message is registered under three codes: add splits "101,404,500" on commas into
        // three entries with the same text.
        add(SERVER_CONNECT_URL, PARSER_ERROR_CODE + "," + "404" + "," + "500", SEVER_ERROR_DEFAULT_MSG);
        for (int i = 0; i < SERVER_CONNECT_CODEANDMESSAGE.length; i++) {
            add(SERVER_CONNECT_URL, SERVER_CONNECT_CODEANDMESSAGE[i][0], SERVER_CONNECT_CODEANDMESSAGE[i][1]);
        }
    }

    private static ErrorUtil uniqueInstance = null;

    /**
     * Created on the first call and reused afterwards, so the list is built once.
     */
    public static ErrorUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ErrorUtil();
        }
        return uniqueInstance;
    }

    private void add(String url, String errorCode, String message) {
        // A code without commas yields a single entry; each part is prefixed with url to form the
        // entry id.
        String[] arr = errorCode.split(",");
        for (int i = 0; i < arr.length; i++) {
            mList.add(new Error(url, arr[i], message));
        }
    }

    /**
     * For example, "999" matches no id, so the default server message is returned.
     */
    public String queryErrorMessage(String errorCode) {
        String ret = doQueryErrorMessage(errorCode);
        if (TextUtils.isEmpty(ret)) {
            ret = SEVER_ERROR_DEFAULT_MSG;
        }
        return ret;
    }

    public String queryErrorMessage(String errorCode, String url) {
        // The url-prefixed id is tried first, then the bare code, then the default message.
        String ret = doQueryErrorMessage(url + errorCode);
        if (TextUtils.isEmpty(ret)) {
            ret = doQueryErrorMessage(errorCode);
        }
        if (TextUtils.isEmpty(ret)) {
            ret = SEVER_ERROR_DEFAULT_MSG;
        }

        return ret;
    }

    private String doQueryErrorMessage(String errorCode) {
        String ret = "";
        // Linear scan that returns the first match, so an id added twice keeps its earlier
        // message. A miss returns the empty string, which the callers treat as not found.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id.equals(errorCode)) {
                ret = mList.get(i).message;
                break;
            }
        }
        return ret;
    }


    protected class Error {
        protected String id;
        protected String message;

        protected Error(String url, String errorCode, String message) {
            // The id joins url and code with no separator, and lookups compare against this
            // combined string.
            this.id = url + errorCode;
            this.message = message;
        }
    }

}
