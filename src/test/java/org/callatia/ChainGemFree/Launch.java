package org.callatia.ChainGemFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the app under Robolectric as a user would: the manifest's launcher activity, or the
 * activity named by -Dactivity=..., follows the screens it opens by itself (the splash opens
 * Welcome), taps the button named by -Dtap=TEXT if given, and prints the screen reached with its
 * texts. The stand-in server answers the app's servers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		Activity screen = null;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("opened " + cls.getName());
			intent = null;
			// a screen that opens the next one by itself (the splash after about a second)
			for (int waited = 0; intent == null && waited < 3000; waited += 100) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty()) {
			// -Dtap=TEXT taps the button with that text, as a user would, and opens what it starts
			for (View button : screen.getWindow().getDecorView().getTouchables()) {
				if (button instanceof TextView && tap.contentEquals(((TextView) button).getText())) {
					button.performClick();
				}
			}
			ShadowLooper.idleMainLooper();
			intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
			}
		}
		System.out.println("screen reached: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
