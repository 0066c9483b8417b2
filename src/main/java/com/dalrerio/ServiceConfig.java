package com.dalrerio;

/**
 * Fixed app settings: the content server's base URLs, the default banner link and the ids the
 * analytics and crash-report SDKs are started with.
 * <p>
 * The two base URLs are settings, not code: a run points them at another server (for example the
 * content-server stand-in on loopback) with the JVM system properties
 * {@code app.base_url} (API, Retrofit base URL, must end with "/") and {@code app.host_url}
 * (picture file host). They are read once, when this class loads; unset, the defaults below hold.
 */
public class ServiceConfig {

    public static final String BASE_URL = System.getProperty("app.base_url", "https://api.example/");

    public static final String HOST_URL = System.getProperty("app.host_url", "https://images.example/");

    /** Web link of the built-in banner shown before any banner has been loaded. */
    public static final String DEFAULT_LINK = "https://app.example/";

    public static final String GA_ID_UI = "UA-00000000-1";

    public static final String GA_ID_SERVICE = "UA-00000000-2";

    public static final String BUGLY_APP_ID = "0000000000";
}
