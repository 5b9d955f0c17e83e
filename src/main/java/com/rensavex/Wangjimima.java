/*
 * Runs the password-reset screen. The code button checks that a phone number is present, shows the
 * spinner, starts a 60 s countdown and calls getJson. getJson sends a signed sendphonecode request
 * through HttpYanzhengma. The xiugai button calls getJson2, which checks three fields, hashes the
 * new password, and sends a signed forget request through HttpXiuGai. press is created in
 * onCreate, so every click path has a dialog to show.
 */
package com.rensavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.AllUrl;
import com.util.HttpXiuGai;
import com.util.HttpYanzhengma;
import com.util.MdFive;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Wangjimima extends Activity {

	@ViewInject(R.id.back)
	Button back;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@ViewInject(R.id.shoujihao)
	EditText shoujihao;
	@ViewInject(R.id.code)
	Button code;

	@OnClick(R.id.code)
	public void code(View v) {
		if (shoujihao.getText().toString().equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
		} else {
			press.setMessage("请稍后...");
			press.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			press.show();
			press.setCanceledOnTouchOutside(false);
			// Counts 60000 ms in 1000 ms ticks; at 59000 ms left the label reads 59 s. onFinish
			// enables the button again. The countdown starts whether or not the request succeeds.
			CountDownTimer timer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					code.setEnabled(false);
					code.setText(millisUntilFinished / 1000 + "秒后重新获取");
				}

				@Override
				public void onFinish() {
					code.setEnabled(true);
					code.setText("获取验证码");
				}
			}.start();
			getJson();
		}
	}

	@ViewInject(R.id.yanzhengma)
	EditText yanzhengma;
	@ViewInject(R.id.newpwd)
	EditText newpwd;
	@ViewInject(R.id.xiugai)
	Button xiugai;

	@OnClick(R.id.xiugai)
	public void Zhuce(View v) {
		getJson2();
	}

	HttpUtils http;
	/**
	 * The GET method, shared by both requests.
	 */
	HttpRequest.HttpMethod get;
	ProgressDialog press;
	boolean bb = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		ViewUtils.inject(this);
		press = new ProgressDialog(this);
		http = new HttpUtils();
		get = HttpRequest.HttpMethod.GET;
	}

	private void getJson() {

		Date date = new Date();
		// The same timestamp string goes into both the URL and the sign, so the two match.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssms");
		String datetime = format.format(date);

		if (shoujihao.getText().toString().equals("")) {

			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
		} else {

			String mobile = shoujihao.getText().toString();
			// The sign is the MdFive.MD5 digest of the mobile number followed directly by
			// datetime, with no separator.
			String sign = MdFive.MD5(mobile + datetime);
			String url = AllUrl.root_url
					+ "/api/index.php/home/api/sendphonecode?mobile=" + mobile
					+ "&datetime=" + datetime + "&sign=" + sign;
			HttpYanzhengma.getHttp(http, get, url, this, press);

		}
	}

	private void getJson2() {

		if (shoujihao.getText().toString().equals("")) {

			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (yanzhengma.getText().toString().equals("")) {

			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (newpwd.getText().toString().equals("")) {

			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_LONG).show();
		} else {

			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssms");
			String datetime = format.format(date);

			String num = shoujihao.getText().toString();
			String yanzheng = yanzhengma.getText().toString();
			// Only the digested password is sent. The sign concatenates num, mima, num, yanzheng
			// and datetime in that exact order, so changing the order changes the sign.
			String mima = MdFive.MD5(newpwd.getText().toString());
			String sign = MdFive
					.MD5(num + mima + num + yanzheng + datetime);

			// getJson2 shows press itself; getJson relies on code() having already shown it.
			press.show();
			String url2 = AllUrl.root_url
					+ "/api/index.php/home/api/forget?username=" + num
					+ "&password=" + mima + "&mobile=" + num + "&code="
					+ yanzheng + "&datetime=" + datetime + "&sign=" + sign;
			HttpXiuGai.getHttp(http, get, url2, this, press);

		}
	}

}
