/*
 * Parcelable record of a registered app (package name, entry class, app ID, version) sent to the
 * push service. Identity is the package name alone, compared ignoring case, and hashCode
 * lowercases it to match equals. The parcel holds the fields in the order package, class, app ID,
 * version, and both directions must keep it.
 */
package com.belvatro.sdgpushnotificationservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class GPushContextInfo implements Parcelable {
	public String m_strAppID; // 注册应用的ID号
	public String m_strAppVersion = "0.0.0.0"; // 客户端的版本号
	public String m_strClassName; // 注册应用的入口类
	public String m_strPackageName; // 注册应用的包路径

	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (obj instanceof GPushContextInfo) {
			GPushContextInfo otherInfo = (GPushContextInfo) obj;
			// Package names that differ only in case count as equal; class, app ID and version are
			// ignored.
			return otherInfo.m_strPackageName
					.equalsIgnoreCase(this.m_strPackageName);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Locale.US keeps lowercasing the same on every device locale (unlike Turkish dotless i),
		// so objects that are equal always hash alike.
		return this.m_strPackageName.toLowerCase(Locale.US).hashCode();
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match createFromParcel below.
		dest.writeString(m_strPackageName);
		dest.writeString(m_strClassName);
		dest.writeString(m_strAppID);
		dest.writeString(m_strAppVersion);
	}

	public static final Parcelable.Creator<GPushContextInfo> CREATOR = new Parcelable.Creator<GPushContextInfo>() {
		public GPushContextInfo createFromParcel(Parcel in) {
			GPushContextInfo info = new GPushContextInfo();
			info.m_strPackageName = in.readString();
			info.m_strClassName = in.readString();
			info.m_strAppID = in.readString();
			info.m_strAppVersion = in.readString();
			return info;
		}

		public GPushContextInfo[] newArray(int size) {
			return new GPushContextInfo[size];
		}
	};
}
