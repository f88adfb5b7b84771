/*
 * Runs the kernel's remote protocol in two ways. In one, a full Server runs with a client factory
 * that retries until the server accepts. In the other, a Peer lets the test play the kernel side
 * itself, reading each request frame and writing the replies byte by byte. Client calls block
 * until their reply arrives, so the Peer tests make them on a separate thread with call() and
 * answer from the test thread.
 */
package com.rentatec.nk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rentatec.nk.iface.NK_DynamicDataType;
import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_IDynamicDataManager;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.impl.ClientControl;
import com.rentatec.nk.impl.DynamicDataManager;
import com.rentatec.nk.impl.GpsReceiver;
import com.rentatec.nk.impl.ResultFactory;
import com.rentatec.nk.server.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** The kernel over TCP: served by Server.main (port 4000) and opened through NK_Factory.createRemoteInstance, or a bare peer that the test answers. */
public class RemoteKernelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void remoteFactoryWorksOverTcp() throws Exception {
		Thread server = new Thread(() -> Server.main(new String[0]));
		server.setDaemon(true);
		server.start();
		NK_Factory factory = null;
		// createRemoteInstance gives null while the server isn't listening yet; up to 100 tries,
		// 100 ms apart, give it about 10 seconds.
		for (int i = 0; i < 100 && factory == null; i++) {
			factory = NK_Factory.createRemoteInstance("localhost");
			if (factory == null)
				Thread.sleep(100);
		}
		File config = folder.newFile("NaviKernelConf.ini");
		Files.write(config.toPath(), "1\n".getBytes());

		NK_INaviKernel kernel = factory.createNaviKernel(config.getPath());
		assertNotNull(kernel.getPoiCatalog().getCategory(16777217));
	}

	/** The kernel's end of a client connection: the test reads the client's requests and writes the replies. */
	private static class Peer implements AutoCloseable {
		/**
		 * Fields initialise in this order: the listening socket, then the client connecting to its
		 * port, then accept, which returns that pending connection.
		 */
		final ServerSocket server = new ServerSocket(0);
		final ClientControl control = ClientControl.createRemoteInstance("localhost", server.getLocalPort());
		final Socket socket = server.accept();
		final DataOutputStream out = new DataOutputStream(socket.getOutputStream());

		Peer() throws IOException {
		}

		/** Reads one request frame, without its length. */
		DataInputStream request() throws IOException {
			// DataInputStream reads no further ahead than asked, so a new wrapper per call loses
			// no bytes of the next frame.
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] frame = new byte[in.readInt()];
			in.readFully(frame);
			return new DataInputStream(new ByteArrayInputStream(frame));
		}

		/** A proxy for the kernel object id of class classId, as a reply carries it. */
		<T> T proxy(ResultFactory<T> factory, int classId, int id) throws IOException {
			// The five bytes are classId, then id as a four-byte big-endian int, of which only the
			// low 8 bits are set here.
			return factory.create(control, new DataInputStream(new ByteArrayInputStream(new byte[] { (byte) classId, 0, 0, 0, (byte) id })));
		}

		public void close() throws IOException {
			socket.close();
			server.close();
		}
	}

	private static <T> FutureTask<T> call(Callable<T> query) {
		FutureTask<T> task = new FutureTask<>(query);
		new Thread(task).start();
		return task;
	}

	@Test(timeout = 20000)
	public void dynamicDataStopNamesItsType() throws Exception {
		try (Peer peer = new Peer()) {
			NK_IDynamicDataManager manager = peer.proxy(DynamicDataManager.factory, 19, 5);
			FutureTask<Boolean> stop = call(() -> manager.stop(NK_DynamicDataType.DATA_SPEED_CAMERAS));
			DataInputStream request = peer.request();
			int query = request.readInt();
			// After the query number come class 19 in the high byte and method 2 in the low byte
			// (4866), then object id 5, then the type's ordinal.
			assertEquals(19 << 8 | 2, request.readUnsignedShort());
			assertEquals(5, request.readInt());
			assertEquals(NK_DynamicDataType.DATA_SPEED_CAMERAS.ordinal(), request.readInt());
			// The reply frame is 5 bytes long: the 4-byte query number echoed back, then the
			// boolean result.
			peer.out.writeInt(5);
			peer.out.writeInt(query);
			peer.out.writeBoolean(true);
			assertTrue(stop.get());
		}
	}

	@Test(timeout = 20000)
	public void lostConnectionEndsEveryWait() throws Exception {
		try (Peer peer = new Peer()) {
			NK_IGpsReceiver gps = peer.proxy(GpsReceiver.factory, 21, 7);
			FutureTask<NK_IPosition> position = call(gps::getLastPosition);
			// The getLastPosition request is read but never answered, so that call is still
			// waiting when the connection drops.
			peer.request();
			FutureTask<NK_INaviKernel> kernel = call(() -> peer.control.getGlobal().createInstance("NaviKernelConf.ini"));
			int query = peer.request().readInt();
			// The kernel's reply breaks off inside its message, and the connection drops.
			peer.out.writeInt(12);
			peer.out.writeInt(query);
			peer.out.write(new byte[] { 29, 0, 0, 0, 0, 0, 9, 'E' });
			peer.close();
			// Closing ends both waits: the kernel creation fails with GenericException, and the
			// unanswered position comes back null, as does a new getLastPosition.
			assertTrue(assertThrows(ExecutionException.class, kernel::get).getCause() instanceof NK_Factory.GenericException);
			assertNull(position.get());
			assertNull(gps.getLastPosition());
		}
	}
}
