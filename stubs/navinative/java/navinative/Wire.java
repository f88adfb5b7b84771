// Stand-in for the navigation kernel: reading request arguments and writing replies in the byte
// layout of com.rentatec.nk.impl (ArgumentList and the result factories).
package navinative;

import com.rentatec.nk.impl.InterfaceId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class Wire {

	private Wire() {
	}

	/** Arguments of one request. */
	static class In extends DataInputStream {
		private final Session session;

		In(Session session, byte[] data) {
			super(new ByteArrayInputStream(data));
			this.session = session;
		}

		String str() throws IOException {
			String s = readUTF();
			readByte();
			return s;
		}

		byte[] bytes() throws IOException {
			byte[] data = new byte[readInt()];
			readFully(data);
			return data;
		}

		/** An object argument: the stand-in's object under that id, null for 0 or a released id. */
		Object obj() throws IOException {
			return session.get(readInt());
		}

		<E extends Enum<E>> E e(E[] values) throws IOException {
			return values[readInt()];
		}
	}

	/** Payload of one reply or event. */
	static class Out extends DataOutputStream {
		private final Session session;

		Out(Session session) {
			super(new ByteArrayOutputStream());
			this.session = session;
		}

		void str(String s) throws IOException {
			writeUTF(s == null ? "" : s);
			writeByte(0);
		}

		/** An object reply: the class byte and a fresh id for the object (0 for null). */
		void obj(InterfaceId classId, Object object) throws IOException {
			writeByte(classId.ordinal());
			writeInt(object == null ? 0 : session.put(object));
		}

		void e(Enum<?> value) throws IOException {
			writeInt(value.ordinal());
		}

		byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}

	/** An ObjectArray (class 31) of objects of one class. */
	static class Array {
		private final InterfaceId classId;
		private final List<?> items;

		Array(InterfaceId classId, List<?> items) {
			this.classId = classId;
			this.items = items;
		}

		boolean call(int fn, In in, Out out) throws IOException {
			switch (fn) {
			case 0:
				int i = in.readInt();
				out.obj(classId, i >= 0 && i < items.size() ? items.get(i) : null);
				return true;
			case 1:
				out.writeInt(items.size());
				return true;
			}
			return false;
		}
	}

	/** An ObjectIterator (class 32) over objects of one class. */
	static class Iterator {
		private final InterfaceId classId;
		private final List<?> items;
		private int next;

		Iterator(InterfaceId classId, List<?> items) {
			this.classId = classId;
			this.items = items;
		}

		synchronized boolean call(int fn, In in, Out out) throws IOException {
			switch (fn) {
			case 0: out.obj(classId, next < items.size() ? items.get(next++) : null); return true;
			case 1:
				next = 0;
				out.writeBoolean(true);
				return true;
			}
			return false;
		}
	}
}
