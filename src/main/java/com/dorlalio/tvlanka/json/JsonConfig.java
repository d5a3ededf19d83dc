package com.dorlalio.tvlanka.json;

/**
 * Values handed from one screen to the next: the category or search to list, and the article to
 * open.
 */
public class JsonConfig {
    public static String CATEGORY_TITLE;
    public static String SEARCH_QUERY = "";
    public static String SEARCH_FAV = "";
    public static String NEWS_ITEMID;
    public static int CATEGORY_ID;
}
