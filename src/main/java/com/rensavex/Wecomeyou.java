/*
 * Welcome screen whose jinru button opens MainActivity and then finishes itself, so Back does not
 * return here; ViewUtils.inject binds the click and must follow setContentView.
 */
package com.rensavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Wecomeyou extends Activity {

	@OnClick(R.id.jinru)
	public void jinru(View v) {
		Intent to = new Intent();
		to.setClass(this, MainActivity.class);
		startActivity(to);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecomeyou);
		ViewUtils.inject(this);
	}
}
