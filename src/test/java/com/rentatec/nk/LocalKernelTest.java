/*
 * Opens the navigation kernel in-process through the local NK_Factory and checks what a caller
 * sees. The cases are: a kernel for a minimal config; the exception type for a device ID, an
 * activation code or missing files; positions parsed from NMEA sentences written into a data
 * buffer; and the end of the sensor worker thread. Each test writes its own config into a
 * temporary folder and gets the process-wide factory from factory().
 */
package com.rentatec.nk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_WaitState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/** The kernel as the app opens it in this process: NK_Factory.createLocalInstance and the native library. */
public class LocalKernelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static NK_Factory factory() {
		// Only the first createLocalInstance of a process gives the factory.
		NK_Factory factory = NK_Factory.getInstance();
		return factory != null ? factory : NK_Factory.createLocalInstance("lib");
	}

	private String config() throws Exception {
		File file = folder.newFile("NaviKernelConf.ini");
		// The config holds the single line "1", which is enough for opensInTrialConfig to get a
		// kernel.
		Files.write(file.toPath(), "1\n".getBytes());
		return file.getPath();
	}

	private NK_Factory.GenericException refusal(String config) {
		try {
			factory().createNaviKernel(config);
		} catch (NK_Factory.GenericException e) {
			return e;
		}
		// Reached only if createNaviKernel returned; the return after fail only satisfies the
		// compiler.
		fail("the kernel opened");
		return null;
	}

	@Test
	public void opensInTrialConfig() throws Exception {
		NK_INaviKernel kernel = factory().createNaviKernel(config());
		assertNotNull(kernel.getGpsReceiver());
		assertNotNull(kernel.getPoiCatalog().getCategory(16777217));
	}

	@Test
	public void deviceIdGivesRegistrationCode() throws Exception {
		// Arguments follow the config path as a query. A device ID alone makes the kernel refuse
		// with a RegistrationException whose getRC() is made only of word characters.
		NK_Factory.GenericException e = refusal(config() + "?ID=356938035643809");
		assertTrue(((NK_Factory.RegistrationException) e).getRC().matches("\\w+"));
	}

	@Test
	public void activationCodeIsRefused() throws Exception {
		assertTrue(refusal(config() + "?ID=356938035643809&AC=1234-5678") instanceof NK_Factory.RegistrationException);
	}

	@Test
	public void missingConfigOrMapDataIsReported() throws Exception {
		assertTrue(refusal(new File(folder.getRoot(), "none.ini").getPath()) instanceof NK_Factory.LackingDataException);
		String maps = System.getProperty("navinative.maps");
		// Pointing the navinative.maps property at a missing file must give LackingMapsException;
		// finally restores the old value for later tests in this JVM.
		System.setProperty("navinative.maps", new File(folder.getRoot(), "none.txt").getPath());
		try {
			assertTrue(refusal(config()) instanceof NK_Factory.LackingMapsException);
		} finally {
			System.setProperty("navinative.maps", maps);
		}
	}

	@Test
	public void gpsFixReachesPositionListener() throws Exception {
		NK_INaviKernel kernel = factory().createNaviKernel(config());
		NK_IGpsReceiver gps = kernel.getGpsReceiver();
		BlockingQueue<NK_IPosition> positions = new LinkedBlockingQueue<>();
		assertTrue(gps.attachListener(new NK_IPositionListener() {
			public void positionUpdated(NK_IPosition position) {
				positions.add(position);
			}

			public void speedCameraDetected(NK_ISpeedCamera speedCamera) {
			}

			public void curveDetected(NK_ICurveInfo curveInfo) {
			}

			public boolean synchronize(int reserved) {
				return false;
			}
		}));
		// The test writes raw bytes into this 512-byte buffer, and the receiver started on it
		// reads them.
		NK_IDataBuffer buffer = kernel.createDataBuffer(512);
		assertTrue(gps.start(buffer));

		// A fix and then a no-fix sentence pair, as util/Gps.java writes them.
		buffer.writeData(("$GPGGA,123519,4830.0000,N,00815.0000,E,1,,5.0,,,,,,*79\r\n"
				+ "$GPRMC,,,,,,,19.455,90.5,230310,,*64\r\n").getBytes());
		NK_IPosition fix = positions.poll(10, TimeUnit.SECONDS);
		// 4830.0000 N is 48 degrees 30 minutes, which is 48.5; 00815.0000 E is 8 degrees 15
		// minutes, which is 8.25. The HDOP comes from the GGA field 5.0.
		assertEquals(48.5f, fix.getCoordinates().getLatitude(), 1e-4f);
		assertEquals(8.25f, fix.getCoordinates().getLongitude(), 1e-4f);
		assertEquals(5.0f, fix.getHdop(), 0);
		// The RMC speed of 19.455 knots times 1.852 is about 36.03 km/h, reported as 36.
		assertEquals(36, fix.getSpeed().getValue());

		buffer.writeData(("$GPGGA,123520,0000.0000,N,00000.0000,E,0,,-1,,,,,,*46\r\n"
				+ "$GPRMC,,,,,,,,,230310,,*64\r\n").getBytes());
		// Fix quality 0 with HDOP -1 still reaches the listener as a position with a negative
		// HDOP, but the last position keeps the earlier fix at 48.5.
		assertTrue(positions.poll(10, TimeUnit.SECONDS).getHdop() < 0);
		assertEquals(48.5f, gps.getLastPosition().getCoordinates().getLatitude(), 1e-4f);
	}

	@Test
	public void sensorWorkerEndsWhenGpsStops() throws Exception {
		NK_IGpsReceiver gps = factory().createNaviKernel(config()).getGpsReceiver();
		assertTrue(gps.start(new NK_IDataSensor() {
			public int readData(byte[] data) {
				return 0;
			}

			public boolean suspend(boolean state) {
				return true;
			}

			public NK_WaitState waitForData(int threshold) {
				// The sensor never has data: each wait sleeps 10 ms and reports the time limit, so
				// the worker keeps looping until stop.
				LockSupport.parkNanos(10_000_000);
				return NK_WaitState.WAIT_TIME_LIMIT;
			}
		}));
		assertTrue(gps.stop());
		// Any thread named DataSensor must end within 10 seconds of stop; if there is none,
		// nothing is checked.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("DataSensor")) {
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
	}
}
