package com.renvozo.mtplayer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renvozo.mtplayer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1115;
    public static final String VERSION_NAME = "1.1.1.5-seineplayer-beta-4";
    public static final boolean ENABLE_HEVC = false;
    public static final boolean ENABLE_LENTHEVC = false;
}
