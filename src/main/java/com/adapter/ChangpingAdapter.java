/*
 * Binds a list of product beans to list rows, each showing name, price, stock, sales and a
 * remotely loaded image. The whole row is clickable. The status string passed at construction
 * decides where a click goes: "1" opens a product detail web page in H5, and "0" opens
 * ChanpingBaocun with that product's pid. Rows are recycled through a Datas holder kept in each
 * view's tag.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.ChanpingItembean;
import com.lidroid.xutils.BitmapUtils;
import com.rensavex.ChanpingBaocun;
import com.rensavex.H5;
import com.rensavex.R;

import java.util.List;

public class ChangpingAdapter extends BaseAdapter {
 Context context;
 List<ChanpingItembean> list;
 BitmapUtils bitmapUtils;
 String status;
 public ChangpingAdapter(Context context,
   List<ChanpingItembean> list,String status) {
  super();
  this.context = context;
  this.list = list;
  // One BitmapUtils per adapter loads the row images from each bean's image address.
  bitmapUtils=new BitmapUtils(context);
  this.status=status;
 }
 @Override
 public int getCount() {
  
  return list.size();
 }

 @Override
 public Object getItem(int position) {
  
  // Returns the position, not the bean, so callers read beans from list directly.
  return position;
 }

 @Override
 public long getItemId(int position) {
  
  return position;
 }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
  Datas datas;
  // Only fresh rows are inflated and have their child views looked up; recycled rows reuse the
  // holder from their tag, so the findViewById calls run once per row view.
  if(convertView==null){
   datas=new Datas();
   convertView=LayoutInflater.from(context).inflate(R.layout.chanpinitem, null);
   datas.txt1=(TextView) convertView.findViewById(R.id.txt1);
   datas.txt2=(TextView) convertView.findViewById(R.id.txt2);
   datas.txt3=(TextView) convertView.findViewById(R.id.txt3);
   datas.txt4=(TextView) convertView.findViewById(R.id.txt4);
   datas.img=(ImageView) convertView.findViewById(R.id.img);
   convertView.setTag(datas);
   
  }else{
   datas=(Datas) convertView.getTag();
  }
  datas.txt1.setText(list.get(position).getName());
  datas.txt2.setText("销售价：¥"+list.get(position).getPrice());
  datas.txt3.setText("库存量："+list.get(position).getKucun());
  datas.txt4.setText("销售量："+list.get(position).getSales());
  bitmapUtils.display(datas.img, list.get(position).getImg());
  
  // A new listener is set on every bind, so the captured position always matches the row being
  // shown.
  convertView.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Intent to = new Intent();
    if(status.equals("1")){
    to.putExtra("h5",
      "http://www.shop.example/member.php?act=merchants&do=shop_detail&id="
        + list.get(position).getPid());
    to.putExtra("text", "产品详情");
    to.setClass(context, H5.class);
    
    }else if(status.equals("0")){
     to.putExtra("pid", list.get(position).getPid());
     to.setClass(context, ChanpingBaocun.class);
    }
    context.startActivity(to);
   }
  });
  return convertView;
 }
 class Datas{
  ImageView img;
  TextView txt1,txt2,txt3,txt4;
 }

}
