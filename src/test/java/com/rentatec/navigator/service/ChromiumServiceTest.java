/*
 * Exercises ChromiumService through its AIDL interface. setUp binds it as the app does; each test
 * calls one job, waits for the listener to put its result into the shared queue, then checks
 * install_preferences or the installation database for side effects. The last test builds its own
 * service instance and routes its HTTP client through a local server, so it can choose every
 * answer and record every requested URL.
 */
package com.rentatec.navigator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;

import com.rentatec.navigator.http.chromium.ChromiumTmoProductInfo;
import com.rentatec.navigator.service.util.InstallationDbOpenHelper;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.chromium.ChromiumServer;
import stubs.host.Host;

/** ChromiumService's jobs through IChromiumService as the app binds it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChromiumServiceTest {
	/**
	 * Listener callbacks arrive off the test thread; the queue hands their values over in order,
	 * and result() takes them one at a time.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private Application app;
	private IChromiumService service;
	/** What the test's own server answers: HTTP status and result code header (none if null). */
	private volatile int answerStatus;
	/**
	 * Volatile because the test thread sets them while the HTTP server's thread reads them when it
	 * answers.
	 */
	private volatile String answerCode;

	@Before
	public void bind() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.setUp();
		app.bindService(new Intent(app, ChromiumService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder b) {
				service = IChromiumService.Stub.asInterface(b);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Idling the main looper delivers onServiceConnected, so service is set before any test
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object result() throws InterruptedException {
		// Waits up to 30 seconds; a null means no listener answered, and the test fails instead of
		// hanging.
		Object result = results.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer", result);
		return result;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
	}

	@Test
	public void registrationIsRefused() throws Exception {
		service.register(new IRegistrationListener.Stub() {
			public void onCompletion(int result) {
				results.add(result);
			}
		});
		assertEquals(ChromiumServer.REFUSED, result());
		assertFalse(prefs().contains("isRegistered"));
	}

	@Test
	public void trialCheckIsRefused() throws Exception {
		service.checkTrialExpired(new ICheckExpiredListener.Stub() {
			public void onCompletion(int result, int remaining) {
				results.add(result);
			}
		});
		assertEquals(ChromiumServer.REFUSED, result());
		assertFalse(prefs().contains("trialRemainingTime"));
	}

	@Test
	public void activationIsRefused() throws Exception {
		service.activate("123456", new IActivationListener.Stub() {
			public void onCompletion(int result) {
				results.add(result);
			}
		});
		assertEquals(ChromiumServer.REFUSED, result());
		assertFalse(prefs().contains("activationCode"));
	}

	@Test
	public void billingAnswersUnpaid() throws Exception {
		service.getTmoProductList(new ITmoProductListListener.Stub() {
			public void onCompletion(int result, List<ChromiumTmoProductInfo> products) {
				results.add(result);
				results.add(products);
			}
		});
		// 100 is the success code. The listener queues the code first and the product list second,
		// so the two result() calls read them in that order.
		assertEquals(100, result());
		List<String> states = new ArrayList<String>();
		for (Object product : (List<?>) result()) {
			states.add(((ChromiumTmoProductInfo) product).activationState);
		}
		// Each product is reported unpaid. Registering a product then fails with the unpaid code
		// and stores no activation code.
		assertEquals(List.of("unpaid", "unpaid"), states);

		service.registerTmoProduct("maps_eu", new ITmoRegistrationListener.Stub() {
			public void onCompletion(int result) {
				results.add(result);
			}
		});
		assertEquals(ChromiumServer.UNPAID, result());
		assertFalse(prefs().contains("activationCode"));
	}

	@Test
	public void discoveryListsThePackages() throws Exception {
		service.discoverAvailableContents(new IDiscoveryListener.Stub() {
			public void onCompletion(int result) {
				results.add(result);
			}
		});
		assertEquals(100, result());
		// Successful discovery fills the contentlist table; rows are read in _id order, and each
		// row's download URL must end in its own file name.
		Cursor c = InstallationDbOpenHelper.getInstance(app).getReadableDatabase().query("contentlist",
				new String[] { "file_name", "url" }, null, null, null, null, "_id");
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
			assertTrue(c.getString(1).endsWith("/" + c.getString(0)));
		}
		c.close();
		assertEquals(List.of("maps.zip", "voice.zip"), names);
	}

	/**
	 * Failed answers each give their error, more often than the client has connections to a server;
	 * downloads and activations queued while the worker is busy each send their own URL or code.
	 */
	@Test
	public void failedAnswersGiveTheirErrorAndQueuedCallsTheirOwnArgument() throws Exception {
		// the service's client sends every request through a server of this test, as its proxy
		final List<String> requested = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().toString());
			// The result headers are sent only when answerCode is set; the HTTP status always
			// comes from answerStatus.
			if (answerCode != null) {
				ex.getResponseHeaders().add("X-Chromium-Result-Code", answerCode);
				ex.getResponseHeaders().add("X-Chromium-Result-Text", "failed");
			}
			byte[] body = "failed".getBytes();
			ex.sendResponseHeaders(answerStatus, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		ChromiumService s = Robolectric.buildService(ChromiumService.class).create().get();
		// With a default proxy, every request from this service's client reaches the test server
		// whatever host its URL names, and the recorded URI is the full absolute URL.
		s.mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				new HttpHost("localhost", server.getAddress().getPort()));
		IChromiumService proxied = IChromiumService.Stub.asInterface(s.onBind(null));

		// Each row is the status, the result code header and the expected listener result: a 500
		// gives -2, while a 200 with no code header or with a non-numeric one gives -1.
		Object[][] answers = { { 500, null, -2 }, { 200, null, -1 }, { 200, "OK", -1 } };
		for (Object[] answer : answers) {
			answerStatus = (Integer) answer[0];
			answerCode = (String) answer[1];
			// Each answer repeats three times in a row, and every call must still complete within
			// result()'s wait.
			for (int i = 0; i < 3; i++) {
				proxied.discoverAvailableContents(new IDiscoveryListener.Stub() {
					public void onCompletion(int result) {
						results.add(result);
					}
				});
				assertEquals(answer[2], result());
			}
		}

		// Every download gets a 404; answerCode stays "OK" from the last case above.
		answerStatus = 404;
		requested.clear();
		final CountDownLatch busy = new CountDownLatch(1);
		// Blocks the service's handler until countDown, so all five calls below are queued behind
		// it before any of them runs.
		s.mHandler.post(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				// go on
			}
		});
		for (String name : new String[] { "maps", "voice", "pois" }) {
			proxied.download("http://localhost/" + name + ".zip", new IDownloadListener.Stub() {
				public void onProgressUpdate(long size) {
				}

				public void onCompletion(int result) {
					results.add(result);
				}
			});
		}
		for (String code : new String[] { "1111", "2222" }) {
			proxied.activate(code, new IActivationListener.Stub() {
				public void onCompletion(int result) {
					results.add(result);
				}
			});
		}
		// Releasing the worker runs the queued calls in order: three downloads, each failing with
		// -2 on the 404, then two activations whose results are taken but not checked.
		busy.countDown();
		for (int i = 0; i < 3; i++) {
			assertEquals(-2, result());
		}
		result();
		result();
		// The recorded requests follow the queue order, and each carries the URL or serial code of
		// its own call rather than that of a later one.
		assertEquals(List.of("http://localhost/maps.zip", "http://localhost/voice.zip", "http://localhost/pois.zip"),
				requested.subList(0, 3));
		assertTrue(requested.get(3).contains("serial_code=1111"));
		assertTrue(requested.get(4).contains("serial_code=2222"));
		server.stop(0);
	}

}
