// Stand-in for the device's launcher (the start command, `mvn -B -q test -Pstart`): under Robolectric it
// starts the manifest's launcher activity with the host's part in place (Host), lets the app run until
// it settles, prints each screen it reaches (activity and visible texts) and writes a PNG of each to
// target/screens. It plays the user only at the intro screen, whose OK is its one way on.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.hmi.StartInfoScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Host.setUp(Host.IMEI, true);
		Host.onScreen = this::show;
		// the manifest's launcher entry, as the device's launcher finds it
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Launcher: " + launcher.getComponent().getClassName() + " (device id " + Host.IMEI
				+ ", server stand-in at " + NaviApp.getChromiumGetUrl() + ")");
		Activity top = Host.start(launcher);
		if (top instanceof StartInfoScreenActivity) {
			System.out.println("The user presses OK on the intro screen.");
			top = Host.click(top, R.id.ok_button);
		}
		System.out.println("Settled at " + (top == null ? "no screen (the app has ended)" : top.getClass().getSimpleName()));
	}

	private void show(Activity screen) {
		String name = String.format("%02d-%s", Host.reached.size(), screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
			texts.add("dialog:");
			texts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("Screen " + name + (screen.isFinishing() ? " (finishing)" : "") + ": " + texts);
		Host.screenshot(screen, name);
	}

	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
