/*
 * Runs the login screen: it checks the phone and password fields, signs an API login request with
 * MD5 hashes, posts the web login form into an embedded WebView, and sends the API login through
 * HttpTongxing once that page has finished loading. The merloginSent flag links jiexi to the
 * WebView callback so the API request goes out once per attempt. Other buttons open the register
 * and forgot-password screens or a customer-service dialog whose call button dials a fixed number.
 */
package com.rensavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.AllUrl;
import com.util.HttpTongxing;
import com.util.MdFive;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.num) EditText num;
	@ViewInject(R.id.password) EditText password;
	
	@ViewInject(R.id.mywebview) WebView mywebview;
	
	ProgressDialog press;
	
	HttpRequest.HttpMethod get;
	HttpUtils http;
	Context context;
	/**
	 * Opens the Zhuce screen; nothing is passed in the intent.
	 */
	@OnClick(R.id.ruzhu) public void ruzhu(View v){
		Intent to=new Intent();
		to.setClass(MainActivity.this, Zhuce.class);
		startActivity(to);
	}
	@OnClick(R.id.wangjimima) public void wangjimima(View v){
		Intent to=new Intent();
		to.setClass(MainActivity.this, Wangjimima.class);
		startActivity(to);
	}
	/**
	 * Only sets up the spinner here; jiexi shows it, and only after the input checks pass.
	 */
	@OnClick(R.id.login) public void login(View v){
		press.setMessage("正在登陆中...");
		press.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		jiexi();
	}
	@OnClick(R.id.lianxikefu) public void lianxikefu(View v){
		
		View view=LayoutInflater.from(this).inflate(R.layout.dialogview, null);
		Button quxiao=(Button) view.findViewById(R.id.quxiao);
		Button hujiao=(Button) view.findViewById(R.id.hujiao);
		
		// The dialog is built and sized only on the first click; later clicks just show the same
		// dialog again.
		if(dialog==null){
			dialog=new AlertDialog.Builder(this).create();
			dialog.show();
			Window window=dialog.getWindow();
			WindowManager.LayoutParams lay=window.getAttributes();
			// Width is two and a half thirds of the screen and height one third: on a
			// 1080-pixel-wide screen wid is 360, so the width becomes 720 + 180 = 900.
			int wid=this.getWindowManager().getDefaultDisplay().getWidth()/3;
			int hei=this.getWindowManager().getDefaultDisplay().getHeight()/3;
			lay.width=wid*2+wid/2;
			lay.height=hei;
			
			// The content view is set after show(), once the dialog's window exists.
			window.setAttributes(lay);
			window.setContentView(view);
		}else {
			dialog.show();
		}
		quxiao.setOnClickListener(this);
		hujiao.setOnClickListener(this);
	}
	@ViewInject(R.id.lianxikefu) TextView lianxikefu;
	@ViewInject(R.id.wangjimima) TextView wangjimima;
	@ViewInject(R.id.ruzhu) Button ruzhu;
	
	@ViewInject(R.id.login) Button login;
	
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		
		http=new HttpUtils();
		get=HttpRequest.HttpMethod.GET;
		press=new ProgressDialog(this);
		
		context=this;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			dialog.dismiss();
			break;
		case R.id.hujiao:
			// ACTION_CALL dials straight away instead of opening the dialer.
			Intent to2=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			startActivity(to2);
			break;
		}
		
	}
	// set once the API login has been sent after the web login page finished; each login try starts it at 0
	int merloginSent=0;
	
	/**
	 * Checks run in order and only the first failure is reported: an empty phone, then an empty
	 * password, then a phone whose length isn't 11, so a 10-digit entry gets the "enter a correct
	 * number" toast.
	 */
	private void jiexi(){
		String mobilenum=num.getText().toString();
		String userpwd=password.getText().toString();
		if("".equals(mobilenum)){
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_LONG).show();
		}else if("".equals(userpwd)){
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
		}else if(mobilenum.length()!=11){
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
		}else{
			Date date=new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssms");
			String time=simpleDateFormat.format(date);
			Log.e("sss", time);
			// The password is sent as its MD5 hash, and the signature is MD5 of phone + timestamp
			// + password hash, so the server can recompute it from the query values.
			String pwd=MdFive.MD5(userpwd);
			String signText=mobilenum+time+pwd;
			String sign=MdFive.MD5(signText);
			// Login time is Unix seconds: 1,700,000,000,123 ms becomes 1700000000.
			Long logintime=System.currentTimeMillis()/1000;
			String merloginUrl=AllUrl.root_url+"/api/index.php/home/api/merlogin?username="+mobilenum+"&password="+pwd+"&datetime="+time+"&sign="+sign+"&logintime="+logintime;
			// Phone and plain password joined with "&", handed to HttpTongxing along with the
			// request.
			String yanzheng=mobilenum+"&"+userpwd;
			press.show();
			press.setCanceledOnTouchOutside(false);
			// The web form carries the plain password URL-encoded, unlike the hashed one in
			// merloginUrl.
			String loginForm="&username="+Uri.encode(mobilenum)+"&password="+Uri.encode(userpwd)+"&dosubmit=Yes";
			String loginUrl=AllUrl.root_url+"/member.php?act=merchants&do=login&rand=D3KH2";
			// Reset before posting so this attempt's first finished page triggers the API login.
			merloginSent=0;
			mywebview.postUrl(loginUrl, EncodingUtils.getBytes(loginForm, "UTF-8"));
			
			mywebview.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Redirects can finish several pages; the flag limits the API login to the
					// first one.
					if(merloginSent==0){
						HttpTongxing.getHttp(http, get, merloginUrl, context, yanzheng,press);
						merloginSent=1;
					}
						
					super.onPageFinished(view, url);
				}
				
			});
		}
	}
	
}
