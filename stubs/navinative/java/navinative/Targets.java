// Stand-in for the navigation kernel: targets (a location to drive to), target lists (an optional
// origin and the targets in driving order) and the serializer that stores a target as a
// self-contained payload (all names and the coordinates of its location, no object ids) and the
// user profile as the name of its vehicle type; answers Target, TargetList and Serializer.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_VehicleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Targets {

	private static final int PAYLOAD_VERSION = 1;

	private Targets() {
	}

	static final class Target {
		final Location location;
		private String name;

		Target(Location location) {
			this.location = location;
		}

		/** The given name, else the POI name, street and house number, city or country. */
		synchronized String name() {
			if (name != null && !name.isEmpty())
				return name;
			String[] n = location.names;
			if (present(n[Location.POI]))
				return n[Location.POI];
			if (present(n[Location.STREET]))
				return present(n[Location.HOUSE_NUMBER]) ? n[Location.STREET] + " " + n[Location.HOUSE_NUMBER] : n[Location.STREET];
			if (present(n[Location.CITY]))
				return n[Location.CITY];
			return present(n[Location.COUNTRY]) ? n[Location.COUNTRY] : location.lat + ", " + location.lon;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.obj(IF_LOCATION, location); return true;
			case 1:
				String given = in.str();
				synchronized (this) {
					name = given;
				}
				out.writeBoolean(true);
				return true;
			case 2: out.str(name()); return true;
			}
			return false;
		}
	}

	static boolean present(String s) {
		return s != null && !s.isEmpty();
	}

	/** A target of the location given as argument, or null. */
	static Target target(Object location) {
		return location instanceof Location ? new Target((Location) location) : null;
	}

	static final class TargetList {
		private Target origin;
		private final List<Target> targets = new ArrayList<>();

		synchronized Target origin() {
			return origin;
		}

		synchronized List<Target> targets() {
			return new ArrayList<>(targets);
		}

		synchronized boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			int index;
			Object target;
			switch (fn) {
			case 0:
				target = in.obj();
				if (target instanceof Target)
					origin = (Target) target;
				out.writeBoolean(target instanceof Target);
				return true;
			case 1:
				origin = null;
				out.writeBoolean(true);
				return true;
			case 2: out.obj(IF_TARGET, origin); return true;
			case 3:
				index = in.readInt();
				target = in.obj();
				boolean insert = target instanceof Target && index >= 0 && index <= targets.size();
				if (insert)
					targets.add(index, (Target) target);
				out.writeBoolean(insert);
				return true;
			case 4:
				index = in.readInt();
				int other = in.readBoolean() ? index - 1 : index + 1;
				boolean shift = index >= 0 && index < targets.size() && other >= 0 && other < targets.size();
				if (shift)
					targets.set(other, targets.set(index, targets.get(other)));
				out.writeBoolean(shift);
				return true;
			case 5:
				index = in.readInt();
				boolean remove = index >= 0 && index < targets.size();
				if (remove)
					targets.remove(index);
				out.writeBoolean(remove);
				return true;
			case 6:
				index = in.readInt();
				out.obj(IF_TARGET, index >= 0 && index < targets.size() ? targets.get(index) : null);
				return true;
			case 7: out.writeInt(targets.size()); return true;
			}
			return false;
		}
	}

	/** The serializer of a kernel; it also holds the vehicle type of the user profile. */
	static final class Serializer {
		private NK_VehicleType vehicle = NK_VehicleType.VEHICLE_CAR;

		synchronized NK_VehicleType vehicle() {
			return vehicle;
		}

		/** Writes 'N', 'K', the payload size and the payload, as the client passes it on. */
		private static void stored(Wire.Out out, byte[] payload) throws IOException {
			out.writeInt(6 + payload.length);
			out.writeByte('N');
			out.writeByte('K');
			out.writeInt(payload.length);
			out.write(payload);
		}

		private static byte[] store(Target target) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(PAYLOAD_VERSION);
			out.writeFloat(target.location.lon);
			out.writeFloat(target.location.lat);
			for (String name : target.location.names)
				out.writeUTF(name == null ? "" : name);
			synchronized (target) {
				out.writeUTF(target.name == null ? "" : target.name);
			}
			return bytes.toByteArray();
		}

		/** The target of a stored payload; null when it is not one. */
		private static Target restore(byte[] payload) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
				if (in.readByte() != PAYLOAD_VERSION)
					return null;
				Location location = new Location(in.readFloat(), in.readFloat());
				for (int i = 0; i < location.names.length; i++)
					location.names[i] = in.readUTF();
				Target target = new Target(location);
				target.name = in.readUTF();
				return target;
			} catch (IOException e) {
				return null;
			}
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0:
				Object target = in.obj();
				if (target instanceof Target)
					stored(out, store((Target) target));
				else
					out.writeInt(0);
				return true;
			case 1: out.obj(IF_TARGET, restore(in.bytes())); return true;
			case 2:
				stored(out, vehicle().name().getBytes(StandardCharsets.US_ASCII));
				return true;
			case 3:
				String name = new String(in.bytes(), StandardCharsets.US_ASCII);
				boolean known = false;
				for (NK_VehicleType type : NK_VehicleType.values())
					known |= type.name().equals(name);
				if (known)
					synchronized (this) {
						vehicle = NK_VehicleType.valueOf(name);
					}
				out.writeBoolean(known);
				return true;
			}
			return false;
		}
	}
}
