/*
 * Turns route settings kept in the default shared preferences into kernel routing enums.
 * Preference keys are read from string resources once, in the constructor of a lazily created
 * singleton, so the first Context passed in is the one used. Every setting is stored as a numeric
 * string and parsed with Integer.parseInt; a value that is not a number throws
 * NumberFormatException, while an unknown number falls back to a default enum.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.Constants;
import com.rentatec.nk.iface.NK_Preference;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_VehicleType;

public class RouteProfileHelper
{
	private static RouteProfileHelper sInstance = null;

	private SharedPreferences mDefaultSharedPreferences;

	public final String PREF_KEY_FERRY;
	public final String PREF_KEY_TOLLROAD;
	public final String PREF_KEY_HIGH_WAY;
	public final String PREF_KEY_ROUTING_TYPES;
	public final String PREF_KEY_SPEED_PROFILE;
	public final String PREF_KEY_RESIDENTS_ONLY_STREETS;

	/**
	 * Not synchronized; later calls return the first instance and ignore their context argument.
	 */
	public static RouteProfileHelper getInstance(Context context)
	{
		if(sInstance == null)
			sInstance = new RouteProfileHelper(context);
		return sInstance;
	}

	private RouteProfileHelper(Context context)
	{
		mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		PREF_KEY_FERRY = context.getString(R.string.pref_ferry);
		PREF_KEY_TOLLROAD = context.getString(R.string.pref_tollroad);
		PREF_KEY_HIGH_WAY = context.getString(R.string.pref_high_way);
		PREF_KEY_ROUTING_TYPES = context.getString(R.string.pref_routing_types);
		PREF_KEY_SPEED_PROFILE = context.getString(R.string.pref_speed_profile);
		PREF_KEY_RESIDENTS_ONLY_STREETS = context.getString(R.string.pref_residents_only_streets);
	}

	/**
	 * A stored value matching none of the five speed-profile constants is treated as a car.
	 */
	public NK_VehicleType getSpeedProfile()
	{
		String speedProfile = mDefaultSharedPreferences.getString(PREF_KEY_SPEED_PROFILE, Constants.SPEED_PROF_DEFAULT);
		NK_VehicleType vehicleType;

		switch (Integer.parseInt(speedProfile)) {
		case Constants.SPEED_PROF_ORDINARY_CAR:
			vehicleType = NK_VehicleType.VEHICLE_CAR;
			break;
		case Constants.SPEED_PROF_TRUCK:
			vehicleType = NK_VehicleType.VEHICLE_TRUCK;
			break;
		case Constants.SPEED_PROF_MOTORBIKE:
			vehicleType = NK_VehicleType.VEHICLE_MOTORBIKE;
			break;
		case Constants.SPEED_PROF_BICYCLE:
			vehicleType = NK_VehicleType.VEHICLE_BICYCLE;
			break;
		case Constants.SPEED_PROF_PEDESTRIAN:
			vehicleType = NK_VehicleType.VEHICLE_PEDESTRIAN;
			break;
		default:
			vehicleType = NK_VehicleType.VEHICLE_CAR;
			break;
		}
		return vehicleType;
	}

	/**
	 * A value outside the four route-type constants gives ROUTE_FAST.
	 */
	public NK_RouteType getRouteType()
	{
		String routeTypeIndex = mDefaultSharedPreferences.getString(PREF_KEY_ROUTING_TYPES, Constants.ROUTE_TYPE_DEFAULT);
		NK_RouteType routeType = NK_RouteType.ROUTE_FAST;

		switch (Integer.parseInt(routeTypeIndex)) {
		case Constants.ROUTE_TYPE_FAST:
			routeType = NK_RouteType.ROUTE_FAST;
			break;
		case Constants.ROUTE_TYPE_OPTIMUM:
			routeType = NK_RouteType.ROUTE_OPTIMUM;
			break;
		case Constants.ROUTE_TYPE_SHORT:
			routeType = NK_RouteType.ROUTE_SHORT;
			break;
		case Constants.ROUTE_TYPE_SCENIC:
			routeType = NK_RouteType.ROUTE_SCENIC;
			break;
		default:
			routeType = NK_RouteType.ROUTE_FAST;
			break;
		}
		return routeType;
	}

	public NK_Preference getHighwayPreference()
	{
		String highwayPreference = mDefaultSharedPreferences.getString(PREF_KEY_HIGH_WAY, Constants.ROAD_TYPE_PERMISSIONS_DEFAULT);
		return getPreference(highwayPreference);
	}

	/**
	 * Shared by the highway, ferry and toll-road getters: normal, avoid or forbid, with any other
	 * number treated as normal.
	 */
	private NK_Preference getPreference(String preference)
	{
		NK_Preference preferenceObj = NK_Preference.PREFERENCE_NORMAL;
		switch (Integer.parseInt(preference)) {
		case Constants.ROAD_TYPE_PERMISSION_NORMAL:
			preferenceObj = NK_Preference.PREFERENCE_NORMAL;
			break;
		case Constants.ROAD_TYPE_PERMISSION_AVOID:
			preferenceObj = NK_Preference.PREFERENCE_AVOID;
			break;
		case Constants.ROAD_TYPE_PERMISSION_FORBID:
			preferenceObj = NK_Preference.PREFERENCE_FORBID;
			break;
		default:
			preferenceObj = NK_Preference.PREFERENCE_NORMAL;
			break;
		}

		return preferenceObj;
	}

	public NK_Preference getFerryPreference()
	{
		String ferryPreference = mDefaultSharedPreferences.getString(PREF_KEY_FERRY, Constants.ROAD_TYPE_PERMISSIONS_DEFAULT);
		return getPreference(ferryPreference);
	}
	public NK_Preference getTollRoadsPreference()
	{
		String tollroadPreference = mDefaultSharedPreferences.getString(PREF_KEY_TOLLROAD, Constants.ROAD_TYPE_PERMISSIONS_DEFAULT);
		return getPreference(tollroadPreference);
	}

	/**
	 * True only for the speed profile, routing type, ferry, highway and toll-road keys. Any other
	 * key, including the residents-only-streets key or null, gives false, because equals never
	 * matches null.
	 */
	public boolean isRouteProfileKeys(String key)
	{
		if (PREF_KEY_SPEED_PROFILE.equals(key)) {
			return true;
		} else if (PREF_KEY_ROUTING_TYPES.equals(key)) {
			return true;
		} else if (PREF_KEY_FERRY.equals(key)) {
			return true;
		} else if (PREF_KEY_HIGH_WAY.equals(key)) {
			return true;
		} else if (PREF_KEY_TOLLROAD.equals(key)) {
			return true;
		}
		return false;
	}
}
