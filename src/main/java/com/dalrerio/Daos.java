package com.dalrerio;

/**
 * Addresses of the app's outside pages.
 */
public class Daos {

    /** Web page of the app's Facebook page, opened when the Facebook app cannot open it. */
    public static final String APP_FANPAGE_FB = "https://www.facebook.com/YOUR_PAGE_ID";
}
