/*
 * Holds the WebDAV server address, user name, password and save flag, and is Parcelable so it can
 * be stored and read back through MMKV.
 */
package com.lorvivik.eddictplayer.gui.WebDav;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * webdav信息
 */

public class WebDavInfo implements Parcelable {
    //服务器
    public String serverName;
    //用户名
    public String userName;
    //密码
    public String password;
    //保存密码
    public boolean isSave;

    /**
     * Starts with empty strings rather than null.
     */
    public WebDavInfo() {
        serverName = "";
        userName = "";
        password = "";
        isSave = false;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; the boolean travels as a
     * byte where non-zero means true.
     */
    protected WebDavInfo(Parcel in) {
        serverName = in.readString();
        userName = in.readString();
        password = in.readString();
        isSave = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverName);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeByte((byte) (isSave ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup uses this to rebuild instances and typed arrays.
     */
    public static final Creator<WebDavInfo> CREATOR = new Creator<WebDavInfo>() {
        @Override
        public WebDavInfo createFromParcel(Parcel in) {
            return new WebDavInfo(in);
        }

        @Override
        public WebDavInfo[] newArray(int size) {
            return new WebDavInfo[size];
        }
    };
}
