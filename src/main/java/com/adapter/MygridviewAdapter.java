/*
 * Backs a grid of management tiles, each holding an icon whose drawable id comes from the map's
 * "img" entry, plus a badge button. Clicking an icon first reports the view id and position to the
 * MygrideDao callback. setToActivity then opens the screen for that position: web pages in H5
 * built with the shop sid, native screens for products and settings, or a steward contact dialog.
 * The adapter is also the click listener for that dialog's cancel and call buttons, so
 * setToActivity and onClick share the dialog and button fields.
 */
package com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dao.MygrideDao;
import com.rensavex.Changpingguanli;
import com.rensavex.H5;
import com.rensavex.R;
import com.rensavex.Shezhi;

import java.util.HashMap;
import java.util.List;

public class MygridviewAdapter extends BaseAdapter implements View.OnClickListener{
 Context context;
 List<HashMap<String, String>> list;
 MygrideDao mygridao;
 String vipname,viptel,sid;
 Dialog dialog;
 Button quxiao,hujiao;
 /**
  * kk and bb are two positions whose badge button is hidden whatever sid is.
  */
 int kk;
 int bb;
 int num;
 
 public MygridviewAdapter(Context context,
   List<HashMap<String, String>> list,String sid,String viptel,String vipname,int kk,int bb) {
  super();
  this.context = context;
  this.list = list;
  this.sid=sid;
  this.vipname=vipname;
  this.viptel=viptel;
  this.kk=kk;
  this.bb=bb;
 }
 public Context getContext() {
  return context;
 }
 public void setContext(Context context) {
  this.context = context;
 }
 public List<HashMap<String, String>> getList() {
  return list;
 }
 public void setList(List<HashMap<String, String>> list) {
  this.list = list;
 }
 public MygrideDao getMygridao() {
  return mygridao;
 }
 public void setMygridao(MygrideDao mygridao) {
  this.mygridao = mygridao;
 }

 @Override
 public int getCount() {
  
  return list.size();
 }

 @Override
 public Object getItem(int position) {
  
  return position;
 }

 @Override
 public long getItemId(int position) {
  
  return position;
 }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
  Datas datas;
  final Datas datas1;
  if(convertView==null){
   datas=new Datas();
   convertView=LayoutInflater.from(context).inflate(R.layout.guanli, null);
   datas.img=(ImageView) convertView.findViewById(R.id.img);
   datas.btn=(Button) convertView.findViewById(R.id.btn);
   convertView.setTag(datas);
  }else{
   datas=(Datas) convertView.getTag();
  }
  
  // The "img" value must be a decimal resource id string; a non-numeric value throws
  // NumberFormatException here.
  int tu=Integer.parseInt(list.get(position).get("img"));
  datas.img.setBackgroundResource(tu);
  //0:店铺管理1:订单管理2:产品管理3:客户共享4:我的消息5:设置6:管家
  if(position==kk||position==bb){
   datas.btn.setVisibility(View.GONE);
  }else{
     // Compares against the literal text "null", so the badge shows only for that text; any other
     // sid, including an empty one, hides it.
     if(!sid.equals("null")){
      datas.btn.setVisibility(View.GONE);
     }else{
      datas.btn.setVisibility(View.VISIBLE);
     }
  }
  datas1=datas;
  datas.img.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // mygridao must be set through setMygridao before the first click, because it is used here
    // without a null check.
    mygridao.onclickable(v.getId(), position);
    setToActivity(datas1, position);
   }
  });
  return convertView;
 }
 
 @SuppressWarnings("deprecation")
 void setToActivity(Datas data,int position){
  Intent to=new Intent();
  switch (position) {
  case 0:
   to.putExtra("h5",
     "http://www.shop.example/item.php?act=merchants&do=subject_edit&sid="+sid);
   to.putExtra("text", "店铺管理");
   to.setClass(context, H5.class);
   context.startActivity(to);
   break;
  case 1:
   to.putExtra("h5",
     "http://www.shop.example/member.php?act=merchants&do=shop_order&sid="+sid);
   to.putExtra("text", "订单管理");
   to.setClass(context, H5.class);
   context.startActivity(to);
   break; 
  case 2:
   to.setClass(context, Changpingguanli.class);
   context.startActivity(to);
   break;  
  case 3:
   to.putExtra("h5",
     "http://www.shop.example/product.php?act=merchants&do=xinren&op=list");
   to.putExtra("text", "客户共享");
   to.setClass(context, H5.class);
   context.startActivity(to);
   break;
  case 4:
   to.putExtra("text", "我的消息");
   to.putExtra("h5",
     "http://www.shop.example/member.php?act=merchants&do=pm");
   to.setClass(context, H5.class);
   context.startActivity(to);
   break;
  case 5:
   to.setClass(context, Shezhi.class);
   context.startActivity(to);
   break;
  case 6:
   View view=LayoutInflater.from(context).inflate(R.layout.dialogview, null);
   quxiao=(Button) view.findViewById(R.id.quxiao);
   hujiao=(Button) view.findViewById(R.id.hujiao);
   quxiao.setOnClickListener(this);
   hujiao.setOnClickListener(this);
    TextView mytxt=(TextView)view.findViewById(R.id.mytxt);
    TextView mytxt2=(TextView)view.findViewById(R.id.mytxt2);
     mytxt.setText("VIP客服:"+vipname);
     mytxt2.setText("客服电话:"+viptel);
     // The dialog is built and sized only once and then reused; context must be an Activity for
     // the window manager casts below.
     if(dialog==null){
      dialog = new AlertDialog.Builder(context).create();
      dialog.show();
      Window window=dialog.getWindow();
      WindowManager.LayoutParams lay = window.getAttributes();
      int wid = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
      int hei = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3;
      // Width is two and a half thirds of the screen and height one third: on a 1080×1920 display
      // wid is 360, giving 720+180=900 wide and 640 high.
      lay.width = wid * 2 + (wid / 2);
      lay.height = hei;
      window.setAttributes(lay);
      window.setContentView(view);// 设置弹出框加载的布局
     }else{
      dialog.show();
     }
   
   break;
  default:
   break;
  }
 }
 @Override
 public void onClick(View v) {
  // Handles only the dialog's two buttons; any other id falls through to default.
  switch (v.getId()) {
   case R.id.quxiao:
    dialog.dismiss();
    break;
   case R.id.hujiao:
    // ACTION_CALL dials viptel directly, which requires the CALL_PHONE permission.
    Intent to2 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+viptel));
     context.startActivity(to2);
   break; 
  default:
   break;
  }
  
 }
 class Datas{
  ImageView img;
  Button btn;
  TextView txt;
 }

}
