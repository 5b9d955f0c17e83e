/*
 * Drives the Shezhi settings screen and two helper classes under Robolectric: clearing the cache,
 * checking for and downloading an update, opening article pages, posting forms and reading files.
 * Update checks go to the server held by AppTestBase, and a test may change that server's version
 * entry before it opens the screen. Form posts and uploads go to a local echo server, so the
 * expected reply is the request as sent. The update and retry flows show their dialogs and toasts
 * only after the server answers, which is why those tests wait with the await helpers instead of
 * asserting at once.
 */
package com.rensavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.seldevex.util.NetWorkUtil;
import com.sun.net.httpserver.HttpServer;
import com.util.FileUtil;
import com.view.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	/**
	 * Returns the displayed text of the view with this id inside a dialog; an id that the dialog
	 * doesn't hold, or a view that isn't a TextView, throws instead of returning.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The cache file is written into app.getCacheDir() before the screen opens, so the first click
	 * has something to remove.
	 */
	@Test
	public void clearCacheEmptiesCacheOnce() throws Exception {
		File cached = new File(app.getCacheDir(), "page.html");
		Files.write(cached.toPath(), new byte[] { 1 });
		Shezhi shezhi = open(Shezhi.class, null);
		click(shezhi, R.id.deleteall);
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// A file written after the first clear must survive a second click on the same screen: the
		// test expects clearing to happen only once per opened Shezhi.
		Files.write(cached.toPath(), new byte[] { 1 });
		click(shezhi, R.id.deleteall);
		assertTrue(cached.exists());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// The test expects a server version of 1.0 to count as current, so the check ends in a
		// toast and no dialog.
		server.version.put("version", "1.0");
		click(open(Shezhi.class, null), R.id.jiancegengxin);
		awaitToast("已经是最新版本了");
	}

	@Test
	public void newerVersionDownloadsButUnsignedPackageIsNotInstalled() throws Exception {
		// The download is expected only with external storage mounted; the apk is written under
		// that storage's download folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Shezhi shezhi = open(Shezhi.class, null);
		click(shezhi, R.id.jiancegengxin);
		// The dialog appears only after the server has answered, so the test waits for it instead
		// of reading it at once.
		await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog later = ShadowDialog.getLatestDialog();
		assertEquals("检查更新", text(later, R.id.title));
		assertEquals("新版本: 修复了若干问题", text(later, R.id.message));
		assertEquals("以后再说", text(later, R.id.positiveButton));
		// The positive button is the "以后再说" (later) choice and only closes the dialog, so checking
		// again must open a new dialog, which the next wait detects by its identity differing from
		// this one.
		later.findViewById(R.id.positiveButton).performClick();
		assertFalse(later.isShowing());

		click(shezhi, R.id.jiancegengxin);
		await("second update dialog", () -> ShadowDialog.getLatestDialog() != later);
		Dialog update = ShadowDialog.getLatestDialog();
		// The negative button starts the download; mCheckUpdatePg shows while it runs and is
		// hidden when it ends.
		assertEquals("立即更新", text(update, R.id.negativeButton));
		update.findViewById(R.id.negativeButton).performClick();
		assertTrue(shezhi.mCheckUpdatePg.isShowing());
		await("download", () -> !shezhi.mCheckUpdatePg.isShowing());
		// The saved file must equal, byte for byte, what the server serves at
		// /app/rensavex-1.1.apk.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/taocaiku.apk");
		assertArrayEquals(server.files.get("/app/rensavex-1.1.apk"), Files.readAllBytes(apk.toPath()));
		// No activity is started after the download, as the test name expects for this package.
		assertNull(shadowOf(shezhi).getNextStartedActivity());
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The update url is pointed at a path that the test expects the server not to hold, so the
		// download fails.
		server.version.put("url", "http://www.shop.example/app/missing.apk");
		Shezhi shezhi = open(Shezhi.class, null);
		click(shezhi, R.id.jiancegengxin);
		await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		// A failed download shows a fresh CustomDialog whose message is 下载失败 and whose negative
		// button reads 继续下载.
		await("retry dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& "下载失败".equals(text(ShadowDialog.getLatestDialog(), R.id.message)));
		assertEquals("继续下载", text(ShadowDialog.getLatestDialog(), R.id.negativeButton));
	}

	@Test
	public void aboutAndPrivacyOpenArticles() {
		Shezhi shezhi = open(Shezhi.class, null);
		click(shezhi, R.id.aboutmijia);
		// The two article links differ only in the id parameter: 4 for the about entry, 5 for the
		// privacy entry.
		assertEquals("http://www.shop.example/article.php?act=mobile&do=detail&id=4", awaitStarted(H5.class).getStringExtra("h5"));
		click(shezhi, R.id.yingsi);
		assertEquals("http://www.shop.example/article.php?act=mobile&do=detail&id=5", awaitStarted(H5.class).getStringExtra("h5"));
	}

	/** A server on this machine that answers each POST with the bytes it received. */
	static HttpServer echo() throws Exception {
		// Port 0 lets the system pick a free port, which callers read back through getAddress().
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		return echo;
	}

	@Test
	public void httpPostSendsFormAndReturnsReply() throws Exception {
		HttpServer echo = echo();
		String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/form";
		// Pairs are sent in list order and form-encoded, so the space in "Bei Jing" comes back as
		// "+".
		assertEquals("name=shop&city=Bei+Jing", NetWorkUtil.httpPost(url,
				Arrays.asList(new BasicNameValuePair("name", "shop"), new BasicNameValuePair("city", "Bei Jing"))));
		// With the server stopped, httpPost is expected to return the text 服务器有误 instead of
		// throwing.
		echo.stop(0);
		assertEquals("服务器有误", NetWorkUtil.httpPost(url, Arrays.asList(new BasicNameValuePair("a", "1"))));
	}

	@Test
	public void fileHelpers() throws Exception {
		File file = File.createTempFile("goods", ".txt");
		Files.write(file.toPath(), "line1\nline2\nline3".getBytes(StandardCharsets.UTF_8));
		HttpServer echo = echo();
		// The echoed reply is expected without the file's newlines: three lines sent give
		// "line1line2line3".
		assertEquals("line1line2line3", FileUtil.get().upload("http://127.0.0.1:" + echo.getAddress().getPort() + "/up", file));
		echo.stop(0);

		// With 2 and true, readFile is expected to keep lines from the second on and end each kept
		// line with a newline: "line1\nline2\nline3" gives "line2\nline3\n".
		assertEquals("line2\nline3\n", FileUtil.get().readFile(new ByteArrayInputStream("line1\nline2\nline3".getBytes(StandardCharsets.UTF_8)), "", 2, true));
		assertEquals(file, FileUtil.get().getFile(app, Uri.fromFile(file)));
		assertNull(FileUtil.get().getFile(app, Uri.fromFile(new File(file.getPath() + ".gone"))));
	}
}
