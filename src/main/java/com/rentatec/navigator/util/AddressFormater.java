/*
 * Builds display strings for a navigation location from its attributes: street, house number,
 * crossing, post code, city, district and POI name. Each method reads attributes with
 * getAttributeName and skips empty or null ones using TextUtils.isEmpty. createFullInfo uses the
 * POI form when a POI name exists and the plain address form otherwise, producing one
 * comma-separated line. createLocationInfoLines and createFavoritesInfoLines turn that line into
 * two display lines. The class holds no state.
 */
package com.rentatec.navigator.util;

import android.text.TextUtils;

import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;

public class AddressFormater {
	
	private AddressFormater(){
		
	}
	
	/**
	 * Builds a two-line text. Example: street "Main St", house "5", post code "12345", city "Town"
	 * gives "Main St 5\n12345 Town". The house number is dropped when the street is empty, and a
	 * post code without a city leaves a trailing space.
	 */
	public static String createAddressInfo(NK_ILocation location) {
		String postCode = location
				.getAttributeName(NK_AttributeName.NAME_POST_CODE);
		String city = location.getAttributeName(NK_AttributeName.NAME_CITY);
		String street = location.getAttributeName(NK_AttributeName.NAME_STREET);
		String houseNumber = location
				.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);

		StringBuilder address = new StringBuilder();

		if (!TextUtils.isEmpty(street)) {
			address.append(street);

			if (!TextUtils.isEmpty(houseNumber)) {
				address.append(" ").append(houseNumber);
			}
			address.append("\n");
		}

		if (!TextUtils.isEmpty(postCode)) {
			address.append(postCode).append(" ");
		}

		if (!TextUtils.isEmpty(city)) {
			address.append(city);
		}

		return address.toString();
	}

	private static final String STREET_CROSSING_SEPARATOR = " / ";

	/**
	 * Builds one comma-joined line, for example "Main St 5, 12345 Town, Mitte". A house number
	 * takes priority over a crossing, as in "Main St / Elm St". The post code appears only
	 * together with a city. Without a district the text ends in ", ".
	 */
	private static String createFullAddressInfo(NK_ILocation location) {
		String district = location.getAttributeName(NK_AttributeName.NAME_DISTRICT);
		String city = location.getAttributeName(NK_AttributeName.NAME_CITY);
		String street = location.getAttributeName(NK_AttributeName.NAME_STREET);
		String houseNumber = location
				.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
		String postCode = location
				.getAttributeName(NK_AttributeName.NAME_POST_CODE);
		String crossing = location
				.getAttributeName(NK_AttributeName.NAME_CROSSING);

		StringBuilder line1 = new StringBuilder();

		if (!TextUtils.isEmpty(street)) {
			line1.append(street);

			if (!TextUtils.isEmpty(houseNumber)) {
				line1.append(" ").append(houseNumber);
			} else if (!TextUtils.isEmpty(crossing)) {
				line1.append(STREET_CROSSING_SEPARATOR).append(crossing);
			}
			line1.append(", ");
		}

		if (!TextUtils.isEmpty(city)) {
			if (!TextUtils.isEmpty(postCode)) {
				line1.append(postCode).append(" ");
			}
			line1.append(city).append(", ");
		}

		if (!TextUtils.isEmpty(district)) {
			line1.append(district);
		}

		return line1.toString();
	}

	/**
	 * The POI name is put in front of the address line, for example "Cafe, Main St 5, 12345 Town,
	 * ".
	 */
	private static String createFullPoiInfo(NK_ILocation location) {
		String name = location.getAttributeName(NK_AttributeName.NAME_POI);
		StringBuilder line1 = new StringBuilder();

		String address = createFullAddressInfo(location);
		line1.append(name).append(", ").append(address);

		return line1.toString();
	}

	private static String createFullInfo(NK_ILocation location) {

		String name = location.getAttributeName(NK_AttributeName.NAME_POI);
		return TextUtils.isEmpty(name) ? createFullAddressInfo(location)
				: createFullPoiInfo(location);

	}
	
	/**
	 * Positions in the two-element arrays returned by the line builders.
	 */
	private static final int LINE1_INDEX = 0;
	private static final int LINE2_INDEX = 1;
	
	/**
	 * Splits the single-line text at its first comma. With a street, "Main St 5, 12345 Town, "
	 * gives "Main St 5" and "12345 Town," after trimming.
	 */
	public static String[] createLocationInfoLines(NK_ILocation location) {
		String[] result = new String[2];
		
		String street = location.getAttributeName(NK_AttributeName.NAME_STREET);
		String city = location.getAttributeName(NK_AttributeName.NAME_CITY);

		// Text without a comma (e.g. only a district) gives an empty line 2.
		String[] lines = createFullInfo(location).split(",", 2);
		result[LINE1_INDEX] = lines[LINE1_INDEX];
		String line2 = lines.length > LINE2_INDEX ? lines[LINE2_INDEX] : "";

		// With no street, the first part is the POI name or "postCode city", so the city (if any)
		// is put back in front of the rest of line 2.
		if (TextUtils.isEmpty(street) && !TextUtils.isEmpty(city)) {
			result[LINE2_INDEX] = city + "," + line2;
		} else {
			result[LINE2_INDEX] = line2.trim();
		}

		return result;
	}
	
	public static String[] createFavoritesInfoLines(NK_ILocation location, String name) {
		String[] result = new String[2];

		if (TextUtils.isEmpty(name)) {
			result = createLocationInfoLines(location); 
		} else {
			result[LINE1_INDEX] = name;
			result[LINE2_INDEX] = createFullInfo(location);
		}

		return result;
	}
	
	
	
	/**
	 * A null location gives "". When the post code is empty the result starts with a space, as in
	 * " Town". With city "Berlin", district "Mitte" gives "10115 Berlin Mitte", while
	 * "Berlin-Mitte" is left out because it contains the city. The isEmpty check on city comes
	 * before contains, so an empty or null city never reaches contains.
	 */
	public static String createOverViewAddress(NK_ILocation location, boolean showDistrict) {
		StringBuilder itemTitleBuilder = new StringBuilder();

		if (location != null) {
			String postCode = location.getAttributeName(NK_AttributeName.NAME_POST_CODE);
			String city = location.getAttributeName(NK_AttributeName.NAME_CITY);

			if (!TextUtils.isEmpty(postCode)) {
				itemTitleBuilder.append(postCode);
			}

			if (!TextUtils.isEmpty(city)) {
				itemTitleBuilder.append(" ").append(city);
			}

			if (showDistrict) {
				String district = location.getAttributeName(NK_AttributeName.NAME_DISTRICT);
				if (!TextUtils.isEmpty(district) && !district.equals(city) && (TextUtils.isEmpty(city) || !district.contains(city))) {
					itemTitleBuilder.append(" ").append(district);
				}
			}
		}
		
		return itemTitleBuilder.toString();
	}
	
}
