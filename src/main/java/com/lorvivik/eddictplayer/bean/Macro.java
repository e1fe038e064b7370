package com.lorvivik.eddictplayer.bean;

/**
 * Keys shared across the app.
 */
public class Macro {
    /**
     * MMKV key of the saved WebDavInfo.
     */
    public static final String WEBDAV_INFO = "webdav_info";
}
