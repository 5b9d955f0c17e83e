/*
 * Tests the product screens: the list with its two tabs, publishing a product with categories and
 * an uploaded picture, and editing an existing one. It also checks that progress dialogs close
 * when the server is down. Helpers answer the album and crop activities by hand, then walk the
 * form's checks one field at a time.
 */
package com.rensavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends AppTestBase {
	/**
	 * FIELDS and CHECKS run in parallel, in the order the form reports missing input; 0 marks the
	 * picture step, which has no text field.
	 */
	static final int[] FIELDS = { R.id.name, R.id.kucun, R.id.saleprice, 0, R.id.dijia, R.id.xiangxijiesao };
	static final String[] CHECKS = { "产品名称不为空", "库存不为空", "价格不为空", "请上传图片", "请输入底价", "详细介绍内容未填写" };

	@Before
	public void account() {
		loggedIn();
		// External storage is reported mounted for every test; JUnit runs this after the base
		// class's @Before.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static View row(Activity screen, int count, int position) {
		ListView list = screen.findViewById(R.id.mylist);
		// Waits until the list holds exactly count items, then builds the row itself through
		// getView with no recycled view.
		await(count + " products", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String name(Spinner spinner, int position) {
		// Spinner items are maps whose "name" is the shown text, as SpinnerAdapter uses them.
		return ((Map<?, ?>) spinner.getAdapter().getItem(position)).get("name").toString();
	}

	/** Album, then crop, answered as the host's apps would; the app then uploads the cropped picture. */
	static Bitmap choosePicture(Activity screen) throws Exception {
		click(screen, R.id.uploade);
		// The dialog content holds the vertical list of choices; the second entry is checked by
		// its text and the first is tapped, which starts ACTION_PICK.
		ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("拍照", ((TextView) choices.getChildAt(1)).getText().toString());
		choices.getChildAt(0).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		// The album answers with a file Uri, which the app must pass on as the data of its crop
		// request.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(photo), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop answers with its bitmap in the "data" extra, 200x200 here.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	/** Chooses a picture and waits for the uploaded one to show. */
	static void pickPicture(Activity screen) throws Exception {
		Bitmap cropped = choosePicture(screen);
		ImageView shown = screen.findViewById(R.id.shopimg);
		// The comparison is by identity, so the shown picture must be the very bitmap the crop
		// returned.
		await("uploaded picture", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap() == cropped);
	}

	/** Fills the product form field by field, each missing one giving its toast, then saves. */
	static void fillChecked(Activity screen, String... values) throws Exception {
		// v advances only on text fields, so six checks use five values; e.g. the fourth click
		// reports the missing picture and fills none.
		for (int i = 0, v = 0; i < FIELDS.length; i++) {
			click(screen, R.id.fabule);
			assertEquals(CHECKS[i], ShadowToast.getTextOfLatestToast());
			if (FIELDS[i] == 0) {
				pickPicture(screen);
			} else {
				type(screen, FIELDS[i], values[v++]);
			}
		}
		click(screen, R.id.fabule);
	}

	@Test
	public void productListTabs() throws Exception {
		Changpingguanli screen = open(Changpingguanli.class, null);
		View row = row(screen, 2, 0);
		assertEquals("纯棉T恤", text(row, R.id.txt1));
		assertEquals("销售价：¥59", text(row, R.id.txt2));
		assertEquals("库存量：100", text(row, R.id.txt3));
		assertEquals("销售量：12", text(row, R.id.txt4));
		await("product picture", () -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
		// Tapping a first-tab row opens H5 on that product's detail page.
		row.performClick();
		Intent detail = awaitStarted(H5.class);
		assertEquals("http://www.shop.example/member.php?act=merchants&do=shop_detail&id=1", detail.getStringExtra("h5"));

		Thread.sleep(300); // onCreate and onResume both load the first tab
		click(screen, R.id.weishenghe);
		View pending = row(screen, 1, 0);
		assertEquals("坚果礼盒", text(pending, R.id.txt1));
		// A row on the weishenghe tab opens the edit screen with the product's pid instead.
		pending.performClick();
		assertEquals("3", awaitStarted(ChanpingBaocun.class).getStringExtra("pid"));

		click(screen, R.id.fabu);
		awaitStarted(Fabuchanping.class);
	}

	@Test
	public void publishProduct() throws Exception {
		Fabuchanping screen = open(Fabuchanping.class, null);
		Spinner cat = screen.findViewById(R.id.chanpingfenlei);
		Spinner cat2 = screen.findViewById(R.id.chanpingfenlei2);
		Spinner shop = screen.findViewById(R.id.dianneifenlei);
		// Loading is done once the shop categories are in and the second level's first entry has
		// set gcatid to 411.
		await("categories", () -> shop.getAdapter() != null && "411".equals(screen.gcatid));
		assertEquals("服装", name(cat, 0));
		assertEquals("男装", name(cat2, 0));
		cat.setSelection(1, false);
		// Choosing the second top category reloads the second level, and its first entry makes
		// gcatid 421; picking its second entry ends as the 422 the saved product shows.
		await("second level", () -> "421".equals(screen.gcatid));
		assertEquals("零食", name(cat2, 0));
		cat2.setSelection(1, false);

		click(screen, R.id.tianjia);
		assertEquals("请输入类型", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.shoptype, "春装");
		click(screen, R.id.tianjia);
		// The new shop category is appended as a third entry, at position 2.
		await("new shop category", () -> shop.getAdapter().getCount() == 3);
		assertEquals("春装", name(shop, 2));
		shop.setSelection(2, false);

		fillChecked(screen, "羊毛围巾", "8", "99", "70", "冬季保暖");
		awaitToast("发布成功，等待审核");
		assertTrue(screen.isFinishing());
		// Takes the last value in the map's iteration order as the newly added product.
		JSONObject added = server.products.values().stream().reduce((a, b) -> b).get();
		assertEquals("羊毛围巾", added.getString("subject"));
		// A new product is saved with status 0 and later shows as the second row of the weishenghe
		// tab.
		assertEquals("0", added.getString("status"));
		assertEquals("422", added.getString("gcatid"));
		assertEquals(server.shopCats.get(2).getString("catid"), added.getString("catid"));
		assertEquals(screen.picadd, added.getString("thumb"));
		// picadd is the URL the upload returned; its path must name a file the server received.
		assertTrue(server.files.containsKey(Uri.parse(screen.picadd).getPath()));

		Changpingguanli list = open(Changpingguanli.class, null);
		Thread.sleep(300);
		click(list, R.id.weishenghe);
		assertEquals("羊毛围巾", text(row(list, 2, 1), R.id.txt1));
	}

	@Test
	public void networkFailuresCloseTheirDialogs() throws Exception {
		// With the server stopped every request fails, and each screen must still close the dialog
		// it opened.
		server.stop();
		Fabuchanping add = open(Fabuchanping.class, null);
		type(add, R.id.shoptype, "春装");
		click(add, R.id.tianjia);
		await("adding dialog closed", () -> !add.press.isShowing());
		for (Activity screen : new Activity[] { add, open(ChanpingBaocun.class, new Intent().putExtra("pid", "3")) }) {
			choosePicture(screen);
			// Both the publish screen and the edit screen are checked after a failed upload.
			await("upload dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void editProduct() throws Exception {
		ChanpingBaocun screen = open(ChanpingBaocun.class, new Intent().putExtra("pid", "3"));
		EditText name = screen.findViewById(R.id.name);
		// The form fills from product 3 asynchronously.
		await("product", () -> "坚果礼盒".equals(name.getText().toString()));
		assertEquals("20", ((EditText) screen.findViewById(R.id.kucun)).getText().toString());
		assertEquals("88", ((EditText) screen.findViewById(R.id.saleprice)).getText().toString());
		Spinner cat = screen.findViewById(R.id.chanpingfenlei);
		Spinner shop = screen.findViewById(R.id.dianneifenlei);
		await("categories", () -> cat.getAdapter() != null && shop.getAdapter() != null);
		assertEquals("食品", name(cat, 1));
		assertEquals("特价", name(shop, 1));
		type(screen, R.id.shoptype, "礼盒");
		click(screen, R.id.tianjia);
		awaitToast("添加成功");
		assertEquals("礼盒", server.shopCats.get(2).getString("name"));

		for (int id : FIELDS) {
			if (id != 0) {
				type(screen, id, "");
			}
		}
		// Clearing every text field and picadd makes each check fire again, in order, inside
		// fillChecked.
		screen.picadd = "";
		fillChecked(screen, "坚果大礼盒", "15", "98", "60", "八种坚果");
		awaitToast("保存成功");
		assertTrue(screen.isFinishing());
		JSONObject saved = server.products.get("3");
		assertEquals("坚果大礼盒", saved.getString("subject"));
		assertEquals("2", saved.getString("catid"));
		assertEquals(screen.picadd, saved.getString("thumb"));

		Changpingguanli list = open(Changpingguanli.class, null);
		Thread.sleep(300);
		click(list, R.id.weishenghe);
		View row = row(list, 1, 0);
		assertEquals("坚果大礼盒", text(row, R.id.txt1));
		assertEquals("销售价：¥98", text(row, R.id.txt2));
		// The list shows the saved price and loads the new thumbnail.
		await("uploaded picture in the list", () -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
	}
}
