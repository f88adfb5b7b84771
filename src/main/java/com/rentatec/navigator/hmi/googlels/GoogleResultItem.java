/*
 * Holds one local search result's text fields, coordinates and rating, filled through the setters
 * and carried between components as a Parcelable. writeToParcel and the private Parcel constructor
 * write and read the eleven fields in one fixed order, and CREATOR hands that constructor to
 * Android when a parcel is turned back into an object.
 */
package com.rentatec.navigator.hmi.googlels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Google local search result as the content server sends it.
 */
public final class GoogleResultItem implements Parcelable {
	private String name;
	private String addr;
	private String city;
	private String region;
	private String postalCode;
	private String country;
	/**
	 * Coordinates and rating stay 0 when never set, and the strings stay null; writeString passes
	 * a null through the parcel and readString returns it as null.
	 */
	private float latitude;
	private float longitude;
	private String phone;
	private float rating;
	private String review;

	public GoogleResultItem() {
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	/**
	 * Region, postal code, country and phone have setters but no getters here, so in this class
	 * they are only carried along through the parcel.
	 */
	public void setRegion(String region) { this.region = region; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public void setCountry(String country) { this.country = country; }
	public float getLatitude() { return latitude; }
	public void setLatitude(float latitude) { this.latitude = latitude; }
	public float getLongitude() { return longitude; }
	public void setLongitude(float longitude) { this.longitude = longitude; }
	public void setPhone(String phone) { this.phone = phone; }
	public float getRating() { return rating; }
	public void setRating(float rating) { this.rating = rating; }
	public String getReview() { return review; }
	public void setReview(String review) { this.review = review; }

	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor or other special object.
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(addr);
		dest.writeString(city);
		dest.writeString(region);
		dest.writeString(postalCode);
		dest.writeString(country);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeString(phone);
		dest.writeFloat(rating);
		dest.writeString(review);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote, since strings and floats share one stream:
	 * moving or adding a field on one side alone shifts every later read onto the wrong value.
	 */
	private GoogleResultItem(Parcel source) {
		name = source.readString();
		addr = source.readString();
		city = source.readString();
		region = source.readString();
		postalCode = source.readString();
		country = source.readString();
		latitude = source.readFloat();
		longitude = source.readFloat();
		phone = source.readString();
		rating = source.readFloat();
		review = source.readString();
	}

	/**
	 * Android finds the Creator through a public static field named CREATOR, so this name and
	 * modifier are required for the type to be read back from an Intent or Bundle.
	 */
	public static final Parcelable.Creator<GoogleResultItem> CREATOR = new Parcelable.Creator<GoogleResultItem>() {

		@Override
		public GoogleResultItem createFromParcel(Parcel source) {
			return new GoogleResultItem(source);
		}

		@Override
		public GoogleResultItem[] newArray(int size) {
			// The array comes back full of nulls for the caller to fill.
			return new GoogleResultItem[size];
		}

	};
}
