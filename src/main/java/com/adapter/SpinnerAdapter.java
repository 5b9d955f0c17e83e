/*
 * Adapts a list of string maps for a Spinner or list, showing each map's "name" in a plain padded
 * TextView; the map is the item and its position is its id.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
 List<HashMap<String, String>> list;
 Context context;

 public SpinnerAdapter(List<HashMap<String, String>> list, Context context) {
  this.list = list;
  this.context = context;
 }

 @Override
 public int getCount() {
  return list.size();
 }

 @Override
 public Object getItem(int position) {
  return list.get(position);
 }

 @Override
 public long getItemId(int position) {
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  // The cast on a recycled view holds because this adapter only returns TextViews; a map without
  // "name" yields empty text.
  TextView txt = convertView == null ? new TextView(context) : (TextView) convertView;
  txt.setPadding(16, 16, 16, 16);
  txt.setText(list.get(position).get("name"));
  return txt;
 }
}
