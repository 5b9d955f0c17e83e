/*
 * Sends a GET request and shows the server's retdesc as a toast whatever the retcode is, provided
 * the body parses and has both keys. The progress dialog is dismissed on failure, or as soon as a
 * response arrives. The body is kept in the static jsons field and logged after parsing.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpYanzhengma {

	public static String jsons="";
	public static String getHttp(HttpUtils http,HttpRequest.HttpMethod GET,String urls, final Context context, final ProgressDialog press) {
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
							JSONObject ob = new JSONObject(jsons);
							// Both branches show the same retdesc toast. Only an unparseable body,
							// or a missing retcode or retdesc key, skips it through the catch.
							if(ob.getString("retcode").equals("200")){
								Toast.makeText(context, ob.getString("retdesc"), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(context, ob.getString("retdesc"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        // Runs even when parsing failed, so every response body is logged.
                        Log.e("000000000000000000", jsons);
                    }

                });
		
		// Returns the static jsons value as it stands when send returns.
		return jsons;
	}
}
