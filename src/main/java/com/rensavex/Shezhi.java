/*
 * Runs a settings screen with five actions: clear the cache once, open two article pages in the H5
 * activity, log out, and check for an app update. The update check has several steps. getJson
 * fetches the server's version record and compares it with the installed versionName. If they
 * differ, checkUpdateDialog offers the download, and downloadApk starts downloadApkThread. That
 * thread streams the package to external storage and posts progress, finish or failure codes to
 * handler, which updates the progress dialog on the main thread. Then installApk runs after a
 * signature check, or goOnUpdateDialog offers a retry. The worker thread and handler share
 * strUpdatUrl, mUpdateFileSavePath and checkProgress.
 */
package com.rensavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.AllUrl;
import com.util.DataCleanManager;
import com.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Shezhi extends Activity {
	/**
	 * Created in onCreate and used only by getJson, so update checks need onCreate to have run
	 * first.
	 */
	HttpUtils http;
	@ViewInject(R.id.back)
	Button back;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@ViewInject(R.id.deleteall)
	TextView deleteall;

	/**
	 * Cleared after the first successful clear, so later taps do nothing until the activity is
	 * recreated; a clear that throws leaves it true so the user can try again.
	 */
	boolean cacheClearable = true;

	@OnClick(R.id.deleteall)
	public void onclick(View v) {
		if (cacheClearable) {
			try {
				// If clearAllCache throws, the catch shows the "no cache" toast and the flag keeps
				// its value.
				DataCleanManager.clearAllCache(this);
				Toast.makeText(this, "清除缓存成功", Toast.LENGTH_LONG).show();
				cacheClearable = false;
			} catch (Exception e) {
				Toast.makeText(this, "暂时没有缓存", Toast.LENGTH_LONG).show();
			}
		}

	}

	@ViewInject(R.id.jiancegengxin)
	TextView jiancegengxin;
	/**
	 * Holds the last value read by getVersion; it stays "" if the package lookup fails.
	 */
	String version = "";

	@OnClick(R.id.jiancegengxin)
	public void jiancegengxin(View v) {
		getJson();
	}

	@ViewInject(R.id.aboutmijia)
	TextView aboutmijia;

	@OnClick(R.id.aboutmijia)
	public void aboutmijia(View v) {
		Intent to = new Intent();
		// Article id 4 is opened in H5 through the "h5" extra, which carries the full URL.
		to.putExtra("h5", AllUrl.root_url
				+ "/article.php?act=mobile&do=detail&id=4");
		to.setClass(this, H5.class);
		startActivity(to);
	}

	@ViewInject(R.id.yingsi)
	TextView yingsi;

	@OnClick(R.id.yingsi)
	public void yingsi(View v) {
		Intent to = new Intent();
		to.putExtra("h5", AllUrl.root_url
				+ "/article.php?act=mobile&do=detail&id=5");
		to.setClass(this, H5.class);
		startActivity(to);
	}

	@ViewInject(R.id.pingjiamijia)
	TextView pingjiamijia;

	@OnClick(R.id.pingjiamijia)
	public void pingjiamijia(View v) {
	}

	@ViewInject(R.id.tuichu)
	TextView tuichu;

	@OnClick(R.id.tuichu)
	public void tuichu(View v) {
		// The token is blanked with a synchronous commit, and the re-read below must see "" before
		// navigation happens; Start also sends an empty token to MainActivity.
		SharedPreferences share = getSharedPreferences("cunchu", MODE_PRIVATE);
		share.edit().putString("token", "").commit();
		if (share.getString("token", "").equals("")) {
			Toast.makeText(this, "退出成功", Toast.LENGTH_LONG).show();
			Intent to = new Intent();
			to.setClass(this, MainActivity.class);
			startActivity(to);
			finish();
		}

	}

	/**
	 * Static, so it is shared by every instance of this screen; each finish, failure, "later" and
	 * install path sets it back to false.
	 */
	public static boolean is_checkUpdateStart = false;
	String strUpdateContent = null;
	String strUpdatUrl = null;
	ProgressDialog mCheckUpdatePg;
	/**
	 * Download percentage from 0 to 100, written by downloadApkThread and read by handler when it
	 * gets CHECK_UPDATE_DOWNLOADING.
	 */
	int checkProgress = 0;
	/**
	 * Set by downloadApkThread, so installApk only finds the file after a download has run in this
	 * instance.
	 */
	String mUpdateFileSavePath = null;
	/**
	 * The download loop checks this after each chunk and stops writing once it is true.
	 */
	boolean cancelUpdate = false;
	/**
	 * Codes posted from the worker thread to handler; handler also accepts 3, which re-runs
	 * getJson.
	 */
	private static final int CHECK_UPDATE_DOWNLOADING = 103;
	private static final int CHECK_UPDATE_DOWNLOAD_FAIL = 104;
	private static final int CHECK_UPDATE_DOWNLOAD_FINISH = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);
		ViewUtils.inject(this);
		http = new HttpUtils();

	}

	/**
	 * Returns the installed versionName and caches it in version; on NameNotFoundException it
	 * returns whatever version already held.
	 */
	private String getVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Async GET of the version record; onFailure is empty, so a network error leaves the screen
	 * unchanged.
	 */
	private void getJson() {
		String url = "http://api.shop.example/api/index.php/home/api/merversion?";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.e("sssssssssssss", json);
				try {
					JSONObject obj = new JSONObject(json);
					// Only retcode "200" continues. Example: data.version "1.2" against
					// versionName "1.2" shows the up-to-date toast, and "1.3" opens the dialog.
					// The test is plain string equality, so any difference, older or newer, counts
					// as an update.
					if (obj.getString("retcode").equals("200")) {
						JSONObject object = obj.getJSONObject("data");
						String banben = object.getString("version");
						if (banben.equals(getVersion())) {
							Toast.makeText(getApplicationContext(), "已经是最新版本了", Toast.LENGTH_LONG)
									.show();
						} else {
							// Both values are kept in fields because the dialog reads the
							// description and downloadApkThread reads the URL later.
							strUpdateContent = object.getString("description");
							strUpdatUrl = object.getString("url");
							checkUpdateDialog();
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * The negative button is the "update now" choice and starts the download; the positive button
	 * only dismisses and clears is_checkUpdateStart.
	 */
	void checkUpdateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				Shezhi.this, true);
		customBuilder
				.setTitle("检查更新")
				.setMessage(strUpdateContent)
				.setNegativeButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk();
								dialog.dismiss();
							}
						})
				.setPositiveButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Shezhi.is_checkUpdateStart = false;
							}
						});

		CustomDialog mdialog = customBuilder
				.create(R.layout.custom_dialog_layout);
		mdialog.show();
	}

	/**
	 * Max 100 matches the 0–100 range of checkProgress. The dialog is created before the thread
	 * starts, so handler's setProgress calls always have a dialog to update.
	 */
	private void downloadApk() {
		mCheckUpdatePg = new ProgressDialog(this);
		mCheckUpdatePg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mCheckUpdatePg.setMessage("正在下载更新");
		mCheckUpdatePg.setMax(100);
		mCheckUpdatePg.show();
		new downloadApkThread().start();
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there; this is where the
	 * worker thread's results reach the UI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_UPDATE_DOWNLOADING: {
				mCheckUpdatePg.setProgress(checkProgress);
			}
				break;
			case CHECK_UPDATE_DOWNLOAD_FINISH: {
				// Progress is reset so a later download starts from 0.
				checkProgress = 0;
				is_checkUpdateStart = false;
				if (mCheckUpdatePg != null) {
					mCheckUpdatePg.dismiss();
				}
				installApk();
			}
				break;
			case CHECK_UPDATE_DOWNLOAD_FAIL: {
				checkProgress = 0;
				if (mCheckUpdatePg != null) {
					mCheckUpdatePg.dismiss();
				}
				is_checkUpdateStart = false;
				goOnUpdateDialog();
			}
				break;

			case 3:
				getJson();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Runs off the main thread and reports only through handler messages and the shared fields.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			int count = 0;
			int length = 0;
			try {
				// 判断SD卡是否已挂载
				String storageState = Environment.getExternalStorageState();
				// When external storage is not mounted, the thread sends FAIL right away and the
				// retry dialog appears.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					String savePath = Environment.getExternalStorageDirectory()
							+ "/";
					mUpdateFileSavePath = savePath + "download";
					URL url = new URL(strUpdatUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					// getContentLength gives -1 when the server sends no length, and the
					// IOException branch below checks for that.
					conn.connect();
					// 获取文件大小
					length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mUpdateFileSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// Only one level is created; its parent is the storage root.
						file.mkdir();
					}
					// A fixed file name, so each download overwrites the last one.
					File apkFile = new File(mUpdateFileSavePath,
							"taocaiku.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Progress is count/length*100; for example, with length 4096, after the
						// first 1024-byte read it is (1024/4096)*100 = 25.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						checkProgress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(CHECK_UPDATE_DOWNLOADING);
						// A read of 0 or less (-1 at end of stream) ends the loop. The thread
						// waits 3 s, then sends FINISH, and handler installs the file.
						if (numread <= 0) {
							// 下载完成
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				} else {
					handler.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FAIL);
				}
			} catch (MalformedURLException e) {
				handler.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FAIL);
				e.printStackTrace();
			} catch (IOException e) {
				// After an I/O error, the retry dialog is sent only if the length was unknown or
				// not all bytes arrived; an error after a full read sends nothing.
				if (length < 0 || count < length) {
					handler.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FAIL);
				}
				e.printStackTrace();
			}

			mCheckUpdatePg.dismiss();
		}
	}

	/**
	 * Retrying calls downloadApk again with the same strUpdatUrl, which creates a new progress
	 * dialog and a new thread.
	 */
	void goOnUpdateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				Shezhi.this, true);
		customBuilder
				.setMessage("下载失败")
				.setNegativeButton("继续下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk();
								dialog.dismiss();
							}
						})
				.setPositiveButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Shezhi.is_checkUpdateStart = false;
							}
						});

		CustomDialog mdialog = customBuilder
				.create(R.layout.custom_dialog_layout);
		mdialog.show();
	}

	private void installApk() {
		File apkfile = new File(mUpdateFileSavePath, "taocaiku.apk");
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsThisApp(apkfile)) {
			is_checkUpdateStart = false;
			return;
		}
		is_checkUpdateStart = false;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Returns false when the archive cannot be parsed, is unsigned, or has a different package
	 * name. Otherwise it compares the two signature sets, where order and duplicates do not
	 * matter: archive [A] against installed [A] gives true, and [A, B] against [A] gives false.
	 */
	private boolean isSignedAsThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
