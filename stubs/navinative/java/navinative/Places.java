// Stand-in for the navigation kernel: the places of its map data (regions, cities, streets with
// their house-number ranges, crossings and POIs) as Location objects, distances between points
// and the address at a point (reverse geocoding); answers StreetSegment and SpeedLimit.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;
import static navinative.Location.*;

import com.rentatec.nk.iface.NK_SpeedLimitDependency;
import com.rentatec.nk.iface.NK_SpeedLimitType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

	/** Meters per degree of latitude. */
	static final float METERS_PER_DEGREE = 111319.49f;
	/** How far from a street a point still gets its address, and from a city's centre its city. */
	private static final float ON_STREET = 500, IN_CITY = 10000;
	/** How far from a street a position still lies on it. */
	private static final float ON_ROAD = 25;

	/** One stretch of a street, numbered from first at (lon0, lat0) to last at (lon1, lat1). */
	static final class Street {
		/** The names down to the street, at the middle of the stretch. */
		final Location at;
		final int first, last;
		final float lon0, lat0, lon1, lat1;

		Street(Location city, String[] f) {
			first = Integer.parseInt(f[6]);
			last = Integer.parseInt(f[7]);
			lon0 = Float.parseFloat(f[8]);
			lat0 = Float.parseFloat(f[9]);
			lon1 = Float.parseFloat(f[10]);
			lat1 = Float.parseFloat(f[11]);
			at = copy(city, (lon0 + lon1) / 2, (lat0 + lat1) / 2);
			at.names[CITY_DISTRICT] = f[3];
			at.names[STREET] = f[4];
			if (!f[5].isEmpty())
				at.names[POST_CODE] = f[5];
		}

		/** The point at fraction t of the way from the first number's end to the last's. */
		Location point(float t) {
			return copy(at, lon0 + t * (lon1 - lon0), lat0 + t * (lat1 - lat0));
		}

		boolean has(int number) {
			return number >= first && number <= last;
		}

		/** Where house number n is. */
		Location number(int n) {
			Location location = point(last == first ? 0.5f : (n - first) / (float) (last - first));
			location.names[HOUSE_NUMBER] = String.valueOf(n);
			return location;
		}
	}

	/**
	 * A StreetSegment, the stretch of street a position lies on, and its SpeedLimit. Every street of
	 * the map data lies in a city, where the limit of both its countries holds.
	 */
	static final class Segment {
		private static final int URBAN_KMH = 50;
		private final Navi navi;
		private final Street street;

		Segment(Navi navi, Street street) {
			this.navi = navi;
			this.street = street;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.str(street.at.names[COUNTRY_CODE]); return true;
			case 1: out.str(""); return true; // no region abbreviations in the map data
			case 2: out.str(street.at.names[STREET]); return true;
			case 3: out.str(""); return true; // nor road numbers
			case 4: out.str(street.at.names[CITY]); return true;
			case 5: out.writeBoolean(true); return true;
			case 6: out.obj(IF_SPEEDLIMIT, this); return true;
			}
			return false;
		}

		boolean limit(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: navi.speed(out, URBAN_KMH); return true;
			case 1: out.e(NK_SpeedLimitType.LIMIT_REGULAR); return true;
			case 2: out.e(NK_SpeedLimitDependency.DEPEND_NOT_APPLICABLE); return true;
			}
			return false;
		}
	}

	final List<Location> regions = new ArrayList<>();
	final List<Location> cities = new ArrayList<>();
	final List<Street> streets = new ArrayList<>();
	/** Each crossing twice, once from each of its streets: street, crossing street, the point. */
	final List<Location> crossings = new ArrayList<>();
	final List<Location> pois = new ArrayList<>();

	Places(MapData data, Pois catalog) {
		Map<String, Location> regionOf = new HashMap<>();
		Map<String, Location> cityOf = new HashMap<>();
		for (String[] f : data.get("region")) {
			Location region = new Location(Float.parseFloat(f[3]), Float.parseFloat(f[4]));
			region.names[COUNTRY_CODE] = f[1];
			region.names[COUNTRY] = f[2];
			regions.add(region);
			regionOf.put(f[1], region);
		}
		for (String[] f : data.get("city")) {
			Location city = copy(regionOf.get(f[1]), Float.parseFloat(f[6]), Float.parseFloat(f[7]));
			city.names[CITY] = f[2];
			city.names[POST_CODE] = f[3];
			city.names[FEDERAL_STATE] = f[4];
			city.names[DISTRICT] = f[5];
			cities.add(city);
			cityOf.put(f[1] + "|" + f[2], city);
		}
		for (String[] f : data.get("street"))
			streets.add(new Street(cityOf.get(f[1] + "|" + f[2]), f));
		for (String[] f : data.get("crossing")) {
			float lon = Float.parseFloat(f[5]), lat = Float.parseFloat(f[6]);
			crossings.add(crossing(f[1], f[2], f[3], f[4], lon, lat));
			crossings.add(crossing(f[1], f[2], f[4], f[3], lon, lat));
		}
		for (String[] f : data.get("poi")) {
			Location poi = copy(cityOf.get(f[2] + "|" + f[3]), Float.parseFloat(f[8]), Float.parseFloat(f[9]));
			poi.names[POI] = f[4];
			poi.names[STREET] = f[5];
			poi.names[HOUSE_NUMBER] = f[6];
			for (Street street : streets)
				if (same(street.at, poi, COUNTRY_CODE, CITY, STREET) && !f[6].isEmpty() && street.has(Integer.parseInt(f[6])))
					poi.names[POST_CODE] = street.at.names[POST_CODE];
			poi.phone = f[7];
			poi.category = catalog.get(Integer.parseInt(f[1]));
			pois.add(poi);
		}
	}

	/** A copy of a location's names at another point. */
	static Location copy(Location from, float lon, float lat) {
		Location location = new Location(lon, lat);
		System.arraycopy(from.names, 0, location.names, 0, from.names.length);
		return location;
	}

	/** Whether two locations have the same names of the given kinds (no name and "" count alike). */
	static boolean same(Location a, Location b, int... names) {
		for (int name : names)
			if (!text(a.names[name]).equals(text(b.names[name])))
				return false;
		return true;
	}

	static String text(String name) {
		return name == null ? "" : name;
	}

	/** The crossing of street with other at a point, named after the stretch of street nearest to it. */
	private Location crossing(String country, String city, String street, String other, float lon, float lat) {
		Location nearest = null;
		float best = Float.MAX_VALUE;
		for (Street s : streets)
			if (country.equals(s.at.names[COUNTRY_CODE]) && city.equals(s.at.names[CITY]) && street.equals(s.at.names[STREET])) {
				float d = project(lon, lat, s.lon0, s.lat0, s.lon1, s.lat1)[1];
				if (d < best) {
					best = d;
					nearest = s.at;
				}
			}
		Location crossing = copy(nearest, lon, lat);
		crossing.names[CROSSING] = other;
		return crossing;
	}

	/** The distance in meters between two points (flat earth around their middle; the map is small). */
	static float meters(float lon0, float lat0, float lon1, float lat1) {
		double dx = (lon1 - lon0) * Math.cos(Math.toRadians((lat0 + lat1) / 2)), dy = lat1 - lat0;
		return (float) (Math.hypot(dx, dy) * METERS_PER_DEGREE);
	}

	/** A point against the line from (lon0, lat0) to (lon1, lat1): the fraction of the way to its
	 * nearest point on the line (0 to 1), the distance in meters to that point, and on which side
	 * of the line it lies (positive on the left, looking from the start to the end). */
	static float[] project(float lon, float lat, float lon0, float lat0, float lon1, float lat1) {
		double k = Math.cos(Math.toRadians(lat));
		double dx = (lon1 - lon0) * k, dy = lat1 - lat0, px = (lon - lon0) * k, py = lat - lat0;
		double length = dx * dx + dy * dy;
		double t = length == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / length));
		double d = Math.hypot(px - t * dx, py - t * dy) * METERS_PER_DEGREE;
		return new float[] { (float) t, (float) d, (float) Math.signum(dx * py - dy * px) };
	}

	/** The address at a point: the house number on the nearest street, else the nearest city, else
	 * only the point. */
	Location locate(float lon, float lat) {
		Street nearest = null;
		float[] best = null;
		for (Street street : streets) {
			float[] p = project(lon, lat, street.lon0, street.lat0, street.lon1, street.lat1);
			if (p[1] <= ON_STREET && (best == null || p[1] < best[1])) {
				nearest = street;
				best = p;
			}
		}
		if (nearest != null) {
			Location address = nearest.point(best[0]);
			address.names[HOUSE_NUMBER] = String.valueOf(Math.round(nearest.first + best[0] * (nearest.last - nearest.first)));
			return address;
		}
		Location city = null;
		for (Location c : cities)
			if (meters(lon, lat, c.lon, c.lat) <= IN_CITY && (city == null || meters(lon, lat, c.lon, c.lat) < meters(lon, lat, city.lon, city.lat)))
				city = c;
		return city != null ? copy(city, lon, lat) : new Location(lon, lat);
	}

	/** The stretch of street a position lies on, null when it is on none. */
	Street on(float lon, float lat) {
		Street nearest = null;
		float best = ON_ROAD;
		for (Street street : streets) {
			float d = project(lon, lat, street.lon0, street.lat0, street.lon1, street.lat1)[1];
			if (d <= best) {
				nearest = street;
				best = d;
			}
		}
		return nearest;
	}

	/** How a location reads in a list: street and house number, else the city, else the point. */
	static String title(Location location) {
		String[] n = location.names;
		if (!text(n[POI]).isEmpty())
			return n[POI];
		if (!text(n[STREET]).isEmpty())
			return (n[STREET] + " " + text(n[HOUSE_NUMBER])).trim();
		if (!text(n[CITY]).isEmpty())
			return n[CITY];
		return String.format(Locale.ROOT, "%.5f, %.5f", location.lat, location.lon);
	}
}
