/*
 * Holds one product's fields as strings exactly as given, with getters for all but remark. The
 * constructor is positional, so callers must pass name, img, price, kucun, pid, sales and remark
 * in that order.
 */
package com.valrolio;

public class ChanpingItembean {
 String name;
 String img;
 String price;
 String kucun;
 String pid;
 String sales;
 String remark;

 public ChanpingItembean(String name, String img, String price, String kucun,
   String pid, String sales, String remark) {
  this.name = name;
  this.img = img;
  this.price = price;
  this.kucun = kucun;
  this.pid = pid;
  this.sales = sales;
  this.remark = remark;
 }

 public String getName() {
  return name;
 }

 public String getImg() {
  return img;
 }

 public String getPrice() {
  return price;
 }

 public String getKucun() {
  return kucun;
 }

 public String getPid() {
  return pid;
 }

 public String getSales() {
  return sales;
 }
}
