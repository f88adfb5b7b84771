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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.chromium.ChromiumServer;
import stubs.host.Host;

/** ChromiumService's jobs through IChromiumService as the app binds it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChromiumServiceTest {
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private Application app;
	private IChromiumService service;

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
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object result() throws InterruptedException {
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
		assertEquals(100, result());
		List<String> states = new ArrayList<String>();
		for (Object product : (List<?>) result()) {
			states.add(((ChromiumTmoProductInfo) product).activationState);
		}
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

}
