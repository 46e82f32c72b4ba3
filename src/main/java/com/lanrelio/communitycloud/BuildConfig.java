package com.lanrelio.communitycloud;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.lanrelio.communitycloud";
    public final static String BUILD_TYPE = "demo";
    public final static String FLAVOR = "CommunityCloud";
    public final static int VERSION_CODE = 20;
    public final static String VERSION_NAME = "1.03.014";
}
