// Stand-in for the navigation kernel: one kernel instance (Global.createInstance). It reads its
// configuration, answers the licence data given with it, loads the map data, and answers
// NaviKernel, Settings, ProductInformation, Diagnostics and AudioSystem.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_LogLevel;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Sound;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class Navi {

	/** A refused start; the message is the error text of the reply (E-1, E-2, E-3). */
	static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;

		Refusal(String message) {
			super(message);
		}
	}

	final Session session;
	final MapData data;
	final Places places;
	final Search search;
	final Pois pois;
	final Drawing drawing = new Drawing(this);
	final Receiver gps = new Receiver(this);
	final Guidance guidance = new Guidance(this);
	final Targets.Serializer serializer = new Targets.Serializer();
	private final Map<String, String> config = new HashMap<>();
	private NK_MeasurementUnit unit = NK_MeasurementUnit.UNIT_METER;
	private NK_Language language = NK_Language.LANGUAGE_ENGLISH;
	private float volume = 1;
	private PrintWriter log;
	private NK_LogLevel logLevel;

	/** config is the path of NaviKernelConf.ini, optionally followed by "?ID=<id>[&AC=<code>]". */
	Navi(Session session, String config) throws Refusal {
		this.session = session;
		String[] parts = config.split("\\?", 2);
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(parts[0]), StandardCharsets.ISO_8859_1);
		} catch (IOException | InvalidPathException e) {
			throw new Refusal("E-1: cannot read the configuration " + parts[0]);
		}
		if (parts.length > 1) {
			// Licence data: no activation code can be checked here, so none is ever accepted; the
			// answer is the registration code of the device id, to register with.
			Map<String, String> query = new HashMap<>();
			for (String pair : parts[1].split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			throw new Refusal("E-3: RC=" + registrationCode(query.getOrDefault("ID", "")));
		}
		try {
			data = MapData.read();
		} catch (IOException | InvalidPathException e) {
			throw new Refusal("E-2: no map data (" + e.getMessage() + ")");
		}
		String section = "";
		for (String line : lines) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]"))
				section = line.substring(1, line.length() - 1).trim();
			else if (eq > 0)
				this.config.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		pois = new Pois(data);
		places = new Places(data, pois);
		search = new Search(this, places);
		search.route = guidance::ahead;
	}

	/** The registration code of a device id: its CRC-32 as eight hex digits. */
	static String registrationCode(String id) {
		CRC32 crc = new CRC32();
		crc.update(id.getBytes(StandardCharsets.UTF_8));
		return String.format("%08X", crc.getValue());
	}

	void close() {
		gps.stop();
		synchronized (this) {
			if (log != null)
				log.close();
			log = null;
		}
	}

	synchronized void log(NK_LogLevel level, String message) {
		if (log != null && level.ordinal() <= logLevel.ordinal()) {
			log.println(new Date() + " " + level + " " + message);
			log.flush();
		}
	}

	/** A speed in the unit of the settings: km/h for meters, mph for yards and feet. */
	void speed(Wire.Out out, float kmh) throws IOException {
		out.writeInt(Math.round(unit == NK_MeasurementUnit.UNIT_METER ? kmh : kmh / 1.609344f));
		out.e(unit);
	}

	/** A distance in the unit of the settings. */
	void distance(Wire.Out out, float meters) throws IOException {
		float[] perUnit = { 1, 1, 0.9144f, 0.3048f };
		out.writeInt(Math.round(meters / perUnit[unit.ordinal()]));
		out.e(unit);
	}

	boolean kernel(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 1: out.obj(IF_SETTINGS, this); return true;
		case 2: out.obj(IF_LOCATIONSEARCHFACTORY, search); return true;
		case 3: out.obj(IF_POICATALOG, pois); return true;
		case 4: out.obj(IF_TARGET, Targets.target(in.obj())); return true;
		case 5: out.obj(IF_TARGETLIST, new Targets.TargetList()); return true;
		case 6: out.obj(IF_ROUTECALCULATOR, new Routing.Calculator(this)); return true;
		case 7: out.obj(IF_GPSRECEIVER, gps); return true;
		case 8: out.obj(IF_ROUTEGUIDANCE, guidance); return true;
		case 9: out.obj(IF_DRAWINGENGINE, drawing); return true;
		case 10: out.obj(IF_AUDIOSYSTEM, this); return true;
		case 11: out.obj(IF_TRAFFICMANAGER, this); return true;
		case 12: out.obj(IF_DYNAMICDATAMANAGER, this); return true;
		case 13: out.obj(IF_SERIALIZER, serializer); return true;
		case 14: out.obj(IF_DIAGNOSTICS, this); return true;
		case 15: out.obj(IF_PRODUCTINFORMATION, this); return true;
		case 17: out.obj(IF_DATABUFFER, gps.new Buffer(in.readInt())); return true;
		}
		return false;
	}

	boolean settings(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			NK_MeasurementUnit u = in.e(NK_MeasurementUnit.values());
			if (u != NK_MeasurementUnit.UNIT_INVALID)
				unit = u;
			out.writeBoolean(u != NK_MeasurementUnit.UNIT_INVALID);
			return true;
		case 1: out.e(unit); return true;
		case 2:
		case 3:
			language = in.e(NK_Language.values());
			out.writeBoolean(true);
			return true;
		case 4: out.e(language); return true;
		case 5:
			String section = in.str();
			out.str(config.getOrDefault(section + "/" + in.str(), ""));
			return true;
		}
		return false;
	}

	boolean product(int fn, Wire.In in, Wire.Out out) throws IOException {
		String[] map = data.get("map").isEmpty() ? new String[4] : data.get("map").get(0);
		long built = Navi.class.getResource("Navi.class").openConnection().getLastModified();
		String[] kernel = { "1.0", "1", "1", new Date(built).toString() };
		if (fn < 0 || fn > 6)
			return false;
		out.str(fn < 4 ? kernel[fn] : map[fn - 3]);
		return true;
	}

	boolean diagnostics(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0: out.writeInt(session.attach(this, IF_DIAGNOSTICS, 0)); return true;
		case 1: out.writeBoolean(session.detach(this, IF_DIAGNOSTICS, in.readInt())); return true;
		case 2:
			NK_LogLevel level = in.e(NK_LogLevel.values());
			String file = in.str();
			synchronized (this) {
				try {
					if (log != null)
						log.close();
					log = new PrintWriter(new FileWriter(file, true));
					logLevel = level;
				} catch (IOException e) {
					log = null;
				}
				out.writeBoolean(log != null);
			}
			log(NK_LogLevel.LEVEL_INFO, "logging started");
			return true;
		case 4:
			synchronized (this) {
				out.writeBoolean(log != null);
				if (log != null)
					log.close();
				log = null;
			}
			return true;
		case 5:
			log(in.e(NK_LogLevel.values()), in.str());
			synchronized (this) {
				out.writeBoolean(log != null);
			}
			return true;
		}
		return false;
	}

	boolean audio(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0: out.writeInt(session.attach(this, IF_AUDIOSYSTEM, 0)); return true;
		case 1: out.writeBoolean(session.detach(this, IF_AUDIOSYSTEM, in.readInt())); return true;
		case 2:
			float v = in.readFloat();
			if (v >= 0 && v <= 1)
				volume = v;
			out.writeBoolean(v >= 0 && v <= 1);
			return true;
		case 3: out.writeFloat(volume); return true;
		case 4:
			// There is no sound device: the sound is logged, and its start and end are told.
			NK_Sound sound = in.e(NK_Sound.values());
			log(NK_LogLevel.LEVEL_INFO, "sound " + sound + " at volume " + volume);
			session.fire(this, IF_AUDIOSYSTEM, 0, 0, null);
			session.fire(this, IF_AUDIOSYSTEM, 0, 1, null);
			out.writeBoolean(true);
			return true;
		}
		return false;
	}
}
