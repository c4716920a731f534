/*
 * Parcelable holder for three notification int settings (flags, defaults, status bar icon), so
 * they can travel in a Parcel or Intent. writeToParcel and readFromParcel must keep the same field
 * order: flags, defaults, icon. Defaults start at -1; flags and icon start at 0.
 */
package com.belvatro.sdgpushnotificationservice;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushBasicNotificationBuilder implements Parcelable {
	private int m_nFlags = 0;
	private int m_nDefaults = -1;
	private int m_nStatusbarIcon = 0;

	public int describeContents() {
		return 0;
	}

	public int getNotificationDefaults() {
		return m_nDefaults;
	}

	public int getNotificationFlags() {
		return m_nFlags;
	}

	public int getStatusbarIcon() {
		return m_nStatusbarIcon;
	}

	/**
	 * Must read in exactly the order writeToParcel writes; changing either side alone would put
	 * values in the wrong fields.
	 */
	protected void readFromParcel(Parcel in) {
		m_nFlags = in.readInt();
		m_nDefaults = in.readInt();
		m_nStatusbarIcon = in.readInt();
	}

	public void setNotificationDefaults(int defaults) {
		m_nDefaults = defaults;
	}

	public void setNotificationFlags(int flags) {
		m_nFlags = flags;
	}

	public void setStatusbarIcon(int icon) {
		m_nStatusbarIcon = icon;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_nFlags);
		dest.writeInt(m_nDefaults);
		dest.writeInt(m_nStatusbarIcon);
	}

	/**
	 * Parcelable's required factory: it builds a fresh instance with default values and then
	 * overwrites all three fields from the parcel.
	 */
	public static final Parcelable.Creator<GPushBasicNotificationBuilder> CREATOR = new Parcelable.Creator<GPushBasicNotificationBuilder>() {
		public GPushBasicNotificationBuilder createFromParcel(Parcel in) {
			GPushBasicNotificationBuilder builder = new GPushBasicNotificationBuilder();
			builder.readFromParcel(in);
			return builder;
		}

		public GPushBasicNotificationBuilder[] newArray(int size) {
			return new GPushBasicNotificationBuilder[size];
		}
	};
}
