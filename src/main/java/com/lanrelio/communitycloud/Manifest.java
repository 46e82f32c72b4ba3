/*
 * Declares two permission name strings as constants in a nested permission class for code that
 * needs them.
 */
package com.lanrelio.communitycloud;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.lanrelio.communitycloud.permission.JPUSH_MESSAGE";
    }
}
