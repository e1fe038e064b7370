/*
 * Holds one WebDAV listing entry and lets it travel between Android components as a Parcel. The
 * parser writes its package-private fields directly, and the copy constructor duplicates only the
 * listing fields. CREATOR rebuilds instances through the Parcel constructor, which reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.lorvivik.eddictplayer.gui.WebDav;

import android.os.Parcel;
import android.os.Parcelable;

public class ParseDav implements Parcelable {
    public static final Creator<ParseDav> CREATOR = new Creator<ParseDav>() {
        @Override
        public ParseDav createFromParcel(Parcel in) {
            return new ParseDav(in);
        }

        @Override
        public ParseDav[] newArray(int size) {
            return new ParseDav[size];
        }
    };
    /**
     * Listing fields start as empty strings rather than null, while getcontentlength, muicTitle
     * and artist start as null.
     */
    String href = "";
    String creationdate = "";
    String getlastmodified = "";
    String getcontentlength;
    String status = "";
    boolean collection = false;
    String title = "";
    String muicTitle;
    String artist;
    long beginTime;
    long endTime;

    public ParseDav() {
    }

    /**
     * Copies six fields; getcontentlength, muicTitle, artist and both times keep their defaults.
     */
    public ParseDav(ParseDav parseDav) {
        this.href = parseDav.href;
        this.creationdate = parseDav.creationdate;
        this.getlastmodified = parseDav.getlastmodified;
        this.status = parseDav.status;
        this.title = parseDav.title;
        this.collection = parseDav.collection;
    }

    /**
     * Reads must mirror writeToParcel one for one, or every later field is read from the wrong
     * position.
     */
    protected ParseDav(Parcel in) {
        href = in.readString();
        creationdate = in.readString();
        getlastmodified = in.readString();
        getcontentlength = in.readString();
        status = in.readString();
        collection = in.readByte() != 0;
        title = in.readString();
        muicTitle = in.readString();
        artist = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeString(creationdate);
        dest.writeString(getlastmodified);
        dest.writeString(getcontentlength);
        dest.writeString(status);
        dest.writeByte((byte) (collection ? 1 : 0));
        dest.writeString(title);
        dest.writeString(muicTitle);
        dest.writeString(artist);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }
}
