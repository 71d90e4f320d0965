/*
 * Carries the version number and zip address of the H5 package update, and can be handed between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The H5 package update: its version and the address of its zip.
 */
public class H5SaveBean implements Parcelable {

    private int version_code;
    private String download_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first, then the string. The Parcel constructor reads in this order,
        // so swapping either side would misread both values.
        dest.writeInt(version_code);
        dest.writeString(download_url);
    }

    protected H5SaveBean(Parcel in) {
        version_code = in.readInt();
        download_url = in.readString();
    }

    /**
     * Android rebuilds the bean through this creator when it reads it back from a Parcel.
     */
    public static final Creator<H5SaveBean> CREATOR = new Creator<H5SaveBean>() {
        @Override
        public H5SaveBean createFromParcel(Parcel source) {
            return new H5SaveBean(source);
        }

        @Override
        public H5SaveBean[] newArray(int size) {
            return new H5SaveBean[size];
        }
    };
}
