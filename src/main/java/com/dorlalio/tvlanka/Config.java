package com.dorlalio.tvlanka;

/**
 * App-wide settings. SERVER_URL points the app at its backend; the other fields are filled from
 * the remote configuration that ActivitySplash fetches.
 */
public class Config {
    // The backend stand-in (stubs/backend) on this machine, at its default port.
    public static String SERVER_URL = "http://127.0.0.1:8765/";
    public static String ONE_ID = "";
    public static String BTNPROTOUCH = "";
    public static String JSON_RESULT = "";
    public static String BANNERID = "";
    public static String BANNERID_HOME = "";
    public static String INTERSTITALID = "";
    public static String REWARDID = "";
    public static String THEME = "";
    public static String USER_STATUS = "";
    public static boolean ENABLE_ADMOB_ADS_HOME = false;
    public static boolean ENABLE_ADMOB_ADS = false;
    public static boolean ENABLE_SIDE_MENU = false;
}
