/*
 * Carries four pairs of strings, named selected_N and not_selected_N for N from 1 to 4, together
 * with an int time_stamp, and lets the whole set travel between Android components as a
 * Parcelable. Instances come from the nine-argument constructor, from the empty constructor
 * followed by setters, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor
 * must agree on one order: the eight strings in pair order, then the int.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeIconBean implements Parcelable {

    private String selected_1;
    private String not_selected_1;
    private String selected_2;
    private String not_selected_2;
    private String selected_3;
    private String not_selected_3;
    private String selected_4;
    private String not_selected_4;
    /**
     * Kept as a 32-bit int, so it can hold values only up to 2147483647; nothing here converts or
     * checks it.
     */
    private int time_stamp;

    /**
     * Arguments follow field order, pair by pair. Passing a selected value where a not_selected
     * one is expected compiles without complaint, since all eight are Strings.
     */
    public HomeIconBean(String selected_1, String not_selected_1, String selected_2, String not_selected_2, String selected_3, String not_selected_3, String selected_4, String not_selected_4, int time_stamp) {
        this.selected_1 = selected_1;
        this.not_selected_1 = not_selected_1;
        this.selected_2 = selected_2;
        this.not_selected_2 = not_selected_2;
        this.selected_3 = selected_3;
        this.not_selected_3 = not_selected_3;
        this.selected_4 = selected_4;
        this.not_selected_4 = not_selected_4;
        this.time_stamp = time_stamp;
    }

    /**
     * Leaves every string null and time_stamp 0 until the setters run; Parcel.writeString accepts
     * null, so such an instance can still be parcelled.
     */
    public HomeIconBean() {
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. Reading the strings in any
     * other order would silently move values between fields, because all eight have the same type.
     */
    protected HomeIconBean(Parcel in) {
        selected_1 = in.readString();
        not_selected_1 = in.readString();
        selected_2 = in.readString();
        not_selected_2 = in.readString();
        selected_3 = in.readString();
        not_selected_3 = in.readString();
        selected_4 = in.readString();
        not_selected_4 = in.readString();
        time_stamp = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild HomeIconBean objects from a Parcel, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<HomeIconBean> CREATOR = new Creator<HomeIconBean>() {
        @Override
        public HomeIconBean createFromParcel(Parcel in) {
            return new HomeIconBean(in);
        }

        @Override
        public HomeIconBean[] newArray(int size) {
            return new HomeIconBean[size];
        }
    };

    public String getSelected_1() {
        return selected_1;
    }

    public void setSelected_1(String selected_1) {
        this.selected_1 = selected_1;
    }

    public String getNot_selected_1() {
        return not_selected_1;
    }

    public void setNot_selected_1(String not_selected_1) {
        this.not_selected_1 = not_selected_1;
    }

    public String getSelected_2() {
        return selected_2;
    }

    public void setSelected_2(String selected_2) {
        this.selected_2 = selected_2;
    }

    public String getNot_selected_2() {
        return not_selected_2;
    }

    public void setNot_selected_2(String not_selected_2) {
        this.not_selected_2 = not_selected_2;
    }

    public String getSelected_3() {
        return selected_3;
    }

    public void setSelected_3(String selected_3) {
        this.selected_3 = selected_3;
    }

    public String getNot_selected_3() {
        return not_selected_3;
    }

    public void setNot_selected_3(String not_selected_3) {
        this.not_selected_3 = not_selected_3;
    }

    public String getSelected_4() {
        return selected_4;
    }

    public void setSelected_4(String selected_4) {
        this.selected_4 = selected_4;
    }

    public String getNot_selected_4() {
        return not_selected_4;
    }

    public void setNot_selected_4(String not_selected_4) {
        this.not_selected_4 = not_selected_4;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes pair 1 first, then pairs 2, 3 and 4, each as selected then not_selected, and
        // time_stamp last as an int. Change this only together with the Parcel constructor.
        parcel.writeString(selected_1);
        parcel.writeString(not_selected_1);
        parcel.writeString(selected_2);
        parcel.writeString(not_selected_2);
        parcel.writeString(selected_3);
        parcel.writeString(not_selected_3);
        parcel.writeString(selected_4);
        parcel.writeString(not_selected_4);
        parcel.writeInt(time_stamp);
    }
}
