/*
 * Sends a GET request and handles the result. On a 200 retcode it saves sid, token, vipname and
 * viptel from the data array into the private "cunchu" preferences, then opens Shangjiaguanli with
 * sid, vipname and viptel as extras and finishes the calling screen. Every outcome dismisses the
 * progress dialog: network failure, a non-200 retcode (which shows retdesc as a toast) and a parse
 * error. The raw body is kept in the static jsons field.
 */
package com.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rensavex.Shangjiaguanli;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTongxing {
	public static String jsons="";
	/**
	 * context must be an Activity, because the success path casts it to finish it.
	 */
	public static String getHttp(HttpUtils http,HttpRequest.HttpMethod GET,String urls, final Context context, final String info, final ProgressDialog press) {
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
                        String token ="";
                        String uid = "";
                        String sid = "";
                        String vipname = "";
                        String viptel = "";
                        try {
                        	JSONObject ob = new JSONObject(jsons);
                        	if(ob.getString("retcode").equals("200")){
                        		press.dismiss();
                    			JSONArray array = ob.getJSONArray("data");
                    			SharedPreferences share = context.getSharedPreferences("cunchu", Context.MODE_PRIVATE);
                    			// Each element overwrites the locals and the stored preferences,
                    			// so with several elements the last one wins. An empty array
                    			// writes nothing and passes empty strings as extras.
                    			for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									token = object.getString("token");
									uid = object.getString("uid");
									sid = object.getString("sid");
									// Each put commits on its own, which means one synchronous
									// write per key.
									share.edit().putString("sid", sid).commit();
									share.edit().putString("token", token).commit();
									vipname = object.getString("vipname");
									viptel = object.getString("viptel");
									share.edit().putString("vipname", vipname).commit();
									share.edit().putString("viptel", viptel).commit();
                    			}
                    			Intent intent = new Intent();
                    			intent.putExtra("sid", sid);
                    			intent.putExtra("vipname", vipname);
                    			intent.putExtra("viptel", viptel);
                    			intent.setClass(context, Shangjiaguanli.class);
                    			context.startActivity(intent);
                    			((Activity) context).finish();
                        	} 
                        	else{
                        		press.dismiss();
                        		Toast.makeText(context, ob.getString("retdesc"), Toast.LENGTH_LONG).show();
                        	}
                        } catch (JSONException e) {
                        	press.dismiss();
							e.printStackTrace();
                        }
                    }

                });
		
		// Returns the static jsons value as it stands when send returns.
		return jsons;
	}
}
