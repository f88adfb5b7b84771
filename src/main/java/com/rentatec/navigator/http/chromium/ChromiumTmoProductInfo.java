/*
 * Mutable product record that Android can pass between components as a Parcel. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order and with the same
 * types, or every later field is read shifted. The framework rebuilds instances through CREATOR.
 */
package com.rentatec.navigator.http.chromium;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChromiumTmoProductInfo implements Parcelable {
	// Chromium_TMO_product fields
	public String key;
	public String name;
	public String description;
	public String version;
	public boolean isBase;
	public boolean subscription;
	public float price;
	public String currency;
	public String activationState;
	public String expirationDate;
	
	// default constructor for creating an empty object
	public ChromiumTmoProductInfo() {
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(version);
		// Booleans are stored as single bytes, 1 for true and 0 for false.
		dest.writeByte((byte) (isBase ? 1 : 0));
		dest.writeByte((byte) (subscription ? 1 : 0));
		dest.writeFloat(price);
		dest.writeString(currency);
		dest.writeString(activationState);
		dest.writeString(expirationDate);
	}
	
	// used for creating Parcelable object from existing Parcel
	private ChromiumTmoProductInfo(Parcel source) {
		key = source.readString();
		name = source.readString();
		description = source.readString();
		version = source.readString();
		// Any byte other than 1 reads back as false.
		isBase = 1 == source.readByte();
		subscription = 1 == source.readByte();
		price = source.readFloat();
		currency = source.readString();
		activationState = source.readString();
		expirationDate = source.readString();
	}
	
	/**
	 * Parcelable requires this public static field, named exactly CREATOR, to recreate instances
	 * and arrays.
	 */
	public static final Parcelable.Creator<ChromiumTmoProductInfo> CREATOR = new Parcelable.Creator<ChromiumTmoProductInfo>() {

		@Override
		public ChromiumTmoProductInfo createFromParcel(Parcel source) {
			return new ChromiumTmoProductInfo(source);
		}

		@Override
		public ChromiumTmoProductInfo[] newArray(int size) {
			return new ChromiumTmoProductInfo[size];
		}

	};
	
}
