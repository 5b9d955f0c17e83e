/*
 * Provides file helpers through one lazily created shared instance: turning a content or file Uri
 * into an existing File, reading a stream into one string, and posting a file's raw bytes over
 * HTTP. upload streams the file body in chunked mode, then hands the response stream to readFile.
 * readFile decodes that stream as UTF-8 from its first line without line breaks, and closes it.
 * The fileSize field is overwritten by each upload.
 */
package com.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {
	private static FileUtil mFileUtil;
	private int fileSize = 0;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static FileUtil get() {
		if (mFileUtil == null) {
			mFileUtil = new FileUtil();
		}
		return mFileUtil;
	}

	/**
	 * True for null, empty or whitespace-only input; for example "  " trims to length 0.
	 */
	boolean isBlank(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getSDFileRoot() throws Exception {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public boolean isCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns null for any scheme other than content or file. It also returns null when the
	 * content query yields no row, when external storage is not mounted, or when the path does not
	 * exist. For a content Uri the path comes from the row's _data column.
	 */
	public File getFile(Context context, Uri url) {
		if ("content".equalsIgnoreCase(url.getScheme())) {
			Cursor cursor = context.getContentResolver().query(url, new String[] { "_data" }, null, null,null);
			if (cursor != null && cursor.moveToFirst()) {
				if (isCardExist()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
					File file = new File(path);
					if (file.exists()) {
						cursor.close();
						return file;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if ("file".equalsIgnoreCase(url.getScheme())) {
			File file = new File(url.getPath());
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public String readFile(InputStream is, String charset, int startline,
			boolean needLine) throws Exception {
		String line = "";
		String result = "";

		// 开始读文件行号为1
		int getstartline = startline > 1 ? startline : 1;

		charset = isBlank(charset) ? "UTF-8" : charset;
		InputStreamReader read = new InputStreamReader(is, charset);
		BufferedReader bufreader = new BufferedReader(read);
		int i = 1;

		while ((line = bufreader.readLine()) != null) {
			if (i >= getstartline) {
				// readLine strips line terminators. needLine adds one "\n" back after each kept
				// line; without it, the lines "a" and "b" give "ab".
				result += line + (needLine ? "\n" : "");
			}
			i++;
		}

		// Also closes the caller's stream, so it cannot be read again after this returns.
		bufreader.close();
		read.close();
		is.close();

		return result;
	}

	public String upload(String httpUrl, File file) throws Exception {
		String result = "";
		int bytesRead = 0;
		int bytesAvailable = 0;
		byte[] buf = new byte[1024];
		// Stored as an int, so a file longer than Integer.MAX_VALUE bytes would overflow this
		// value.
		fileSize = (int) file.length();
		URL url = new URL(httpUrl);
		HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		// Chunked streaming with 1 MiB chunks lets the body be sent without a Content-Length known
		// in advance.
		httpUrlConnection.setChunkedStreamingMode(1024 * 1024);
		httpUrlConnection.setRequestMethod("POST");
		httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
		httpUrlConnection.setRequestProperty("Charsert", "UTF-8");
		httpUrlConnection.setRequestProperty("Content-Type","multipart/form-data;file=" + file.getName());
		// The extension keeps its dot: photo.jpg gives ".jpg", and a name with no dot sends an
		// empty ext header.
		String ext = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
		httpUrlConnection.setRequestProperty("ext", ext);

		OutputStream os = httpUrlConnection.getOutputStream();

		InputStream is = new FileInputStream(file);
		while ((bytesRead = is.read(buf)) != -1) {
			os.write(buf, 0, bytesRead);
			bytesAvailable += bytesRead;
		}

		is.close();
		os.flush();
		os.close();
		// Reading the response finishes the exchange; the body comes back as one string with the
		// lines joined and no separators.
		InputStream in = httpUrlConnection.getInputStream();

		result = readFile(in, "UTF-8", 1, false);
		httpUrlConnection.disconnect();
		return result;
	}
}
