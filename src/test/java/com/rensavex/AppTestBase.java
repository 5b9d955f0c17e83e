/*
 * Base for the app's Robolectric tests: each test gets a fresh ShopServer and the application.
 * Helpers open activities, type into fields and click views. Others seed or read the "cunchu"
 * preferences and wait for asynchronous answers by pumping the main looper.
 */
package com.rensavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ShopServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer().useAsProxy();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
	protected static void await(String what, BooleanSupplier condition) {
		// Each round idles the main looper for 20 ms of virtual time, checks the condition, then
		// sleeps 20 ms of real time so background threads can answer; after 10 s of real time it
		// fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected Intent awaitStarted(Class<? extends Activity> expected) {
		// A one-slot array lets the lambda keep the intent; getNextStartedActivity removes it from
		// the queue, so each started activity is seen once.
		Intent[] next = new Intent[1];
		await("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("cunchu", 0);
	}

	/** Logs the seeded merchant in as the login screen would leave it. */
	protected void loggedIn() {
		// commit writes synchronously, so the values are in place before the next screen opens.
		prefs().edit().putString("sid", "1").putString("token", "t").putString("vipname", "李管家")
				.putString("viptel", "13911112222").commit();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
