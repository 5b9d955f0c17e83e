// The app's start under Robolectric, its host here: brings up the shop server stand-in, points
// the JVM's http proxy at it, launches Start as the launcher would and prints the screen reached.
// Run: mvn -q test -Dtest=AppLauncher
package shopstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavex.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		ShopServer server = new ShopServer().useAsProxy();
		Robolectric.buildActivity(Start.class).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Start led to the screen " + screen.getSimpleName() + ":" + texts);
		server.stop();
	}

	static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
