// Stand-in for the navigation kernel: route calculation. A route runs from the origin of the target
// list (else the current position) through its targets in straight legs; a blocked stretch on a
// leg is passed by a bend beside it. Its length is the great-circle length of its legs, its time
// that length at the speed of the profile (vehicle type, route type, highway preference).
// Answers RouteCalculator, RoutingProgress, RoutingResult and Route.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_Preference;
import com.rentatec.nk.iface.NK_RoadType;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_RoutingResultCode;
import com.rentatec.nk.iface.NK_VehicleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Routing {

	/** Mean earth radius and metres per degree of latitude. */
	static final double EARTH_RADIUS = 6371008.8, METRES_PER_DEGREE = EARTH_RADIUS * Math.PI / 180;
	/** Average speed in km/h of each vehicle type (NK_VehicleType order) over the straight line. */
	private static final double[] VEHICLE_KMH = { 80, 65, 80, 16, 5, 70, 75 };
	/** Speed factor of each route type (NK_RouteType order) and highway preference (NK_Preference order). */
	private static final double[] ROUTE_TYPE_FACTOR = { 1, 0.9, 0.8, 0.7 };
	private static final double[] HIGHWAY_FACTOR = { 1, 0.85, 0.75 };
	/** The longest routes in metres: on foot, by bicycle, of the short and the scenic route type. */
	private static final double PEDESTRIAN_LIMIT = 100e3, BICYCLE_LIMIT = 300e3, SHORT_LIMIT = 1000e3, SCENIC_LIMIT = 1000e3;
	/** Start and targets closer than this are the same point; a blocking this near a leg lies on it. */
	private static final double SAME_POINT = 5, ON_LEG = 50;
	/** Routes longer than this use highways (unless they are forbidden). */
	private static final double HIGHWAY_LENGTH = 10e3;

	private Routing() {
	}

	static double metres(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** Initial great-circle bearing in degrees, 0 north, 90 east. */
	static double bearing(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/** Metres east and north of (lon, lat) from (lon0, lat0), in a plane around the latter. */
	private static double[] plane(double lon0, double lat0, double lon, double lat) {
		return new double[] { (lon - lon0) * METRES_PER_DEGREE * Math.cos(Math.toRadians(lat0)), (lat - lat0) * METRES_PER_DEGREE };
	}

	/** Where point p lies on the segment a-b: {fraction of the segment, distance from it in metres}. */
	static double[] project(double alon, double alat, double blon, double blat, double plon, double plat) {
		double[] b = plane(alon, alat, blon, blat), p = plane(alon, alat, plon, plat);
		double bb = b[0] * b[0] + b[1] * b[1];
		double t = bb == 0 ? 0 : Math.max(0, Math.min(1, (p[0] * b[0] + p[1] * b[1]) / bb));
		return new double[] { t, Math.hypot(p[0] - t * b[0], p[1] - t * b[1]) };
	}

	/** A stretch of road that routes avoid: it starts at (lon, lat) and is length metres long. */
	static final class Blocking {
		final double lon, lat, length;

		Blocking(double lon, double lat, double length) {
			this.lon = lon;
			this.lat = lat;
			this.length = length;
		}
	}

	/** What a route is calculated with. */
	static final class Profile {
		NK_VehicleType vehicle = NK_VehicleType.VEHICLE_CAR;
		NK_RouteType type = NK_RouteType.ROUTE_FAST;
		final NK_Preference[] preferences = new NK_Preference[NK_RoadType.values().length];
		final List<Blocking> blockings = new ArrayList<>();

		Profile() {
			Arrays.fill(preferences, NK_Preference.PREFERENCE_NORMAL);
		}

		Profile copy() {
			Profile copy = new Profile();
			copy.vehicle = vehicle;
			copy.type = type;
			System.arraycopy(preferences, 0, copy.preferences, 0, preferences.length);
			copy.blockings.addAll(blockings);
			return copy;
		}

		boolean motorised() {
			return vehicle != NK_VehicleType.VEHICLE_BICYCLE && vehicle != NK_VehicleType.VEHICLE_PEDESTRIAN;
		}

		/** Metres per second. */
		double speed() {
			double kmh = VEHICLE_KMH[vehicle.ordinal()] * ROUTE_TYPE_FACTOR[type.ordinal()];
			if (motorised())
				kmh *= HIGHWAY_FACTOR[preferences[NK_RoadType.ROAD_HIGHWAY.ordinal()].ordinal()];
			return kmh / 3.6;
		}
	}

	/** Told after each leg: the index of its target and the share of the route done. */
	interface Progress {
		void leg(int target, int percent) throws IOException;
	}

	static final class Route {
		final Navi navi;
		final Profile profile;
		/** Metres per second. */
		final double speed;
		/** The corners of the route, the start first, and their distance from the start in metres. */
		final double[] lon, lat, at;
		/** The targets and the corner of each. */
		final Targets.Target[] targets;
		final int[] corner;
		private boolean visible;
		private int style;

		private Route(Navi navi, Profile profile, List<double[]> corners, List<Targets.Target> targets, List<Integer> corner) {
			this.navi = navi;
			this.profile = profile;
			speed = profile.speed();
			int n = corners.size();
			lon = new double[n];
			lat = new double[n];
			at = new double[n];
			for (int i = 0; i < n; i++) {
				lon[i] = corners.get(i)[0];
				lat[i] = corners.get(i)[1];
				at[i] = i == 0 ? 0 : at[i - 1] + metres(lon[i - 1], lat[i - 1], lon[i], lat[i]);
			}
			this.targets = targets.toArray(new Targets.Target[0]);
			this.corner = corner.stream().mapToInt(Integer::intValue).toArray();
		}

		double length() {
			return at[at.length - 1];
		}

		/** Metres from the start to target i. */
		double target(int i) {
			return at[corner[i]];
		}

		/** The point s metres from the start: {lon, lat, bearing of its leg}. */
		double[] pointAt(double s) {
			int i = 0;
			while (i < at.length - 2 && at[i + 1] < s)
				i++;
			if (at.length == 1)
				return new double[] { lon[0], lat[0], 0 };
			double t = at[i + 1] > at[i] ? Math.max(0, Math.min(1, (s - at[i]) / (at[i + 1] - at[i]))) : 0;
			return new double[] { lon[i] + t * (lon[i + 1] - lon[i]), lat[i] + t * (lat[i + 1] - lat[i]),
					bearing(lon[i], lat[i], lon[i + 1], lat[i + 1]) };
		}

		/** The nearest point of the route to (plon, plat), on leg from or later: {metres from the start, metres off the route, leg}. */
		double[] match(double plon, double plat, int from) {
			double[] best = { 0, Double.MAX_VALUE, from };
			for (int i = from; i < at.length - 1; i++) {
				double[] p = project(lon[i], lat[i], lon[i + 1], lat[i + 1], plon, plat);
				if (p[1] < best[1])
					best = new double[] { at[i] + p[0] * (at[i + 1] - at[i]), p[1], i };
			}
			if (at.length == 1)
				best = new double[] { 0, metres(lon[0], lat[0], plon, plat), 0 };
			return best;
		}

		/** The box of the route from s metres on. */
		Box box(double s) {
			double[] p = pointAt(s);
			Box box = new Box(p[0], p[1]);
			for (int i = 0; i < at.length; i++)
				if (at[i] > s)
					box.add(lon[i], lat[i]);
			return box;
		}

		synchronized boolean visible() {
			return visible;
		}

		/** Shows the route on the map, or no longer. */
		void show(boolean show) throws IOException {
			synchronized (this) {
				visible = show;
			}
			navi.drawing.show(this, show);
		}

		synchronized int style() {
			return style;
		}

		/** Seconds for the given metres. */
		double seconds(double metres) {
			return metres / speed;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			int i;
			switch (fn) {
			case 0: navi.distance(out, (float) length()); return true;
			case 1: Guidance.duration(out, seconds(length())); return true;
			case 2:
				i = in.readInt();
				navi.distance(out, (float) (i >= 0 && i < targets.length ? target(i) - (i == 0 ? 0 : target(i - 1)) : 0));
				return true;
			case 3:
				i = in.readInt();
				Guidance.duration(out, seconds(i >= 0 && i < targets.length ? target(i) - (i == 0 ? 0 : target(i - 1)) : 0));
				return true;
			case 4:
				show(in.readBoolean());
				out.writeBoolean(true);
				return true;
			case 5: out.writeBoolean(visible()); return true;
			case 6: out.obj(IF_BOUNDINGBOX, box(0)); return true;
			case 7:
				i = in.readInt();
				synchronized (this) {
					style = i;
				}
				out.writeBoolean(true);
				return true;
			case 8: out.writeInt(style()); return true;
			case 9:
				NK_RoadType road = in.e(NK_RoadType.values());
				boolean highway = profile.motorised() && length() > HIGHWAY_LENGTH
						&& profile.preferences[NK_RoadType.ROAD_HIGHWAY.ordinal()] != NK_Preference.PREFERENCE_FORBID;
				// Straight legs have no toll roads or ferries; their ends lie in residential streets.
				out.writeBoolean(road == NK_RoadType.ROAD_HIGHWAY ? highway : road == NK_RoadType.ROAD_RESIDENTIAL);
				return true;
			}
			return false;
		}
	}

	static final class Result {
		final NK_RoutingResultCode code;
		final Route route;

		Result(NK_RoutingResultCode code, Route route) {
			this.code = code;
			this.route = route;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.e(code); return true;
			case 1: out.obj(IF_ROUTE, route); return true;
			}
			return false;
		}
	}

	/** A RoutingProgress. */
	static final class Step {
		final int target, percent;

		Step(int target, int percent) {
			this.target = target;
			this.percent = percent;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.writeInt(target); return true;
			case 1: out.writeInt(percent); return true;
			}
			return false;
		}
	}

	/**
	 * The route from start ({lon, lat}; null when there is none) through the targets. Progress is
	 * told after each leg (may be null), task ends it early (may be null).
	 */
	static Result plan(Navi navi, Profile profile, double[] start, List<Targets.Target> targets, Progress progress, Task task)
			throws IOException {
		if (targets.isEmpty())
			return new Result(NK_RoutingResultCode.ROUTING_INVALID_CONFIGURATION, null);
		if (start == null)
			return new Result(NK_RoutingResultCode.ROUTING_GENERIC_ERROR, null);
		List<double[]> corners = new ArrayList<>();
		List<Integer> corner = new ArrayList<>();
		corners.add(start);
		for (int i = 0; i < targets.size(); i++) {
			if (task != null && task.aborted())
				return new Result(NK_RoutingResultCode.ROUTING_ABORTED, null);
			double[] a = corners.get(corners.size() - 1);
			double[] b = { targets.get(i).location.lon, targets.get(i).location.lat };
			double[] bend = bend(profile, a, b);
			if (bend != null)
				corners.add(bend);
			corners.add(b);
			corner.add(corners.size() - 1);
			if (progress != null)
				progress.leg(i, (i + 1) * 100 / targets.size());
		}
		Route route = new Route(navi, profile, corners, targets, corner);
		double length = route.length();
		NK_RoutingResultCode code = NK_RoutingResultCode.ROUTING_SUCCESS;
		if (length < SAME_POINT)
			code = NK_RoutingResultCode.ROUTING_SAME_POINTS;
		else if (profile.vehicle == NK_VehicleType.VEHICLE_PEDESTRIAN && length > PEDESTRIAN_LIMIT)
			code = NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_PEDESTRIAN;
		else if (profile.vehicle == NK_VehicleType.VEHICLE_BICYCLE && length > BICYCLE_LIMIT)
			code = NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_BICYCLE;
		else if (profile.type == NK_RouteType.ROUTE_SHORT && length > SHORT_LIMIT)
			code = NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SHORT;
		else if (profile.type == NK_RouteType.ROUTE_SCENIC && length > SCENIC_LIMIT)
			code = NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SCENIC;
		return new Result(code, code == NK_RoutingResultCode.ROUTING_SUCCESS ? route : null);
	}

	/**
	 * The bend that passes the first blocking lying on the leg a-b: beside the middle of the blocked
	 * stretch, to the right, half its length away (at least 300 m); null when none lies on it.
	 */
	private static double[] bend(Profile profile, double[] a, double[] b) {
		double leg = metres(a[0], a[1], b[0], b[1]);
		for (Blocking blocking : profile.blockings) {
			double[] p = project(a[0], a[1], b[0], b[1], blocking.lon, blocking.lat);
			if (p[1] > ON_LEG || p[0] >= 1 || leg == 0)
				continue;
			double stretch = Math.min(blocking.length, (1 - p[0]) * leg);
			double t = p[0] + stretch / 2 / leg;
			double[] d = plane(a[0], a[1], b[0], b[1]);
			double side = Math.max(300, stretch / 2) / Math.hypot(d[0], d[1]);
			double lat = a[1] + t * (b[1] - a[1]);
			// The right of the direction (east, north) is (north, -east).
			return new double[] { a[0] + t * (b[0] - a[0]) + d[1] * side / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat))),
					lat - d[0] * side / METRES_PER_DEGREE };
		}
		return null;
	}

	/** A route calculator of a kernel; each one has its own profile and listeners. */
	static final class Calculator {
		private final Navi navi;
		private final Profile profile = new Profile();

		Calculator(Navi navi) {
			this.navi = navi;
			profile.vehicle = navi.serializer.vehicle();
		}

		private void calculate(Task task, Profile profile, double[] start, List<Targets.Target> targets) {
			try {
				navi.session.fire(this, IF_ROUTECALCULATOR, 0, 0, null);
				Result result = plan(navi, profile, start, targets,
						(target, percent) -> navi.session.fire(this, IF_ROUTECALCULATOR, 0, 1,
								out -> out.obj(IF_ROUTINGPROGRESS, new Step(target, percent))),
						task);
				navi.session.fire(this, IF_ROUTECALCULATOR, 0, 2, out -> out.obj(IF_ROUTINGRESULT, result));
			} catch (IOException e) {
			}
		}

		synchronized boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			Object blocking;
			switch (fn) {
			case 0:
				profile.vehicle = in.e(NK_VehicleType.values());
				out.writeBoolean(true);
				return true;
			case 1: out.e(profile.vehicle); return true;
			case 2:
				profile.type = in.e(NK_RouteType.values());
				out.writeBoolean(true);
				return true;
			case 3: out.e(profile.type); return true;
			case 4:
				NK_RoadType road = in.e(NK_RoadType.values());
				profile.preferences[road.ordinal()] = in.e(NK_Preference.values());
				out.writeBoolean(true);
				return true;
			case 5: out.e(profile.preferences[in.e(NK_RoadType.values()).ordinal()]); return true;
			case 6:
				blocking = in.obj();
				out.writeBoolean(blocking instanceof Blocking && !profile.blockings.contains(blocking)
						&& profile.blockings.add((Blocking) blocking));
				return true;
			case 7: out.writeBoolean(profile.blockings.remove(in.obj())); return true;
			case 9: out.writeInt(navi.session.attach(this, IF_ROUTECALCULATOR, 0)); return true;
			case 10: out.writeBoolean(navi.session.detach(this, IF_ROUTECALCULATOR, in.readInt())); return true;
			case 11:
				Object list = in.obj();
				if (!(list instanceof Targets.TargetList)) {
					out.obj(IF_BACKGROUNDTASK, null);
					return true;
				}
				Targets.TargetList targets = (Targets.TargetList) list;
				Targets.Target origin = targets.origin();
				Receiver.Fix position = navi.gps.last;
				double[] start = origin != null ? new double[] { origin.location.lon, origin.location.lat }
						: position != null ? new double[] { position.longitude, position.latitude } : null;
				Profile settings = profile.copy();
				List<Targets.Target> to = targets.targets();
				out.obj(IF_BACKGROUNDTASK, new Task("navinative-routing", task -> calculate(task, settings, start, to)));
				return true;
			}
			return false;
		}
	}
}
