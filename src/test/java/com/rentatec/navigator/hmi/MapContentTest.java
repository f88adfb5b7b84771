/*
 * Drives the map-content flow end to end under Robolectric: the download mode screens, discovery
 * and download against the stub ChromiumServer, the files written under the card root, and the
 * rows of the install database's contentlist table. setUp resets the Host stub, gives the card
 * room and deletes both card files, so each test starts with neither present. The helpers read the
 * bytes the server holds, write card files and flatten database rows into strings that can be
 * compared. The last test binds ChromiumService itself and drives one download through a listener,
 * against a second server on a free port.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.service.ChromiumService;
import com.rentatec.navigator.service.IChromiumService;
import com.rentatec.navigator.service.IDownloadListener;
import com.rentatec.navigator.service.util.InstallationDbOpenHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.chromium.ChromiumServer;
import stubs.host.Host;

/** Map content: discovery, download and install through the app's screens and ChromiumService. */
@RunWith(RobolectricTestRunner.class)
public class MapContentTest {
	/**
	 * Both paths are relative, so the same string finds the expected bytes under a served folder
	 * (served) and the written file under the card root (card).
	 */
	private static final String MAP = "Rentatec/maps/europe_demo.map";
	private static final String VOICE = "Rentatec/voice/en_GB/voice.txt";

	/**
	 * Only the cancel test uses this folder, as a content directory of its own; JUnit deletes it
	 * after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws IOException {
		// Host is reset before anything reads it; the card space set here is what the downloading
		// tests run with, and notEnoughSpaceHandsItsScreensResultBack lowers it to 0.
		Host.setUp();
		Host.setCardSpace(1000);
		app = RuntimeEnvironment.getApplication();
		// Several tests assert whether these files exist, so leftovers from an earlier test must
		// go; File.delete on a missing file only returns false.
		for (String path : new String[] { MAP, VOICE }) {
			card(path).delete();
		}
	}

	private static File card(String path) {
		return new File(Constants.SDCARD_FILE_ROOT, path);
	}

	private static byte[] served(String folder, String path) throws IOException {
		// For example, served("maps", MAP) reads
		// DEFAULT_CONTENT_DIR/maps/Rentatec/maps/europe_demo.map, which are the bytes a correct
		// download must leave on the card.
		return Files.readAllBytes(new File(ChromiumServer.DEFAULT_CONTENT_DIR + "/" + folder, path).toPath());
	}

	private static void write(File file, byte[] data) throws IOException {
		// The Rentatec subfolders need not exist after setUp; Files.write then creates the file or
		// truncates it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** Per row of the install database: item_id;mapping_info;package_id;file_name;size;downloaded. */
	private List<String> rows() {
		// Ordering by _id keeps rows in insertion order, which the List.of comparisons depend on.
		Cursor c = InstallationDbOpenHelper.getInstance(app).getReadableDatabase().query("contentlist", new String[] {
				"item_id", "mapping_info", "package_id", "file_name", "file_size_uncompressed", "downloaded" },
				null, null, null, null, "_id");
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// For example, "1;Europe;11;maps.zip;85;1" reads as item_id 1, mapping_info Europe,
			// package_id 11, file_name maps.zip, uncompressed size 85 and downloaded flag 1.
			rows.add(c.getInt(0) + ";" + c.getString(1) + ";" + c.getInt(2) + ";" + c.getString(3) + ";"
					+ c.getInt(4) + ";" + c.getInt(5));
		}
		c.close();
		return rows;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** From the download mode selection over Wi-Fi: discovery, its confirm screen and the download. */
	private Activity downloadOverWifi(Activity selection) {
		// A connected Wi-Fi network must be active before the click; without one the confirm
		// button leads to the no-Wi-Fi warning, as the first test shows.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		Activity confirm = Host.click(selection, R.id.direct_to_device_wifi_button);
		assertTrue(confirm instanceof ConfirmScreen);
		// Callers in this class ignore the returned screen and inspect Host.reached instead.
		return Host.click(confirm, R.id.button);
	}

	@Test
	public void discoveredPackagesAreDownloadedToTheirFilesAndRows() throws IOException {
		// without a network, and on mobile data, the warning leads back to the mode selection
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Two rounds: first no active network (null), then the network Robolectric reports by
		// default; both must end on the warning.
		Activity top = Host.start(SelectDownloadModeActivity.class);
		for (NetworkInfo network : new NetworkInfo[] { null, connectivity.getActiveNetworkInfo() }) {
			shadowOf(connectivity).setActiveNetworkInfo(network);
			// The inner click is the Wi-Fi button and the outer one is the confirm screen's
			// button.
			top = Host.click(Host.click(top, R.id.direct_to_device_wifi_button), R.id.button);
			assertEquals(app.getString(R.string.TXT_NO_WIFI_WARNING_MESSAGE), text(top, R.id.text_description));
			// The warning screen uses the id direct_to_device_wifi_button for its way back to the
			// mode selection.
			top = Host.click(top, R.id.direct_to_device_wifi_button);
			assertTrue(top instanceof SelectDownloadModeActivity);
		}
		assertFalse(card(MAP).exists());

		downloadOverWifi(top);
		// Host.reached is mapped to classes so that indexOf can locate the download screen among
		// the screens reached.
		List<Class<?>> reached = new ArrayList<Class<?>>();
		for (Activity a : Host.reached) {
			reached.add(a.getClass());
		}
		// If DownloadMapsActivity is missing, indexOf returns -1, this compares the first screen
		// reached, and the next line fails on get(-1).
		assertEquals(StartScreenActivity.class, reached.get(reached.indexOf(DownloadMapsActivity.class) + 1));
		Activity download = Host.reached.get(reached.indexOf(DownloadMapsActivity.class));
		// The download screen is left showing its finished state: a full bar, "100 %" and an
		// unknown remaining time.
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_bar)).getProgress());
		assertEquals("100 %", text(download, R.id.download_percent_txt));
		assertEquals(app.getString(R.string.TXT_DOWNLOAD_REMAINING_UNKNOWN), text(download, R.id.download_remaining_txt));
		assertArrayEquals(served("maps", MAP), Files.readAllBytes(card(MAP).toPath()));
		assertArrayEquals(served("voice", VOICE), Files.readAllBytes(card(VOICE).toPath()));
		assertEquals(List.of("1;Europe;11;maps.zip;85;1", "2;en_GB;21;voice.zip;86;1"), rows());
	}

	/**
	 * The second pass goes through both PC screens and their buttons; Host.click then returns null
	 * instead of a screen.
	 */
	@Test
	public void pcConnectionEndsOnConfirmAndGoesBackToTheModeSelectionOtherwise() {
		Activity top = Host.click(Host.start(SelectDownloadModeActivity.class), R.id.pc_connection_button);
		assertEquals(app.getString(R.string.TXT_PC_INFOSCREEN), text(top, R.id.message));
		top = Host.click(top, R.id.button);
		assertEquals(app.getString(R.string.TXT_FRESH_INFOSCREEN), text(top, R.id.message));
		top.onBackPressed();
		top = Host.settle();
		assertTrue(top instanceof SelectDownloadModeActivity);
		top = Host.click(Host.click(Host.click(top, R.id.pc_connection_button), R.id.button), R.id.button);
		assertNull(top);
	}

	@Test
	public void wrongSizedFileIsFetchedAgain() throws IOException {
		// The old map's length differs from the served one while the voice file matches byte for
		// byte, so only the map is fetched and given a row.
		write(card(MAP), "an older map".getBytes());
		write(card(VOICE), served("voice", VOICE));
		downloadOverWifi(Host.start(SelectDownloadModeActivity.class));
		assertEquals(List.of("1;Europe;11;maps.zip;85;1"), rows());
		assertArrayEquals(served("maps", MAP), Files.readAllBytes(card(MAP).toPath()));
	}

	@Test
	public void discoveryDeletesAFileFlaggedForRemoval() throws IOException {
		File old = card("Rentatec/maps/europe_old.map");
		write(old, "a map the update removes".getBytes());
		// Starting AppPermissionCheckActivity with the discover action runs discovery directly,
		// without the mode selection; the file is already gone once the confirm screen is on top.
		Host.start(new Intent(Constants.ACTION_CHROMIUM_DISCOVER_CONTENT).setClass(app, AppPermissionCheckActivity.class));
		assertTrue(Host.top() instanceof ConfirmScreen);
		assertFalse(old.exists());
	}

	@Test
	public void notEnoughSpaceHandsItsScreensResultBack() {
		// With no card space, the first screen reached (the permission check) stays open until the
		// button on top is clicked, and it then holds RESULT_OK.
		Host.setCardSpace(0);
		Activity top = Host.start(new Intent(Constants.ACTION_CHROMIUM_DISCOVER_CONTENT).setClass(app, AppPermissionCheckActivity.class));
		Activity check = Host.reached.get(0);
		assertFalse(check.isFinishing());
		assertNull(Host.click(top, R.id.button));
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
	}

	@Test
	public void cancelDeletesThePartlyWrittenFile() throws Exception {
		// a package big enough to report progress before its file is complete
		File content = tmp.getRoot();
		// Seed 1 makes the 65536 bytes the same on every run, and the size leaves room for a
		// progress report before the file is complete.
		byte[] data = new byte[64 * 1024];
		new Random(1).nextBytes(data);
		write(new File(content, "big/Rentatec/maps/big.map"), data);
		// The server's packages list names a single package; products and pois must exist but may
		// be empty.
		write(new File(content, "packages"), "1;Europe;11;big;true".getBytes());
		write(new File(content, "products"), new byte[0]);
		write(new File(content, "pois"), new byte[0]);
		int port;
		// Binding port 0 yields a free port; the socket is closed so that ChromiumServer can open
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ChromiumServer server = new ChromiumServer(port, content);

		// A one-element array lets the anonymous connection hand back the interface; idleUntil
		// then runs the looper until the binding completes.
		final IChromiumService[] service = new IChromiumService[1];
		app.bindService(new Intent(app, ChromiumService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service[0] = IChromiumService.Stub.asInterface(binder);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		assertTrue(Host.idleUntil(() -> service[0] != null));
		final File big = card("Rentatec/maps/big.map");
		final BlockingQueue<Long> events = new LinkedBlockingQueue<Long>();
		service[0].download("http://localhost:" + port + "/content/big.zip", new IDownloadListener.Stub() {
			public void onProgressUpdate(long size) {
				// the user cancels while the file is written, as DownloadMapsActivity's cancel button does
				events.add(big.length());
				// The test sets the same static flag the cancel button sets, right after recording
				// the file length at the first progress report.
				ChromiumService.downloadCanceled = true;
			}

			public void onCompletion(int result) {
				// Completion results go into the same queue, so the first polled value is the
				// length recorded at progress.
				events.add((long) result);
			}
		});
		// If nothing arrives within 20 seconds, poll returns null and unboxing it throws, which
		// fails the test.
		long written = events.poll(20, TimeUnit.SECONDS);
		// A length strictly between 0 and 65536 shows that the file was only partly written when
		// the cancel came.
		assertTrue(written > 0 && written < data.length);
		assertTrue(Host.idleUntil(() -> !big.exists()));
		// The server is stopped only when the assertions above pass.
		server.stop();
	}
}
