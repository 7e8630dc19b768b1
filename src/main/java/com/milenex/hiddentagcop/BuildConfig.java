package com.milenex.hiddentagcop;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.claires";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yyb";
    public static final String FILE_PROVIDER_PATH = "com.milenex.hiddentagcop";
    public static final String SERVER_URL = "https://www.server.example";
    public static final String PROMOTION_SERVER = "https://promotion.example:8080"; // 푸시

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int MARKET = 5;
    public static final int VERSION_CODE = 299;
    public static final String VERSION_NAME = "05.08.07/299";
}
