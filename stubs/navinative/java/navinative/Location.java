// Stand-in for the navigation kernel: a location (a region, city, street, house number, crossing,
// POI or a point on the map) with its attribute names and coordinates; answers Location.
package navinative;

import java.io.IOException;

final class Location {

	/** Functions 0 to 11: country name, country code, region abbreviation, federal state, district,
	 * post code, city, city district, street, crossing, house number, POI name. */
	static final int COUNTRY = 0, COUNTRY_CODE = 1, POST_CODE = 5, CITY = 6, STREET = 8, CROSSING = 9,
			HOUSE_NUMBER = 10, POI = 11;

	final String[] names = new String[12];
	final float lon;
	final float lat;

	Location(float lon, float lat) {
		this.lon = lon;
		this.lat = lat;
	}

	/** A copy at the same place with one more name, e.g. a city's location refined to a street. */
	Location with(int name, String value) {
		Location location = new Location(lon, lat);
		System.arraycopy(names, 0, location.names, 0, names.length);
		location.names[name] = value;
		return location;
	}

	boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
		if (fn < names.length) {
			out.str(names[fn]);
			return true;
		}
		switch (fn) {
		case 12: in.readInt(); out.str(""); return true; // no POI attributes in the map data
		case 14: out.writeFloat(lon); out.writeFloat(lat); return true;
		}
		return false;
	}
}
