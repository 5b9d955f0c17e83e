/*
 * Pages a ViewPager through a fixed list of ImageViews. When a page is instantiated, xUtils
 * BitmapUtils loads that page's picture from the matching LunBobean's getItemurl(). The page count
 * comes from the image list, and position i reads both list.get(i) and beans.get(i), so beans
 * needs at least as many entries as list.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valrolio.LunBobean;

import java.util.List;

public class MypageAdapter extends PagerAdapter {
 List<ImageView> list;
 List<LunBobean> beans;
 BitmapUtils bitmapUtils;

 public MypageAdapter(List<ImageView> list, List<LunBobean> beans, Context context) {
  this.list = list;
  this.beans = beans;
  bitmapUtils = new BitmapUtils(context);
 }

 @Override
 public int getCount() {
  return list.size();
 }

 @Override
 public boolean isViewFromObject(View view, Object object) {
  // instantiateItem returns the ImageView itself as the page key, so identity alone matches a page
  // to its view.
  return view == object;
 }

 @Override
 public Object instantiateItem(ViewGroup container, int position) {
  ImageView img = list.get(position);
  bitmapUtils.display(img, beans.get(position).getItemurl());
  container.addView(img);
  return img;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
  container.removeView((View) object);
 }
}
