// Stand-in for xUtils 2 (not served by any registry here): loads a picture over HTTP
// into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	/**
	 * Fetches and decodes the picture on every call, with none of the memory or disk caching that
	 * xUtils keeps.
	 */
	public void display(final ImageView view, final String url) {
		HttpUtils.POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = HttpUtils.read(new URL(HttpUtils.escape(url)).openStream());
					final Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
					HttpUtils.MAIN.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
