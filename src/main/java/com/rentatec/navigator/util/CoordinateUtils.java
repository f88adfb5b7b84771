package com.rentatec.navigator.util;

import android.content.Intent;
import android.location.Location;

import com.rentatec.nk.iface.NK_Coordinates;

/**
 * Utilities that help to deal with coordinates
 */
public class CoordinateUtils {

	/**
	 * Radius in meters used by getAreaAsString when the given one is zero or negative.
	 */
	public static final int DEFAULT_TMC_RADIUS = 50000;
	/**
	 * Earth radius in miles, so distances in calculateOffset are in miles.
	 */
	public static final float EARTH_RADIUS = 3958.75f;

	private CoordinateUtils() {
	}

	/**
	 * Creates an NK_Coordinate object and sets the coordinates from an intent
	 * 
	 * @param intent
	 *            - the intent to extract the coordinates from
	 * @return - NK_Coordinate object if the coordinate extras are set, null
	 *         otherwise
	 */
	public static NK_Coordinates extractCoordinatesFromIntent(Intent intent) {
		NK_Coordinates result = null;
		// Both extras must be present; a missing one gives null rather than a 0 coordinate.
		if (intent.hasExtra("longitude") && intent.hasExtra("latitude")) {
			float longitude = intent.getFloatExtra("longitude", 0);
			float latitude = intent.getFloatExtra("latitude", 0);
			result = new NK_Coordinates(longitude, latitude);
		}
		return result;
	}

	/**
	 * Computes the distance between two points using Location.distanceBetween
	 * 
	 * @param us - our point
	 * @param them - their point
	 * @return the distance between our point and their point
	 */
	public static float computeDistance(NK_Coordinates us, NK_Coordinates them) {
		float[] retval = new float[1];
		float ulon = us.getLongitude();
		float ulat = us.getLatitude();
		float tlon = them.getLongitude();
		float tlat = them.getLatitude();
		// Takes latitude before longitude, the reverse of NK_Coordinates; the result is in meters.
		Location.distanceBetween(ulat, ulon, tlat, tlon, retval);
		return retval[0];
	}

	/**
	 * Returns the area around given center, extending the given distance
	 * in each direction
	 * 
	 * @param x - x-Coordinate of the center of the area
	 * @param y - y-Coordinate of the center of the area
	 * @param radius - distance from the center to each side of the area
	 * @return the area around the given point
	 */
	public static String getAreaAsString(float x, float y, int radius) {

		StringBuilder areaString = new StringBuilder();
		// calculate the offsets
		if (radius <= 0) {
			radius = Math.round(DEFAULT_TMC_RADIUS / 1609.344f); // meters to miles
		}

		float[] xyMin = calculateOffset(x, y, -radius, -radius);
		float[] xyMax = calculateOffset(x, y, radius, radius);

		// Degrees are scaled by 100000 and each value gets 59 added before the four are joined
		// with no separator and ending in '$'.
		float minX = 100000 * xyMin[0];
		float minY = 100000 * xyMin[1];
		float maxX = 100000 * xyMax[0];
		float maxY = 100000 * xyMax[1];
		areaString.append(minX + 59f);
		areaString.append(minY + 59f);
		areaString.append(maxX + 59f);
		areaString.append(maxY + 59f);

		areaString.append('$');

		return areaString.toString();
	}

	/**
	 * Calculate the offset value in both direction (longitude and latitude)
	 * 
	 * @param rx - the longitude coordinate
	 * @param ry - the latitude coordinate
	 * @param dishorizontal - the horizontal displacement mile
	 * @param disvertical - the vertical displacement mile
	 * @return an array with the offset value in both direction (longitude and
	 *         latitude)
	 */
	private static float[] calculateOffset(float rx, float ry, int dishorizontal, int disvertical) {

		float[] resXY = new float[2];

		float fX = degreeToRad(rx);
		float fY = degreeToRad(ry);
		float cos = (float) Math.cos(fY);
		// A mile offset over the radius gives radians; longitude is divided by cos(latitude)
		// because meridians converge.
		resXY[0] = radToDegree(dishorizontal / (cos * EARTH_RADIUS) + fX);
		resXY[1] = radToDegree(disvertical / EARTH_RADIUS + fY);

		return resXY;
	}

	/**
	 * Converts degree to radian
	 * 
	 * @param degree
	 * @return the angle in radian
	 */
	public static float degreeToRad(float degree) {
		return (float) (degree * Math.PI / 180);
	}

	/**
	 * Converts radian to degree
	 * 
	 * @param rad
	 * @return the angle in degree
	 */
	public static float radToDegree(float rad) {
		return (float) (rad * 180 / Math.PI);
	}
}
