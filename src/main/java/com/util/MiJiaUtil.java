/*
 * Keeps at most one ProgressDialog in a static field: showLoading first cancels any previous one,
 * and cancelDialog dismisses and forgets it.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

public class MiJiaUtil {
	static ProgressDialog dialog;

	// 加载中对话框, 宽度按屏幕宽度取
	public static void showLoading(Context context, String text, int width, int height) {
		cancelDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		if (width > 0) {
			// The window takes four fifths of the given width, e.g. 1080 gives 864; a width of 0
			// or less keeps the default size.
			dialog.getWindow().setLayout(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	public static void cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
