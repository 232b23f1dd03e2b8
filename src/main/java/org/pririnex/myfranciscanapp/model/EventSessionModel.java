package org.pririnex.myfranciscanapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One session of an event: its start and end as "yyyy-MM-dd HH:mm:ss" text. It is Parcelable so
 * that HomeListModel can carry its sessions in a Bundle.
 */
public class EventSessionModel implements Parcelable {
	private String startsOn;
	private String endsOn;

	public EventSessionModel() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them: startsOn, then endsOn. Swapping
	 * either side swaps the two times.
	 */
	private EventSessionModel(Parcel in) {
		startsOn = in.readString();
		endsOn = in.readString();
	}

	public static final Creator<EventSessionModel> CREATOR = new Creator<EventSessionModel>() {
		@Override
		public EventSessionModel createFromParcel(Parcel in) {
			return new EventSessionModel(in);
		}

		@Override
		public EventSessionModel[] newArray(int size) {
			return new EventSessionModel[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null time is written as null and read back as null.
		dest.writeString(startsOn);
		dest.writeString(endsOn);
	}

	public String getStartsOn() {
		return startsOn;
	}

	public void setStartsOn(String startsOn) {
		this.startsOn = startsOn;
	}

	public String getEndsOn() {
		return endsOn;
	}

	public void setEndsOn(String endsOn) {
		this.endsOn = endsOn;
	}
}
