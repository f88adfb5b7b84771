// Stand-in for the navigation kernel: the Java half of libNavinative. navinative.c hands each
// native method of com.rentatec.nk.server.Server to the static method of the same name here.
package navinative;

import com.rentatec.nk.server.Dispatcher;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class Kernel {

	private static Session local;
	private static ServerSocket server;

	private Kernel() {
	}

	/** path is the app's library folder (null from Server.main); the kernel needs nothing from it. */
	static boolean init(String path) {
		return true;
	}

	/** Serves the protocol over TCP on this machine, one session per connection. */
	static synchronized boolean open(int port) {
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			System.err.println("navinative: port " + port + ": " + e.getMessage());
			return false;
		}
		ServerSocket listening = server;
		Session.daemon("navinative-server", () -> {
			try {
				while (true) {
					Socket socket = listening.accept();
					Session.daemon("navinative-connection", () -> serve(socket));
				}
			} catch (IOException e) {
			}
		});
		return true;
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			Session session = new Session(message -> {
				out.write(message);
				out.flush();
			});
			try {
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					session.frame(frame);
				}
			} finally {
				session.close();
			}
		} catch (IOException e) {
		}
	}

	/** Serves the protocol in this process: replies and events go to dispatcher.dispatch. */
	static synchronized boolean open(Dispatcher dispatcher) {
		if (local != null)
			local.close();
		local = new Session(message -> dispatcher.dispatch(message));
		return true;
	}

	static boolean input(byte[] data) {
		Session session = local;
		if (session == null)
			return false;
		session.receive(data);
		return true;
	}

	static synchronized void close() {
		if (local != null)
			local.close();
		local = null;
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
		}
		server = null;
	}

	/** Pixels of the last main-map image, its width and height into size; null while none is drawn. */
	static byte[] getMapImage(int[] size) {
		Session session = local;
		Picture picture = session == null ? null : session.mainImage;
		if (picture == null)
			return null;
		size[0] = picture.width;
		size[1] = picture.height;
		return picture.bytes();
	}
}
