/*
 * Holds one area record that is stored as a row of the xUtils table TB_AreaInfo_V1 and can also be
 * passed between Android components as a Parcelable. The field mid, not id, is the table's key
 * column, while id is an ordinary column and Parcel field. writeToParcel and the Parcel
 * constructor must keep the same field order: two ints, four strings, then two ints.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TB_AreaInfo_V1")
public class AreaInfo implements Parcelable{
	private  int id;
	/**
	 * The mid column is the one xUtils treats as the primary key, so rows are told apart by mid
	 * and not by id.
	 */
	@Id(column = "mid")
	private int mid;
	private  String name;
	private  String pinyin;
	private  String pinyin_every_first;
	private  String pinyin_first;
	private  int pid;
	private int level;

	/**
	 * The empty constructor lets instances be created first and filled through the setters
	 * afterwards.
	 */
	public AreaInfo() {
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public int getPid() {
		return pid;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPinyin_every_first() {
		return pinyin_every_first;
	}

	public String getPinyin_first() {
		return pinyin_first;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyin_every_first(String pinyin_every_first) {
		this.pinyin_every_first = pinyin_every_first;
	}

	public void setPinyin_first(String pinyin_first) {
		this.pinyin_first = pinyin_first;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with the Parcel constructor below; inserting a field here but
		// not there would make every later read take the wrong value.
		dest.writeInt(id);
		dest.writeInt(mid);
		dest.writeString(name);
		dest.writeString(pinyin);
		dest.writeString(pinyin_every_first);
		dest.writeString(pinyin_first);
		dest.writeInt(pid);
		dest.writeInt(level);
	}
	/**
	 * Android finds this static field by name to rebuild AreaInfo objects from a Parcel, and
	 * newArray returns an array of nulls of the requested size.
	 */
	public static Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
		@Override
		public AreaInfo createFromParcel(Parcel source) {
			return new AreaInfo(source);
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected AreaInfo(Parcel in) {
		id = in.readInt();
		mid = in.readInt();
		name = in.readString();
		pinyin = in.readString();
		pinyin_every_first = in.readString();
		pinyin_first = in.readString();
		pid = in.readInt();
		level = in.readInt();
	}
}
