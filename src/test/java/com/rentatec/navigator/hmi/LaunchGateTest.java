/*
 * Tests each way the launch gate refuses to start the app: a device id it rejects or a device
 * without telephony, an install on the external card, a registration that is refused, a trial
 * check that fails, and a wrong activation code. The tests share the "install_preferences" store,
 * reading the stored registration code and flags and checking what the gate did or did not write.
 * Each test begins with Host.setUp.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.host.Host;

/** The launch gate as it refuses: device id, install path, registration, trial check, activation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchGateTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The store holds the registration code, the isRegistered flag and the activation code.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("install_preferences", 0);

	@Before
	public void setUp() {
		Host.setUp();
	}

	private static String message(Activity screen) {
		return ((TextView) screen.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void invalidDeviceIdEndsTheApp() {
		// Host.setUp is given an id that the gate rejects, and later null for a device without
		// telephony.
		Host.setUp("3569380356438");
		Activity exit = Host.start(RegisterStartScreenActivity.class);
		assertTrue(exit instanceof ExitApplicationActivity);
		// Saves a screenshot of the exit screen under the given name.
		Host.screenshot(exit, "invalid-device");
		Host.setUp(null); // a device without telephony
		assertTrue(Host.start(RegisterStartScreenActivity.class) instanceof ExitApplicationActivity);
	}

	@Test
	public void installOnTheCardEndsTheApp() {
		// The external storage root is set above the app's files directory, so the app appears to
		// be installed on the card.
		ShadowEnvironment.setExternalStorageDirectory(app.getFilesDir().getParentFile().toPath());
		Activity top = Host.start(RegisterStartScreenActivity.class);
		assertTrue(top instanceof ExitAppDialogActivity);
		assertEquals(app.getString(R.string.TXT_INVALID_INSTALL_PATH), message(top));
	}

	@Test
	public void firstStartStoresTheKernelsCodeAndRegistrationIsRefused() {
		Activity intro = Host.start(RegisterStartScreenActivity.class);
		assertTrue(intro instanceof StartInfoScreenActivity);
		// The first start stores a code of exactly eight uppercase hexadecimal characters.
		assertTrue(prefs.getString("registrationCode", "").matches("[0-9A-F]{8}"));
		Activity top = Host.click(intro, R.id.ok_button);
		// Ok on the intro tries the registration, which is refused, and the flag stays unset.
		assertEquals(app.getString(R.string.TXT_REGISTRATION_NOTIFICATION_FAILED), message(top));
		assertFalse(prefs.getBoolean("isRegistered", false));
	}

	@Test
	public void registeredTrialInstallIsRefusedAtTheTrialCheck() {
		// With isRegistered set, ok on the intro leads to the trial check.
		prefs.edit().putBoolean("isRegistered", true).commit();
		Activity intro = Host.start(RegisterStartScreenActivity.class);
		Activity top = Host.click(intro, R.id.ok_button);
		assertEquals(app.getString(R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN), message(top));
		// The button opens no new screen, and StartScreenActivity is never reached, so the kernel
		// is not loaded.
		assertNull(Host.click(top, R.id.button));
		for (Activity screen : Host.reached) {
			assertFalse(screen instanceof StartScreenActivity);
		}
	}

	@Test
	public void activationIsRefusedAndAnEmptyCodeIsNotSent() {
		Activity trial = Host.start(TrialCheckResultActivity.class);
		assertEquals(app.getString(R.string.TXT_TRIAL_PERIOD_EXPIRED),
				((TextView) trial.findViewById(R.id.trial_result_text)).getText().toString());
		Activity input = Host.click(trial, R.id.trial_activate_btn);
		EditText code = input.findViewById(R.id.activation_input_text);
		Button ok = input.findViewById(R.id.activation_ok_btn);
		// Ok stays disabled while the code field is empty.
		assertFalse(ok.isEnabled());
		code.setText("1234-5678");
		// A wrong code leaves the input on top and shows an alert.
		assertTrue(Host.click(input, R.id.activation_ok_btn) instanceof ActivationInputActivity);
		assertEquals(app.getString(R.string.TXT_ALERT_WRONG_CODE),
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused code is not stored.
		assertNull(prefs.getString("activationCode", null));
		code.setText("");
		// Clearing the field disables ok again.
		assertFalse(ok.isEnabled());
	}
}
