// Stand-in for the navigation kernel: route guidance. Each position (from the GPS or the demo
// drive) is matched to the guided route; the listeners get advice with the distance and time to
// each remaining target and the next corner, a reached target, a recalculation when the position
// stays off the route, and the end of guidance at the final target. Spoken advice is logged and
// told to the audio listeners. Answers RouteGuidance, AdviceContext, Advice and GuidanceResult.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_GuidanceResultCode;
import com.rentatec.nk.iface.NK_LogLevel;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_TerminationReason;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Guidance {

	/** Metres: a target is reached this near; a position this far from the route is off it; the next corner is announced this near. */
	private static final double ARRIVAL = 25, OFF_ROUTE = 100, ANNOUNCE = 200;
	/** Positions in a row off the route before it is calculated anew. */
	private static final int OFF_ROUTE_FIXES = 3;
	/** Turns smaller than this many degrees go straight on. */
	private static final double STRAIGHT = 20;

	private final Navi navi;
	/** The guided route, null when there is no guidance. */
	private Routing.Route route;
	/** The next target, the metres driven along the route, the leg of the last match. */
	private int next;
	private double along;
	private int leg;
	private int offRoute;
	/** The corner last announced as near. */
	private int announced;
	private Context last;

	Guidance(Navi navi) {
		this.navi = navi;
	}

	/** Writes a duration as a Time. */
	static void duration(Wire.Out out, double seconds) throws IOException {
		long s = Math.round(seconds);
		out.writeInt((int) (s / 3600));
		out.writeInt((int) (s / 60 % 60));
		out.writeInt((int) (s % 60));
		out.writeInt(0);
	}

	/** Metres of a Distance argument. */
	private static double metres(Wire.In in) throws IOException {
		int value = in.readInt();
		double[] perUnit = { 1, 1, 0.9144, 0.3048 };
		return value * perUnit[in.e(NK_MeasurementUnit.values()).ordinal()];
	}

	synchronized Routing.Route route() {
		return route;
	}

	/** The rest of the guided route from the present place (none without guidance), for the search along the route. */
	synchronized List<Location> ahead() {
		List<Location> points = new ArrayList<>();
		if (route == null)
			return points;
		double[] p = route.pointAt(along);
		points.add(new Location((float) p[0], (float) p[1]));
		for (int i = 0; i < route.at.length; i++)
			if (route.at[i] > along)
				points.add(new Location((float) route.lon[i], (float) route.lat[i]));
		return points;
	}

	/** The advice last told, null without guidance. */
	synchronized Context advice() {
		return last;
	}

	/** The next corner of the route ahead: the turn there, as advice. */
	final class Advice {
		final int corner;
		/** Degrees to the right (negative: left); NaN at the final target. */
		final double turn;
		/** Whether the corner is the next target; else it is a bend before it. */
		final boolean target;
		private final Routing.Route route;
		private final Targets.Target to;
		private final double toTarget;

		Advice(Routing.Route route, int corner, int next) {
			this.route = route;
			this.corner = corner;
			int last = route.lon.length - 1;
			turn = corner == last ? Double.NaN
					: ((Routing.bearing(route.lon[corner], route.lat[corner], route.lon[corner + 1], route.lat[corner + 1])
							- Routing.bearing(route.lon[corner - 1], route.lat[corner - 1], route.lon[corner], route.lat[corner]) + 540) % 360) - 180;
			target = Arrays.stream(route.corner).anyMatch(c -> c == corner);
			to = route.targets[Math.min(next, route.targets.length - 1)];
			toTarget = route.at[route.corner[Math.min(next, route.targets.length - 1)]] - route.at[corner];
		}

		/** The street the advice leads into: that of the target ahead, else its POI or city name. */
		String street() {
			String[] names = to.location.names;
			return Targets.present(names[Location.STREET]) ? names[Location.STREET]
					: Targets.present(names[Location.POI]) ? names[Location.POI] : to.name();
		}

		String text(double metres) {
			String where = "In " + Math.round(metres) + " m ";
			if (Double.isNaN(turn))
				return metres < ARRIVAL ? "You have reached your destination, " + to.name() : where + "you reach your destination, " + to.name();
			if (target)
				return where + "you reach your interim destination, " + to.name();
			return where + (Math.abs(turn) < STRAIGHT ? "go straight on" : turn > 0 ? "turn right" : "turn left")
					+ " towards " + street();
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: navi.distance(out, (float) toTarget); return true;
			case 1: duration(out, route.seconds(toTarget)); return true;
			case 2: out.str(street()); return true;
			case 3: out.str(""); return true; // straight legs have no road numbers
			case 4: out.str(to.location.names[Location.CITY]); return true;
			case 6:
				out.writeFloat((float) route.lon[corner]);
				out.writeFloat((float) route.lat[corner]);
				return true;
			}
			return false;
		}
	}

	/** An AdviceContext: the guidance at one position. */
	final class Context {
		final Advice advice;
		final double toAdvice;
		/** Metres to each remaining target, the next first. */
		private final double[] toTarget;
		private final boolean reached;
		private final int progress;
		private final double speed;
		private final long time = System.currentTimeMillis();

		Context(Routing.Route route, int next, double along, boolean reached) {
			// The first corner ahead, past the targets reached.
			int corner = next > 0 ? Math.min(route.at.length - 1, route.corner[next - 1] + 1) : 1;
			while (corner < route.at.length - 1 && route.at[corner] <= along + 1)
				corner++;
			advice = new Advice(route, corner, next);
			toAdvice = Math.max(0, route.at[corner] - along);
			toTarget = new double[Math.max(1, route.targets.length - next)];
			for (int i = next; i < route.targets.length; i++)
				toTarget[i - next] = Math.max(0, route.target(i) - along);
			this.reached = reached;
			progress = (int) Math.min(100, Math.round(100 * along / Math.max(1, route.length())));
			speed = route.speed;
		}

		/** Local time of arrival at target i (0 the next). */
		private LocalDateTime arrival(int i) {
			return LocalDateTime.ofInstant(Instant.ofEpochMilli(time + Math.round(toTarget[i] / speed * 1000)), ZoneId.systemDefault());
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			int i;
			switch (fn) {
			case 0: out.obj(IF_ADVICE, advice); return true;
			case 1: navi.distance(out, (float) toAdvice); return true;
			case 2: duration(out, toAdvice / speed); return true;
			case 3: navi.distance(out, (float) toTarget[index(in)]); return true;
			case 4: duration(out, toTarget[index(in)] / speed); return true;
			case 5:
				LocalDateTime day = arrival(index(in));
				out.writeInt(day.getYear());
				out.writeInt(day.getMonthValue());
				out.writeInt(day.getDayOfMonth());
				return true;
			case 6:
				LocalDateTime at = arrival(index(in));
				out.writeInt(at.getHour());
				out.writeInt(at.getMinute());
				out.writeInt(at.getSecond());
				out.writeInt(0);
				return true;
			case 7: out.writeInt(progress); return true;
			case 8: out.writeBoolean(reached); return true;
			}
			return false;
		}

		/** A target index argument; one past the remaining targets means the final one. */
		private int index(Wire.In in) throws IOException {
			return Math.max(0, Math.min(toTarget.length - 1, in.readInt()));
		}
	}

	/** A GuidanceResult. */
	static final class End {
		final NK_TerminationReason reason;

		End(NK_TerminationReason reason) {
			this.reason = reason;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.e(reason); return true;
			case 1: out.e(reason == NK_TerminationReason.TERMINATE_ERROR ? NK_GuidanceResultCode.GUIDANCE_GENERIC_ERROR
					: NK_GuidanceResultCode.GUIDANCE_SUCCESS); return true;
			}
			return false;
		}
	}

	private void fire(int code, Session.Payload payload) throws IOException {
		navi.session.fire(this, IF_ROUTEGUIDANCE, 0, code, payload);
	}

	/** Speaks: the text goes to the log, its playback to the audio listeners. */
	private void speak(String text) throws IOException {
		navi.log(NK_LogLevel.LEVEL_INFO, "advice: " + text);
		navi.session.fire(navi, IF_AUDIOSYSTEM, 0, 0, null);
		navi.session.fire(navi, IF_AUDIOSYSTEM, 0, 1, null);
	}

	/** Tells the advice at the present place; say speaks it, a near corner is announced once. */
	private void advise(boolean reached, boolean say) throws IOException {
		Context context = new Context(route, next, along, reached);
		last = context;
		fire(4, out -> out.obj(IF_ADVICECONTEXT, context));
		if (say || reached || (context.toAdvice < ANNOUNCE && announced != context.advice.corner)) {
			announced = context.advice.corner;
			speak(context.advice.text(context.toAdvice));
		}
	}

	private synchronized boolean start(Routing.Route guided) throws IOException {
		route = guided;
		next = 0;
		along = 0;
		leg = 0;
		offRoute = 0;
		announced = -1;
		Receiver.Fix position = navi.gps.last;
		if (position != null) {
			double[] match = route.match(position.longitude, position.latitude, 0);
			if (match[1] <= OFF_ROUTE) {
				along = match[0];
				leg = (int) match[2];
			}
		}
		fire(0, null);
		advise(false, true);
		return true;
	}

	private synchronized boolean stop(NK_TerminationReason reason) throws IOException {
		if (route == null)
			return false;
		Routing.Route ended = route;
		route = null;
		last = null;
		fire(1, out -> out.obj(IF_GUIDANCERESULT, new End(reason)));
		ended.show(false); // the end of guidance takes its route off the map
		return true;
	}

	/** Follows a new position along the guided route. */
	void moved(Receiver.Fix position) throws IOException {
		if (position.hdop < 0)
			return;
		synchronized (this) {
			if (route == null)
				return;
			double[] match = route.match(position.longitude, position.latitude, leg);
			if (match[1] > OFF_ROUTE) {
				if (++offRoute < OFF_ROUTE_FIXES)
					return;
				recalculate(position);
			} else {
				offRoute = 0;
				along = match[0];
				leg = (int) match[2];
			}
			boolean reached = false;
			while (next < route.targets.length && along >= route.target(next) - ARRIVAL) {
				next++;
				reached = true;
				advise(true, false);
			}
			if (next == route.targets.length) {
				stop(NK_TerminationReason.TERMINATE_FINAL_TARGET);
				navi.log(NK_LogLevel.LEVEL_INFO, "guidance ended at the final target");
			} else if (!reached)
				advise(false, false);
		}
	}

	/** A new route from the position through the targets not reached yet, with the same profile. */
	private void recalculate(Receiver.Fix position) throws IOException {
		fire(2, null);
		Routing.Result result = Routing.plan(navi, route.profile, new double[] { position.longitude, position.latitude },
				Arrays.asList(route.targets).subList(next, route.targets.length), null, null);
		if (result.route != null) {
			route.show(false);
			route = result.route;
			next = 0;
			along = 0;
			leg = 0;
			announced = -1;
		}
		offRoute = 0;
		fire(3, null);
		navi.log(NK_LogLevel.LEVEL_INFO, "route recalculated: " + result.code);
	}

	boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0: out.writeInt(navi.session.attach(this, IF_ROUTEGUIDANCE, 0)); return true;
		case 1: out.writeBoolean(navi.session.detach(this, IF_ROUTEGUIDANCE, in.readInt())); return true;
		case 2:
			Object guided = in.obj();
			out.writeBoolean(guided instanceof Routing.Route && start((Routing.Route) guided));
			navi.drawing.changed();
			return true;
		case 3: out.writeBoolean(stop(NK_TerminationReason.TERMINATE_REQUEST)); return true;
		case 6:
			synchronized (this) {
				out.obj(IF_BOUNDINGBOX, route == null ? null : route.box(along));
			}
			return true;
		case 7:
			Context context;
			synchronized (this) {
				context = last;
			}
			if (context != null)
				speak(context.advice.text(context.toAdvice));
			out.writeBoolean(context != null);
			return true;
		case 8:
			double length = metres(in);
			Routing.Blocking blocking = null;
			synchronized (this) {
				if (route != null && length > 0) {
					double[] p = route.pointAt(along);
					blocking = new Routing.Blocking(p[0], p[1], length);
				}
			}
			out.obj(IF_BLOCKING, blocking);
			return true;
		}
		return false;
	}
}
