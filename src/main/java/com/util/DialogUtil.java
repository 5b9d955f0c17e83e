/*
 * Shows a vertical list of tappable texts in a Dialog kept in a static field, which closeLoading
 * later dismisses and clears.
 */
package com.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtil {
	static Dialog dialog;

	// 列出几个选项, 点击交给 listener
	public static void showTwo(String[] items, Context context, View.OnClickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String item : items) {
			TextView txt = new TextView(context);
			txt.setText(item);
			txt.setTextSize(18);
			txt.setPadding(40, 30, 40, 30);
			// Every item shares one listener, which receives the tapped TextView and must tell the
			// choices apart by that view.
			txt.setOnClickListener(listener);
			layout.addView(txt);
		}
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		dialog.show();
	}

	public static void closeLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
