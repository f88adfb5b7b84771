/*
 * Tests the start path that loads the navigation kernel through NaviKernelConnector: a normal
 * start reaching the main menu, listeners that leave or join the listener list while being
 * notified, a failed registration-code fetch, a stored activation code that is refused, and a
 * storage card that is removed. Each test begins with Host.setUp.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.NaviKernelConnector;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_LogLevel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.host.Host;

/** Behind the gate: StartScreenActivity loads the kernel through NaviKernelConnector and NaviService. */
@RunWith(RobolectricTestRunner.class)
public class KernelLoadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.setUp();
	}

	private static String message(Activity screen) {
		return ((TextView) screen.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void kernelLoadLeadsThroughDisclaimerToMainMenu() {
		assertTrue(Host.toMainMenu() instanceof MainMenuActivity);
	}

	/** Counts the kernels it is handed. */
	private static class Listener implements NaviKernelConnector.INaviKernelConnectorListener {
		/**
		 * Each onNKConnected adds one, so the count shows how often a listener was handed a
		 * kernel.
		 */
		final AtomicInteger connected = new AtomicInteger();

		public void onNKLoading() {
		}

		public void onNKConnected(NK_INaviKernel naviKernel) {
			connected.incrementAndGet();
		}

		public void onNKConnectionFailed(int errorcode) {
		}
	}

	@Test
	public void listenersMayLeaveAndJoinWhileTheyAreTold() {
		final Listener joining = new Listener(), last = new Listener();
		// On being notified, this listener removes itself and adds joining.
		Listener leaving = new Listener() {
			@Override
			public void onNKConnected(NK_INaviKernel naviKernel) {
				NaviKernelConnector.unregisterNKConnectListener(this);
				NaviKernelConnector.registerNKConnectListener(joining);
			}
		};
		NaviKernelConnector.registerNKConnectListener(leaving);
		NaviKernelConnector.registerNKConnectListener(last);
		assertTrue(Host.toMainMenu() instanceof MainMenuActivity);
		// One call each for joining and last shows that changing the list during notification
		// neither skipped last nor told joining twice.
		assertEquals(1, joining.connected.get());
		assertEquals(1, last.connected.get());
	}

	@Test
	public void failedCodeFetchLeavesLaterLoadsTheirOwnConfig() {
		// a folder where the kernel's config file belongs makes the fetch fail for lacking data
		File conf = new File(app.getFilesDir(), "NaviKernelConf.ini");
		// A directory named like the config file makes the code fetch fail.
		assertTrue(new File(conf, "in").mkdirs());
		final AtomicInteger codes = new AtomicInteger();
		// The callback counts each registration code that is delivered.
		NaviKernelConnector.fetchRegistrationCode(code -> codes.incrementAndGet());
		Host.settle();
		// The directory is removed before the load, so the later load reads its own config; a
		// count of 0 shows the failed fetch never called back.
		assertTrue(new File(conf, "in").delete() && conf.delete());
		assertTrue(Host.toMainMenu() instanceof MainMenuActivity);
		assertEquals(0, codes.get());
	}

	@Test
	public void storedActivationCodeIsRefusedByTheKernel() {
		// The activation code is stored before the start screen opens.
		app.getSharedPreferences("install_preferences", 0).edit().putString("activationCode", "1234-5678").commit();
		Activity top = Host.start(StartScreenActivity.class);
		// A refused code leads to the invitation to enter a new one, whose button opens the
		// activation input.
		assertEquals(app.getString(R.string.TXT_INVITE_ACTIVATION_CODE), message(top));
		assertTrue(Host.click(top, R.id.button) instanceof ActivationInputActivity);
	}

	@Test
	public void removedCardShowsExitDialogAndStopsGps() throws Exception {
		Host.toMainMenu();
		// The kernel logs from here on to a file in the temporary folder, which the last assertion
		// reads.
		File log = new File(folder.getRoot(), "nk.log");
		((NaviApp) app).getNaviKernel().getDiagnostics().startLogging(NK_LogLevel.LEVEL_INFO, log.getPath());
		// The unmount broadcast for the card path should bring up the exit dialog.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		Activity top = Host.settle();
		assertEquals(app.getString(R.string.TXT_NO_STORAGECARD_INSERTED), message(top));
		// The log shows that the GPS was stopped.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("GPS stopped"));
	}
}
