/*
 * Records the latest location-listener callback in plain fields so that it can be serialized and
 * later turned back into a Location. The fields mNow and mWhat tell when and which kind of event
 * was seen. Only onLocationChanged fills the position fields; the provider and status callbacks
 * leave the last recorded position as it was.
 */
package com.rentatec.navigator.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.Serializable;

public class SerializableLocationEvent implements Serializable, LocationListener
{

	private static final long serialVersionUID = 5379239730431353963L;

	protected static final int EVENT_LOCATION_CHANGED = 0;
	protected static final int EVENT_PROVIDER_ENABLED = 1;
	protected static final int EVENT_PROVIDER_DISABLED = 2;
	protected static final int EVENT_STATUS_CHANGED = 3;

	/**
	 * Wall-clock capture time, unlike mTime, which is the fix time reported by the Location.
	 */
	protected long mNow;
	protected int mWhat;
	protected int mStatus;

	private float mAccuracy;
	private double mAltitude;
	private float mBearing;
	private double mLatitude;
	private double mLongitude;
	private float mSpeed;
	private long mTime;

	/**
	 * Kept so getLocation sets accuracy, altitude, bearing and speed only when the source fix had
	 * them, and leaves absent values unset.
	 */
	private boolean mHasAccuracy;
	private boolean mHasAltitude;
	private boolean mHasBearing;
	private boolean mHasSpeed;

	public SerializableLocationEvent()
	{
		super();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Expects a non-null location; every field is overwritten, including values whose has-flag
		// is false.
		mNow = System.currentTimeMillis();
		mWhat = EVENT_LOCATION_CHANGED;

		mHasAccuracy = location.hasAccuracy();
		mHasAltitude = location.hasAltitude();
		mHasBearing = location.hasBearing();
		mHasSpeed = location.hasSpeed();

		mAccuracy = location.getAccuracy();
		mAltitude = location.getAltitude();
		mBearing = location.getBearing();
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mSpeed = location.getSpeed();
		mTime = location.getTime();
	}

	public Location getLocation()
	{
		// The provider name is fixed to "mock", whatever provider produced the recorded fix.
		Location location = new Location("mock");

		if (mHasAccuracy)
			location.setAccuracy(mAccuracy);

		if (mHasAltitude)
			location.setAltitude(mAltitude);

		if (mHasBearing)
			location.setBearing(mBearing);

		if (mHasSpeed)
			location.setSpeed(mSpeed);

		location.setLatitude(mLatitude);
		location.setLongitude(mLongitude);
		location.setTime(mTime);
		// A test provider takes only complete locations, stamped with the time since boot.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

		return location;
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		mNow = System.currentTimeMillis();
		mWhat = EVENT_PROVIDER_DISABLED;
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		mNow = System.currentTimeMillis();
		mWhat = EVENT_PROVIDER_ENABLED;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// Only here is mStatus set; other event kinds keep whatever status was stored before.
		mNow = System.currentTimeMillis();
		mWhat = EVENT_STATUS_CHANGED;
		mStatus = status;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("mNow = ").append(mNow).append("\n");
		builder.append("mWhat = ").append(mWhat).append("\n");

		builder.append("mAccuracy = ").append(mAccuracy).append("\n");
		builder.append("mHasAccuracy = ").append(mHasAccuracy).append("\n");
		builder.append("mHasAltitude = ").append(mHasAltitude).append("\n");
		builder.append("mHasBearing = ").append(mHasBearing).append("\n");
		builder.append("mHasSpeed = ").append(mHasSpeed).append("\n");
		builder.append("mAltitude = ").append(mAltitude).append("\n");
		builder.append("mBearing = ").append(mBearing).append("\n");
		builder.append("mLatitude = ").append(mLatitude).append("\n");
		builder.append("mLongitude = ").append(mLongitude).append("\n");
		builder.append("mSpeed = ").append(mSpeed).append("\n");

		builder.append("mTime = ").append(mTime).append("\n");

		builder.append("mStatus = ").append(mStatus);
		return builder.toString();
	}
}
