// Stand-in for the navigation kernel: the GPS receiver of a kernel. NMEA sentences ($GPGGA and
// $GPRMC, as util/Gps.java writes them) from a DataBuffer or an NMEA file, or a drive along a route
// (the demo), become Position objects, sent to the position listeners and followed by the guidance
// and the map; answers GpsReceiver, DataBuffer, Position and StreetSegment.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_LogLevel;
import com.rentatec.nk.iface.NK_MapStyle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

final class Receiver {

	private static final float KMH_PER_KNOT = 1.852f;

	private final Navi navi;
	/** What the receiver reads: a Buffer, the thread playing a file, or null when stopped. */
	private Object source;
	/** The fix being put together from the sentences of one cycle (GGA, then RMC). */
	private Fix fix = new Fix();
	/** The last position with a fix. */
	volatile Fix last;

	Receiver(Navi navi) {
		this.navi = navi;
	}

	/** A DataBuffer: NMEA bytes written by the client. */
	class Buffer {
		private final int capacity;
		private final StringBuilder line = new StringBuilder();

		Buffer(int capacity) {
			this.capacity = capacity;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			if (fn != 0)
				return false;
			byte[] data = in.bytes();
			if (data.length <= capacity)
				for (byte b : data) {
					if (b != '\n') {
						line.append((char) b);
						continue;
					}
					sentence(line.toString(), this);
					line.setLength(0);
				}
			out.writeBoolean(data.length <= capacity);
			return true;
		}
	}

	/** A Position. */
	class Fix implements Cloneable {
		float longitude, latitude, altitude, course, knots, hdop = -1;
		int satellites, year, month, day, hour, minute, second, millisecond;

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0:
				out.writeFloat(longitude);
				out.writeFloat(latitude);
				return true;
			case 1: navi.distance(out, altitude); return true;
			case 2: navi.speed(out, knots * KMH_PER_KNOT); return true;
			case 3: out.writeFloat(course); return true;
			case 4:
				out.writeInt(year);
				out.writeInt(month);
				out.writeInt(day);
				return true;
			case 5:
				out.writeInt(hour);
				out.writeInt(minute);
				out.writeInt(second);
				out.writeInt(millisecond);
				return true;
			case 6: out.writeFloat(hdop); return true;
			case 7: out.writeInt(satellites); return true;
			case 8:
				Places.Street street = navi.places.on(longitude, latitude);
				out.obj(IF_STREETSEGMENT, street == null ? null : new Places.Segment(navi, street));
				return true;
			case 9:
				// Day from 6 to 20 o'clock local solar time.
				float local = ((hour + minute / 60f + longitude / 15) % 24 + 24) % 24;
				out.e(local >= 6 && local < 20 ? NK_MapStyle.STYLE_DAY : NK_MapStyle.STYLE_NIGHT);
				return true;
			}
			return false;
		}

		Fix copy() {
			try {
				return (Fix) clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	synchronized void stop() {
		if (source instanceof Thread)
			((Thread) source).interrupt();
		if (source != null)
			navi.log(NK_LogLevel.LEVEL_INFO, "GPS stopped");
		source = null;
		fix = new Fix();
	}

	private synchronized void start(Object from) {
		stop();
		source = from;
		navi.log(NK_LogLevel.LEVEL_INFO, "GPS started");
	}

	/** Takes one NMEA sentence read from a source; true when it completed a position. */
	synchronized boolean sentence(String sentence, Object from) throws IOException {
		int end = sentence.indexOf('*');
		String[] f = (end < 0 ? sentence.trim() : sentence.substring(0, end)).split(",", -1);
		if (from != source || f.length < 10)
			return false;
		if (f[0].endsWith("GGA")) {
			time(f[1]);
			coordinates(f[2], f[3], f[4], f[5]);
			fix.satellites = (int) number(f[7]);
			fix.hdop = f[6].isEmpty() || f[6].equals("0") ? -1 : number(f[8]);
			fix.altitude = number(f[9]);
			return false;
		}
		if (!f[0].endsWith("RMC"))
			return false;
		time(f[1]);
		coordinates(f[3], f[4], f[5], f[6]);
		fix.knots = number(f[7]);
		fix.course = number(f[8]);
		if (f[9].length() == 6) {
			fix.day = Integer.parseInt(f[9].substring(0, 2));
			fix.month = Integer.parseInt(f[9].substring(2, 4));
			int year = Integer.parseInt(f[9].substring(4, 6));
			fix.year = year + (year < 80 ? 2000 : 1900);
		}
		report(fix.copy());
		return true;
	}

	/** A new position: to the position listeners, the guidance and the map. */
	private void report(Fix position) throws IOException {
		if (position.hdop >= 0)
			last = position;
		navi.log(NK_LogLevel.LEVEL_DEBUG, "position " + position.latitude + " " + position.longitude
				+ " hdop " + position.hdop);
		navi.session.fire(this, IF_GPSRECEIVER, 0, 0, out -> out.obj(IF_POSITION, position));
		navi.guidance.moved(position);
		navi.drawing.changed();
	}

	/** Drives along a route (the demo): one position a second at the route's speed, to its end. */
	private void drive(Routing.Route route) {
		try {
			for (double s = 0;; s += route.speed) {
				double[] p = route.pointAt(Math.min(s, route.length()));
				Fix position = new Fix();
				position.longitude = (float) p[0];
				position.latitude = (float) p[1];
				position.course = (float) p[2];
				position.knots = s < route.length() ? (float) (route.speed * 3.6 / KMH_PER_KNOT) : 0;
				position.hdop = 1;
				position.satellites = 8;
				ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
				position.year = now.getYear();
				position.month = now.getMonthValue();
				position.day = now.getDayOfMonth();
				position.hour = now.getHour();
				position.minute = now.getMinute();
				position.second = now.getSecond();
				synchronized (this) {
					if (source != Thread.currentThread())
						return;
					report(position);
				}
				if (s >= route.length())
					return;
				Thread.sleep(1000);
			}
		} catch (InterruptedException | IOException e) {
		}
	}

	private static float number(String field) {
		return field.isEmpty() ? 0 : Float.parseFloat(field);
	}

	/** hhmmss[.sss] */
	private void time(String field) {
		if (field.length() < 6)
			return;
		fix.hour = Integer.parseInt(field.substring(0, 2));
		fix.minute = Integer.parseInt(field.substring(2, 4));
		fix.second = Integer.parseInt(field.substring(4, 6));
		fix.millisecond = field.length() > 7 ? Math.round(Float.parseFloat(field.substring(6)) * 1000) : 0;
	}

	/** (d)ddmm.mmmm and its hemisphere, for latitude and longitude. */
	private void coordinates(String latitude, String ns, String longitude, String ew) {
		if (latitude.isEmpty() || longitude.isEmpty())
			return;
		fix.latitude = degrees(latitude) * (ns.equals("S") ? -1 : 1);
		fix.longitude = degrees(longitude) * (ew.equals("W") ? -1 : 1);
	}

	private static float degrees(String field) {
		double value = Double.parseDouble(field);
		double degrees = Math.floor(value / 100);
		return (float) (degrees + (value - degrees * 100) / 60);
	}

	/** Plays an NMEA file, one position a second. */
	private void play(List<String> lines) {
		try {
			for (String line : lines)
				if (sentence(line, Thread.currentThread()))
					Thread.sleep(1000);
		} catch (InterruptedException | IOException | RuntimeException e) {
		}
	}

	boolean receiver(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0: out.writeInt(navi.session.attach(this, IF_GPSRECEIVER, 0)); return true;
		case 1: out.writeBoolean(navi.session.detach(this, IF_GPSRECEIVER, in.readInt())); return true;
		case 2: out.writeBoolean(false); return true; // this machine has no GPS device of its own
		case 3:
			Object buffer = in.obj();
			if (buffer instanceof Buffer)
				start(buffer);
			out.writeBoolean(buffer instanceof Buffer);
			return true;
		case 4:
			Buffer sensor = new Buffer(4096);
			start(sensor);
			out.obj(IF_DATABUFFER, sensor);
			return true;
		case 5:
			String file = in.str();
			List<String> lines;
			try {
				lines = Files.readAllLines(Paths.get(file), StandardCharsets.ISO_8859_1);
			} catch (IOException | InvalidPathException e) {
				out.writeBoolean(false);
				return true;
			}
			synchronized (this) {
				Thread player = new Thread(() -> play(lines), "navinative-nmea");
				player.setDaemon(true);
				start(player);
				player.start();
			}
			out.writeBoolean(true);
			return true;
		case 6:
			Object route = in.obj();
			if (route instanceof Routing.Route)
				synchronized (this) {
					Thread driver = new Thread(() -> drive((Routing.Route) route), "navinative-demo");
					driver.setDaemon(true);
					start(driver);
					driver.start();
				}
			out.writeBoolean(route instanceof Routing.Route);
			return true;
		case 7:
			stop();
			out.writeBoolean(true);
			return true;
		case 8:
			synchronized (this) {
				out.obj(IF_POSITION, last);
			}
			return true;
		}
		return false;
	}
}
