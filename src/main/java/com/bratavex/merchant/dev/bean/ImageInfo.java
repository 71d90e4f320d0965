/*
 * Describes one picture for the image browser, given as an address, a local path or a drawable id,
 * and passed between screens as a Parcelable. Only the address can be set from outside; path and
 * drawId stay null and 0 unless they are restored from a Parcel.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the image browser: a drawable id (0 = none), a local path or an address.
 */
public class ImageInfo implements Parcelable {

    private String url;
    private String path;
    private int drawId;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getDrawId() {
        return drawId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order url, path, drawId, which the Parcel constructor reads back in the
        // same order.
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(drawId);
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        path = in.readString();
        drawId = in.readInt();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
