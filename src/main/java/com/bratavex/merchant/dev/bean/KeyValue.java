/*
 * A name/value pair for one extra HTTP header of a web window, passed in a bundle as a Parcelable.
 * There are no setters and no public constructor, so instances come only from a Parcel through
 * CREATOR.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra HTTP header of a web window (bundle key "HEADERS").
 */
public class KeyValue implements Parcelable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, in the order the Parcel constructor reads them
        // back.
        dest.writeString(key);
        dest.writeString(value);
    }

    protected KeyValue(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            return new KeyValue(source);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };
}
