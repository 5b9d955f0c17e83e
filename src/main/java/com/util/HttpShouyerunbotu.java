/*
 * Fetches a list of entries with a GET request. On a 200 retcode it builds one ImageView per entry
 * plus a LunBobean holding that entry's orders, link and itemurl, then puts both lists into a new
 * MypageAdapter on the given ViewPager. The image list and the raw response live in static fields
 * shared by every call. A non-200 retcode shows the server's retdesc as a toast, and a network
 * failure shows a fixed toast.
 */
package com.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Toast;

import com.adapter.MypageAdapter;
import com.valrolio.LunBobean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpShouyerunbotu {
	public static String jsons="";
	static List<ImageView> list = new ArrayList<ImageView>();
	static int num = 0;
	/**
	 * Returns the size of the shared image list as it stands when send returns.
	 */
	public static int getHttp(HttpUtils http,HttpRequest.HttpMethod GET,String urls, final Context context, final ViewPager mypage) {
		http.send(HttpRequest.HttpMethod.GET,
				urls,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        jsons = arg0.result;
                       final List<LunBobean> list2 = new ArrayList<LunBobean>();
                       try {
						JSONObject ob = new JSONObject(jsons);
						if(ob.getString("retcode").equals("200")){
							JSONArray array = ob.getJSONArray("data");
							// The list is cleared only after a 200 retcode, so a non-200 response
							// leaves the previous images in the list.
							list.clear();
							for (int i = 0; i < array.length(); i++) {
								ImageView img = new ImageView(context);
								img.setScaleType(ImageView.ScaleType.FIT_XY);
								JSONObject ob2 = array.getJSONObject(i);
								String orders = ob2.getString("orders");
								String link = ob2.getString("link");
								String itemurl = ob2.getString("itemurl");
								// Views and beans are added in lockstep, so index i in both lists
								// refers to the same entry.
								LunBobean bean = new LunBobean(orders, link, itemurl);
								list.add(img);
								list2.add(bean);
							}
							MypageAdapter mypageAdapter = new MypageAdapter(list, list2, context);
							mypage.setAdapter(mypageAdapter);
						}else{
							Toast.makeText(context, ob.getString("retdesc"), Toast.LENGTH_LONG).show();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }

                });
		
		return list.size();
	}
}
