/*
 * Shows a title and a web page passed in by the launching intent: the "text" extra fills the
 * title, the "h5" extra is loaded into the WebView with JavaScript on, and the back button
 * finishes the screen.
 */
package com.rensavex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class H5 extends Activity {
	@ViewInject(R.id.back)
	Button back;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.mywebview)
	WebView mywebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5);
		// Injection must follow setContentView, since xUtils looks the annotated views up in the
		// content just set.
		ViewUtils.inject(this);
		title.setText(getIntent().getStringExtra("text"));
		mywebview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		mywebview.setWebViewClient(new WebViewClient());
		mywebview.loadUrl(getIntent().getStringExtra("h5"));
	}
}
