package com.evsafen.common.web;

/**
 * Fields are public and not final, so any code can change a name or pattern before the initializer
 * reads it.
 */
public class WebSupportConstants {

    public static String CHARACTER_ENCODING_FILTER_NAME = "CharacterEncodingFilter";

    public static String CHARACTER_ENCODING_FILTER_URL_PATTERNS = "/*";

    public static String SERVICE_WATCHER_FILTER_NAME = "ServiceWatcher";

    public static String SERVICE_WATCHER_FILTER_URL_PATTERNS = "/*";

}
