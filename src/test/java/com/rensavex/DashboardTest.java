/*
 * Tests the merchant dashboard: the image carousel with its dots and timer, the redirect on a
 * stale token, and the grid tiles with the screens they open. It also covers the tile buttons that
 * follow sid, the H5 screen, the carousel helper, and stopping the timer with the screen.
 */
package com.rensavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.util.HttpShouyerunbotu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends AppTestBase {

	/**
	 * Seeds the stored account and opens the dashboard with the sid, name and phone extras the
	 * login screen passes.
	 */
	Shangjiaguanli dashboard(String sid) {
		loggedIn();
		Intent intent = new Intent().putExtra("sid", sid).putExtra("vipname", "李管家").putExtra("viptel", "13911112222");
		return open(Shangjiaguanli.class, intent);
	}

	/** Opens every page of the pager and waits for the widths of the pictures they show. */
	static void assertPictureWidths(ViewPager pager, int... widths) {
		PagerAdapter adapter = pager.getAdapter();
		// The pages already sit in the pager; removing them lets instantiateItem add the same
		// ImageViews to a new container, since a view can have only one parent.
		pager.removeAllViews();
		assertEquals(widths.length, adapter.getCount());
		FrameLayout container = new FrameLayout(pager.getContext());
		for (int i = 0; i < widths.length; i++) {
			ImageView page = (ImageView) adapter.instantiateItem(container, i);
			// BitmapUtils loads pictures asynchronously, so each page waits for a drawable before
			// its width is read.
			await("page picture", () -> page.getDrawable() != null);
			assertEquals(widths[i], ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		}
	}

	static int dot(LinearLayout line, int i) {
		// Returns the drawable resource the dot's background was created from, which tells a blue
		// dot from a gray one.
		return shadowOf(line.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void carouselShowsEntriesInOrderAndAdvances() throws Exception {
		Shangjiaguanli s = dashboard("1");
		ViewPager pager = s.findViewById(R.id.mypage);
		await("carousel", () -> pager.getAdapter() != null);
		LinearLayout dots = s.findViewById(R.id.myline);
		assertEquals(4, dots.getChildCount());
		assertEquals(R.drawable.timepoint_blue, dot(dots, 0));
		assertEquals(R.drawable.timepoint_gray, dot(dots, 1));

		// Only the timer can move the pager here, and the dots follow it: dot 1 turns blue and dot
		// 0 gray.
		await("timer to move the pager", () -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.timepoint_blue, dot(dots, 1));
		assertEquals(R.drawable.timepoint_gray, dot(dots, 0));

		// A manual move updates the dots too: the new page's dot turns blue and the previous one
		// gray.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.timepoint_blue, dot(dots, 3));
		assertEquals(R.drawable.timepoint_gray, dot(dots, 1));
		// the stand-in's pictures are 320, 330, 340, 350 wide for orders 1 to 4
		assertPictureWidths(pager, 320, 330, 340, 350);
	}

	@Test
	public void staleTokenSendsBackToLogin() {
		dashboard("1");
		// The token "t" seeded by loggedIn is not accepted, so the screen starts MainActivity.
		awaitStarted(MainActivity.class);
	}

	@Test
	public void tilesOpenTheirScreens() {
		Shangjiaguanli s = dashboard("1");
		GridView grid = s.findViewById(R.id.mygridview);
		int[] pictures = { R.drawable.mainbtn7, R.drawable.mainbtn6, R.drawable.mainbtn5, R.drawable.mainbtn4,
				R.drawable.mainbtn3, R.drawable.mainbtn2, R.drawable.mainbtn1 };
		String[] titles = { "店铺管理", "订单管理", null, "客户共享", "我的消息", null };
		String[] screens = { "H5", "H5", "Changpingguanli", "H5", "H5", "Shezhi" };
		// Drains the MainActivity redirect from the token check, so each getNextStartedActivity
		// below returns the intent of the tile just clicked.
		await("token check", () -> shadowOf(app).getNextStartedActivity() != null);
		// The tiles show mainbtn7 down to mainbtn1. The first six start activities, two of them
		// without a text extra. The seventh opens the contact dialog checked after the loop.
		for (int i = 0; i < 7; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			ImageView img = tile.findViewById(R.id.img);
			assertEquals(pictures[i], shadowOf(img.getBackground()).getCreatedFromResId());
			img.performClick();
			if (i < 6) {
				Intent next = shadowOf(s).getNextStartedActivity();
				assertEquals("com.rensavex." + screens[i], next.getComponent().getClassName());
				assertEquals(titles[i], next.getStringExtra("text"));
				if (i == 0) {
					// The shop page URL carries the dashboard's sid.
					assertEquals("http://www.shop.example/item.php?act=merchants&do=subject_edit&sid=1", next.getStringExtra("h5"));
				}
			}
		}
		Dialog butler = ShadowDialog.getLatestDialog();
		// The dialog shows the vipname and viptel passed to the dashboard, and calling dials
		// viptel.
		assertEquals("VIP客服:李管家", ((TextView) butler.findViewById(R.id.mytxt)).getText().toString());
		assertEquals("客服电话:13911112222", ((TextView) butler.findViewById(R.id.mytxt2)).getText().toString());
		butler.findViewById(R.id.hujiao).performClick();
		assertEquals("tel:13911112222", shadowOf(s).getNextStartedActivity().getDataString());
		butler.findViewById(R.id.quxiao).performClick();
		assertFalse(butler.isShowing());
	}

	@Test
	public void tileButtonsFollowSid() {
		GridView real = dashboard("1").findViewById(R.id.mygridview);
		GridView none = dashboard("null").findViewById(R.id.mygridview);
		for (int i = 0; i < 7; i++) {
			assertEquals(View.GONE, real.getAdapter().getView(i, null, real).findViewById(R.id.btn).getVisibility());
			// With sid "null" the first five tiles show their button and the last two hide it;
			// with a real sid every button is hidden.
			int expected = i >= 5 ? View.GONE : View.VISIBLE;
			assertEquals(expected, none.getAdapter().getView(i, null, none).findViewById(R.id.btn).getVisibility());
		}
	}

	@Test
	public void h5ShowsTitleAndLoadsUrl() {
		H5 h5 = open(H5.class, new Intent().putExtra("text", "我的消息").putExtra("h5", "http://www.shop.example/member.php?act=merchants&do=pm"));
		assertEquals("我的消息", ((TextView) h5.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.shop.example/member.php?act=merchants&do=pm",
				shadowOf((WebView) h5.findViewById(R.id.mywebview)).getLastLoadedUrl());
	}

	@Test
	public void carouselHelperFillsPagerWithEachEntry() {
		for (int call = 0; call < 2; call++) { // a second call's pager gets the same entries, not the first one's as well
			ViewPager pager = new ViewPager(app);
			HttpShouyerunbotu.getHttp(new HttpUtils(), HttpRequest.HttpMethod.GET,
					"http://www.shop.example/api/index.php/home/api/homeCarousel?isasc=orders", app, pager);
			await("carousel", () -> pager.getAdapter() != null);
			assertPictureWidths(pager, 320, 330, 340, 350);
		}
	}

	@Test
	public void carouselTimerStopsWithTheScreen() throws Exception {
		loggedIn();
		ActivityController<Shangjiaguanli> screen = Robolectric.buildActivity(Shangjiaguanli.class, new Intent().putExtra("sid", "1")).setup();
		// The idle runs any queued main-thread work before the wait.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(2500); // the timer ticks every 2 s
		// No message with what 2 may still be pending on the screen's handler once a tick would
		// have fired.
		assertFalse(screen.get().handler.hasMessages(2));
	}
}
