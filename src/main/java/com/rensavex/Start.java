/*
 * Shows a splash screen and records the screen size in Constant. It then reads the stored session
 * from the "cunchu" preferences, and after 2 s a Timer routes the user. A first launch goes to
 * Wecomeyou and clears the first-launch flag; an empty token goes to MainActivity; otherwise
 * Shangjiaguanli opens with sid, viptel and vipname as extras.
 */
package com.rensavex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.util.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class Start extends Activity {

	boolean firstLaunch;
	SharedPreferences share;
	String sid;
	String token;
	String vipname;
	String viptel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		ViewUtils.inject(this);
		Constant.lcdWidth = getResources().getDisplayMetrics().widthPixels;
		Constant.lcdHeight = getResources().getDisplayMetrics().heightPixels;

		share = getSharedPreferences("cunchu", MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first launch.
		firstLaunch = share.getBoolean("start", true);
		sid = share.getString("sid", "");
		token = share.getString("token", "");
		viptel = share.getString("viptel", "");
		vipname = share.getString("vipname", "");
		Timer timer = new Timer();
		// Runs on the Timer's background thread after the 2000 ms delay.
		TimerTask timerTask = new TimerTask() {
			public void run() {

				Intent to = new Intent();
				// This branch does not call finish(), so Start stays on the back stack under
				// Wecomeyou.
				if (firstLaunch) {
					share.edit().putBoolean("start", false).commit();
					to.setClass(Start.this, Wecomeyou.class);
					startActivity(to);
				} else {
					if (token.equals(""))
					{
						to.setClass(Start.this, MainActivity.class);
						startActivity(to);
						finish();
					}
					else
					{
						to.putExtra("sid", sid);
						to.putExtra("viptel", viptel);
						to.putExtra("vipname", vipname);
						to.setClass(Start.this, Shangjiaguanli.class);
						startActivity(to);
						finish();
					}
					
				}
				// Ends the Timer's thread after this single scheduled run.
				timer.cancel();
			}
		};
		timer.schedule(timerTask, 2000);
	}

}
