// Stand-in for the navigation kernel: one client connection (local dispatcher or TCP socket). It
// takes request frames, answers them through Dispatch, hands out object and listener ids, and
// delivers replies and events in order from its own thread.
package navinative;

import com.rentatec.nk.impl.InterfaceId;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class Session {

	/** Where the messages for the client go. */
	interface Sink {
		void send(byte[] message) throws IOException;
	}

	/** Writes the payload of one event. */
	interface Payload {
		void write(Wire.Out out) throws IOException;
	}

	private static class Listener {
		final Object owner;
		final InterfaceId classId;
		final int arg;
		boolean attached = true;

		Listener(Object owner, InterfaceId classId, int arg) {
			this.owner = owner;
			this.classId = classId;
			this.arg = arg;
		}
	}

	private final Sink sink;
	private final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<>();
	private final BlockingQueue<byte[]> messages = new LinkedBlockingQueue<>();
	private final Map<Integer, Object> objects = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Navi> kernels = new ArrayList<>();
	private final Thread worker;
	private final Thread sender;
	private int nextId = 1;
	/** The main map last drawn for this client. */
	volatile Picture mainImage;

	Session(Sink sink) {
		this.sink = sink;
		listeners.add(null); // listener id 0 means "not attached"
		worker = daemon("navinative-requests", this::work);
		sender = daemon("navinative-events", this::deliver);
	}

	static Thread daemon(String name, Runnable body) {
		Thread thread = new Thread(body, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Takes request bytes: one or more frames, each an i32 length and that many bytes. */
	void receive(byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data);
		while (in.remaining() >= 4) {
			byte[] frame = new byte[in.getInt()];
			in.get(frame);
			requests.add(frame);
		}
	}

	/** Takes one request frame without its length. */
	void frame(byte[] frame) {
		requests.add(frame);
	}

	void close() {
		worker.interrupt();
		sender.interrupt();
		List<Navi> open;
		synchronized (this) {
			open = new ArrayList<>(kernels);
		}
		for (Navi navi : open)
			navi.close();
	}

	private void work() {
		try {
			while (true)
				request(requests.take());
		} catch (InterruptedException e) {
		}
	}

	private void deliver() {
		try {
			while (true)
				sink.send(messages.take());
		} catch (InterruptedException | IOException e) {
		}
	}

	private void request(byte[] frame) {
		Wire.In in = new Wire.In(this, frame);
		int classId = -1, fn = -1;
		try {
			int query = in.readInt();
			if (query == 0)
				return; // the acknowledgement of an event; nothing waits for it
			classId = in.readUnsignedByte();
			fn = in.readUnsignedByte();
			Object self = classId == 0 ? this : get(in.readInt());
			Wire.Out out = new Wire.Out(this);
			if (Dispatch.call(classId, self, fn, in, out))
				send(query, out);
			else
				System.err.println("navinative: no answer for class " + classId + " function " + fn);
		} catch (Exception e) {
			System.err.println("navinative: class " + classId + " function " + fn + " failed: " + e);
		}
	}

	/** Queues a reply (cookie = query id) or an event (cookie 0): i32 length, i32 cookie, payload. */
	private void send(int cookie, Wire.Out out) {
		byte[] body = out.bytes();
		messages.add(ByteBuffer.allocate(8 + body.length).putInt(4 + body.length).putInt(cookie).put(body).array());
	}

	/** Global (class 0): fn0 createInstance(config), fn1 release(id). */
	boolean global(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			String config = in.str();
			Navi navi = null;
			String message = "";
			try {
				navi = new Navi(this, config);
				synchronized (this) {
					kernels.add(navi);
				}
			} catch (Navi.Refusal e) {
				message = e.getMessage();
			}
			out.obj(InterfaceId.IF_NAVIKERNEL, navi);
			out.str(message);
			return true;
		case 1:
			release(in.readInt());
			return true;
		}
		return false;
	}

	synchronized int put(Object object) {
		int id = nextId++;
		objects.put(id, object);
		return id;
	}

	synchronized Object get(int id) {
		return objects.get(id);
	}

	synchronized void release(int id) {
		objects.remove(id);
	}

	/** Attaches a listener to owner (as class classId, with arg) and gives its id. */
	synchronized int attach(Object owner, InterfaceId classId, int arg) {
		listeners.add(new Listener(owner, classId, arg));
		return listeners.size() - 1;
	}

	synchronized boolean detach(Object owner, InterfaceId classId, int id) {
		Listener l = id > 0 && id < listeners.size() ? listeners.get(id) : null;
		if (l == null || !l.attached || l.owner != owner || l.classId != classId)
			return false;
		l.attached = false;
		return true;
	}

	/** Sends event code to each listener attached to owner as classId with arg. */
	void fire(Object owner, InterfaceId classId, int arg, int code, Payload payload) throws IOException {
		List<Integer> ids = new ArrayList<>();
		synchronized (this) {
			for (int id = 1; id < listeners.size(); id++) {
				Listener l = listeners.get(id);
				if (l.attached && l.owner == owner && l.classId == classId && l.arg == arg)
					ids.add(id);
			}
		}
		for (int id : ids) {
			Wire.Out out = new Wire.Out(this);
			out.writeInt(id);
			out.writeInt(code);
			if (payload != null)
				payload.write(out);
			send(0, out);
		}
	}
}
