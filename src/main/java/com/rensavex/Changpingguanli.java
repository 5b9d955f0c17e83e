/*
 * Lists the merchant's products in two tabs, listed (status "1") and not yet approved (status
 * "0"). Each tab is fetched from the merprolist API using the sid kept in SharedPreferences.
 * Tapping a tab slides the indicator tt under it, switches status and refetches. Each successful
 * reply refills the shared list and installs a fresh ChangpingAdapter that carries the status into
 * its row clicks. Data is also reloaded in onResume, so the list refreshes when the user returns
 * to this screen.
 */
package com.rensavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChangpingAdapter;
import com.valrolio.ChanpingItembean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Changpingguanli extends Activity{
 @ViewInject(R.id.back)
 Button back;
 @OnClick(R.id.back)
 public void back(View v){
  finish();
 }
 
 @ViewInject(R.id.fabu)
 Button fabu;
 @OnClick(R.id.fabu)
 public void fabu(View v){
  Intent to=new Intent();
  to.setClass(this, Fabuchanping.class);
  startActivity(to);
 }

 @ViewInject(R.id.mylist)
 ListView mylist;
 
 
 
 @ViewInject(R.id.yishangjia)
 TextView yishangjia;
 @ViewInject(R.id.weishenghe)
 TextView weishenghe;
 @ViewInject(R.id.tt)
 TextView tt;
 /**
  * Half the screen width, used both as the indicator's width and as the x offset of the second
  * tab.
  */
 int winWidth;
 TranslateAnimation tr;

 @OnClick(R.id.yishangjia)
 public void yishangjia(View v){
  // num holds the tab the indicator is under now, so the slide starts from that tab's offset; on a
  // 1080-pixel screen, going from tab 1 to tab 0 slides from 540 to 0.
  switch (num) {
  case 0:
   tr=new TranslateAnimation(0, 0, 0,0 );
   break;
  case 1:
   tr=new TranslateAnimation(winWidth, 0, 0,0);
   break;
  default:
   break;
  }
  num=0;
  tr.setDuration(800);
  // Fill-after keeps the indicator at its end offset once the 800 ms slide finishes.
  tr.setFillAfter(true);
  tt.startAnimation(tr);
  status="1";
  getjson();
 }
 
 @OnClick(R.id.weishenghe)
 public void weishenghe(View v){
  switch (num) {
  case 0:
   tr=new TranslateAnimation(0, winWidth, 0,0 );
   break;
  case 1:
   tr=new TranslateAnimation(winWidth, winWidth, 0,0);
   break;
  default:
   break;
  }
  num=1;
  tr.setDuration(800);
  tr.setFillAfter(true);
  tt.startAnimation(tr);
  status="0";
  getjson();
 }
 
 
 
 Context context;
 List<ChanpingItembean> list;
 HttpUtils http;
 String sid;
 String status="1";
 int num=0;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  this.setContentView(R.layout.changpingguanli);
  ViewUtils.inject(this);
  http=new HttpUtils();
  context=this;
  winWidth=getWindowManager()
		  .getDefaultDisplay().getWidth()/2;
  tt.setWidth(winWidth);
  list=new ArrayList<ChanpingItembean>();
  // An empty sid is sent when none has been stored.
  sid=getSharedPreferences("cunchu", MODE_PRIVATE).getString("sid", "");
  getjson();
  
  
 }
 
 private void getjson(){
  String url="http://www.shop.example/api/index.php/home/api/merprolist?sid="+sid
    +"&status="+status;
  // Captures which tab this request is for, so a reply that arrives after the user has switched
  // tabs can be recognised.
  final String asked=status;
  http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

   @Override
   public void onFailure(HttpException error, String msg) {
    Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
   }

   @Override
   public void onSuccess(ResponseInfo<String> responseInfo) {
   String results=responseInfo.result;
   if(!asked.equals(status)){
    return;// 已切换到另一栏, 丢弃旧的回复
   }
   Log.e("sssssssssss", results);
   try {
    JSONObject object=new JSONObject(results);
    // Only retcode "200" replaces the list; any other code leaves the current rows as they were.
    if(object.getString("retcode").equals("200")){
     JSONArray array=object.getJSONArray("data");
     list.clear();
     for (int i = 0; i < array.length(); i++) {
      JSONObject ob=array.getJSONObject(i);
      String pid=ob.getString("pid");
      String subject=ob.getString("subject");
      String price=ob.getString("price");
      String stock=ob.getString("stock");
      String sales=ob.getString("sales");
      String picture=ob.getString("thumb");
      ChanpingItembean ch=new ChanpingItembean(subject, 
        picture, price,stock, pid, sales, "");
      list.add(ch);
     }
     // The adapter gets the status of the tab being shown, which decides whether row clicks open
     // the web detail page or the edit screen.
     ChangpingAdapter chadapter=new ChangpingAdapter(context, list,status);
     chadapter.notifyDataSetChanged();
     mylist.setAdapter(chadapter);
    }
   } catch (JSONException e1) {
    
    e1.printStackTrace();
   }
   }
  });
 }
 @Override
 protected void onResume() {
  getjson();
  super.onResume();
 }

}
