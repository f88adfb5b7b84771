/*
 * Connects the proxies to a server, either over a TCP socket or in-process, and routes each
 * incoming message. Every message starts with a four-byte header and a cookie. Cookie 0 hands the
 * rest of the message to the EventManager; any other cookie picks the Function registered under
 * it, which then reads its reply. A query registers first to get its cookie, and its slot is freed
 * when the reply arrives or when the connection ends, at which point every pending query is
 * failed.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;
import com.rentatec.nk.server.Dispatcher;
import com.rentatec.nk.server.Server;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

public class ClientControl extends Thread implements Dispatcher {
	private DataInputStream in;
	private DataOutputStream out;
	/**
	 * Slot i holds the query waiting for cookie i + 1; null marks a free slot.
	 */
	private ArrayList<Function<?>> queries;
	/**
	 * Indexed by listener id; gaps hold null.
	 */
	private Vector<Listener<?>> listeners;
	private EventManager events;
	private Global global;
	private ResultFactory<DrawingResult> mapFactory;
	/**
	 * Set once run ends and guarded by this object's lock; after that registerQuery fails each new
	 * query at once.
	 */
	private boolean closed;
	
	private ClientControl(DataInputStream in, DataOutputStream out) {
		super("ClientControl");
		this.in = in;
		this.out = out;
		queries = new ArrayList<Function<?>>();
		listeners = new Vector<Listener<?>>();
		events = new EventManager(out);
		// The event thread starts inside the constructor; createLocalInstance interrupts it if the
		// server can't be opened.
		events.start();
		global = new Global(this);
		mapFactory = DrawingResult.factory;
	}
	
	public DataOutputStream getOutputStream() {
		return out;
	}
	
	public EventManager getEventManager() {
		return events;
	}
	
	public Global getGlobal() {
		return global;
	}	
	
	public ResultFactory<DrawingResult> getMapFactory() {
		return mapFactory;
	}
	
	/**
	 * Reuses the first free slot; returned cookies start at 1 because cookie 0 marks an event
	 * message in process(). Once the connection is lost a query takes no slot (cookie 0) and ends
	 * at once.
	 */
	public synchronized int registerQuery(Function<?> query) {
		if (closed) {
			query.onFailure();
			return 0;
		}
		// Example: slots [A, null, B] give index 1 and cookie 2. With no free slot a new one is
		// appended.
		int cookie = queries.indexOf(null);
		if (cookie != -1)
			queries.set(cookie, query);
		else {
			cookie = queries.size();
			queries.add(query);
		}
		return cookie + 1;
	}
	
	public synchronized void addListener(Listener<?> listener) {
		int id = listener.getListenerId();
		// setSize pads with nulls: registering id 5 on a size-2 vector gives size 6 with slots 2
		// to 4 empty. A listener already stored under the same id is replaced.
		if (listeners.size() <= id)
			listeners.setSize(id + 1);
		listeners.set(id, listener);
	}
	
	public synchronized Listener<?> getListener(int uniqueId, NK_IListenerBase observer) {
		// Linear scan that skips the null gaps left by addListener.
		for (Listener<?> listener : listeners)
			if (listener != null && listener.matches(uniqueId, observer))
				return listener;
		return null;
	}
	
	public synchronized Listener<?> getListener(int id) {
		return listeners.get(id);
	}
	
	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				in.skipBytes(4);	// 4-byte message header
				process(in);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
		// The connection is lost or out of step, so no waiting query gets its reply.
		ArrayList<Function<?>> pending;
		synchronized (this) {
			closed = true;
			// Pending queries are copied under the lock but failed outside it. Setting closed
			// first means a later registerQuery fails at once instead of waiting for a reply that
			// can't come.
			pending = new ArrayList<Function<?>>(queries);
			queries.clear();
		}
		for (Function<?> query : pending)
			if (query != null)
				query.onFailure();
	}

	@Override
	public boolean dispatch(byte[] message) {
		// Same parsing as run, but on one message held in memory; any exception turns into false.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		try {
			in.skipBytes(4);	// 4-byte message header
			process(in);
			return true;
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return false;
	}

	private void process(DataInputStream in) throws IOException {
		int cookie = in.readInt();
		if (cookie == 0)
			events.add(this, in);
		else {
			Function<?> query = null;
			synchronized (this) {
				// Cookie 2 clears slot 1, so the slot can be reused before onReply even runs; set
				// returns the query that was stored there.
				query = queries.set(cookie - 1, null);
			}
			query.onReply(in);
		}
	}
	
	private void setMapFactory(ResultFactory<DrawingResult> factory) {
		mapFactory = factory;
	}
	
	public static ClientControl createRemoteInstance(String host, int port) {
		try {
			Socket socket = new Socket(host, port);
			// Nagle's algorithm is turned off so small messages go out without delay, while output
			// is still buffered.
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			BufferedOutputStream bufOut = new BufferedOutputStream(socket.getOutputStream());
			DataOutputStream out = new DataOutputStream(bufOut);
			ClientControl client = new ClientControl(in, out);
			client.start();
			return client;
		} catch (IOException e) {
		}
		// A failed connection yields null rather than an exception.
		return null;
	}
	
	public static ClientControl createLocalInstance(String path) {
		Server server = Server.createInstance(path);
		if (server == null)
			return null;
		OutputStream out = new OutputStream(server);
		// There is no input stream and this method starts no reading thread, so incoming messages
		// must arrive through dispatch.
		ClientControl client = new ClientControl(null, out);
		// Local results use MapDrawingResult.factory instead of the default DrawingResult.factory.
		client.setMapFactory(MapDrawingResult.factory);
		if (!server.open(client)) {
			client.events.interrupt();
			client.global.close();
			return null;
		}
		return client;
	}
}
