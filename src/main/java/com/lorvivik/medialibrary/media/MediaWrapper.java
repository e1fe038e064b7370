package com.lorvivik.medialibrary.media;

import android.net.Uri;

/**
 * One playable media. A track of a cue sheet has a length (or an offset) above 0, and expandStr
 * names the audio file that holds it.
 */
public class MediaWrapper {
    private final Uri uri;
    private final String title;
    private final long offset;
    private final long length;
    private final String expandStr;

    public MediaWrapper(Uri uri, String title, long offset, long length, String expandStr) {
        this.uri = uri;
        this.title = title;
        this.offset = offset;
        this.length = length;
        this.expandStr = expandStr;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public String getExpandStr() {
        return expandStr;
    }
}
