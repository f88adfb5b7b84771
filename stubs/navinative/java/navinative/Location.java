// Stand-in for the navigation kernel: a location (a region, city, street, house number, crossing,
// POI or a point on the map) with its attribute names and coordinates; answers Location.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_PoiAttribute;

import java.io.IOException;
import java.util.List;

final class Location {

	/** Functions 0 to 11: country name, country code, region abbreviation, federal state, district,
	 * post code, city, city district, street, crossing, house number, POI name. */
	static final int COUNTRY = 0, COUNTRY_CODE = 1, POST_CODE = 5, CITY = 6, STREET = 8, CROSSING = 9,
			HOUSE_NUMBER = 10, POI = 11;
	static final int FEDERAL_STATE = 3, DISTRICT = 4, CITY_DISTRICT = 7;

	final String[] names = new String[12];
	final float lon;
	final float lat;
	/** Of a POI: its phone number and category (null for other places). */
	String phone;
	Pois.Category category;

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
		case 12: out.str(in.readInt() == NK_PoiAttribute.POI_CALL_NUMBER.ordinal() ? phone : ""); return true;
		case 14: out.writeFloat(lon); out.writeFloat(lat); return true;
		case 15: out.obj(IF_OBJECTARRAY, new Wire.Array(IF_POICATEGORY, category == null ? List.of() : List.of(category))); return true;
		}
		return false;
	}
}
