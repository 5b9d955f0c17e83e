/*
 * Launches Start under three stored states and checks which screen it opens next. On a first run
 * it opens Wecomeyou and stores false under "start", and the welcome screen's jinru button leads
 * to MainActivity. With "start" already false it goes to MainActivity, and after loggedIn() it
 * goes to Shangjiaguanli, carrying the shop id and the butler's name and phone as extras.
 */
package com.rensavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsWelcomeThenLogin() {
		Robolectric.buildActivity(Start.class).setup();
		awaitStarted(Wecomeyou.class);
		assertFalse(prefs().getBoolean("start", true));

		Wecomeyou welcome = open(Wecomeyou.class, null);
		click(welcome, R.id.jinru);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithoutTokenGoesToLogin() {
		prefs().edit().putBoolean("start", false).commit();
		Robolectric.buildActivity(Start.class).setup();
		awaitStarted(MainActivity.class);
	}

	@Test
	public void savedTokenGoesToDashboardWithAccount() {
		prefs().edit().putBoolean("start", false).commit();
		loggedIn();
		Robolectric.buildActivity(Start.class).setup();
		Intent next = awaitStarted(Shangjiaguanli.class);
		assertEquals("1", next.getStringExtra("sid"));
		assertEquals("13911112222", next.getStringExtra("viptel"));
		assertEquals("李管家", next.getStringExtra("vipname"));
	}
}
