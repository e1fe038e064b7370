/*
 * Keeps values only in an in-memory map, unlike MMKV, which persists them to files.
 */
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MMKV, whose native library the JVM can't load: a store in memory that keeps a
 * Parcelable as the bytes of its Parcel and hands back a new one made by the class's CREATOR.
 */
public class MMKV {
    private static final MMKV DEFAULT = new MMKV();
    private final Map<String, byte[]> values = new HashMap<>();

    /**
     * Needs no prior initialize call, unlike MMKV's defaultMMKV, which throws without one.
     */
    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        values.put(key, parcel.marshall());
        parcel.recycle();
        return true;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = values.get(key);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) tClass.getField("CREATOR").get(null);
            return tClass.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
