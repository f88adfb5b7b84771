// Stand-in for the device and its system under Robolectric (the host's part): the phone's IMEI, a
// mounted storage card, its GPS and contacts, the bound services NaviService and
// ChromiumService, the content and licence server stand-in on this machine, and an activity manager
// that launches the screens the app starts, ends those that finish and hands results back to their
// callers.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Contacts;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.DisclaimerActivity;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.hmi.NavigationStatus;
import com.rentatec.navigator.hmi.StartScreenActivity;
import com.rentatec.navigator.provider.NaviDatabaseHelper;
import com.rentatec.navigator.service.ChromiumService;
import com.rentatec.navigator.service.NaviService;
import com.rentatec.navigator.util.NaviKernelConnector;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.navigator.util.RouteProfileHelper;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.chromium.ChromiumServer;
import stubs.contacts.ContactsProvider;

public final class Host {

	/** The device id the phone reports: a valid IMEI. */
	public static final String IMEI = "356938035643809";

	private static final long TIMEOUT_MS = 20000;
	private static final long QUIET_MS = 300;

	private static ChromiumServer sServer;
	private static int sPort;

	/** A screen on the activity stack, and whom it returns its result to (requestCode >= 0). */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode;
		/** Started and not stopped; a screen that finishes in onCreate is never started. */
		boolean started;
	}

	private static final List<Screen> sStack = new ArrayList<Screen>();

	/** Every screen launched since setUp, in order. */
	public static final List<Activity> reached = new ArrayList<Activity>();

	/** Called with each screen once it is launched and the main looper is idle. */
	public static Consumer<Activity> onScreen;

	private Host() {
	}

	/** The host's part with a phone that reports the IMEI above. */
	public static void setUp() {
		setUp(IMEI);
	}

	/**
	 * The host's part for a freshly started app process: the phone's device id, a mounted card, the
	 * two bound services, the contacts and the server stand-in; the kernel connector starts as in a
	 * new process.
	 */
	public static void setUp(String deviceId) {
		setUp(deviceId, false);
	}

	static void setUp(String deviceId, boolean settingPort) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startServer(app, settingPort);
		bindService(app, NaviService.class);
		bindService(app, ChromiumService.class);
		registerContacts();
		newProcess();
		sStack.clear();
		reached.clear();
		onScreen = null;
	}

	/**
	 * The app quit and started again in the same test: a new process creates the application anew
	 * (without a kernel, with a new Gps), then the host's part as in setUp.
	 */
	public static void restart() {
		NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();
		app.setNaviKernel(null);
		app.onCreate();
		setUp();
	}

	/** Free space on the storage card, as StatFs reports it, in blocks of ShadowStatFs.BLOCK_SIZE. */
	public static void setCardSpace(int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks, freeBlocks);
	}

	private static void bindService(Application app, Class<? extends Service> cls) {
		Intent intent = new Intent(app, cls);
		Service service = Robolectric.buildService(cls, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
				service.onBind(intent));
	}

	/**
	 * The server stand-in, one per JVM: for the start command at the port of the chromium_get_url
	 * setting (localhost:8089) while it is free, else (and for tests, which other runs on this
	 * machine may run beside) at a free port of this machine, with the setting, as the app has read
	 * it, pointed there.
	 */
	private static synchronized void startServer(Application app, boolean settingPort) {
		for (int i = 0; sServer == null && i < 10; i++) {
			sPort = settingPort && i == 0 ? ChromiumServer.DEFAULT_PORT : freePort();
			try {
				sServer = new ChromiumServer(sPort, new File(ChromiumServer.DEFAULT_CONTENT_DIR));
			} catch (BindException e) {
				// taken meanwhile: try another
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		if (sServer == null) {
			throw new IllegalStateException("no port for the server stand-in");
		}
		try {
			Field url = NaviApp.class.getDeclaredField("chromiumGetUrl");
			url.setAccessible(true);
			String setting = app.getString(R.string.chromium_get_url);
			url.set(null, setting.replace(":" + ChromiumServer.DEFAULT_PORT + "/", ":" + sPort + "/"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The connector's static state as a new process has it. The native library and the NK_Factory
	 * are one per class loader, so the factory stays; the kernel is loaded anew.
	 */
	private static void newProcess() {
		try {
			set("mNaviKernel", null);
			set("mNaviKernelStatus", 0);
			set("sRegistrationCodeListener", null);
			Field listeners = NaviKernelConnector.class.getDeclaredField("mListeners");
			listeners.setAccessible(true);
			((List<?>) listeners.get(null)).clear();
			noSingletons();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's singletons (static fields of their own class) are made anew in a new process. */
	private static void noSingletons() throws ReflectiveOperationException {
		for (Class<?> cls : new Class<?>[] { NavigationStatus.class, NaviDatabaseHelper.class,
				NkMapViewControl.class, RouteProfileHelper.class, ValueFormatter.class }) {
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	private static void set(String name, Object value) throws ReflectiveOperationException {
		Field field = NaviKernelConnector.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The phone's contacts (android.provider.Contacts): the stand-in's provider, empty. */
	private static void registerContacts() {
		Robolectric.setupContentProvider(ContactsProvider.class, Contacts.AUTHORITY);
	}

	/**
	 * The phone's GPS reports a fix at (longitude, latitude), moving at speed m/s, to the listeners
	 * of its location manager (the app's Gps, which hands it on to the kernel as NMEA). While the app
	 * listens, it returns once the kernel has handed the fix to its position listeners (the screens'
	 * were attached before this one).
	 */
	public static void gpsFix(double longitude, double latitude, float speed) {
		NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();
		AtomicBoolean reported = new AtomicBoolean();
		NK_IPositionListener listener = new NK_IPositionListener() {
			@Override
			public void positionUpdated(NK_IPosition position) {
				if (position.getHdop() >= 0 && Math.abs(position.getCoordinates().getLongitude() - longitude) < 1e-4
						&& Math.abs(position.getCoordinates().getLatitude() - latitude) < 1e-4) {
					reported.set(true);
				}
			}

			@Override
			public boolean synchronize(int identifier) {
				return false;
			}

			@Override
			public void speedCameraDetected(NK_ISpeedCamera speedCamera) {
			}

			@Override
			public void curveDetected(NK_ICurveInfo curveInfo) {
			}
		};
		boolean listening = app.naviKernelConnected() && !shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
		if (listening) {
			app.getNaviKernel().getGpsReceiver().attachListener(listener);
		}
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		// a fix of the phone's GPS is complete: it carries its accuracy and the time since boot
		location.setAccuracy(5);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		if (listening) {
			idleUntil(reported::get);
			app.getNaviKernel().getGpsReceiver().detachListener(listener);
		}
		settle();
	}

	/** Idles the main looper (background threads post to it) until cond holds; false on time-out. */
	public static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pause(5);
		}
	}

	/** Launches the activity of intent as the app's first screen; runs the app until it settles. */
	public static Activity start(Intent intent) {
		launch(intent, null, -1);
		return settle();
	}

	/** Runs the app until it settles (see settle()) and returns the top screen. */
	public static Activity start(Class<? extends Activity> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * The way behind the gate, as the app goes after it: StartScreenActivity loads the kernel, the
	 * disclaimer's OK leads on. Returns the screen after the disclaimer (the main menu).
	 */
	public static Activity toMainMenu() {
		Activity top = start(StartScreenActivity.class);
		if (!(top instanceof DisclaimerActivity)) {
			throw new IllegalStateException("kernel load ended at " + top);
		}
		return click(top, R.id.ok_button);
	}

	/** Clicks the view with id on activity and runs the app until it settles. */
	public static Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return settle();
	}

	/** Clicks the preference with key on a preference screen and runs the app until it settles. */
	public static Activity clickPreference(Activity activity, String key) {
		ListView list = ((PreferenceActivity) activity).getListView();
		Preference preference = ((PreferenceActivity) activity).findPreference(key);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		return settle();
	}

	/** Picks the entry at index in the dialog of the list preference with key; runs the app until it settles. */
	public static Activity choose(Activity activity, String key, int index) {
		clickPreference(activity, key);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		return settle();
	}

	/** The top screen, or null when none is left. */
	public static Activity top() {
		return sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).controller.get();
	}

	/**
	 * Idles the main looper, launches each activity the app starts, ends each that finishes and
	 * delivers its result to its caller, until nothing has happened for a while. Returns the top
	 * screen.
	 */
	public static Activity settle() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (step() || busy()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				break;
			}
			pause(5);
		}
		return top();
	}

	/**
	 * Whether the app's background work runs or waits to run: a kernel load, a server request that
	 * ChromiumService's worker has in hand or queued, or an AsyncTask.
	 */
	private static boolean busy() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
			return true;
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("NaviKernelInitThread")
					|| t.getName().equals("ChromiumService worker") && !shadowOf(((HandlerThread) t).getLooper()).isIdle()) {
				return true;
			}
		}
		return false;
	}

	/** One round of the activity manager; true if anything changed. */
	private static boolean step() {
		Application app = RuntimeEnvironment.getApplication();
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null;) {
			started.add(0, s);
		}
		// drained, not cleared: a service's callback may start a screen from its own thread meanwhile
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		boolean changed = !started.isEmpty();
		for (ShadowActivity.IntentForResult s : started) {
			launch(s.intent, sStack.isEmpty() ? null : sStack.get(sStack.size() - 1), s.requestCode);
		}
		for (int i = sStack.size() - 1; i >= 0; i--) {
			Screen screen = sStack.get(i);
			if (screen.controller.get().isFinishing()) {
				end(screen);
				changed = true;
			}
		}
		return changed;
	}

	private static void launch(Intent intent, Screen caller, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException | NullPointerException e) {
			// another app's screen (web shop, location settings): this host has none
			return;
		}
		if (toFront(cls, intent)) {
			return;
		}
		// The screen below is paused and stopped before the new one is created; the platform stops
		// it only after the new screen is visible.
		if (!sStack.isEmpty()) {
			stop(sStack.get(sStack.size() - 1));
		}
		Screen screen = new Screen();
		screen.caller = requestCode >= 0 ? caller : null;
		screen.requestCode = requestCode;
		screen.controller = Robolectric.buildActivity(cls, intent).create();
		if (!screen.controller.get().isFinishing()) {
			screen.controller.start().postCreate(null).resume().visible();
			screen.started = true;
		}
		sStack.add(screen);
		reached.add(screen.controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		if (onScreen != null) {
			onScreen.accept(screen.controller.get());
		}
	}

	/**
	 * A singleTask screen that runs already takes the intent: the screens above it end, and it comes
	 * to the front with onNewIntent. False when the screen isn't singleTask or doesn't run.
	 */
	private static boolean toFront(Class<? extends Activity> cls, Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			if (app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
					!= ActivityInfo.LAUNCH_SINGLE_TASK) {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		for (int i = 0; i < sStack.size(); i++) {
			Screen running = sStack.get(i);
			if (running.controller.get().getClass() == cls && !running.controller.get().isFinishing()) {
				running.controller.newIntent(intent);
				while (sStack.size() > i + 1) {
					end(sStack.get(i + 1));
				}
				return true;
			}
		}
		return false;
	}

	private static void stop(Screen screen) {
		if (screen.started) {
			screen.controller.pause().stop();
			screen.started = false;
		}
	}

	/**
	 * The finished screen is stopped and destroyed before its caller gets the result and resumes.
	 * The platform instead pauses it, delivers the result, resumes the caller, and only then stops
	 * and destroys it.
	 */
	private static void end(Screen screen) {
		boolean wasTop = top() == screen.controller.get();
		sStack.remove(screen);
		stop(screen);
		screen.controller.destroy();
		if (screen.caller != null && sStack.contains(screen.caller)) {
			ShadowActivity result = shadowOf(screen.controller.get());
			shadowOf(screen.caller.controller.get()).callOnActivityResult(screen.requestCode,
					result.getResultCode(), result.getResultIntent());
		}
		Screen below = sStack.isEmpty() ? null : sStack.get(sStack.size() - 1);
		if (wasTop && below != null && !below.started && !below.controller.get().isFinishing()) {
			below.controller.restart().start().resume();
			below.started = true;
		}
	}

	/**
	 * Writes a PNG of the screen as the display shows it to target/screens/name.png; under native
	 * graphics (GraphicsMode NATIVE) it is the picture a user sees.
	 */
	public static void screenshot(Activity screen, String name) {
		View root = screen.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			int w = root.getResources().getDisplayMetrics().widthPixels;
			int h = root.getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			System.out.println("  no screenshot: " + e);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
