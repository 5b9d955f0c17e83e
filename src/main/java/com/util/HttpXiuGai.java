/*
 * Sends a GET request and maps the response retcode to an outcome. 200 opens MainActivity, while
 * 400, 300 and 100 each show a fixed toast; any other code does nothing visible. The progress
 * dialog is dismissed as soon as a response or failure arrives, before parsing. The raw body is
 * logged and kept in the static jsons field.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rensavex.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpXiuGai {
	public static String jsons = "";
	public static String getHttp(HttpUtils http, HttpRequest.HttpMethod GET, String urls, final Context context, final ProgressDialog press) {
		http.send(HttpRequest.HttpMethod.GET,
				urls,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
						press.dismiss();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						jsons = arg0.result;
						press.dismiss();
						try {
							Log.e("--------------jsons--------", jsons);
							JSONObject ob = new JSONObject(jsons);
							// retcode is read again for each branch; a missing key throws on the
							// first read and goes to the catch.
							if(ob.getString("retcode").equals("200")){
								Intent intent = new Intent();
								intent.setClass(context, MainActivity.class);
								// The current screen is not finished, so it stays on the back
								// stack.
								context.startActivity(intent);
							}else if(ob.getString("retcode").equals("400")){
								Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
							}else if(ob.getString("retcode").equals("300")){
								Toast.makeText(context, "验证码错误", Toast.LENGTH_LONG).show();
							}else if(ob.getString("retcode").equals("100")){
								Toast.makeText(context, "用户名已经存在", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// Returns the static jsons value as it stands when send returns.
		return jsons;
	}
}
