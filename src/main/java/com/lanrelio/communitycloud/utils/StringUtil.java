/*
 * Checks a JSON reply for an invalid-token rejection, and formats elapsed milliseconds as
 * relative-time text.
 */
package com.lanrelio.communitycloud.utils;

import com.google.gson.Gson;
import com.lanrelio.communitycloud.http.NetReturnType;

public class StringUtil {
    /**
     * 解析请求网络返回的string中的success字段判断是否是有效数据
     */
    public static boolean ifNetSuccess(String str) {
        Gson gson = new Gson();
        // Returns false only when the reply has success equal to "false" and the invalid-token
        // message; null input or any other reply counts as success.
        if (str != null) {
            NetReturnType netReturnType = gson.fromJson(str, NetReturnType.class);
            if (netReturnType != null && "false".equals(netReturnType.getSuccess()) && "无效令牌".equals(netReturnType.getMessage())) {
                return false;
            }
        }
        return true;
    }
    public static String getTime(long time) {
        String timeString = "";
        long second = time/1000;

        // Anything over two days (172,800 s) returns the long-ago text; exactly two days still
        // gives 2天前.
        if(second > 60*60*24*2) {
            return "很久以前";
        }
        // For example, 3,725,000 ms is 3725 s, or 1 hour, 2 minutes and 5 seconds, giving
        // 1小时2分钟5秒前. Zero units are omitted, and under one second gives 刚刚.
        long day = second/(60*60*24);
        second -= day * 24 * 60 * 60;
        long hour = second / 3600;
        second -= hour * 60 * 60;
        long minute = second / 60;
        second -= minute * 60;
        if(day != 0) {
            timeString += day + "天";
        }
        if(hour != 0) {
            timeString += hour + "小时";
        }
        if(minute != 0) {
            timeString += minute + "分钟";
        }
        if(second != 0) {
            timeString += second + "秒";
        }
        if(timeString.length() == 0) {
            return "刚刚";
        }
        timeString += "前";
        return timeString;
    }
}
