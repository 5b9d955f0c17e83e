/*
 * Plain holder for three string fields, orders, link and itemurl, filled through the constructor
 * or the setters and read through the getters.
 */
package com.valrolio;

public class LunBobean {
 String orders;
 String link;
 String itemurl;
 

 public String getOrders() {
  return orders;
 }


 public void setOrders(String orders) {
  this.orders = orders;
 }


 public String getLink() {
  return link;
 }


 public void setLink(String link) {
  this.link = link;
 }


 public String getItemurl() {
  return itemurl;
 }


 public void setItemurl(String itemurl) {
  this.itemurl = itemurl;
 }


 public LunBobean(String orders, String link, String itemurl) {
  this.orders = orders;
  this.link = link;
  this.itemurl = itemurl;
 }

}
