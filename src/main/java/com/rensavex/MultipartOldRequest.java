/*
 * Sends a Volley POST whose multipart/form-data body carries each params entry as a text part
 * followed by one file part. On delivery, the decoded response text goes to the listener.
 */
package com.rensavex;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

// 以 multipart/form-data 上传参数和一个文件, 服务器返回的文字交给 listener
public class MultipartOldRequest extends Request<String> {
	/**
	 * Fixed once per class load; the header and the body both use it, so they always agree on the
	 * separator.
	 */
	private static final String BOUNDARY = "----MultipartOldRequest" + System.currentTimeMillis();
	private final Response.Listener<String> listener;
	private final String partName;
	private final File file;
	private final Map<String, String> params;

	public MultipartOldRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String partName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.partName = partName;
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		// Builds the whole body in memory and reads the file completely; e.g. params {a=1} give a
		// text part for a, then the file part, then the closing boundary ending in "--".
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
						+ param.getValue() + "\r\n");
			}
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			out.write(Files.readAllBytes(file.toPath()));
			write(out, "\r\n--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody cannot throw IOException, so an unreadable file surfaces as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Decodes with the charset from the response's Content-Type, or Volley's default when none
		// is named, and keeps the parsed cache headers.
		String text = new String(response.data, java.nio.charset.Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
