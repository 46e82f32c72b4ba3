/*
 * Adds or overwrites query parameters in a url string. appendUserParams runs setQueryParam four
 * times in a fixed order, with the platform id, channel id and user id taken from
 * UserInfo.resume() and the session id from the caller, logging the url before and after.
 * setQueryParam parses the query part into a map only to learn whether the key is already present.
 * It then either replaces the existing value in place or appends key=value with the right
 * separator.
 */
package mobile.wonders.wdyun.util;

import java.util.HashMap;

import mobile.wonders.wdyun.po.UserInfo;

public final class UrlParams {
    public static String uidKey = "octopusuid";
    public static String channelIdKey = "octopuschannelid";
    public static String sidKey = "octopussid";
    public static String channelUidKey = "channeluid";

    public static String appendUserParams(String ourl, String sid) {
        LogUtil.e("urltrans", "ourl:" + ourl);
        ourl = setQueryParam(ourl, uidKey, UserInfo.resume().getPlatformid());
        ourl = setQueryParam(ourl, channelIdKey, UserInfo.resume().getChannelid());
        ourl = setQueryParam(ourl, sidKey, sid);
        ourl =setQueryParam(ourl, channelUidKey, UserInfo.resume().getUserid());
        LogUtil.e("urltrans", "nurl:" + ourl);
        return ourl;
    }
    
    /**
     * A null url is returned as null. Examples: "a" becomes "a?k=v", "a?" becomes "a?k=v",
     * "a?x=1&" becomes "a?x=1&k=v", and "a?x=1" becomes "a?x=1&k=v".
     */
    private static String setQueryParam(final String url, final String key, final String value) {
        String result = url;
        if (url != null) {
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Only the text between the first and second "?" counts as the query, and a parameter
            // without "=" is stored with an empty value.
            final String[] split = url.trim().split("[?]");
            String query;
            if (url.trim().length() > 1 && split.length > 1 && split[1] != null) {
                query = split[1];
            }
            else {
                query = null;
            }
            if (query != null) {
                String[] pair = null;
                for (final String param : query.split("[&]")) {
                    pair = param.split("[=]");
                    if (pair.length > 1) {
                        hashMap.put(pair[0], pair[1]);
                    }
                    else if (pair[0] != "") {
                        hashMap.put(pair[0], "");
                    }
                }
            }
            if (hashMap.size() > 0) {
                final String[] keys = hashMap.keySet().toArray(new String[0]);
                boolean found = false;
                for (int j = 0; j < keys.length; ++j) {
                    // The presence check ignores case, but the replacement below splits on the
                    // exact key, so when the case differs the url comes back unchanged.
                    if (keys[j].equalsIgnoreCase(key)) {
                        found = true;
                    }
                }
                if (found) {
                    result = url;
                    // Example: "a?x=1&k=7&y=2" splits into "a?x=1&" and "7&y=2", and the text from
                    // the first "&" is kept, giving "a?x=1&k=v&y=2".
                    final String[] parts = url.split(String.valueOf(key) + "=", 2);
                    if (parts.length < 2) {
                        return result;
                    }
                    final int index = parts[1].indexOf("&");
                    result = url;
                    if (index >= 0) {
                        return String.valueOf(parts[0]) + key + "=" + value + parts[1].substring(index);
                    }
                    return String.valueOf(parts[0]) + key + "=" + value;
                }
                else if (url.endsWith("&")) {
                    result = String.valueOf(url) + key + "=" + value;
                }
                else {
                    result = String.valueOf(url) + "&" + key + "=" + value;
                }
            }
            else {
                // An empty map means there was no usable query, so "?" is added unless the url
                // already ends with one.
                if (url.endsWith("?")) {
                    return String.valueOf(url) + key + "=" + value;
                }
                return String.valueOf(url) + "?" + key + "=" + value;
            }
        }
        return result;
    }
}
