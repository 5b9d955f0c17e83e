/*
 * Shows the merchant home screen: a grid of seven fixed buttons, an auto-scrolling banner carousel
 * loaded from the homeCarousel API, and a token check against the user API. getJson builds the
 * carousel pages and indicator dots and starts a Timer whose ticks are posted to the handler on
 * the main thread. The handler, the page-change listener and the JSON callback share num (next
 * page), size (page count) and tus (dots). getJson2 checks the stored token and opens MainActivity
 * when the server does not return retcode 200.
 */
package com.rensavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adapter.MygridviewAdapter;
import com.adapter.MypageAdapter;
import com.dao.MygrideDao;
import com.valrolio.LunBobean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zidingyi.MyGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shangjiaguanli extends Activity implements MygrideDao {
	
	/**
	 * One grid cell per drawable; their order sets the order of the grid cells.
	 */
	int[] imgs=new int[]{R.drawable.mainbtn7,R.drawable.mainbtn6,R.drawable.mainbtn5,R.drawable.mainbtn4,R.drawable.mainbtn3,
			R.drawable.mainbtn2,R.drawable.mainbtn1};
	
	@ViewInject(R.id.mypage) ViewPager mypage;
	@ViewInject(R.id.mygridview) MyGridview mygridview;

	@ViewInject(R.id.myline) LinearLayout myline;
	
	MypageAdapter adapter; 
	
	MygridviewAdapter my;
	List<HashMap<String,String>> list;
	Context context;
	HttpUtils http;
	HttpRequest.HttpMethod get;
	/**
	 * Index of the next page the timer will show; swipes overwrite it.
	 */
	int num=0;
	ProgressDialog press;
	SharedPreferences share;
	String token;
	ImageView[] tus;
	int size;
	Timer timer;
	// advances the carousel one page per tick and updates the page indicators
	final Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(num<size){
				mypage.setCurrentItem(num);
				for(int i=0;i<size;i++){
					if(num==i){
						tus[num].setBackgroundResource(R.drawable.timepoint_blue);
					}else{
						tus[i].setBackgroundResource(R.drawable.timepoint_gray);
					}
				}
				num++;
			}else{
				num=0;
			
			}
		
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangjiaguanli);
		ViewUtils.inject(this);
		context=this;
		http=new HttpUtils();
		get=HttpRequest.HttpMethod.GET;
		// The token comes from the "cunchu" preferences and is empty when none was saved; getJson2
		// sends it as is.
		share=getSharedPreferences("cunchu", MODE_PRIVATE);
		token=share.getString("token", "");
		
		list=new ArrayList<HashMap<String,String>>();
		for(int i=0;i<imgs.length;i++){
			HashMap<String,String> ha=new HashMap<String,String>();
			// Each grid entry holds its drawable resource id as a string under "img".
			ha.put("img", imgs[i]+"");
			list.add(ha);
		}
		
		
		press=new ProgressDialog(this);
		
		// Both requests are asynchronous; the grid below is set up before either answers.
		getJson();
		getJson2();
		Intent to=getIntent();
		String sid=to.getStringExtra("sid");
		String viptel=to.getStringExtra("viptel");
		String vipname=to.getStringExtra("vipname");
		
		int kk=-1;
		int bb=-1;
		// Only the literal string "null" switches both values from -1 to 5 and 6; a missing extra
		// (Java null) keeps -1.
		if("null".equals(sid)){
			kk=5;
			bb=6;
		}
		my=new MygridviewAdapter(this, list,sid,viptel,vipname,kk,bb);
		my.setMygridao(this);
		mygridview.setAdapter(my);
	}

	
	@Override
	public void onclickable(int id, int position) {
		
	}
	@Override
	protected void onDestroy() {
		// timer is created inside getJson, which onCreate always calls, so it is set here.
		timer.cancel();
		super.onDestroy();
	}
	private void getJson(){
		String url="http://www.shop.example/api/index.php/home/api/homeCarousel?city_id=0&finer=1&groupname=mobile_merindex&available=1&isasc=orders";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String jsons=arg0.result;
				Log.e("======", jsons);
				// Indicator dots are 15×15 pixels with a 20-pixel gap on the right.
				LinearLayout.LayoutParams lay=new LinearLayout.LayoutParams(15, 15);
				lay.rightMargin=20;
				List<LunBobean> list=new ArrayList<LunBobean>();
				List<ImageView> imgslist=new ArrayList<ImageView>();
				
				try {
					JSONObject obj=new JSONObject(jsons);
					if(obj.getString("retcode").equals("200")){
						JSONArray array=obj.getJSONArray("data");
						// One dot and one page view per array entry; the page views get no image
						// here, only the beans that go with them to MypageAdapter.
						tus=new ImageView[array.length()];
						for(int i=0;i<array.length();i++){
							ImageView img=new ImageView(context);
							ImageView img2=new ImageView(context);
							img2.setLayoutParams(lay);
							img2.setBackgroundResource(R.drawable.timepoint_gray);
							tus[i]=img2;
							myline.addView(img2);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							JSONObject ob=array.getJSONObject(i);
							String orders=ob.getString("orders");
							String link=ob.getString("link");
							String itemurl=ob.getString("itemurl");
							LunBobean lunb=new LunBobean(orders,link,itemurl);
							imgslist.add(img);
							list.add(lunb);
						
						}
							size=imgslist.size();
							// Guards an empty data array, where there is no first dot to
							// highlight.
							if(tus.length>0){
								tus[0].setBackgroundResource(R.drawable.timepoint_blue);
							}
							MypageAdapter adapter=new MypageAdapter(imgslist, list, context);
							mypage.setAdapter(adapter);
					}else{
						Toast.makeText(context, obj.getString("retdesc"), Toast.LENGTH_LONG).show();
					}
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		timer=new Timer();
		TimerTask timertask=new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so page changes go through the handler
				// to reach the main thread; the message code 2 is not checked there.
				handler.sendEmptyMessage(2);
			}
		};
		// First tick after 1 second, then every 2 seconds.
		timer.schedule(timertask, 1000, 2000);
			
		mypage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				for(int i=0;i<tus.length;i++){
					if(i==arg0){
						tus[i].setBackgroundResource(R.drawable.timepoint_blue);
						// Syncs num with a swiped page: after a swipe to page 2 the next tick
						// shows page 2 again and then moves on to 3.
						num=i;
					}else{
						tus[i].setBackgroundResource(R.drawable.timepoint_gray);
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	void getJson2(){
		http.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/api/index.php/home/api/user?token="+
				token, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请检查数据连接.......", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				Log.e("11111111111", json);
				try {
					JSONObject obj=new JSONObject(json);
					// Any retcode other than 200 opens the login screen; this screen stays in the
					// back stack.
					if(!obj.getString("retcode").equals("200")){
						Intent intent=new Intent();
						intent.setClass(Shangjiaguanli.this, MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
			
		});
	}
}
